package com.sydalix.obsidiango.view.animation;

/**
 * Summary called by SecurityPasswordEditText once the whole PIN is typed
 */
public interface SecurityEditCompileListener {
    void onNumCompleted(String num);
}
