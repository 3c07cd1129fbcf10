/*
 * Fills the shared info screen with the contact-us title and body text resources.
 */
package com.renneria.blurover.renneria;

public class Contact_us extends Info_screen {

    @Override
    protected int titleText() {
        return R.string.contact_us_title;
    }

    @Override
    protected int bodyText() {
        return R.string.contact_us_text;
    }
}
