/*
 * Base render node that wraps one native node handle. The constructor creates the native object
 * through the overridable generateNativeNode, registers this Java object for callbacks, and then
 * asks getNativeAttachedNode which handle children should join; finalize releases the native
 * object. Position, size, name, alpha and transform calls all forward to native code with that
 * handle. Subclasses override only the creation and attach-point steps, and these run before
 * subclass fields are set.
 */
package inair.gui;

import android.os.RemoteException;
import android.util.Log;

public class Node extends ITransformable.Stub {
    /**
     * Handle of the native node, set once in the constructor and passed to every native call;
     * mNativeAttachPointHandle is where other nodes attach as children.
     */
    long mNativeNodePointer;
    /*package*/ long mNativeAttachPointHandle;

    public Node() {
        mNativeNodePointer = generateNativeNode();
        nativeSetupCallback(mNativeNodePointer);
        // This must come after mNativeNodePointer is set, because the default
        // getNativeAttachedNode returns that field.
        mNativeAttachPointHandle = getNativeAttachedNode(mNativeNodePointer);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        nativeRelease(mNativeNodePointer);
    }

    private native static void nativeRelease(long handle);

    private native void nativeSetupCallback(long handle);

    protected long generateNativeNode() {
        return nativeNew();
    }

    private native static long nativeNew();

    protected long getNativeAttachedNode(long handle) {
        // by default children attach to this node itself
        return mNativeNodePointer;
    }

    private AttachedCallback mAttachedCallback;

    public void setAttachedCallback(AttachedCallback cb) {
        mAttachedCallback = cb;
    }

    public interface AttachedCallback {
        void call();
    }

    /**
     * Joins the parent's attach point handle rather than its node handle, so a SurfaceNode parent
     * takes children at the handle its native side reports. A null parent throws
     * NullPointerException.
     */
    public boolean attachTo(Node parent) {
        return nativeAttachTo(mNativeNodePointer, parent.mNativeAttachPointHandle);
    }

    private static native boolean nativeAttachTo(long handle, long parent);

    public boolean detach() {
        return nativeDetach(mNativeNodePointer);
    }

    private static native boolean nativeDetach(long handle);

    public void setRelativePosition(float x, float y, float z) {
        nativeSetRelativePosition(mNativeNodePointer, x, y, z);
    }

    private native static void nativeSetRelativePosition(long handle, float x, float y, float z);

    protected final long nativeHandle() {
        return mNativeNodePointer;
    }

    public void activateCallback() {
        if (mAttachedCallback != null) {
            mAttachedCallback.call();
        }
    }

    /**
     * Created on the first call to rootNode and reused by every later call.
     */
    private static Node mRootNode = null;

    public static Node rootNode() {
        if (mRootNode == null) {
            mRootNode = new RootNode();
        }
        return mRootNode;
    }

    @Override
    public void setTransformMatrix(float[] matrix) throws RemoteException {
        // Arrays shorter than 16 floats are only logged and ignored; arrays of 16 or more are
        // passed whole.
        if (matrix.length < 16) {
            Log.w("InAir", "Transform matrix length have to be greater or equal 16");
        }
        else {
            nativeSetTransformMatrix(nativeHandle(), matrix);
        }
    }

    private static native void nativeSetTransformMatrix(long handle, float[] matrix);

    @Override
    public void setAlpha(float alpha) throws RemoteException {
        nativeSetAlpha(nativeHandle(), alpha);
    }

    private native static void nativeSetAlpha(long handle, float alpha);

    public void setName(String name)
    {
        nativeSetName(nativeHandle(), name);
    }

    private native static void nativeSetName(long handle, String name);



    @Override
    public float getAlpha() throws RemoteException {
        return nativeGetAlpha(mNativeNodePointer);
    }

    private native static float nativeGetAlpha(long handle);
    @Override
    public float[] getTransformMatrix() throws RemoteException {
        return nativeGetTransform(mNativeNodePointer);
    }

    private native static float[] nativeGetTransform(long handle);

    public void setSize(float w, float h) {
        nativeSetSize(nativeHandle(), w, h, 0);
    }

    public void setSize(float w, float h, float depth) {
        nativeSetSize(nativeHandle(), w, h, depth);
    }

    private native static void nativeSetSize(long handle, float w, float h, float depth);

}
