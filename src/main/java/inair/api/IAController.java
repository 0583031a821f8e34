package inair.api;

import android.os.Bundle;
import android.view.MotionEvent;

import inair.app.IAChildLayout;
import inair.view.UIView;

/**
 * Provide access to the data context and raise events to the child elements.
 */
public interface IAController {

    /**
     * Provide a hook for initializing your controller when the view support
     * is first created.
     * @param savedInstanceState
     * This Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle).
     */
    void onInitialize(Bundle savedInstanceState);

    /**
     * Processes key events from debug type.
     * @param idBtn View ID of the touched view.
     */
    void processDebugKeyPress(int idBtn);


    /**
     * Processes touch events from debug type.
     *
     */
    void processTouchEvent(MotionEvent event);

    /**
     * Tries to find  a UIView with a given id within the whole view hierarchy.
     *
     * @param id The id of the view you want.
     * @return The view that has the given id, or null in case it cannot be found.
     */
    UIView findUIViewById(int id);

    /**
     * Adds a child layout to this controller.
     */
    void addChildLayout(IAChildLayout childLayout);
}
