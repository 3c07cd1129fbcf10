/*
 * Builds rows for a list of issues from parallel lists, one list per shown field, all indexed by
 * row position. The base adapter is given itemname, so its size sets the row count, and every
 * other list must be at least that long. One constructor uses the issues_list layout; the other,
 * with isHome true, uses home_issues_list. getView inflates whichever layout isHome selects, fills
 * the text fields with labelled values and hands the image URL to Picasso.
 */
package com.renneria.blurover.renneria;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class CustomListAdapter extends ArrayAdapter<String> {

    private final List<String> itemname;
    private final List<String> imgURL;
    private final Activity context;
    /**
     * Chooses the row layout in getView; the first constructor always sets it to false.
     */
    private boolean isHome;
    private boolean isSearchList;

    private final List<String> userName;
    private final List<String> noofviewers;
    private final List<String> noofcomments;
    private final List<String> location;
    private final List<String> noofsupporters;
    private final List<String> noofdislikes;

    /**
     * Each list holds one value per row, in the same order as itemname. Counts are strings so they
     * can be joined to their labels as given.
     */
    public CustomListAdapter(Activity context, List<String> itemname,
                             List<String> imgURL, List<String> userName,
                             List<String> noofviewers, List<String> noofcomments,
                             List<String> location, List<String> noofsupporters,
                             List<String> noofdislikes) {
        super(context, R.layout.issues_list, itemname);
        this.context=context;
        this.itemname=itemname;
        this.imgURL=imgURL;
        this.userName = userName;
        this.noofviewers=noofviewers;
        this.noofcomments=noofcomments;
        this.location=location;
        this.noofsupporters=noofsupporters;
        this.noofdislikes=noofdislikes;
        this.isHome = false;
    }

    // For Home issues list view
    public CustomListAdapter(Activity context, List<String> itemname,
                             List<String> imgURL, boolean isHome, List<String> userName,
                             List<String> noofviewers, List<String> noofcomments,
                             List<String> location, List<String> noofsupporters,
                             List<String> noofdislikes) {
        // This is the layout getView inflates when isHome is true.
        super(context, R.layout.home_issues_list, itemname);
        this.context=context;
        this.itemname=itemname;
        this.imgURL=imgURL;
        this.userName = userName;
        this.noofviewers=noofviewers;
        this.noofcomments=noofcomments;
        this.location=location;
        this.noofsupporters=noofsupporters;
        this.noofdislikes=noofdislikes;
        this.isHome = isHome;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        CompleteListViewHolder viewHolder;

        // Recycled rows keep their holder in the view tag; only new rows are inflated, using the
        // layout chosen by isHome.
        if (convertView == null) {
            LayoutInflater li = context.getLayoutInflater();
            if (isHome) {
                v = li.inflate(R.layout.home_issues_list, null);
            }
            else {
                v = li.inflate(R.layout.issues_list, null);
            }
            viewHolder = new CompleteListViewHolder(v);
            v.setTag(viewHolder);
        }
        else {
            viewHolder = (CompleteListViewHolder) v.getTag();
        }

        // The fields filled below are looked up on v directly, not read from viewHolder.
        TextView txtTitle = (TextView) v.findViewById(R.id.title);

        ImageView imageView = (ImageView) v.findViewById(R.id.image);


        TextView username = (TextView) v.findViewById(R.id.username);
        TextView noofviews = (TextView) v.findViewById(R.id.noofviews);
        TextView comments = (TextView) v.findViewById(R.id.noofcomments);
        TextView locality = (TextView) v.findViewById(R.id.locality);
        TextView noofsupporterscount = (TextView) v.findViewById(R.id.noofsupporters);
        TextView noofdislikescount = (TextView) v.findViewById(R.id.noofdislikes);

        txtTitle.setText(itemname.get(position));
        // An empty user name clears the label instead of showing "By" with nothing after it. The
        // else branch also clears text left over from a recycled row.
        if(!userName.get(position).equals(""))
        {

            username.setText("By  " + userName.get(position));
        }
        else
        {
            username.setText("");
        }
        // Each count is shown with its suffix; for example, "12" becomes "12 views".
        noofviews.setText(noofviewers.get(position) + " views");
        comments.setText(noofcomments.get(position) + " comments");
        locality.setText("Location:  " + location.get(position));
        noofsupporterscount.setText(noofsupporters.get(position) + " Supporters");
        noofdislikescount.setText(noofdislikes.get(position) + " Dislikes");

        // Picasso loads the URL asynchronously into this row's image view.
        Picasso.with(context).load(imgURL.get(position)).into(imageView);

        return v;
    }

    /**
     * Caches a row's child views once per inflated row, found by the same ids getView uses.
     */
    class CompleteListViewHolder {
        public TextView txtTitle;
        public ImageView imageView;

        public TextView username;
        public TextView noofviews;
        public TextView comments;
        public TextView locality;
        public TextView noofsupporterscount;
        public TextView noofdislikescount;

        public CompleteListViewHolder(View base) {
            txtTitle = (TextView) base.findViewById(R.id.title);
            imageView = (ImageView) base.findViewById(R.id.image);
            username = (TextView) base.findViewById(R.id.username);
            noofviews = (TextView) base.findViewById(R.id.noofviews);
            comments = (TextView) base.findViewById(R.id.noofcomments);
            locality = (TextView) base.findViewById(R.id.locality);
            noofsupporterscount = (TextView) base.findViewById(R.id.noofsupporters);
            noofdislikescount = (TextView) base.findViewById(R.id.noofdislikes);

        }

    }

    @SuppressWarnings("unused")
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            // Any failure to open or decode leaves bitmap null, and onPostExecute then sets that
            // null bitmap.
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }



}
