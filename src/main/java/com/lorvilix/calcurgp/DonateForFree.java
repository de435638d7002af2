/*
 * Shows a screen filled with four banner ads and an interstitial ad, with a navigation drawer and
 * a logout menu. When the interstitial finishes loading, a single Launcher runnable is posted on
 * mHandler. After the delay, launch() either shows a dialog whose OK button shows the
 * interstitial, or posts itself again. onStop cancels a pending post and onRestart posts it again
 * if the ad is ready. The drawer header shows a cached name and email from shared preferences, or
 * fetches them from Parse when the cache holds only the defaults. Logout resets that cache and
 * returns to LoginActivity.
 */
package com.lorvilix.calcurgp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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
 * Serves as its own drawer item listener, which onCreate registers on the NavigationView.
 */
public class DonateForFree extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    TextView appreciation_notice;
    TextView amountDonatedTextView;
    LinearLayout amountDonatedLayout;
    TextView videoAdRequest;
    SharedPreferences sharedPreferences;

    String userFullName;
    String userEmailAddress;

    //Banner AdView and interstitial Ad
    AdView mAdView;
    InterstitialAd interstitialAd;

    /**
     * The delay in milliseconds, so 15000 is 15 seconds. It is used both for the first showing
     * after the ad loads and for each retry in launch().
     */
    private static final int DIALOG_DELAY = 15000;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the activity,
     * which is the main thread; Launcher therefore runs where dialogs may be shown.
     */
    private final Handler mHandler = new Handler();
    /**
     * One shared instance, so removeCallbacks in onStop matches every earlier postDelayed of this
     * same object.
     */
    private Launcher mLauncher = new Launcher();

    private boolean interstitialAdShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_for_free);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appreciation_notice = findViewById(R.id.appreciation_notice);
        amountDonatedLayout = findViewById(R.id.amountDonatedlayout);
        amountDonatedTextView = findViewById(R.id.amountDonatedTextView);

        mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new ToastAdListener(this));

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        AdView adView2 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView2.loadAd(adRequest2);

        AdView adView3 = findViewById(R.id.adView3);
        AdRequest adRequest3 = new AdRequest.Builder().build();
        adView3.loadAd(adRequest3);

        AdView adView4 = findViewById(R.id.adView4);
        AdRequest adRequest4 = new AdRequest.Builder().build();
        adView4.loadAd(adRequest4);

        // The interstitial is built on the application context, while the dialog that triggers it
        // uses the activity.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        interstitialAd.setAdListener(new ToastAdListener(this) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The dialog is not shown at once. launch() runs after DIALOG_DELAY and checks
                // isLoaded() again before showing it.
                mHandler.postDelayed(mLauncher, DIALOG_DELAY);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        AdRequest adRequest5 = new AdRequest.Builder().build();
        // The load is asynchronous; the dialog chain starts only from onAdLoaded above.
        interstitialAd.loadAd(adRequest5);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);

        // The same preferences file name is opened by LoginActivity and LogoSplashScreen, so the
        // keys written here are shared with those screens.
        sharedPreferences = getSharedPreferences("com.raphjjoapp.calcurgp", MODE_PRIVATE);

        TextView userFullNameTextView = headerView.findViewById(R.id.nav_header_user_full_name);
        TextView userEmailAddressTextView = headerView.findViewById(R.id.nav_header_username);
        // Runs after sharedPreferences is assigned, because the method reads it at once.
        getUserDetailsForNavHeader(userFullNameTextView, userEmailAddressTextView);
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.logout_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The logout menu item triggers logout, yet the super result is still returned for the
        // other items.
        if (item.getItemId() == R.id.logout) {
            logout();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        if (id == R.id.nav_home) {
            Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(homeIntent);

        } else if (id == R.id.nav_gp_calculator) {
            Intent calculatorIntent = new Intent(getApplicationContext(), GPCalculator.class);
            startActivity(calculatorIntent);

        } else if (id == R.id.nav_share) {
            // sourceDir holds the path of the installed APK, which is the file that gets shared.
            ApplicationInfo app = getApplicationContext().getApplicationInfo();

            String filePath = app.sourceDir;

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            // Attach all types of file
            shareIntent.setType("*/*");

            // initise the file to be shared
            File toBeShared = new File(filePath);

            try {
                // The APK is copied into ExtractedApk under the external cache directory. The copy
                // is named from the app label in lower case with spaces removed, so a label "My
                // App" gives myapp.apk.
                File extractedFileDir = new File(getExternalCacheDir() + "/ExtractedApk");
                //if file directory doesn't exist
                if (!extractedFileDir.isDirectory()) {
                    //make a new directory with this path
                    extractedFileDir.mkdirs();
                }
                //extracted File path then name
                File extractedApkFile = new File(extractedFileDir.getPath() + "/" + getString(app.labelRes).replace(" ", "").toLowerCase()
                        + ".apk");
                // createNewFile only runs for a missing file; an existing copy is reused and
                // overwritten below.
                if (!extractedApkFile.exists()) {
                    extractedApkFile.createNewFile();
                }

                //copy the file after creating
                // FileOutputStream truncates an existing copy, so every share writes the file
                // afresh.
                try (InputStream in = new FileInputStream(toBeShared);
                     OutputStream out = new FileOutputStream(extractedApkFile)) {

                    // Copy the bits from input stream to output stream
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, so the loop stops there and writes only
                    // the len bytes filled in each 1024-byte pass.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                System.out.println("File copied.");

                //extra the file to be shared
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(extractedApkFile));
                // The chooser lets the user pick the app that receives the APK copy.
                startActivity(Intent.createChooser(shareIntent, "Share App Via"));

            } catch (IOException e) {
                // On a copy failure the stack trace is printed and no chooser opens, but the
                // drawer is still closed below.
                e.printStackTrace();
            }

        } else if (id == R.id.nav_send) {
            Intent feedbackIntent = new Intent(getApplicationContext(), SendFeedback.class);
            startActivity(feedbackIntent);

        } else if (id == R.id.nav_saved_result) {
            Intent savedResultsIntent = new Intent(getApplicationContext(), SavedResultActivity.class);
            startActivity(savedResultsIntent);

        } else if (id == R.id.nav_logout) {
            logout();
        }

        // Every branch ends here, so the drawer closes after any item. Returning true marks the
        // item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void getUserDetailsForNavHeader(TextView userFullNameTextView, TextView userEmailAddressTextView) {
        userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
        userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");

        // Both values must be cached. If only one differs from its default, the Parse path runs
        // again.
        if (!userFullName.equals("Full Name") && !userEmailAddress.equals("example@gmail.com")) {

            userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
            userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");

            userFullNameTextView.setText(userFullName);
            userEmailAddressTextView.setText(userEmailAddress);
        } else {
            try {
                // The email is cached before the query. If the query finds nothing, the name stays
                // at its default, so the next visit queries again.
                sharedPreferences.edit().putString("savedEmailAddress", ParseUser.getCurrentUser().getEmail()).apply();

                ParseQuery<ParseUser> query = ParseUser.getQuery();
                query.whereEqualTo("username", ParseUser.getCurrentUser().getUsername());
                query.findInBackground(new FindCallback<ParseUser>() {
                    @Override
                    public void done(List<ParseUser> objects, ParseException e) {
                        if (e == null && objects.size() > 0) {
                            String firstName = "";
                            // Each loop keeps the value from the last user in the list. With the
                            // usual single match this is that user's first and last name, joined
                            // with a space, for example "Jane" and "Doe" give "Jane Doe".
                            for (ParseUser parseUser : objects) {
                                firstName = parseUser.getString("firstName");
                            }

                            String lastName = "";
                            for (ParseUser parseUser : objects) {
                                lastName = parseUser.getString("lastName");
                            }

                            String fullName = (firstName + " " + lastName);

                            // Caching the name lets later visits take the fast branch above
                            // without a query.
                            sharedPreferences.edit().putString("savedUserFullName", fullName).apply();

                            userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
                            userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");

                            // The views were captured by this callback from the caller, so they
                            // are updated directly once the query returns.
                            userFullNameTextView.setText(userFullName);
                            userEmailAddressTextView.setText(userEmailAddress);
                        }
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Wraps launch() in a Runnable object that can be posted to mHandler and later removed from
     * it.
     */
    private class Launcher implements Runnable {
        @Override
        public void run() {
            launch();
        }


    }

    /**
     * Runs on the main thread through mHandler and does nothing once the activity is finishing. If
     * the interstitial is ready it shows the dialog; otherwise it tries again after another
     * DIALOG_DELAY, with no limit on retries.
     */
    private void launch() {

        if (!isFinishing()) {

            // Only a loaded interstitial leads to the dialog, because OK calls show() on it.
            if (interstitialAd.isLoaded()) {
                alertDisplayer();
            } else {
                mHandler.postDelayed(mLauncher, DIALOG_DELAY);
            }
        }
    }

    /**
     * While the screen is stopped, no dialog can pop up over another app or screen.
     */
    @Override
    protected void onStop() {
        // Removes pending code execution.
        mHandler.removeCallbacks(mLauncher);

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts again what onStop removed, so the dialog still comes once the screen is back.
        if (interstitialAd.isLoaded()) {
            mHandler.postDelayed(mLauncher, DIALOG_DELAY);
        }
    }


    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK always shows the
     * interstitial.
     */
    private void alertDisplayer() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                .setTitle("Donate To Us")
                .setMessage("Please donate to us by viewing ads")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                interstitialAd.show();
                            }
                        });

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    /**
     * Resets the cached name and email to the "not cached" defaults used by
     * getUserDetailsForNavHeader, then logs out of Parse in the background. These resets happen
     * even if the logout later fails.
     */
    public void logout() {
        sharedPreferences.edit().putString("savedUserFullName", "Full Name").apply();
        sharedPreferences.edit().putString("savedEmailAddress", "example@gmail.com").apply();

        ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException e) {
                // Only a successful logout clears hasUserSignUp, which LogoSplashScreen reads to
                // choose between login and the main screen. It then opens LoginActivity and
                // finishes this one.
                if (e == null) {
                    sharedPreferences.edit().putBoolean("hasUserSignUp", false).apply();
                    Intent backToLoginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(backToLoginIntent);
                    finish();
                } else {
                    // On failure the user stays on this screen, with a log entry and a toast
                    // asking them to retry with a connection.
                    Log.i("ErrorMessage", e.getMessage());
                    Toast.makeText(getApplicationContext(), "Connect to internet and try logging out again", Toast
                            .LENGTH_LONG).show();
                }
            }
        });
    }
}
