/*
 * Draws its text into a bitmap that an ImageNode shows. Each setter stores its field and redraws
 * the bitmap once the node can be updated. The node is made by renderNodeFactory with a bitmap of
 * the current text, so settings made before that are drawn then.
 */
package inair.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import inair.gui.ImageNode;
import inair.gui.Node;

/**
 * A view that shows text. The text is drawn into the bitmap of an image node, as wide as the
 * view, in the text colour, size and alignment set.
 */
public class UITextView extends UIView {

	private CharSequence mText = "";
	private int mTextColor = Color.WHITE;
	private float mTextSize = 20;
	private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_NORMAL;

	public UITextView(Context context) {
		super(context);
	}

	public void setText(CharSequence text) {
		// Null becomes empty text, so _drawText can always call length().
		mText = text == null ? "" : text;
		_updateBitmap();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		_updateBitmap();
	}

	public void setTextSize(float size) {
		mTextSize = size;
		_updateBitmap();
	}

	public void setTextAlignment(Layout.Alignment alignment) {
		mAlignment = alignment;
		_updateBitmap();
	}

	@Override
	protected Node renderNodeFactory() {
		ImageNode node = new ImageNode();
		node.setBitmap(_drawText());
		return node;
	}

	private void _updateBitmap() {
		// While this is false, only the fields change; the bitmap is drawn when the node is
		// created.
		if (_canUpdateNode()) {
			((ImageNode) _renderNode).setBitmap(_drawText());
		}
	}

	private Bitmap _drawText() {
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setColor(mTextColor);
		paint.setTextSize(mTextSize);
		// Bitmap dimensions must be positive. A view width of 0.6 truncates to 0 here and is
		// raised to 1.
		int width = Math.max(1, (int) getWidth());
		// Lines wrap at the view width, because the layout width matches the bitmap width.
		StaticLayout layout = StaticLayout.Builder.obtain(mText, 0, mText.length(), paint, width)
				.setAlignment(mAlignment).build();
		// The height comes from the wrapped layout, at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
		layout.draw(new Canvas(bitmap));
		return bitmap;
	}
}
