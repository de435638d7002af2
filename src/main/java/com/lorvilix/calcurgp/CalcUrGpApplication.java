/*
 * Builds a single Parse configuration from three string resources and installs it in
 * Application.onCreate, which the platform runs before any activity is created, so every later
 * ParseUser, ParseQuery or ParseObject call finds the client already set up.
 */
package com.lorvilix.calcurgp;

import android.app.Application;

import com.parse.Parse;

/**
 * Connects the Parse client to the app's server once per process, before any screen uses
 * ParseUser or ParseQuery. The id, key and address are the parse_* strings.
 */
public class CalcUrGpApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
