/*
 * SwipeController calls this with the adapter position of a row swiped out to the left.
 */
package com.wellevia.Classes;

public interface SwipeControllerActions {
    void onRightClicked(int position);
}
