/*
 * A view group drawn on a SurfaceNode it creates itself.
 */
package inair.view;

import android.content.Context;

import inair.gui.Node;
import inair.gui.SurfaceNode;

/**
 * A group drawn on a surface node: the children attach to the surface's attach point.
 */
public class UISurfaceView extends UIViewGroup {

	public UISurfaceView(Context context) {
		super(context);
	}

	@Override
	protected Node renderNodeFactory() {
		return new SurfaceNode();
	}
}
