// Stand-in for the native renderer behind inair.gui, which this project does not rebuild.
package inair.gui;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native renderer, which is not part of this project: a Robolectric shadow of
 * {@link Node} that keeps the scene in memory, one record per native handle. Once a node comes
 * under the root, its activateCallback() is posted to the main looper, as the renderer calls back
 * once it has drawn the node.
 */
@Implements(Node.class)
public class ShadowNode {

    /** What the renderer holds for one native node. */
    public static final class Record {
        public final long handle;
        public final String kind;
        public String name = "";
        public Record parent;
        public final List<Record> children = new ArrayList<>();
        /** Width, height, depth. */
        public float[] size = new float[3];
        public float[] position = new float[3];
        public float alpha = 1f;
        public float[] matrix = IDENTITY;
        public int[] color;
        public float[] borders;
        /** Width, height and config ordinal of the bitmap. */
        public int[] bitmap;
        public float[] viewport;
        /** Where the children of a surface attach. */
        public Record attachPoint;
        WeakReference<Node> node;

        Record(long handle, String kind) {
            this.handle = handle;
            this.kind = kind;
        }

        public boolean isUnderRoot() {
            Record r = this;
            while (r.parent != null) {
                r = r.parent;
            }
            return r.kind.equals("Root");
        }
    }

    static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    static final Map<Long, Record> sRecords = new HashMap<>();
    private static long sNextHandle = 1;

    @RealObject
    private Node realNode;

    static synchronized long create(String kind) {
        Record record = new Record(sNextHandle++, kind);
        sRecords.put(record.handle, record);
        return record.handle;
    }

    static synchronized Record record(long handle) {
        return sRecords.get(handle);
    }

    /** The record of a node, {@code null} once it is released. */
    public static Record recordOf(Node node) {
        return record(node.mNativeNodePointer);
    }

    @Implementation
    protected static long nativeNew() {
        return create("Node");
    }

    @Implementation
    protected void nativeSetupCallback(long handle) {
        record(handle).node = new WeakReference<>(realNode);
    }

    @Implementation
    protected static synchronized void nativeRelease(long handle) {
        Record record = sRecords.remove(handle);
        if (record != null) {
            unlink(record);
            for (Record child : new ArrayList<>(record.children)) {
                unlink(child);
            }
            if (record.attachPoint != null) {
                nativeRelease(record.attachPoint.handle);
            }
        }
    }

    private static void unlink(Record record) {
        if (record.parent != null) {
            record.parent.children.remove(record);
            record.parent = null;
        }
    }

    @Implementation
    protected static synchronized boolean nativeAttachTo(long handle, long parent) {
        Record record = sRecords.get(handle);
        Record target = sRecords.get(parent);
        if (record == null || target == null) {
            return false;
        }
        for (Record r = target; r != null; r = r.parent) {
            if (r == record) {
                return false;
            }
        }
        unlink(record);
        record.parent = target;
        target.children.add(record);
        if (record.isUnderRoot()) {
            activate(record);
        }
        return true;
    }

    private static void activate(Record record) {
        final Node node = record.node == null ? null : record.node.get();
        if (node != null) {
            new Handler(Looper.getMainLooper()).post(node::activateCallback);
        }
        for (Record child : record.children) {
            activate(child);
        }
    }

    @Implementation
    protected static synchronized boolean nativeDetach(long handle) {
        Record record = sRecords.get(handle);
        if (record == null || record.parent == null) {
            return false;
        }
        unlink(record);
        return true;
    }

    @Implementation
    protected static void nativeSetRelativePosition(long handle, float x, float y, float z) {
        record(handle).position = new float[] {x, y, z};
    }

    @Implementation
    protected static void nativeSetTransformMatrix(long handle, float[] matrix) {
        record(handle).matrix = matrix.clone();
    }

    @Implementation
    protected static void nativeSetAlpha(long handle, float alpha) {
        record(handle).alpha = alpha;
    }

    @Implementation
    protected static void nativeSetName(long handle, String name) {
        record(handle).name = name;
    }

    @Implementation
    protected static float nativeGetAlpha(long handle) {
        return record(handle).alpha;
    }

    @Implementation
    protected static float[] nativeGetTransform(long handle) {
        return record(handle).matrix.clone();
    }

    @Implementation
    protected static void nativeSetSize(long handle, float w, float h, float depth) {
        record(handle).size = new float[] {w, h, depth};
    }

    /** The scene under each root, one node a line, indented by depth. */
    public static synchronized String dump() {
        StringBuilder out = new StringBuilder();
        for (Record record : sRecords.values()) {
            if (record.kind.equals("Root")) {
                dump(record, "", out);
            }
        }
        return out.toString();
    }

    private static void dump(Record r, String indent, StringBuilder out) {
        out.append(indent).append(r.kind).append(r.name.isEmpty() ? "" : " '" + r.name + "'");
        if (!r.kind.equals("Root") && !r.kind.equals("Attach")) {
            out.append(" size=").append(Arrays.toString(r.size)).append(" pos=").append(Arrays.toString(r.position))
                    .append(" alpha=").append(r.alpha);
        }
        if (!Arrays.equals(r.matrix, IDENTITY)) {
            out.append(" scale=").append(Arrays.toString(new float[] {r.matrix[0], r.matrix[5], r.matrix[10]}))
                    .append(" translate=").append(Arrays.toString(Arrays.copyOfRange(r.matrix, 12, 15)));
        }
        if (r.color != null) out.append(" color=").append(Arrays.toString(r.color));
        if (r.borders != null) out.append(" borders=").append(Arrays.toString(r.borders));
        if (r.bitmap != null) out.append(" bitmap=").append(r.bitmap[0]).append('x').append(r.bitmap[1]);
        if (r.viewport != null) out.append(" viewport=").append(Arrays.toString(r.viewport));
        out.append('\n');
        for (Record child : r.children) {
            dump(child, indent + "  ", out);
        }
    }
}
