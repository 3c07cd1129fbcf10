/*
 * Binds city names to rows of the cities_list layout, one TextView per row. The list passed in is
 * also given to the base ArrayAdapter, so its size sets the row count and position indexes the
 * same names.
 */
package com.renneria.blurover.renneria;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CitiesListAdapter extends ArrayAdapter<String> {
    private final Activity context;

    private final List<String> cityNameArr;

    public CitiesListAdapter(Activity context, List<String> cityNameArr) {
        super(context, R.layout.cities_list, cityNameArr);
        this.context = context;
        this.cityNameArr = cityNameArr;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; the recycled view argument is not used.
        View rowView = inflater.inflate(R.layout.cities_list, null, true);

        TextView cityname = (TextView) rowView.findViewById(R.id.cityname);

        cityname.setText(cityNameArr.get(position));


        return rowView;
    }
}
