package inair.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import inair.collection.ObservableCollection;
import inair.view.UIMenuView;
import inair.view.UIView;

/**
 * Child layout that hosts menu items inside a UIMenuView.
 *
 */

public abstract class IABaseMenu extends IAChildLayout {

	/**
	 * Adds a menu item to this menu.
	 *
	 * <br />
	 * @param newMenuItem
	 * The menu item which is gonna be added.
	 * <br/>
	 */
	public final void addMenuItem(IABaseMenuItem newMenuItem){
		if (newMenuItem != null && !_menuItems.contains (newMenuItem)) {
			_menuItems.add(newMenuItem);
			// Before initialization, items are only queued, and _onInitialize adds them. Items go
			// into the child fragment manager, so they are nested under this menu.
			if (_initialized) {
				FragmentManager fm = getChildFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.add(newMenuItem, null);
				transaction.commit();
			}
		}
	}
    
    public UIMenuView menuView(){
    	// The root content view must be a UIMenuView, or this cast fails.
    	return (UIMenuView)_rootContentView;
    }

	/** @internal*/
    @Override
    void _onInitialize(Bundle savedInstanceState) {
    	
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// _onInitialize runs before _initialized is set, so every item queued so far is added here
		// exactly once.
		for (IABaseMenuItem f : _menuItems){
			transaction.add(f, null);
		}
		transaction.commit();
    }
    
    @Override
    public UIView findUIViewById(int id) {
    	// Looks up elements on the UIMenu.
    	return super.findUIViewById(id);
    }
    
    ObservableCollection<IABaseMenuItem> _menuItems = new ObservableCollection<IABaseMenuItem>();
}
