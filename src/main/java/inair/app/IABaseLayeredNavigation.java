/*
 * Layered navigation activity: during initialization it creates a UILayeredNavigationView,
 * attaches it as the root view, and adds every registered layer as a fragment. The debug home and
 * end buttons move the layered view out and in. Other debug keys and all touches go to the layer
 * at the view's current index.
 */
package inair.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import inair.collection.ObservableCollection;
import inair.sdk.R;
import inair.view.UILayeredNavigationView;

/**
 * Use this class to present a layered hierarchical navigation model.
 *
 */
public abstract class IABaseLayeredNavigation extends IAActivity{

	/**
	 * Adds a layer to the layered navigation model.
	 * Adding layers after initialization is not supported yet.
	 */
     public final void addLayer(IABaseLayeredItem newLayer){
	     // Null and duplicate layers are ignored; after initialization a layer is stored but never
	     // committed, only logged.
	     if (newLayer != null && !_layers.contains(newLayer)) {
		     _layers.add(newLayer);
		     if (_initialized) {
				 Log.d("IABaseLayeredNavigation", "Add more layer when LayerNavigation initialized is not support yet");
			 }
	     }
     }
    
    final ObservableCollection<IABaseLayeredItem> _layers = new ObservableCollection<IABaseLayeredItem>();
    UILayeredNavigationView _layeredView = null;
    
	/** @internal*/
    @Override
    void _onInitialize(Bundle savedInstanceState) {
    	
    	//Instantiate the holder layer view.
    	_layeredView = new UILayeredNavigationView(this);
    	// The root view is attached before the layers are added, so each layer's _parentView
    	// returns the view it attaches to.
    	_inAirAttachRootView(_layeredView);
    	
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for (IABaseLayeredItem f : _layers){
			transaction.add(f, null);
		}
		transaction.commit();
    }
    
	/** @internal*/
    @Override
	void _onDebugKeyPress(int idBtn)
	{
		if (idBtn == R.id.homeBtn)
			_layeredView.moveOut ();
		else if (idBtn == R.id.endBtn)
			_layeredView.moveIn ();
		else {
			// The view's current index is used directly as the position in _layers, so the two
			// orders are assumed to match.
			IABaseLayeredItem layeredItem = _layers.get(_layeredView.getCurrentIndex());
			layeredItem.processDebugKeyPress(idBtn);
		}
	}

	/** @internal*/
	@Override
	void _onDestroy() {
		_layers.clear();
	}

	/** @internal*/
	@Override
	void _onTouchEvent(MotionEvent event) {
		IABaseLayeredItem layeredItem = _layers.get(_layeredView.getCurrentIndex());
		layeredItem.processTouchEvent(event);
	}
}
