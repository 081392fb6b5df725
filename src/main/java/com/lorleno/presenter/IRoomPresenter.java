/*
 * Declares a single room list loader that takes no arguments.
 */
package com.lorleno.presenter;

public interface IRoomPresenter {
    void getRoomList();
}
