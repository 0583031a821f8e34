/*
 * Inflates a layout resource into a tree of views by walking the XML pull parser. Each start tag
 * builds its view by reflection. The view goes on a stack of open tags and is added to the view on
 * top of the stack, or becomes the root if the stack is empty. The matching end tag pops the view
 * again. Parse and reflection failures surface as IllegalArgumentException. The root is returned,
 * and is added to the parent only when asked.
 */
package inair.app;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayDeque;

import inair.view.UIView;
import inair.view.UIViewManager;

/**
 * Builds views from layout resources. Each tag names a view class, which is built through its
 * (Context, AttributeSet) constructor; a tag nested in another is added to that tag's view.
 */
public final class Binder {
	private Binder() {
	}

	/**
	 * @param parent         The manager the root view is added to when attachToParent is true
	 * @return The root view of the layout
	 */
	public static UIView inflateView(Context context, int layoutResId, UIViewManager parent, boolean attachToParent) {
		XmlResourceParser parser = context.getResources().getLayout(layoutResId);
		// The attribute set is a view of the parser, so each constructor call reads the attributes
		// of the start tag being handled at that moment.
		AttributeSet attrs = Xml.asAttributeSet(parser);
		// The top of the stack is the innermost tag that is still open, which is the parent of the
		// next start tag.
		ArrayDeque<UIView> open = new ArrayDeque<UIView>();
		UIView root = null;
		try {
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					// The tag name must be a full class name with a public (Context, AttributeSet)
					// constructor. A missing class or constructor, or a throwing constructor,
					// becomes the IllegalArgumentException below.
					UIView view = (UIView) Class.forName(parser.getName())
							.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
					// The first start tag becomes the root. Any later tag is added to the
					// enclosing view, which must be a UIViewManager, or the cast throws
					// ClassCastException unwrapped.
					if (open.isEmpty()) {
						root = view;
					} else {
						((UIViewManager) open.peek()).addView(view);
					}
					open.push(view);
				} else if (type == XmlPullParser.END_TAG) {
					open.pop();
				}
			}
		} catch (XmlPullParserException | IOException | ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot inflate layout " + layoutResId, e);
		} finally {
			// The parser is closed on both success and failure.
			parser.close();
		}
		// The parent is used only when attachToParent is true, so it can be null otherwise.
		if (attachToParent) {
			parent.addView(root);
		}
		return root;
	}
}
