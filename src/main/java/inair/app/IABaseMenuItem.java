package inair.app;

import android.os.Bundle;

/**
 * Item layout hosted by an IABaseMenu.
 *
 */

public abstract class IABaseMenuItem extends IAChildLayout {

    /** @internal*/
    @Override
    void _onInitialize(Bundle savedInstanceState) {
        //Left empty it's just for integrity.
    }
}
