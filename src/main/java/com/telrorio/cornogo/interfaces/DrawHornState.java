/*
 * Callback told whether DrawHornAsyncTask found a face and stored the horned photo.
 */
package com.telrorio.cornogo.interfaces;

public interface DrawHornState {

    void onDrawHornCompleted(boolean hasHorn);
}
