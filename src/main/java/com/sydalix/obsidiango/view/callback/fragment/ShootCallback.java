/*
 * Hook that switches the shooting UI to match an integer shooting state.
 */
package com.sydalix.obsidiango.view.callback.fragment;

public interface ShootCallback {

    void switchShootModeUI(int shootingState);

}
