/*
 * Builds a two-layer navigation. The first layer inflates a layout resource and binds it to the
 * activity's shared view model. The second layer builds a titled layered item in code and adds a
 * menu child layout. That menu holds three items, and each item shows a dark grey rectangle. Every
 * layer, menu and item does its work in its own onInitialize, handing its root view to
 * setRootContentView or setAndBindRootContentView. The activity only adds the layers, BoundLayer
 * first. The nested classes are static, so they reach the activity and its model only through
 * getActivity.
 */
package inair.example;

import android.graphics.Color;
import android.os.Bundle;

import inair.app.IABaseLayeredItem;
import inair.app.IABaseLayeredNavigation;
import inair.app.IABaseMenu;
import inair.app.IABaseMenuItem;
import inair.sdk.R;
import inair.view.UILayeredViewItem;
import inair.view.UIMenuView;
import inair.view.UIMenuViewItem;
import inair.view.UIRectView;

/**
 * The example app: a layered navigation of two layers, one from a layout resource bound to a view
 * model, one built in code that holds a menu of three items.
 */
public class ExampleActivity extends IABaseLayeredNavigation {

	/**
	 * There is one model per activity instance; BoundLayer reaches it by casting getActivity, so
	 * that layer works only inside ExampleActivity.
	 */
	final ExampleModel model = new ExampleModel();

	@Override
	public void onInitialize(Bundle savedInstanceState) {
		addLayer(new BoundLayer());
		addLayer(new MenuLayer());
	}

	public static class BoundLayer extends IABaseLayeredItem {
		@Override
		public void onInitialize(Bundle savedInstanceState) {
			setAndBindRootContentView(R.layout.example_layer, ((ExampleActivity) getActivity()).model);
		}
	}

	public static class MenuLayer extends IABaseLayeredItem {
		@Override
		public void onInitialize(Bundle savedInstanceState) {
			// This item is built in code rather than inflated, so nothing is bound to it.
			UILayeredViewItem layer = new UILayeredViewItem(getActivity());
			layer.setTitle("Menu");
			setRootContentView(layer);
			// The menu is added as a child layout of this layer, so the titled item stays the
			// layer's root content view.
			addChildLayout(new Menu());
		}
	}

	public static class Menu extends IABaseMenu {
		@Override
		public void onInitialize(Bundle savedInstanceState) {
			setRootContentView(new UIMenuView(getActivity()));
			// Three identical items are added in order, so item order is the order of the
			// addMenuItem calls.
			for (int i = 0; i < 3; i++) {
				addMenuItem(new MenuItem());
			}
		}
	}

	public static class MenuItem extends IABaseMenuItem {
		@Override
		public void onInitialize(Bundle savedInstanceState) {
			UIMenuViewItem item = new UIMenuViewItem(getActivity());
			UIRectView rect = new UIRectView(getActivity());
			rect.setSize(80, 120);
			rect.setColor(Color.DKGRAY);
			item.addView(rect);
			setRootContentView(item);
		}
	}
}
