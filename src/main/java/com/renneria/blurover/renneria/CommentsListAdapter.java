/*
 * Shows pairs of user name and comment text as rows of the comments_list layout. The base adapter
 * is given only userName, so its length sets the row count. postedComments must be at least as
 * long, or getView throws for the extra rows.
 */
package com.renneria.blurover.renneria;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CommentsListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] userName;
    private final String[] postedComments;

    public CommentsListAdapter(Activity context, String[] userName, String[] postedComments) {
        super(context, R.layout.comments_list, userName);
        this.context = context;
        this.userName = userName;
        this.postedComments = postedComments;
        Log.i("view2","views");
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Log.i("view","views");

        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call rather than reusing the view argument.
        View rowView = inflater.inflate(R.layout.comments_list, null, true);

        TextView username = (TextView) rowView.findViewById(R.id.username);
        TextView comments = (TextView) rowView.findViewById(R.id.postedcomments);


        username.setText(userName[position]);
        // position must also be a valid index in postedComments.
        comments.setText(postedComments[position]);


        return rowView;
    }


}
