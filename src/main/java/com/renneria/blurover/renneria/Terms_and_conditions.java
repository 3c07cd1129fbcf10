/*
 * Fills the shared info screen with the terms title and body text resources.
 */
package com.renneria.blurover.renneria;

public class Terms_and_conditions extends Info_screen {

    @Override
    protected int titleText() {
        return R.string.terms_title;
    }

    @Override
    protected int bodyText() {
        return R.string.terms_text;
    }
}
