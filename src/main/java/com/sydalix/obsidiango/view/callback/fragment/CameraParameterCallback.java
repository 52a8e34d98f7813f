/*
 * View type that the camera parameter fragment hands to its presenter; it declares no methods.
 */
package com.sydalix.obsidiango.view.callback.fragment;

public interface CameraParameterCallback {

}
