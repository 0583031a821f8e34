/*
 * Reads the package-private _renderNode field, which only code in inair.view can reach.
 */
package inair.view;

import inair.gui.Node;

/**
 * Test helper: the render node of a view, for tests outside inair.view.
 */
public final class ViewNodes {
	private ViewNodes() {
	}

	public static Node nodeOf(UIView view) {
		return view._renderNode;
	}
}
