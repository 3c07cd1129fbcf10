/*
 * Fills the shared info screen with the subscribe title and body text resources.
 */
package com.renneria.blurover.renneria;

public class Subscribe extends Info_screen {

    @Override
    protected int titleText() {
        return R.string.subscribe_title;
    }

    @Override
    protected int bodyText() {
        return R.string.subscribe_text;
    }
}
