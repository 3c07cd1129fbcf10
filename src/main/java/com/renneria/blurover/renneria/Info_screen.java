package com.renneria.blurover.renneria;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * A plain screen of the drawer: the header title in the app's font, a home button and one text.
 */
public abstract class Info_screen extends AppCompatActivity {

    protected abstract int titleText();

    protected abstract int bodyText();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the title bar
        getSupportActionBar().hide();

        setContentView(R.layout.info_screen);

        TextView tx = (TextView)findViewById(R.id.text);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/DirectiveFourBoldItalic.ttf");
        tx.setTypeface(custom_font);
        tx.setText(titleText());

        TextView body = (TextView)findViewById(R.id.body);
        body.setText(bodyText());
    }

    public void onClickHomeButton(View view){
        finish();
    }
}
