/*
 * Sets up the home screen's toolbar, drawer toggle and navigation listener, then fills the drawer
 * header with the user's name and email. The header reads two strings cached in a private
 * SharedPreferences file. When either still holds its placeholder default, it caches the email
 * from the current ParseUser, fetches the name in the background and writes both to the cache for
 * next time. Drawer items and the toolbar menu lead to other screens, to shareApp, or to logout,
 * which writes the placeholders back so the next header load fetches again.
 */
package com.lorvilix.calcurgp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.parse.FindCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Home screen, opened after login, sign-up and the splash screen. It has the toolbar, drawer,
 * header and logout of the other screens, and a button into the GP calculator.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Opened in onCreate before the header is filled; the same prefs file holds the header cache
     * and the hasUserSignUp flag.
     */
    SharedPreferences sharedPreferences;
    /**
     * Written by getUserDetailsForNavHeader, either from the cache or from the query's callback.
     */
    String userFullName, userEmailAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to whether the drawer is open right now.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);
        // Must be assigned before getUserDetailsForNavHeader runs below, which reads it at once;
        // SignUpActivity and the tests open the file by this same name.
        sharedPreferences = getSharedPreferences("com.raphjjoapp.calcurgp", MODE_PRIVATE);

        TextView userFullNameTextView = headerView.findViewById(R.id.nav_header_user_full_name);
        TextView userEmailAddressTextView = headerView.findViewById(R.id.nav_header_username);
        getUserDetailsForNavHeader(userFullNameTextView, userEmailAddressTextView);
    }

    /**
     * Called by the layout's onClick binding, so it stays public and takes the clicked View.
     */
    public void openGpCalculator(View view) {
        startActivity(new Intent(getApplicationContext(), GPCalculator.class));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does the screen itself
        // go back.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.logout_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.logout) {
            logout();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Home is this screen, so that item only closes the drawer.
        if (id == R.id.nav_gp_calculator) {
            startActivity(new Intent(getApplicationContext(), GPCalculator.class));
        } else if (id == R.id.nav_saved_result) {
            startActivity(new Intent(getApplicationContext(), SavedResultActivity.class));
        } else if (id == R.id.nav_send) {
            startActivity(new Intent(getApplicationContext(), SendFeedback.class));
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_logout) {
            logout();
        }

        // Runs for every item, including ones that started another screen; returning true shows
        // the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Copies the installed APK to ExtractedApk/<label>.apk in the external cache, as the other
     * screens do, and offers it through a chooser. An IOException is printed and no chooser opens.
     */
    private void shareApp() {
        ApplicationInfo app = getApplicationContext().getApplicationInfo();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A wildcard MIME type lets the chooser offer any app that accepts a sent stream.
        intent.setType("*/*");
        try {
            // Writes under the app's external cache; mkdirs answers false when the folder already
            // exists, and that result is ignored.
            File extractedApkDir = new File(getExternalCacheDir() + "/ExtractedApk");
            extractedApkDir.mkdirs();
            // The app label loses its spaces and is lowercased, so a label of "Calc Ur Gp" gives
            // calcurgp.apk, which is overwritten on every share.
            File extractedApk = new File(extractedApkDir, getString(app.labelRes).replace(" ", "").toLowerCase() + ".apk");

            // Try-with-resources closes both streams even if a read or write throws, and does so
            // before the catch below runs.
            try (InputStream in = new FileInputStream(app.sourceDir);
                 OutputStream out = new FileOutputStream(extractedApk)) {
                byte[] buf = new byte[1024];
                int len;
                // read answers -1 at end of file, which ends the loop. Each pass writes only the
                // len bytes just read, so a final 300-byte chunk is copied as 300 bytes, not 1024.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }

            // The share points at the copy through a file URI, not at the installed APK's path.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(extractedApk));
            startActivity(Intent.createChooser(intent, "Share app via"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Fills the header from the prefs cache, or else from the current user's row on the server. */
    public void getUserDetailsForNavHeader(final TextView userFullNameTextView, final TextView userEmailAddressTextView) {
        // The defaults double as markers for "not cached"; logout writes these same strings back.
        userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
        userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");

        // The cache is used only when both values are real; if either is still a placeholder, both
        // are fetched again.
        if (!userFullName.equals("Full Name") && !userEmailAddress.equals("example@gmail.com")) {
            userFullNameTextView.setText(userFullName);
            userEmailAddressTextView.setText(userEmailAddress);
        } else {
            try {
                // The email is cached before the query starts because the callback reads it back
                // from prefs, not from the user object.
                sharedPreferences.edit().putString("savedEmailAddress", ParseUser.getCurrentUser().getEmail()).apply();

                ParseQuery<ParseUser> query = ParseUser.getQuery();
                // Matches on username, which sign-up sets to the lowercased email.
                query.whereEqualTo("username", ParseUser.getCurrentUser().getUsername());
                query.findInBackground(new FindCallback<ParseUser>() {
                    @Override
                    public void done(List<ParseUser> users, ParseException e) {
                        // On a query error or no match nothing changes: the header keeps its
                        // layout text and the cache keeps the placeholder name, so the next
                        // onCreate queries again.
                        if (e == null && users.size() > 0) {
                            // When several users match, the last one in the answer is used.
                            ParseUser user = users.get(users.size() - 1);
                            userFullName = user.getString("firstName") + " " + user.getString("lastName");
                            userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");
                            sharedPreferences.edit().putString("savedUserFullName", userFullName).apply();

                            // Parse delivers this callback on the main thread, so the views can be
                            // set here directly.
                            userFullNameTextView.setText(userFullName);
                            userEmailAddressTextView.setText(userEmailAddress);
                        }
                    }
                });
            } catch (Exception e) {
                // No logged-in user: the header keeps its layout text.
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the cached header, then logs out on the server; only on success is hasUserSignUp
     * cleared and LoginActivity opened.
     */
    public void logout() {
        // The placeholders are written before the server call, so the next header load fetches
        // again even if the logout below fails.
        sharedPreferences.edit().putString("savedUserFullName", "Full Name").apply();
        sharedPreferences.edit().putString("savedEmailAddress", "example@gmail.com").apply();

        ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // Clearing the flag that sign-up and login set stops the splash screen from
                    // skipping login.
                    sharedPreferences.edit().putBoolean("hasUserSignUp", false).apply();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    // finish removes the home screen, so pressing back in LoginActivity does not
                    // return to it.
                    finish();
                } else {
                    // On failure the user stays logged in on this screen, and the cache already
                    // holds the placeholders.
                    Log.i("ErrorMessage", e.getMessage());
                    Toast.makeText(getApplicationContext(), "Connect to internet and try logging out again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
