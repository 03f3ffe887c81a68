/*
 * Declares one callback; AppActivity's implementation only logs what arrives.
 */
package com.elvano.bcore.base;

/**
 * How every part of the SDK hands its results to the game: the module, the method and the result
 * as JSON text.
 */
public interface OnModuleListener {

    void onModule(String module, String method, String result);
}
