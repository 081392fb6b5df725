/*
 * Contract for a presenter that loads all games for a given type.
 */
package com.lorleno.presenter;

public interface IChoseGamePresenter {
    void getAllGame(int type);
}
