/*
 * Shows the invite info screen and then, once it is built, opens a chooser to share the plain-text
 * invite message.
 */
package com.renneria.blurover.renneria;

import android.content.Intent;
import android.os.Bundle;

public class Invite_friends extends Info_screen {

    @Override
    protected int titleText() {
        return R.string.invite_friends_title;
    }

    @Override
    protected int bodyText() {
        return R.string.invite_friends_text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every onCreate, so recreating the activity opens the chooser again.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_message));
        startActivity(Intent.createChooser(share, "Invite friends via"));
    }
}
