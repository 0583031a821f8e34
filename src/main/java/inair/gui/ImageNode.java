/*
 * Shows an image on a native node by turning every input into raw pixels. A Drawable is either
 * unwrapped to its Bitmap or drawn onto a new ARGB_8888 bitmap, and setBitmap copies those pixels
 * into a direct buffer that goes to native code with the config, width and height. A null input at
 * any entry point ends in setBitmap(null), which sends a null buffer and zero sizes.
 */
package inair.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.nio.ByteBuffer;

public class ImageNode extends Node {

    @Override
    protected long generateNativeNode() {
        return nativeNew();
    }

    private native static long nativeNew();

    public ImageNode() {
        super();
    }

    /**
     * These fields hold the last pixels sent, so the direct buffer stays reachable as long as this
     * node does; a null bitmap leaves them as they were.
     */
    private ByteBuffer mBuffer;
    private int mConfig, mWidth, mHeight;

    public void setBitmap(Bitmap bm) {
        if (bm == null) {
            nativeSetBitmap(nativeHandle(), null, 0, 0, 0);
        }
        else {
            mBuffer = ByteBuffer.allocateDirect(bm.getByteCount());
            bm.copyPixelsToBuffer(mBuffer);
            mConfig = bm.getConfig().ordinal();
            mWidth = bm.getWidth();
            mHeight = bm.getHeight();
            nativeSetBitmap(nativeHandle(), mBuffer, mConfig, mWidth, mHeight);
        }
    }

    public void setDrawable(Drawable dr) {
        if (dr == null) {
            setBitmap(null);
        }
        else if (dr instanceof BitmapDrawable) {
            setBitmap(((BitmapDrawable) dr).getBitmap());
        }
        else {
            // Drawables that are not bitmaps are rasterized at the size of their current bounds;
            // bounds never set become the intrinsic size, at least one pixel.
            if (dr.getBounds().isEmpty()) {
                dr.setBounds(0, 0, Math.max(1, dr.getIntrinsicWidth()), Math.max(1, dr.getIntrinsicHeight()));
            }
            Rect b = dr.getBounds();
            setDrawable(dr, b.width(), b.height());
        }
    }

    /**
     * Draws dr into a new w by h bitmap. Bitmap.createBitmap throws when w or h is zero or
     * negative, which the one-argument overload avoids by clamping to at least one pixel.
     */
    public void setDrawable(Drawable dr, int w, int h) {
        if (dr == null) {
            setBitmap(null);
        }
        else {
            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            dr.draw(canvas);

            setBitmap(bm);
        }
    }

    public void setColor(int r, int g, int b, int a) {
        nativeSetColor(nativeHandle(), r, g, b, a);
    }

    private native static void nativeSetBitmap(long handle, ByteBuffer buffer, int config, int w, int h);
    private native static void nativeSetColor(long handle, int r, int g, int b, int a);
}
