/*
 * Shows a GP result handed over through the starting Intent and lets the user save it as an image.
 * onCreate reads totals and four string lists from the Intent, unhides one row per course, fills
 * twenty fixed rows of course, unit, score and score-point text, and colors the current and
 * cumulative GP by band. To save, saveResultDialog must run first because it assigns the dialog
 * field that saveResult and cancelSaveDialog use. saveResult then renders the result layout to a
 * bitmap and uploads it to a Parse "GpResults" object, writes it to the public Pictures folder, or
 * both. Each finished save appends to one shared progress string. The drawer and menu open other
 * screens, share the installed APK, or log out through Parse.
 */
package com.lorvilix.calcurgp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.parse.FindCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the listener for its own navigation drawer, so drawer item clicks arrive in
 * onNavigationItemSelected below.
 */
public class FinalGpLayout extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Window in milliseconds in which a second back press closes the screen; onBackPressed
     * compares against it.
     */
    private static final int TIME_DELAY = 2000;
    /**
     * Time of the last back press in milliseconds since the epoch. It is static, so it is shared
     * by every instance of this activity in the process. It starts at 0, so the first press can
     * never fall inside the window: 0 + 2000 is far below the current time.
     */
    private static long back_pressed;

    /**
     * Assigned in onCreate before getUserDetailsForNavHeader runs; logout writes to the same
     * preferences.
     */
    SharedPreferences sharedPreferences;
    /**
     * Stays null until saveResultDialog(View) looks it up, so saveResult and cancelSaveDialog
     * depend on that method running first.
     */
    private RelativeLayout saveResultDialog;
    /**
     * Looked up in onCreate and again each time the save dialog opens.
     */
    private EditText nameOfResultEdittext;

    private String userFullName, userEmailAddress;
    private AdView mAdView;
    private AdRequest adRequest;
    private InterstitialAd mInterstitial;
    /**
     * Set by saveResult and read again in onRequestPermissionsResult. The permission answer
     * arrives in a separate callback, so the value has to outlive the call that set it.
     */
    private String timeStamp = "";
    /**
     * Kept as a field for the same reason as timeStamp: the delayed phone save after a permission
     * grant reuses it.
     */
    String nameOfResultString;
    private ProgressBar saveResultProgressBar;
    private TextView saveResultProgressTextView;
    /**
     * Status text shared by both save paths. saveResult resets it to empty, the first save to
     * finish writes a full sentence, and a later one appends to it. An online success followed by
     * a phone success gives "Saved online done, and on phone done".
     */
    String saveResultProgressString = "";
    /**
     * The view that getBitmap captures; its size at capture time sets the image size.
     */
    private LinearLayout layoutToBeSave;
    private static final int SPLASH_DELAY = 5000;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_gp_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The floating button opens the donation screen on top of this one.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent donate = new Intent(getApplicationContext(), DonateForFree.class);
                startActivity(donate);
            }
        });


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar's drawer icon to the drawer; syncState then sets the icon to match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Value and grade-label views for the cumulative and current GP; gpChanger fills them in
        // pairs.
        final TextView finalCumulativeGrade = findViewById(R.id.cumulative_gp_value_textview);
        final TextView finalCumulativeGpGrade = findViewById(R.id.cumulative_gp_grade_textview);
        final TextView finalCurrentGrade = findViewById(R.id.current_gp_value_textview);
        final TextView finalCurrentGpGrade = findViewById(R.id.current_gp_grade_textview);

        final TextView totalCoursesTextView = findViewById(R.id.total_courses_textview);
        final TextView totalUnitsTextView = findViewById(R.id.total_units_textview);
        final TextView totalScoresTextView = findViewById(R.id.total_scores_textview);
        final TextView totalScorePointsTextView = findViewById(R.id.total_score_points_textview);

        // Twenty views per column. The arrays built further down keep the same 1-to-20 order, so
        // list index i always lands in row i + 1 of every column.
        final TextView courseTextView1 = findViewById(R.id.course_textview_1);
        final TextView courseTextView2 = findViewById(R.id.course_textview_2);
        final TextView courseTextView3 = findViewById(R.id.course_textview_3);
        final TextView courseTextView4 = findViewById(R.id.course_textview_4);
        final TextView courseTextView5 = findViewById(R.id.course_textview_5);
        final TextView courseTextView6 = findViewById(R.id.course_textview_6);
        final TextView courseTextView7 = findViewById(R.id.course_textview_7);
        final TextView courseTextView8 = findViewById(R.id.course_textview_8);
        final TextView courseTextView9 = findViewById(R.id.course_textview_9);
        final TextView courseTextView10 = findViewById(R.id.course_textview_10);
        final TextView courseTextView11 = findViewById(R.id.course_textview_11);
        final TextView courseTextView12 = findViewById(R.id.course_textview_12);
        final TextView courseTextView13 = findViewById(R.id.course_textview_13);
        final TextView courseTextView14 = findViewById(R.id.course_textview_14);
        final TextView courseTextView15 = findViewById(R.id.course_textview_15);
        final TextView courseTextView16 = findViewById(R.id.course_textview_16);
        final TextView courseTextView17 = findViewById(R.id.course_textview_17);
        final TextView courseTextView18 = findViewById(R.id.course_textview_18);
        final TextView courseTextView19 = findViewById(R.id.course_textview_19);
        final TextView courseTextView20 = findViewById(R.id.course_textview_20);

        final TextView unitTextView1 = findViewById(R.id.unit_textview_1);
        final TextView unitTextView2 = findViewById(R.id.unit_textview_2);
        final TextView unitTextView3 = findViewById(R.id.unit_textview_3);
        final TextView unitTextView4 = findViewById(R.id.unit_textview_4);
        final TextView unitTextView5 = findViewById(R.id.unit_textview_5);
        final TextView unitTextView6 = findViewById(R.id.unit_textview_6);
        final TextView unitTextView7 = findViewById(R.id.unit_textview_7);
        final TextView unitTextView8 = findViewById(R.id.unit_textview_8);
        final TextView unitTextView9 = findViewById(R.id.unit_textview_9);
        final TextView unitTextView10 = findViewById(R.id.unit_textview_10);
        final TextView unitTextView11 = findViewById(R.id.unit_textview_11);
        final TextView unitTextView12 = findViewById(R.id.unit_textview_12);
        final TextView unitTextView13 = findViewById(R.id.unit_textview_13);
        final TextView unitTextView14 = findViewById(R.id.unit_textview_14);
        final TextView unitTextView15 = findViewById(R.id.unit_textview_15);
        final TextView unitTextView16 = findViewById(R.id.unit_textview_16);
        final TextView unitTextView17 = findViewById(R.id.unit_textview_17);
        final TextView unitTextView18 = findViewById(R.id.unit_textview_18);
        final TextView unitTextView19 = findViewById(R.id.unit_textview_19);
        final TextView unitTextView20 = findViewById(R.id.unit_textview_20);

        final TextView scoreTextView1 = findViewById(R.id.score_textview_1);
        final TextView scoreTextView2 = findViewById(R.id.score_textview_2);
        final TextView scoreTextView3 = findViewById(R.id.score_textview_3);
        final TextView scoreTextView4 = findViewById(R.id.score_textview_4);
        final TextView scoreTextView5 = findViewById(R.id.score_textview_5);
        final TextView scoreTextView6 = findViewById(R.id.score_textview_6);
        final TextView scoreTextView7 = findViewById(R.id.score_textview_7);
        final TextView scoreTextView8 = findViewById(R.id.score_textview_8);
        final TextView scoreTextView9 = findViewById(R.id.score_textview_9);
        final TextView scoreTextView10 = findViewById(R.id.score_textview_10);
        final TextView scoreTextView11 = findViewById(R.id.score_textview_11);
        final TextView scoreTextView12 = findViewById(R.id.score_textview_12);
        final TextView scoreTextView13 = findViewById(R.id.score_textview_13);
        final TextView scoreTextView14 = findViewById(R.id.score_textview_14);
        final TextView scoreTextView15 = findViewById(R.id.score_textview_15);
        final TextView scoreTextView16 = findViewById(R.id.score_textview_16);
        final TextView scoreTextView17 = findViewById(R.id.score_textview_17);
        final TextView scoreTextView18 = findViewById(R.id.score_textview_18);
        final TextView scoreTextView19 = findViewById(R.id.score_textview_19);
        final TextView scoreTextView20 = findViewById(R.id.score_textview_20);

        final TextView scorePointTextView1 = findViewById(R.id.score_point_textview_1);
        final TextView scorePointTextView2 = findViewById(R.id.score_point_textview_2);
        final TextView scorePointTextView3 = findViewById(R.id.score_point_textview_3);
        final TextView scorePointTextView4 = findViewById(R.id.score_point_textview_4);
        final TextView scorePointTextView5 = findViewById(R.id.score_point_textview_5);
        final TextView scorePointTextView6 = findViewById(R.id.score_point_textview_6);
        final TextView scorePointTextView7 = findViewById(R.id.score_point_textview_7);
        final TextView scorePointTextView8 = findViewById(R.id.score_point_textview_8);
        final TextView scorePointTextView9 = findViewById(R.id.score_point_textview_9);
        final TextView scorePointTextView10 = findViewById(R.id.score_point_textview_10);
        final TextView scorePointTextView11 = findViewById(R.id.score_point_textview_11);
        final TextView scorePointTextView12 = findViewById(R.id.score_point_textview_12);
        final TextView scorePointTextView13 = findViewById(R.id.score_point_textview_13);
        final TextView scorePointTextView14 = findViewById(R.id.score_point_textview_14);
        final TextView scorePointTextView15 = findViewById(R.id.score_point_textview_15);
        final TextView scorePointTextView16 = findViewById(R.id.score_point_textview_16);
        final TextView scorePointTextView17 = findViewById(R.id.score_point_textview_17);
        final TextView scorePointTextView18 = findViewById(R.id.score_point_textview_18);
        final TextView scorePointTextView19 = findViewById(R.id.score_point_textview_19);
        final TextView scorePointTextView20 = findViewById(R.id.score_point_textview_20);

        // One container per result row. setGpCalculatorRowVisibilty only ever sets VISIBLE, so
        // rows past the course count keep the visibility the layout gives them.
        final LinearLayout courseRollLayout1 = findViewById(R.id.current_semester_result_roll_1_layout);
        final LinearLayout courseRollLayout2 = findViewById(R.id.current_semester_result_roll_2_layout);
        final LinearLayout courseRollLayout3 = findViewById(R.id.current_semester_result_roll_3_layout);
        final LinearLayout courseRollLayout4 = findViewById(R.id.current_semester_result_roll_4_layout);
        final LinearLayout courseRollLayout5 = findViewById(R.id.current_semester_result_roll_5_layout);
        final LinearLayout courseRollLayout6 = findViewById(R.id.current_semester_result_roll_6_layout);
        final LinearLayout courseRollLayout7 = findViewById(R.id.current_semester_result_roll_7_layout);
        final LinearLayout courseRollLayout8 = findViewById(R.id.current_semester_result_roll_8_layout);
        final LinearLayout courseRollLayout9 = findViewById(R.id.current_semester_result_roll_9_layout);
        final LinearLayout courseRollLayout10 = findViewById(R.id.current_semester_result_roll_10_layout);
        final LinearLayout courseRollLayout11 = findViewById(R.id.current_semester_result_roll_11_layout);
        final LinearLayout courseRollLayout12 = findViewById(R.id.current_semester_result_roll_12_layout);
        final LinearLayout courseRollLayout13 = findViewById(R.id.current_semester_result_roll_13_layout);
        final LinearLayout courseRollLayout14 = findViewById(R.id.current_semester_result_roll_14_layout);
        final LinearLayout courseRollLayout15 = findViewById(R.id.current_semester_result_roll_15_layout);
        final LinearLayout courseRollLayout16 = findViewById(R.id.current_semester_result_roll_16_layout);
        final LinearLayout courseRollLayout17 = findViewById(R.id.current_semester_result_roll_17_layout);
        final LinearLayout courseRollLayout18 = findViewById(R.id.current_semester_result_roll_18_layout);
        final LinearLayout courseRollLayout19 = findViewById(R.id.current_semester_result_roll_19_layout);
        final LinearLayout courseRollLayout20 = findViewById(R.id.current_semester_result_roll_20_layout);

        // Progress views used by both save paths; they are shown by saveResult and hidden by
        // whichever save finishes.
        saveResultProgressBar = findViewById(R.id.saveResultProgressBar);
        saveResultProgressTextView = findViewById(R.id.saveResultProgressText);
        layoutToBeSave = findViewById(R.id.layout_to_be_saved);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Placeholder values; the Intent extras below replace them, and each getter falls back to
        // 0 when its key is missing.
        float userCalculatedCurrentGp = 0;
        float userCalculatedCumulativeGp = 0;
        int userCalculatedTotalScore = 0;
        float userCalculatedTotalScorePoint = 0;
        int userCalculatedTotalCourse = 0;
        int userCalculatedTotalUnit = 0;

        ArrayList<String> courseList;
        ArrayList<String> courseUnitList;
        ArrayList<String> courseScoreList;
        ArrayList<String> courseScorePointList;
        //receiving data from intent
        Intent receiveGpValueActivity = getIntent();
        // These keys must match, character for character, the ones the sending activity used; a
        // mismatch silently shows 0.
        userCalculatedCurrentGp = receiveGpValueActivity.getFloatExtra("com.raphjjoapp.calcurgp.CURRENT_GP_CALCULATED", 0);
        userCalculatedCumulativeGp = receiveGpValueActivity.getFloatExtra("com.raphjjoapp.calcurgp.CUMULATIVE_GP_CALCULATED", 0);
        userCalculatedTotalScore = receiveGpValueActivity.getIntExtra("com.raphjjoapp.calcurgp.TOTAL_SCORE_CALCULATED", 0);
        userCalculatedTotalScorePoint = receiveGpValueActivity.getFloatExtra("com.raphjjoapp.calcurgp.TOTAL_SCORE_POINT_CALCULATED", 0);
        userCalculatedTotalCourse = receiveGpValueActivity.getIntExtra("com.raphjjoapp.calcurgp.TOTAL_COURSE_CALCULATED", 0);
        userCalculatedTotalUnit = receiveGpValueActivity.getIntExtra("com.raphjjoapp.calcurgp.TOTAL_COURSE_UNIT_CALCULATED", 0);
        // These lists come back null when their key is absent. setGpCalculator calls size() on
        // each one, so the sender must supply all four.
        courseList = receiveGpValueActivity.getStringArrayListExtra("listOfCourses");
        courseUnitList = receiveGpValueActivity.getStringArrayListExtra("listOfCourseUnit");
        courseScoreList = receiveGpValueActivity.getStringArrayListExtra("listOfCourseScore");
        courseScorePointList = receiveGpValueActivity.getStringArrayListExtra("listOfCourseScorePoint");

        //set visibility for new courses
        LinearLayout[] linearLayouts = {courseRollLayout1, courseRollLayout2, courseRollLayout3,
                courseRollLayout4, courseRollLayout5, courseRollLayout6, courseRollLayout7,
                courseRollLayout8, courseRollLayout9, courseRollLayout10, courseRollLayout11,
                courseRollLayout12, courseRollLayout13, courseRollLayout14, courseRollLayout15,
                courseRollLayout16, courseRollLayout17, courseRollLayout18, courseRollLayout19,
                courseRollLayout20};
        // With a total of 3 courses, rows 1 to 3 become visible and the loop stops at row 4.
        setGpCalculatorRowVisibilty(linearLayouts, userCalculatedTotalCourse);

        //setting courses, units, scores, and score points
        TextView[] courses = {courseTextView1, courseTextView2, courseTextView3, courseTextView4,
                courseTextView5, courseTextView6, courseTextView7, courseTextView8, courseTextView9,
                courseTextView10, courseTextView11, courseTextView12, courseTextView13
                , courseTextView14, courseTextView15, courseTextView16, courseTextView17,
                courseTextView18, courseTextView19, courseTextView20};
        // Fills only as many views as the list has entries; entries past the twentieth have no
        // view and are not shown.
        setGpCalculator(courses, courseList);

        TextView[] units = {unitTextView1, unitTextView2, unitTextView3, unitTextView4, unitTextView5
                , unitTextView6, unitTextView7, unitTextView8, unitTextView9, unitTextView10
                , unitTextView11, unitTextView12, unitTextView13, unitTextView14, unitTextView15
                , unitTextView16, unitTextView17, unitTextView18, unitTextView19, unitTextView20};
        setGpCalculator(units, courseUnitList);

        TextView[] scores = {scoreTextView1, scoreTextView2, scoreTextView3, scoreTextView4, scoreTextView5
                , scoreTextView6, scoreTextView7, scoreTextView8, scoreTextView9, scoreTextView10
                , scoreTextView11, scoreTextView12, scoreTextView13, scoreTextView14
                , scoreTextView15, scoreTextView16, scoreTextView17, scoreTextView18
                , scoreTextView19, scoreTextView20};
        setGpCalculator(scores, courseScoreList);

        TextView[] scorePoints = {scorePointTextView1, scorePointTextView2, scorePointTextView3
                , scorePointTextView4, scorePointTextView5, scorePointTextView6, scorePointTextView7
                , scorePointTextView8, scorePointTextView9, scorePointTextView10, scorePointTextView11
                , scorePointTextView12, scorePointTextView13, scorePointTextView14, scorePointTextView15
                , scorePointTextView16, scorePointTextView17, scorePointTextView18, scorePointTextView19
                , scorePointTextView20};
        setGpCalculator(scorePoints, courseScorePointList);

        //textview that displays grade
        if (userCalculatedCumulativeGp > 0.0)
            gpChanger(userCalculatedCumulativeGp, finalCumulativeGpGrade, finalCumulativeGrade);

        gpChanger(userCalculatedCurrentGp, finalCurrentGpGrade, finalCurrentGrade);

        totalCoursesTextView.setText(Integer.toString(userCalculatedTotalCourse));
        totalUnitsTextView.setText(Integer.toString(userCalculatedTotalUnit));
        totalScoresTextView.setText(Integer.toString(userCalculatedTotalScore));
        // Formatted with the device's default locale, so 47.5 shows as "47.50" with a dot or a
        // comma depending on the locale.
        totalScorePointsTextView.setText(String.format("%.2f", userCalculatedTotalScorePoint));


        navigationView.setNavigationItemSelectedListener(this);

        //getting userfullname and address using shared preferences
        View headerView = navigationView.getHeaderView(0);
        final TextView userFullNameTextView = headerView.findViewById(R.id.nav_header_user_full_name);
        final TextView userEmailAddressTextView = headerView.findViewById(R.id.nav_header_username);
        // The same preference file that getUserDetailsForNavHeader and logout read and write.
        sharedPreferences = this.getSharedPreferences("com.raphjjoapp.calcurgp", Context.MODE_PRIVATE);

        //calling method to set nav header
        getUserDetailsForNavHeader(userFullNameTextView, userEmailAddressTextView);

        // Looked up here and again in saveResultDialog; both lookups return the same view.
        nameOfResultEdittext = findViewById(R.id.nameOfResultEdittext);

    }

    @Override
    public void onBackPressed() {
        // If the drawer is open, a back press only closes it. Otherwise the press is checked
        // against the double-press window.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The press exits only if the previous one came less than 2000 ms ago. For example,
            // back_pressed at 10000 and now at 11000 gives 12000 > 11000, so the screen exits. At
            // 13000 the check fails and the toast is shown instead.
            if (back_pressed + TIME_DELAY > System.currentTimeMillis()) super.onBackPressed();
            else
                Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
        }
        // Recorded on every press, including one that only closed the drawer. A press within two
        // seconds after closing the drawer therefore exits straight away.
        back_pressed = System.currentTimeMillis();
    }

    //method to create option menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.logout_menu, menu);
        // Inflates only the logout menu; onOptionsItemSelected handles its single item.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.logout) {
            logout();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each branch either opens another screen, shares the APK, or logs out. The drawer is then
     * closed, and the method returns true so the tapped item counts as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            Intent homeScreen = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(homeScreen);
        } else if (id == R.id.nav_share) {

            // sourceDir is the path of the installed APK file, which is copied so it can be
            // attached to the share Intent.
            ApplicationInfo app = getApplicationContext().getApplicationInfo();
            String filePath = app.sourceDir;

            Intent intent = new Intent(Intent.ACTION_SEND);

            // A wildcard type, so the chooser offers any app that accepts a shared stream.
            intent.setType("*/*");

            // Append file and send Intent
            File originalApk = new File(filePath);

            // Copies the APK into a folder named "ExtractedApk" in the external cache. The copy is
            // named from the app label with spaces removed and letters lowercased, so a label "My
            // App" gives "myapp.apk".
            try {
                //Make new directory in new location
                File tempFile = new File(getExternalCacheDir() + "/ExtractedApk");
                //If directory doesn't exists create new
                if (!tempFile.isDirectory())
                    tempFile.mkdirs();
                //Get application's name and convert to lowercase
                tempFile = new File(tempFile.getPath() + "/" + getString(app.labelRes).replace(" ", "").toLowerCase() + ".apk");
                //If file doesn't exists create new
                if (!tempFile.exists()) {
                    // An existing copy is reused; the FileOutputStream below truncates it before
                    // writing, so an older copy is fully replaced.
                    tempFile.createNewFile();
                }
                //Copy file to new location
                try (InputStream in = new FileInputStream(originalApk);
                     OutputStream out = new FileOutputStream(tempFile)) {

                    // Copies in 1 KB chunks until read reports the end of the stream. Only the len
                    // bytes actually read in each pass are written.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                System.out.println("File copied.");
                // Attaches the copy as the shared stream through a file-scheme Uri built from its
                // path.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));

                // Show up Chooser
                Intent chooser = Intent.createChooser(intent, "Share app via");
                startActivity(chooser);
            } catch (IOException e) {
                // Any failure to create or copy the file skips the chooser; the error only reaches
                // the log.
                e.printStackTrace();
            }

        } else if (id == R.id.nav_send) {
            Intent sendFeedback = new Intent(getApplicationContext(), SendFeedback.class);
            startActivity(sendFeedback);

        } else if (id == R.id.nav_gp_calculator) {
            Intent gpCalculator = new Intent(getApplicationContext(), GPCalculator.class);
            startActivity(gpCalculator);
        } else if (id == R.id.nav_saved_result) {
            Intent savedResult = new Intent(getApplicationContext(), SavedResultActivity.class);
            startActivity(savedResult);

        } else if (id == R.id.nav_logout) {
            // Logs out the same way the menu's logout item does.
            logout();
        }

        // Runs after every branch, so the drawer is closed even when another activity has been
        // started.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void gpTextEditor(TextView finalgrade, TextView finalGpGrade, float gpInFloat, int gradeColorRes, String gpGradeName) {

        // Two decimals with rounding: a GP of 3.456 shows as "3.46". Both views get the same color
        // so the value and its label always match.
        finalgrade.setText(String.format("%.2f", gpInFloat));
        finalGpGrade.setText(gpGradeName);

        finalgrade.setTextColor(getResources().getColor(gradeColorRes));
        finalGpGrade.setTextColor(getResources().getColor(gradeColorRes));

    }

    //method that changes the final grade using If condition
    public void gpChanger(float gpInFloat, TextView finalGpGrade, TextView finalgrade) {


        // The bands are: 3.5 to 4.0 (name 1), 3.0 to under 3.5 (name 2), 2.0 to under 3.0 (name 3),
        // 1.5 to under 2.0 (name 4), and 0.00 to under 1.5 (name 5), so a GP such as 3.495 falls in
        // one too. The first two share gradeDiffColor1. A value above 4.0 or below zero matches no
        // band, so both views keep their layout text.
        if (gpInFloat >= 3.5 && gpInFloat <= 4.0) {
            // Arguments are reordered: gpTextEditor takes the value view first and the label view
            // second, while gpChanger receives them the other way round. Only the first band
            // includes its upper bound, so exactly 4.0 is accepted.
            gpTextEditor(finalgrade, finalGpGrade, gpInFloat, R.color.gradeDiffColor1, getResources().getString(R.string.gp_grade_name_1));
        } else if (gpInFloat >= 3.0 && gpInFloat < 3.5) {
            gpTextEditor(finalgrade, finalGpGrade, gpInFloat, R.color.gradeDiffColor1, getResources().getString(R.string.gp_grade_name_2));
        } else if (gpInFloat >= 2.0 && gpInFloat < 3.0) {
            gpTextEditor(finalgrade, finalGpGrade, gpInFloat, R.color.gradeDiffColor2, getResources().getString(R.string.gp_grade_name_3));
        } else if (gpInFloat >= 1.5 && gpInFloat < 2.0) {
            gpTextEditor(finalgrade, finalGpGrade, gpInFloat, R.color.gradeDiffColor3, getResources().getString(R.string.gp_grade_name_4));
        } else if (gpInFloat >= 0.00 && gpInFloat < 1.5) {
            gpTextEditor(finalgrade, finalGpGrade, gpInFloat, R.color.gradeDiffColor4, getResources().getString(R.string.gp_grade_name_5));
        }
    }

    public void goBack(View view) {
        // Calls the superclass directly, skipping both the drawer check and the double-press rule
        // in onBackPressed.
        super.onBackPressed();
    }

    public void calculateAgain(View view) {
        //referencing to different activity
        Intent changeActivity = new Intent(getApplicationContext(), GPCalculator.class);
        // Opens a new calculator screen without finishing this one, so this result stays on the
        // back stack.
        startActivity(changeActivity);
    }

    //method to get set user details onto nav header
    public void getUserDetailsForNavHeader(final TextView userFullNameTextView, final TextView userEmailAddressTextView) {

        // The fallback strings work as "not yet known" markers; logout writes the same values
        // back. If either stored value still equals its marker, the block below fetches fresh
        // details.
        userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
        userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");

        // The header views are written only inside the query callback. Until that callback
        // succeeds, they keep their layout text.
        if (userFullName.equals("Full Name") || userEmailAddress.equals("example@gmail.com")) {

            try {
                // The email is stored before the name query runs. Any exception while reading the
                // current user or starting the query is caught at the end and only logged.
                sharedPreferences.edit().putString("savedEmailAddress", ParseUser.getCurrentUser().getEmail()).apply();
                final String username = ParseUser.getCurrentUser().getUsername();
                ParseQuery<ParseUser> parseGetQuery = ParseUser.getQuery();
                parseGetQuery.whereEqualTo("username", username);
                parseGetQuery.findInBackground(new FindCallback<ParseUser>() {
                    @Override
                    public void done(List<ParseUser> objects, ParseException e) {
                        // An error or an empty result leaves both the preferences and the header
                        // untouched.
                        if (e == null && objects.size() > 0) {
                            String userFirstName = "";
                            // Both loops keep the value from the last user in the result; when
                            // only one user matches the username, that user's names are used.
                            for (ParseUser parseUser : objects) {

                                userFirstName = parseUser.getString("firstName");
                            }

                            String userLastName = "";
                            for (ParseUser parseUser : objects) {

                                userLastName = parseUser.getString("lastName");
                            }

                            String fullName = userFirstName + " " + userLastName;
                            sharedPreferences.edit().putString("savedUserFullName", fullName).apply();

                            // Re-read from preferences so the fields match what was stored.
                            // apply() updates the in-memory preferences at once, so this read
                            // already sees the new full name.
                            userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
                            userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");

                            userFullNameTextView.setText(userFullName);
                            userEmailAddressTextView.setText(userEmailAddress);
                        }
                    }
                });
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        } else {

            // Both stored values are real, so the header is filled at once with no network call.
            userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
            userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");

            userFullNameTextView.setText(userFullName);
            userEmailAddressTextView.setText(userEmailAddress);
        }

    }

    //method to initialize TextViews with Gp information of former courses
    public void setGpCalculator(TextView[] textViewArray, ArrayList<String> arrayList) {

        // An empty list changes nothing. Otherwise views are filled in order until the list runs
        // out: a list of 3 sets views 1 to 3 and leaves 4 to 20 as they were.
        if (arrayList.size() > 0) {

            int i = 0;

            for (TextView tv : textViewArray) {
                if (i >= arrayList.size())
                    break;
                tv.setText(arrayList.get(i));
                i++;
            }

        }
    }

    //method to set visibility of displayed rows
    public void setGpCalculatorRowVisibilty(LinearLayout[] arrayOfCourses, int finalTotalCoursesCalc) {

        // A count of 0 or less skips the loop, so no row is made visible.
        if (finalTotalCoursesCalc > 0) {

            int i = 0;
            for (LinearLayout linearLayout : arrayOfCourses) {
                // i is increased before the test, so it counts rows from 1. For a count of 3, rows
                // 1 to 3 are shown and the loop breaks when i reaches 4.
                i++;
                if (i > finalTotalCoursesCalc)
                    break;
                linearLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    public void saveResult(View view) {

        //generating time stamp
        timeStamp = new SimpleDateFormat("hhmmss", Locale.getDefault()).format(new Date());

        nameOfResultString = nameOfResultEdittext.getText().toString();

        // The text is not trimmed, so a name made only of spaces still passes.
        if (!nameOfResultString.isEmpty() && nameOfResultString != null) {
            // The dialog is hidden before the capture. saveResultDialog must already have run,
            // since it assigns this field.
            saveResultDialog.setVisibility(View.GONE);

            // Cleared so this save's status text does not carry over from an earlier save.
            saveResultProgressString = "";

            // One capture, shared by the upload and by any direct phone save started here.
            Bitmap bitmap = getBitmap(layoutToBeSave);

            saveResultProgressBar.setVisibility(View.VISIBLE);
            saveResultProgressTextView.setVisibility(View.VISIBLE);
            saveResultProgressTextView.setText(saveResultProgressString);

            //saves online if btn's tag is one
            if (view.getTag().toString().equals("1")) {
                saveResultOnline(bitmap, timeStamp, nameOfResultString);
            }

            //saves online and on phone if btn's tag is two
            else if (view.getTag().toString().equals("2")) {
                // The upload starts in the background and the phone write can finish first in the
                // same call, giving "Saved on phone done, and online done".
                saveResultOnline(bitmap, timeStamp, nameOfResultString);
                // If storage permission still has to be requested, the phone save continues later
                // in onRequestPermissionsResult.
                requestUserPermission(bitmap, timeStamp);
            }
            //saves on phone if btn's tag is three
            else if(view.getTag().toString().equals("3")){
                requestUserPermission(bitmap, timeStamp);
            }
        } else {
            Toast.makeText(this, "Please name your result", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in requestUserPermission.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Captures the layout again at this point instead of reusing the earlier bitmap,
                // and takes the name and time stamp that saveResult left in the fields.
                saveResultInPhone(getBitmap(layoutToBeSave), timeStamp, nameOfResultString);
            } else {
                // On refusal, no phone save happens and the status text is not updated.
                Toast.makeText(this, "Accept the request to save result on phone", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Method to check Internet connection
    public boolean isNetworkAvailable() {
        // Returns true only when a ConnectivityManager exists, an active network is reported, and
        // that network is connected. Every other case, including any exception, returns false.
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null) {
                    return netInfo.isConnected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //To convert a LinearLayout to Bitmap
    public Bitmap getBitmap(LinearLayout layout) {

        // Sized from the layout's current width and height. The layout must already be measured,
        // because createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is painted first, or plain white when there is none, so the PNG has no
        // transparent gaps behind the content.
        Drawable bgDrawable = layout.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        // Draws the layout and its children over that base onto the same bitmap.
        layout.draw(canvas);

        if (bitmap != null)
            Log.i("ConversionToBitmapState", "Successful");
        else
            Log.i("ConversionToBitmapState", "Failed");

        return bitmap;
    }

    public void saveResultInPhone(Bitmap bitmap, String timeStamp, String nameOfResultString) {

        //Folder in which the image would be saved
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Saves under a subfolder of the shared Pictures directory, creating it on first use.
        File cacheDir = new File(path, "CalcUrGp");

        if (!cacheDir.exists())
            cacheDir.mkdirs();

        // The name is the result name, an underscore, the time stamp, then ".png", such as
        // "Semester1_020509.png". File collapses the doubled separator when it normalizes the
        // path.
        File imageFile = new File(cacheDir.getPath() + File.separator + "/" + nameOfResultString + "_" + timeStamp + ".png");
        if (!imageFile.exists())
            try {
                imageFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Becomes true only after compress and close both return without throwing.
        boolean savedToPhone = false;
        try {
            OutputStream os = new FileOutputStream(imageFile);

            System.out.println(os);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            savedToPhone = true;
        } catch (Exception e) {
            savedToPhone = false;
            e.printStackTrace();
        }


        // Writes a full sentence if this is the first save to finish, or appends a clause if the
        // upload has already reported.
        if (savedToPhone) {
            if (saveResultProgressString.isEmpty())
                saveResultProgressString += "Saved on phone done";

            else
                saveResultProgressString += ", and on phone done";
            saveResultProgressTextView.setText(saveResultProgressString);

            Log.i("SaveToPhoneState", "Successful");
        } else {
            if (saveResultProgressString.isEmpty())
                saveResultProgressString += "Saved on phone failed";

            else
                saveResultProgressString += ", and on phone failed";
            saveResultProgressTextView.setText(saveResultProgressString);

            Log.i("SavedToPhoneState", "Failed");
        }

        // Hidden even if an upload started by the same save is still running, so for the
        // phone-and-online choice the bar disappears when the first save ends.
        saveResultProgressBar.setVisibility(View.GONE);

    }

    public void saveResultOnline(Bitmap bitmap, String timeStamp, String nameOfResultString) {

        try {

            // Encodes the bitmap to PNG bytes in memory for upload; no file is written on the
            // device.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            byte[] byteArray = stream.toByteArray();

            // Uses the same name pattern as the phone copy, so a result saved both ways has
            // matching names.
            ParseFile imageFile = new ParseFile(nameOfResultString + "_" + timeStamp + ".png", byteArray);

            // Each save creates a new "GpResults" row holding the owner's username, the result
            // name and the image file.
            ParseObject imageSelect = new ParseObject("GpResults");


            imageSelect.put("username", ParseUser.getCurrentUser().getUsername());
            imageSelect.put("resultName", nameOfResultString + "_" + timeStamp + ".png");
            imageSelect.put("savedResult", imageFile);

            imageSelect.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // Runs when the background save completes, whether it succeeded or failed;
                    // both outcomes hide the bar and add a clause to the shared status text.
                    if (e == null) {

                        saveResultProgressBar.setVisibility(View.GONE);
                        if (saveResultProgressString.isEmpty())
                            saveResultProgressString += "Saved online done";

                        else
                            saveResultProgressString += ", and online done";
                        saveResultProgressTextView.setText(saveResultProgressString);

                        Log.i("SavedOnlineState", "Successful");
                    } else {

                        saveResultProgressBar.setVisibility(View.GONE);
                        if (saveResultProgressString.isEmpty())
                            saveResultProgressString += "Saved online failed";

                        else
                            saveResultProgressString += ", and online failed";
                        saveResultProgressTextView.setText(saveResultProgressString);

                        Toast.makeText(FinalGpLayout.this, "Turn on internet!!\nand Try Again", Toast.LENGTH_LONG).show();
                        Log.i("SavedOnlineState", "Failed");

                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the object fails before the background save starts, for
            // example while reading the current user; the status reports it as an online failure.
            saveResultProgressBar.setVisibility(View.GONE);
            if (saveResultProgressString.isEmpty())
                saveResultProgressString += "Saved online failed";

            else
                saveResultProgressString += ", and online failed";
            saveResultProgressTextView.setText(saveResultProgressString);

            Toast.makeText(this, "Turn on internet!!\nand Try Again", Toast.LENGTH_LONG).show();
            saveResultProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
            Log.i("SavedOnlineState", "Failed");
        }

    }

    public void saveResultDialog(View view) {

        // Assigns the dialog field that saveResult and cancelSaveDialog rely on, so this must run
        // before either of them.
        saveResultDialog = findViewById(R.id.saveResultDialog);
        nameOfResultEdittext = findViewById(R.id.nameOfResultEdittext);

        saveResultDialog.setVisibility(View.VISIBLE);

        Button saveOnline = findViewById(R.id.saveOnlineBtn);
        Button saveOnBoth = findViewById(R.id.saveOnBothBtn);

        // Connectivity is checked only when the dialog opens. Without a connection, only the
        // phone-only button stays usable.
        if (isNetworkAvailable()) {
            saveOnline.setEnabled(true);
            saveOnBoth.setEnabled(true);
        } else {
            saveOnline.setEnabled(false);
            saveOnBoth.setEnabled(false);
        }
    }

    public void cancelSaveDialog(View view) {
        // Only hides the dialog; the typed name stays in the field for the next time it opens.
        saveResultDialog.setVisibility(View.GONE);
    }

    public void requestUserPermission(Bitmap bitmap, String timeStamp) {
        // Runtime permission checks start at Android M. Below that, the permission is granted at
        // install, so the image is written at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Asynchronous: the passed bitmap is not kept, and onRequestPermissionsResult
                // captures the layout again once the user answers.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                saveResultInPhone(bitmap, timeStamp, nameOfResultString);
            }

        } else {
            saveResultInPhone(bitmap, timeStamp, nameOfResultString);
        }
    }

    public void logout() {

        //setting user details in sharedPreference to default
        sharedPreferences.edit().putString("savedUserFullName", "Full Name").apply();
        sharedPreferences.edit().putString("savedEmailAddress", "example@gmail.com").apply();

        ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // Runs only after a successful logout: the stored sign-up flag is cleared and
                    // the login screen is opened.
                    sharedPreferences.edit().putBoolean("hasUserSignUp", false).apply();

                    Intent loadLoginActivity = new Intent(getApplicationContext(), LoginActivity.class);

                    startActivity(loadLoginActivity);
                    // Finishing removes this screen, so back from the login screen does not return
                    // to this result.
                    finish();
                } else {
                    Log.i("ErrorMessage", e.getMessage());
                    Toast.makeText(getApplicationContext(), "Connect to internet and try logging out again", Toast.LENGTH_LONG).show();

                }
            }
        });
    }
}
