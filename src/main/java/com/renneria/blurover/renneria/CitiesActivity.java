/*
 * Fetches the city list from a server, shows it in a list, and saves the picked city before
 * opening Home. onCreate builds a blocking progress dialog and starts the request. The reply
 * reaches mHandler, which on success calls saveAllCities to fill the static cityArrayList and then
 * showCities to bind the names to the list view. The names list and cityArrayList are built in the
 * same order, so a tapped row's position indexes both. The static fields let other screens read
 * the last loaded list and the clicked city.
 */
package com.renneria.blurover.renneria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renneria.blurover.renneria.constants.Constants;
import com.renneria.blurover.renneria.network.JSONParser;
import com.renneria.blurover.renneria.network.ServerRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CitiesActivity extends Activity {

    private Button btnSubmit;
    ListView list;
    List<String> cityName;
    String latitude;
    String longitude;
    Double lat,longi;
    ProgressDialog progressDialog;
    List<String> cityNameArr;
    private Spinner spinner;
    /**
     * Set on each row tap; it is static, so it outlives this activity instance.
     */
    public static City clickedCity;
    /**
     * Rebuilt by saveAllCities on each successful reply; showCities reads it, so it must not run
     * before this is assigned.
     */
    public static ArrayList<City> cityArrayList;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.selecting_city);
        TextView tx = (TextView) findViewById(R.id.text);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/DirectiveFourBoldItalic.ttf");
        tx.setTypeface(custom_font);

        // The dialog cannot be cancelled by the user, so only mHandler's dismiss closes it once
        // the reply arrives.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading cities..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        loadCitiesFromServer();
    }



public void showCities()
    {
        Log.i("show issues","issues");
        // Rebuilt from cityArrayList on each call so that index i here matches index i there; for
        // example, row 2 of the list maps to cityArrayList.get(2).
        cityNameArr = new ArrayList<String>();
        for( int i = 0 ; i < cityArrayList.size() ; i++ ){
            City cityEntity = cityArrayList.get(i);
            cityNameArr.add(cityEntity.getCityName());
        }

        final CitiesListAdapter adapter = new CitiesListAdapter(CitiesActivity.this, cityNameArr);
        list = (ListView)findViewById(R.id.cities_listview);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                 String  selectedItem = cityNameArr.get(position);
                 Toast.makeText(getApplicationContext(), selectedItem, Toast.LENGTH_SHORT).show();
                 clickedCity = cityArrayList.get(position);
                  // Name, latitude and longitude are saved as strings under fixed keys so later
                  // screens can read the chosen city; commit writes them synchronously before Home
                  // starts.
                  SharedPreferences prefs = getSharedPreferences("shameofthecity",0);
                  SharedPreferences.Editor editor = prefs.edit();
                 editor.putString("cityName",selectedItem);
                 editor.putString("lat",clickedCity.getLatitude());
                 editor.putString("longi",clickedCity.getLongitude());
                 editor.commit();
                 Intent gotohome = new Intent(CitiesActivity.this, Home.class);
                 startActivity(gotohome);
             }
        });
    }


    private Handler mHandler = new Handler()
    {
        public void handleMessage (Message msg) {
            // Only replies tagged SERVICE_RESPONSE are handled; arg1 then says which request the
            // reply answers.
            if (msg.what == Constants.SERVICE_RESPONSE) {

                progressDialog.dismiss();
                JSONObject obj = (JSONObject) msg.obj;
                try {

                    // checking status code
                    int iStatus = JSONParser
                            .parseObjectForInteger(obj, "status");

                    // if status is success
                    if (iStatus == 1) {

                        switch (msg.arg1) {
                            case Constants.ALL_CITIES_API:
                                Log.i(" ISSUES DETAILS ", obj.toString());
                                saveAllCities(obj);
                                // saveAllCities runs first because showCities reads the list it
                                // builds.
                                showCities();
                                break;
                        }
                    }

                    else {

                        // if status is failed...
                        Log.i(" Status Failed :: ", obj.toString());
                        Toast.makeText(
                                CitiesActivity.this,
                                JSONParser.parseObjectForString(obj,
                                        "status_response"),
                                Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception ex) {
                    Toast.makeText(CitiesActivity.this, "Error From Server.",
                            Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            }

        }

    };

    public void loadCitiesFromServer()
    {
        // Shown before posting; mHandler dismisses it when the reply arrives.
        progressDialog.show();
        List<NameValuePair> arrValues = new ArrayList<NameValuePair>();
        // No parameters are sent; the reply is routed to mHandler tagged with ALL_CITIES_API.
        ServerRequests.post("http://cityreports.example/mobileapis/Citylist/getAll", arrValues,mHandler, Constants.ALL_CITIES_API, true);

    }


    public void saveAllCities(JSONObject citiesJson)
    {
        try
        {
            // Expects a data array whose entries hold city_name, lat and longi as strings.
            JSONArray citiesArrayFromServer=citiesJson.getJSONArray("data");

            // The list is replaced, not cleared. A missing data array leaves the previous list in
            // place, and a failure partway through leaves the cities parsed so far.
            cityArrayList = new ArrayList<City>();
            for(int i=0;i<citiesArrayFromServer.length();i++) {

                JSONObject cityEntity=citiesArrayFromServer.getJSONObject(i);
                String cityname=cityEntity.getString("city_name");
                // After the loop, the latitude and longitude fields hold the last parsed entry's
                // values.
                latitude = cityEntity.getString("lat");
                longitude=cityEntity.getString("longi");
                City city=new City();

                city.setDetails(latitude, longitude);
                city.CityName=cityname;

                cityArrayList.add(city);
            }

        }
        catch(Exception ex)
        {
        }
    }



}
