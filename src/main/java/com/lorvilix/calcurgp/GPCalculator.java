/*
 * Runs a semester grade-point calculator screen with up to twenty course rows (name, unit, score,
 * score point) and up to three earlier semester GPs for a cumulative average. onCreate binds the
 * row views, wires each score field so its score point text follows the typed score through
 * scorePointChanger, and starts a timer that reveals rows 1 to 4. runCalculate calls calculate,
 * which fills empty fields with "0", sums units, weighted score points and scores into fields, and
 * checks the earlier-semester entries by setting validatingCummulativeEdittext. Only while that
 * flag is true are the results and per-row lists put into an Intent for FinalGpLayout. The drawer
 * and menu open other screens, share the installed APK or log out through Parse, and the drawer
 * header shows a name and email cached in SharedPreferences.
 */
package com.lorvilix.calcurgp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own drawer listener. Every row is kept as separately numbered fields from 1 to 20,
 * so changing the row count means editing the field lists, the findViewById blocks, the listener
 * registrations, the arrays and sums in calculate and runCalculate, the add and remove chains and
 * the per-row button handlers together.
 */
public class GPCalculator extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Score inputs, one per row. They are read with Integer.parseInt in the listeners, the per-row
     * button handlers and calculate, so their text must be a whole number; validate turns empty
     * ones into "0" before summing.
     */
    EditText
            scoreEditText1, scoreEditText2, scoreEditText3, scoreEditText4, scoreEditText5, scoreEditText6, scoreEditText7, scoreEditText8, scoreEditText9,scoreEditText10,
            scoreEditText11, scoreEditText12, scoreEditText13, scoreEditText14, scoreEditText15, scoreEditText16, scoreEditText17, scoreEditText18, scoreEditText19,scoreEditText20;

    /**
     * Score point outputs, paired by number with the score inputs. Each shows either the
     * R.string.s_p text or a float written by scorePointChanger, such as "3.25", and calculate
     * multiplies its parsed value by the row's unit.
     */
    TextView
            scorePointTextView1, scorePointTextView2, scorePointTextView3, scorePointTextView4, scorePointTextView5, scorePointTextView6, scorePointTextView7, scorePointTextView8, scorePointTextView9,scorePointTextView10,
            scorePointTextView11, scorePointTextView12, scorePointTextView13, scorePointTextView14, scorePointTextView15, scorePointTextView16, scorePointTextView17, scorePointTextView18, scorePointTextView19, scorePointTextView20;

    /**
     * Keys under which runCalculate stores the results as Intent extras; they are public so other
     * classes can read the same extras by name.
     */
    public static final String CURRENT_GP_CALCULATED = "com.raphjjoapp.calcurgp.CURRENT_GP_CALCULATED";
    public static final String CUMULATIVE_GP_CALCULATED = "com.raphjjoapp.calcurgp.CUMULATIVE_GP_CALCULATED";
    public static final String TOTAL_COURSE_CALCULATED = "com.raphjjoapp.calcurgp.TOTAL_COURSE_CALCULATED";
    public static final String TOTAL_COURSE_UNIT_CALCULATED = "com.raphjjoapp.calcurgp.TOTAL_COURSE_UNIT_CALCULATED";
    public static final String TOTAL_SCORE_CALCULATED = "com.raphjjoapp.calcurgp.TOTAL_SCORE_CALCULATED";
    public static final String TOTAL_SCORE_POINT_CALCULATED = "com.raphjjoapp.calcurgp.TOTAL_SCORE_POINT_CALCULATED";

    /**
     * Unit inputs, read as int for totalSemesterUnit and as float for the weighted score point
     * sum, so a value must parse both ways for calculate to finish.
     */
    EditText
            unitEditText1, unitEditText2, unitEditText3, unitEditText4, unitEditText5, unitEditText6, unitEditText7, unitEditText8, unitEditText9,unitEditText10,
            unitEditText11, unitEditText12, unitEditText13, unitEditText14, unitEditText15, unitEditText16, unitEditText17, unitEditText18, unitEditText19,unitEditText20;

    /**
     * GP inputs for up to three earlier semesters. calculate requires each visible one to be
     * filled and not above 4.0 before it computes the cumulative average.
     */
    EditText
            yrOne1stSemesterEditText, yrOne2ndSemesterEditText, yrTwo1stSemesterEditText;

    /**
     * Course name inputs. They take no part in the arithmetic and are only gathered into
     * listOfCourses, where blank names are left out.
     */
    EditText

            courseEditText1, courseEditText2, courseEditText3, courseEditText4, courseEditText5, courseEditText6, courseEditText7, courseEditText8, courseEditText9,courseEditText10,
            courseEditText11, courseEditText12, courseEditText13, courseEditText14, courseEditText15, courseEditText16, courseEditText17, courseEditText18, courseEditText19,courseEditText20;

    /**
     * Opens DonateForFree when tapped, and is hidden or shown by the scroll listener set in
     * onCreate.
     */
    FloatingActionButton fab;

    /**
     * Turns the cumulative section on and off through cumulativeRowSwitch; removeCummulatedRow
     * unchecks it in code when the last earlier-semester row goes away.
     */
    Switch cummulationNotice;

    /**
     * Holds the switch state as last read in cumulativeRowSwitch.
     */
    boolean checked = false;



    /**
     * Weighted score point sum over all twenty rows, set by calculate and sent as an extra; it is
     * held as a boxed Float.
     */
    Float total_scorepoint;

    /**
     * Totals set in calculate: the sum of all twenty units, the sum of all twenty raw scores, and
     * the course count returned by courseCounter. They keep their last values between runs.
     */
    int
            totalSemesterUnit, totalScore, numberOfCourses;

    /**
     * gp_calculated is total_scorepoint divided by totalSemesterUnit, and cumulative_gp_calculated
     * is the plain mean of that value and each earlier semester GP entered. With no earlier rows
     * visible, calculate leaves cumulative_gp_calculated as it was, which is 0 before any
     * cumulative run. Float division by a zero unit total yields NaN or Infinity and does not
     * throw.
     */
    float
            cumulative_gp_calculated, gp_calculated;

    /**
     * Row containers. addGpCalculatorRow shows the first GONE row counting up from 1, and
     * removeGpCalculatorRow hides the last VISIBLE row counting down from 20.
     */
    LinearLayout
            gp_calculator_roll_1, gp_calculator_roll_2, gp_calculator_roll_3, gp_calculator_roll_4, gp_calculator_roll_5, gp_calculator_roll_6, gp_calculator_roll_7,
            gp_calculator_roll_8, gp_calculator_roll_9,gp_calculator_roll_10, gp_calculator_roll_11, gp_calculator_roll_12, gp_calculator_roll_13, gp_calculator_roll_14,
            gp_calculator_roll_15, gp_calculator_roll_16, gp_calculator_roll_17, gp_calculator_roll_18, gp_calculator_roll_19, gp_calculator_roll_20;


    /**
     * Rows for the earlier semester GPs. Which of them are VISIBLE picks the branch calculate
     * takes, and that code expects them to be shown in this order, which addCummulatedRow and
     * removeCummulatedRow keep.
     */
    LinearLayout
            yrOne1stSemester, yrOne2ndSemester, yrTwo1stSemester;

    /**
     * Holds the add and remove buttons for earlier-semester rows; it is shown only while the
     * cumulative switch is on.
     */
    RelativeLayout
            add_or_remove_cummulated_row;

    /**
     * Container for the whole cumulative section, shown and hidden by cumulativeRowSwitch.
     */
    LinearLayout
            cummulativeGpLayout;

    AdView mAdView;

    /**
     * Name and email shown in the drawer header, read from SharedPreferences or filled after the
     * Parse query in getUserDetailsForNavHeader.
     */
    String userEmailAddress, userFullName;

    /**
     * Order matters here. sharedPreferences is assigned before getUserDetailsForNavHeader reads
     * it, and every row view is bound before scoreEditTextChanger and animateRows use the fields,
     * which would otherwise still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpcalculator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button, and syncState draws the
        // icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // nsv is looked up again just before the scroll listener is attached; both lookups use the
        // same id.
        nsv = findViewById(R.id.main_body);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header view 0 holds the name and email text views filled below.
        View view = navigationView.getHeaderView(0);

        // Private preferences file holding the cached user name and email and the hasUserSignUp
        // flag that logout clears.
        sharedPreferences = this.getSharedPreferences("com.raphjjoapp.calcurgp", Context.MODE_PRIVATE);

        TextView userFullNameTextView = view.findViewById(R.id.nav_header_user_full_name);
        TextView userEmailAddressTextView = view.findViewById(R.id.nav_header_username);

        // Fills the header from the cache, or starts a background Parse query when the cache still
        // holds its defaults, so the text views may be set after onCreate returns.
        getUserDetailsForNavHeader(userFullNameTextView,userEmailAddressTextView);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(getApplicationContext(), DonateForFree.class);
               startActivity(intent);
            }
        });

        nsv = findViewById(R.id.main_body);
        // Scrolling down (y growing) hides the floating button; scrolling up, or a change with
        // equal y, shows it again.
        NestedScrollView.OnScrollChangeListener nestedScrollListener = new NestedScrollView.OnScrollChangeListener() {
            public void onScrollChange(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
                if (y > oldY) {
                    fab.hide();
                } else {
                    fab.show();
                }
            }
        };
        nsv.setOnScrollChangeListener(nestedScrollListener);

        //initialize switch
        cummulationNotice = findViewById(R.id.cummulationNotice);

        //initialize linear layout
        yrOne1stSemester = findViewById(R.id.yrOne1stSemester);
        yrOne2ndSemester= findViewById(R.id.yrOne2ndSemester);
        yrTwo1stSemester= findViewById(R.id.yrTwo1stSemester);

        //initialize edit text for cummulative gp
        yrOne1stSemesterEditText = findViewById(R.id.yrOne1stSemesterEditText);
        yrOne2ndSemesterEditText = findViewById(R.id.yrOne2ndSemesterEditText);
        yrTwo1stSemesterEditText = findViewById(R.id.yrTwo1stSemesterEditText);

        //initialize linear layout
        gp_calculator_roll_1 = findViewById(R.id.gp_calculator_roll_1);
        gp_calculator_roll_2 = findViewById(R.id.gp_calculator_roll_2);
        gp_calculator_roll_3 = findViewById(R.id.gp_calculator_roll_3);
        gp_calculator_roll_4 = findViewById(R.id.gp_calculator_roll_4);
        gp_calculator_roll_5 = findViewById(R.id.gp_calculator_roll_5);
        gp_calculator_roll_6 = findViewById(R.id.gp_calculator_roll_6);
        gp_calculator_roll_7 = findViewById(R.id.gp_calculator_roll_7);
        gp_calculator_roll_8 = findViewById(R.id.gp_calculator_roll_8);
        gp_calculator_roll_9 = findViewById(R.id.gp_calculator_roll_9);
        gp_calculator_roll_10 = findViewById(R.id.gp_calculator_roll_10);
        gp_calculator_roll_11 = findViewById(R.id.gp_calculator_roll_11);
        gp_calculator_roll_12 = findViewById(R.id.gp_calculator_roll_12);
        gp_calculator_roll_13 = findViewById(R.id.gp_calculator_roll_13);
        gp_calculator_roll_14 = findViewById(R.id.gp_calculator_roll_14);
        gp_calculator_roll_15 = findViewById(R.id.gp_calculator_roll_15);
        gp_calculator_roll_16 = findViewById(R.id.gp_calculator_roll_16);
        gp_calculator_roll_17 = findViewById(R.id.gp_calculator_roll_17);
        gp_calculator_roll_18 = findViewById(R.id.gp_calculator_roll_18);
        gp_calculator_roll_19 = findViewById(R.id.gp_calculator_roll_19);
        gp_calculator_roll_20 = findViewById(R.id.gp_calculator_roll_20);

        //initialize scoreEditText for gp roll 1 to 20
        scoreEditText1 = findViewById(R.id.scoreEditText1);
        scoreEditText2 = findViewById(R.id.scoreEditText2);
        scoreEditText3 = findViewById(R.id.scoreEditText3);
        scoreEditText4 = findViewById(R.id.scoreEditText4);
        scoreEditText5 = findViewById(R.id.scoreEditText5);
        scoreEditText6 = findViewById(R.id.scoreEditText6);
        scoreEditText7 = findViewById(R.id.scoreEditText7);
        scoreEditText8 = findViewById(R.id.scoreEditText8);
        scoreEditText9 = findViewById(R.id.scoreEditText9);
        scoreEditText10 = findViewById(R.id.scoreEditText10);
        scoreEditText11 = findViewById(R.id.scoreEditText11);
        scoreEditText12 = findViewById(R.id.scoreEditText12);
        scoreEditText13 = findViewById(R.id.scoreEditText13);
        scoreEditText14 = findViewById(R.id.scoreEditText14);
        scoreEditText15 = findViewById(R.id.scoreEditText15);
        scoreEditText16 = findViewById(R.id.scoreEditText16);
        scoreEditText17 = findViewById(R.id.scoreEditText17);
        scoreEditText18 = findViewById(R.id.scoreEditText18);
        scoreEditText19 = findViewById(R.id.scoreEditText19);
        scoreEditText20 = findViewById(R.id.scoreEditText20);

        //initialize scorePointTextView for gp roll 1 to 20
        scorePointTextView1 = findViewById(R.id.scorePointTextView1);
        scorePointTextView2 = findViewById(R.id.scorePointTextView2);
        scorePointTextView3 = findViewById(R.id.scorePointTextView3);
        scorePointTextView4 = findViewById(R.id.scorePointTextView4);
        scorePointTextView5 = findViewById(R.id.scorePointTextView5);
        scorePointTextView6 = findViewById(R.id.scorePointTextView6);
        scorePointTextView7 = findViewById(R.id.scorePointTextView7);
        scorePointTextView8 = findViewById(R.id.scorePointTextView8);
        scorePointTextView9 = findViewById(R.id.scorePointTextView9);
        scorePointTextView10 = findViewById(R.id.scorePointTextView10);
        scorePointTextView11 = findViewById(R.id.scorePointTextView11);
        scorePointTextView12 = findViewById(R.id.scorePointTextView12);
        scorePointTextView13 = findViewById(R.id.scorePointTextView13);
        scorePointTextView14 = findViewById(R.id.scorePointTextView14);
        scorePointTextView15 = findViewById(R.id.scorePointTextView15);
        scorePointTextView16 = findViewById(R.id.scorePointTextView16);
        scorePointTextView17 = findViewById(R.id.scorePointTextView17);
        scorePointTextView18 = findViewById(R.id.scorePointTextView18);
        scorePointTextView19 = findViewById(R.id.scorePointTextView19);
        scorePointTextView20 = findViewById(R.id.scorePointTextView20);

        //initialize unitEditText for gp roll 1 to 20
        unitEditText1 = findViewById(R.id.unitEditText1);
        unitEditText2 = findViewById(R.id.unitEditText2);
        unitEditText3 = findViewById(R.id.unitEditText3);
        unitEditText4 = findViewById(R.id.unitEditText4);
        unitEditText5 = findViewById(R.id.unitEditText5);
        unitEditText6 = findViewById(R.id.unitEditText6);
        unitEditText7 = findViewById(R.id.unitEditText7);
        unitEditText8 = findViewById(R.id.unitEditText8);
        unitEditText9 = findViewById(R.id.unitEditText9);
        unitEditText10 = findViewById(R.id.unitEditText10);
        unitEditText11 = findViewById(R.id.unitEditText11);
        unitEditText12 = findViewById(R.id.unitEditText12);
        unitEditText13 = findViewById(R.id.unitEditText13);
        unitEditText14 = findViewById(R.id.unitEditText14);
        unitEditText15 = findViewById(R.id.unitEditText15);
        unitEditText16 = findViewById(R.id.unitEditText16);
        unitEditText17 = findViewById(R.id.unitEditText17);
        unitEditText18 = findViewById(R.id.unitEditText18);
        unitEditText19 = findViewById(R.id.unitEditText19);
        unitEditText20 = findViewById(R.id.unitEditText20);

        //initialize courseEditText for gp roll 1 to 20
        courseEditText1 = findViewById(R.id.courseEditText1);
        courseEditText2 = findViewById(R.id.courseEditText2);
        courseEditText3 = findViewById(R.id.courseEditText3);
        courseEditText4 = findViewById(R.id.courseEditText4);
        courseEditText5 = findViewById(R.id.courseEditText5);
        courseEditText6 = findViewById(R.id.courseEditText6);
        courseEditText7 = findViewById(R.id.courseEditText7);
        courseEditText8 = findViewById(R.id.courseEditText8);
        courseEditText9 = findViewById(R.id.courseEditText9);
        courseEditText10 = findViewById(R.id.courseEditText10);
        courseEditText11 = findViewById(R.id.courseEditText11);
        courseEditText12 = findViewById(R.id.courseEditText12);
        courseEditText13 = findViewById(R.id.courseEditText13);
        courseEditText14 = findViewById(R.id.courseEditText14);
        courseEditText15 = findViewById(R.id.courseEditText15);
        courseEditText16 = findViewById(R.id.courseEditText16);
        courseEditText17 = findViewById(R.id.courseEditText17);
        courseEditText18 = findViewById(R.id.courseEditText18);
        courseEditText19 = findViewById(R.id.courseEditText19);
        courseEditText20 = findViewById(R.id.courseEditText20);


        //initialize RelativeLayout for cummulative gp
        add_or_remove_cummulated_row = findViewById(R.id.add_or_remove_cummulated_row);



        //initialize cummulative gp linear layout
        cummulativeGpLayout = findViewById(R.id.cummulativeGpLayout);


        //all editText on click change function
        scoreEditTextChanger();

        // Starts the timer that reveals rows 1 to 4 over the next seconds.
        animateRows();

    }

    /**
     * Keeps a score point view in step with its score field. After each edit, empty text puts back
     * the R.string.s_p placeholder; otherwise the text is parsed as an int and mapped by
     * scorePointChanger. Example: typing "7" then "8" shows 0.0 after "7" and 4.0 after "78". A
     * score outside 0 to 100 matches no band, so the view keeps its previous text.
     */
    public void autoScorePointTextViewChanger(final EditText scoreEditText, final TextView scorePointTextView) {
        scoreEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // equals("") here and isEmpty() in the click listener test the same condition.
                if (scoreEditText.getText().toString().equals("")) {
                    scorePointTextView.setText(getResources().getString(R.string.s_p));
                }
                else {
                    // This listener also fires when code calls setText on the field, as validate
                    // and reset do, so those writes refresh the score point view too.
                    Integer score = Integer.parseInt(scoreEditText.getText().toString());
                    scorePointChanger(score, scorePointTextView);
                }
            }
        });
    }


    /**
     * Repeats the same mapping when the score field is tapped, so a score point view can be
     * refreshed without editing the text.
     */
    public void editTextOnClickListener(final EditText scoreEditText, final TextView scorePointTextView) {
        scoreEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (scoreEditText.getText().toString().isEmpty()) {
                    scorePointTextView.setText(getResources().getString(R.string.s_p));
                }
                else {
                    Integer score = Integer.parseInt(scoreEditText.getText().toString());
                    scorePointChanger(score, scorePointTextView);
                }
            }
        });
    }

    /**
     * Back first closes an open drawer and only leaves the screen when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The inflated menu holds the logout action handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.logout_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the logout item is handled here; every item, logout included, is still passed to the
     * superclass for the returned result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.logout) {
            logout();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the screen for the chosen drawer item, shares the installed APK, or logs out. The
     * drawer is closed and true returned for every item, so the tapped item is shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        //Handle navigation view item click
        int id = item.getItemId();

        // The home item starts MainActivity on top of this screen; this activity is not finished.
        if (id == R.id.nav_home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_share) {
            // sourceDir is the path of the installed base APK, which is copied below and attached
            // to the share Intent as a file.
            ApplicationInfo app = getApplicationContext().getApplicationInfo();
            String filePath = app.sourceDir;
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The wildcard type lets any app that accepts a send Intent appear in the chooser.
            intent.setType("*/*");
            File originalApk = new File(filePath);
            try {

                // A subfolder of the app's external cache directory holds the copy; mkdirs creates
                // it along with any missing parents.
                File tempFile = new File(getExternalCacheDir() + "/ExtractedApk");

                //If directory doesn't exist create it
                if (!tempFile.isDirectory()) {
                    tempFile.mkdirs();
                }
                // The copy is named from the app label with spaces removed and lower-cased.
                // Example: a label "Grade Calc" gives "gradecalc.apk". Only plain spaces are
                // removed, and labelRes must name a string resource because getString takes its
                // id.
                tempFile = new File(tempFile.getPath() + "/" + getString(app.labelRes).replace(" ","").toLowerCase() +".apk");

                if (!tempFile.exists()){
                    tempFile.createNewFile();
                }

                //Copy file to new location
                // FileOutputStream truncates an existing file, so a copy from an earlier share is
                // overwritten.
                try (InputStream in = new FileInputStream(originalApk);
                     OutputStream out = new FileOutputStream(tempFile)) {

                    // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the
                    // loop, and each write uses only the len bytes actually read.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);

                    }
                }
                System.out.println("File copied.");
                // The copy is attached through a file URI built from its path.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));

                //Open share dialog
                startActivity(Intent.createChooser(intent, "Share app via"));
            } catch (IOException e) {
                // On an IOException from the directory, file or copy steps, the trace is printed
                // and no share chooser opens.
                e.printStackTrace();
            }
        }
        else if (id == R.id.nav_send) {
            Intent intent = new Intent(getApplicationContext(), SendFeedback.class);
            startActivity(intent);
        }

        else if (id == R.id.nav_saved_result) {
            Intent intent = new Intent(getApplicationContext(), SavedResultActivity.class);
            startActivity(intent);
        }

        else if (id == R.id.nav_logout) {
            logout();
        }

        // Runs after every branch, including after an activity was started, so the drawer is
        // closed when the user returns.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Registers both the click and the text listeners for each of the twenty score and score point
     * pairs. The try covers only the registration calls themselves; exceptions thrown later inside
     * the listeners are not caught here.
     */
    public void scoreEditTextChanger() {
        try{
            editTextOnClickListener(scoreEditText1, scorePointTextView1);
            editTextOnClickListener(scoreEditText2, scorePointTextView2);
            editTextOnClickListener(scoreEditText3, scorePointTextView3);
            editTextOnClickListener(scoreEditText4, scorePointTextView4);
            editTextOnClickListener(scoreEditText5, scorePointTextView5);
            editTextOnClickListener(scoreEditText6, scorePointTextView6);
            editTextOnClickListener(scoreEditText7, scorePointTextView7);
            editTextOnClickListener(scoreEditText8, scorePointTextView8);
            editTextOnClickListener(scoreEditText9, scorePointTextView9);
            editTextOnClickListener(scoreEditText10, scorePointTextView10);
            editTextOnClickListener(scoreEditText11, scorePointTextView11);
            editTextOnClickListener(scoreEditText12, scorePointTextView12);
            editTextOnClickListener(scoreEditText13, scorePointTextView13);
            editTextOnClickListener(scoreEditText14, scorePointTextView14);
            editTextOnClickListener(scoreEditText15, scorePointTextView15);
            editTextOnClickListener(scoreEditText16, scorePointTextView16);
            editTextOnClickListener(scoreEditText17, scorePointTextView17);
            editTextOnClickListener(scoreEditText18, scorePointTextView18);
            editTextOnClickListener(scoreEditText19, scorePointTextView19);
            editTextOnClickListener(scoreEditText20, scorePointTextView20);

            autoScorePointTextViewChanger(scoreEditText1, scorePointTextView1);
            autoScorePointTextViewChanger(scoreEditText2, scorePointTextView2);
            autoScorePointTextViewChanger(scoreEditText3, scorePointTextView3);
            autoScorePointTextViewChanger(scoreEditText4, scorePointTextView4);
            autoScorePointTextViewChanger(scoreEditText5, scorePointTextView5);
            autoScorePointTextViewChanger(scoreEditText6, scorePointTextView6);
            autoScorePointTextViewChanger(scoreEditText7, scorePointTextView7);
            autoScorePointTextViewChanger(scoreEditText8, scorePointTextView8);
            autoScorePointTextViewChanger(scoreEditText9, scorePointTextView9);
            autoScorePointTextViewChanger(scoreEditText10, scorePointTextView10);
            autoScorePointTextViewChanger(scoreEditText11, scorePointTextView11);
            autoScorePointTextViewChanger(scoreEditText12, scorePointTextView12);
            autoScorePointTextViewChanger(scoreEditText13, scorePointTextView13);
            autoScorePointTextViewChanger(scoreEditText14, scorePointTextView14);
            autoScorePointTextViewChanger(scoreEditText15, scorePointTextView15);
            autoScorePointTextViewChanger(scoreEditText16, scorePointTextView16);
            autoScorePointTextViewChanger(scoreEditText17, scorePointTextView17);
            autoScorePointTextViewChanger(scoreEditText18, scorePointTextView18);
            autoScorePointTextViewChanger(scoreEditText19, scorePointTextView19);
            autoScorePointTextViewChanger(scoreEditText20, scorePointTextView20);



        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the first hidden earlier-semester row in the order first year first semester, first
     * year second semester, second year first semester. Once all three are shown, further calls do
     * nothing, so at most three earlier GPs enter the average.
     */
    public void addCummulatedRow(View view){
        if(yrOne1stSemester.getVisibility() == View.GONE){
            yrOne1stSemester.setVisibility(LinearLayout.VISIBLE);
        }
        else if(yrOne2ndSemester.getVisibility() == View.GONE){
            yrOne2ndSemester.setVisibility(LinearLayout.VISIBLE);
        }
        else if(yrTwo1stSemester.getVisibility() == View.GONE){
            yrTwo1stSemester.setVisibility(LinearLayout.VISIBLE);
        }
    }

    /**
     * Rows are hidden in reverse order. Removing the last one also unchecks the switch, restores
     * its description text at size 16, hides the add/remove controls and, as the switch's off
     * branch does, resets the flag so an earlier rejected GP does not keep blocking calculate.
     */
    public void removeCummulatedRow(View view){
        if(yrTwo1stSemester.getVisibility() == View.VISIBLE){
            yrTwo1stSemester.setVisibility(LinearLayout.GONE);
        }
        else if(yrOne2ndSemester.getVisibility() == View.VISIBLE){
            yrOne2ndSemester.setVisibility(LinearLayout.GONE);
        }
        else if(yrOne1stSemester.getVisibility() == View.VISIBLE){
            cummulationNotice.setChecked(false);
            cummulationNotice.setText(getResources().getString(R.string.cummulative_gp_description_text));
            cummulationNotice.setTextSize(16);
            add_or_remove_cummulated_row.setVisibility(LinearLayout.GONE);
            yrOne1stSemester.setVisibility(LinearLayout.GONE);
            validatingCummulativeEdittext = true;
        }
    }

    /**
     * Only GONE counts as hidden here, so a row set INVISIBLE would be passed over. Example: with
     * rows 1 to 4 shown, a call shows row 5; with all twenty shown it does nothing.
     */
    public void addGpCalculatorRow(View view){
        if(gp_calculator_roll_1.getVisibility() == View.GONE ){
            gp_calculator_roll_1.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_2.getVisibility() == View.GONE ){
            gp_calculator_roll_2.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_3.getVisibility() == View.GONE){
            gp_calculator_roll_3.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_4.getVisibility() == View.GONE) {
            gp_calculator_roll_4.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_5.getVisibility() == View.GONE){
            gp_calculator_roll_5.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_6.getVisibility() == View.GONE ){
            gp_calculator_roll_6.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_7.getVisibility() == View.GONE){
            gp_calculator_roll_7.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_8.getVisibility() == View.GONE) {
            gp_calculator_roll_8.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_9.getVisibility() == View.GONE){
            gp_calculator_roll_9.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_10.getVisibility() == View.GONE) {
            gp_calculator_roll_10.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_11.getVisibility() == View.GONE){
            gp_calculator_roll_11.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_12.getVisibility() == View.GONE) {
            gp_calculator_roll_12.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_13.getVisibility() == View.GONE){
            gp_calculator_roll_13.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_14.getVisibility() == View.GONE) {
            gp_calculator_roll_14.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_15.getVisibility() == View.GONE){
            gp_calculator_roll_15.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_16.getVisibility() == View.GONE){
            gp_calculator_roll_16.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_17.getVisibility() == View.GONE) {
            gp_calculator_roll_17.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_18.getVisibility() == View.GONE){
            gp_calculator_roll_18.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_19.getVisibility() == View.GONE){
            gp_calculator_roll_19.setVisibility(LinearLayout.VISIBLE);
        }
        else if(gp_calculator_roll_20.getVisibility() == View.GONE){
            gp_calculator_roll_20.setVisibility(LinearLayout.VISIBLE);
        }
    }

    /**
     * Hides the highest-numbered visible row, working down from 20 to 1; the hidden row's fields
     * keep their text. Example: with rows 1 to 6 shown, a call hides row 6; with none shown it
     * does nothing.
     */
    public void removeGpCalculatorRow(View view){
        if(gp_calculator_roll_20.getVisibility() == View.VISIBLE){
            gp_calculator_roll_20.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_19.getVisibility() == View.VISIBLE){
            gp_calculator_roll_19.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_18.getVisibility() == View.VISIBLE){
            gp_calculator_roll_18.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_17.getVisibility() == View.VISIBLE){
            gp_calculator_roll_17.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_16.getVisibility() == View.VISIBLE){
            gp_calculator_roll_16.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_15.getVisibility() == View.VISIBLE){
            gp_calculator_roll_15.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_14.getVisibility() == View.VISIBLE){
            gp_calculator_roll_14.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_13.getVisibility() == View.VISIBLE){
            gp_calculator_roll_13.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_12.getVisibility() == View.VISIBLE){
            gp_calculator_roll_12.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_11.getVisibility() == View.VISIBLE){
            gp_calculator_roll_11.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_10.getVisibility() == View.VISIBLE){
            gp_calculator_roll_10.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_9.getVisibility() == View.VISIBLE){
            gp_calculator_roll_9.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_8.getVisibility() == View.VISIBLE){
            gp_calculator_roll_8.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_7.getVisibility() == View.VISIBLE){
            gp_calculator_roll_7.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_6.getVisibility() == View.VISIBLE){
            gp_calculator_roll_6.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_5.getVisibility() == View.VISIBLE){
            gp_calculator_roll_5.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_4.getVisibility() == View.VISIBLE){
            gp_calculator_roll_4.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_3.getVisibility() == View.VISIBLE){
            gp_calculator_roll_3.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_2.getVisibility() == View.VISIBLE){
            gp_calculator_roll_2.setVisibility(LinearLayout.GONE);
        }
        else if(gp_calculator_roll_1.getVisibility() == View.VISIBLE){
            gp_calculator_roll_1.setVisibility(LinearLayout.GONE);
        }

    }

    /**
     * Maps a whole-number score to a score point: 75 to 100 gives 4.0, 70 to 74 gives 3.5, 65 to
     * 69 gives 3.25, 60 to 64 gives 3.0, 55 to 59 gives 2.75, 50 to 54 gives 2.5, 45 to 49 gives
     * 2.25, 40 to 44 gives 2.0, and 0 to 39 gives 0.0. Example: 68 falls in 65 to 69, and
     * Float.toString shows "3.25". Scores below 0 or above 100 match no band and leave the view
     * unchanged.
     */
    public void scorePointChanger(int score, TextView scorePointText) {
        if (score >= 75 && score <= 100) {
            float scorePoint=4.0F;
            scorePointText.setText(Float.toString(scorePoint));
        } else if (score >= 70 && score <= 74) {
            float scorePoint=3.5F;
            scorePointText.setText(Float.toString(scorePoint));
        } else if (score >= 65 && score <= 69) {
            float scorePoint=3.25F;
            scorePointText.setText(Float.toString(scorePoint));
        } else if (score >= 60 && score <= 64) {
            float scorePoint=3.0F;
            scorePointText.setText(Float.toString(scorePoint));
        } else if (score >= 55 && score <= 59) {
            float scorePoint=2.75F;
            scorePointText.setText(Float.toString(scorePoint));
        } else if (score >= 50 && score <= 54) {
            float scorePoint=2.5F;
            scorePointText.setText(Float.toString(scorePoint));
        } else if (score >= 45 && score <= 49) {
            float scorePoint=2.25F;
            scorePointText.setText(Float.toString(scorePoint));
        } else if (score >= 40 && score <= 44) {
            float scorePoint=2.0F;
            scorePointText.setText(Float.toString(scorePoint));

        } else if (score >= 0 && score <= 39) {
            float scorePoint=0.0F;
            scorePointText.setText(Float.toString(scorePoint));
        }
    }

    /**
     * Fills gaps so every later parse gets non-empty text. Each empty field in the first array
     * becomes "0", and each view in the second array whose text is exactly "S.P" becomes "0.0".
     * Setting a score field to "0" fires its text listener, which already writes 0.0 into the
     * paired view before the second loop runs. The second loop matches only the literal "S.P", so
     * placeholder text from R.string.s_p is replaced here only when it reads the same.
     */
    public void validate(EditText[] scoreEditTexts, TextView[] scorePointTexts){
        for(EditText scoreEditText: scoreEditTexts){
            if(scoreEditText.getText().toString().isEmpty()){
                scoreEditText.setText("0");
            }
        }
        for(TextView scorePointText: scorePointTexts){
            if(scorePointText.getText().toString().equals("S.P")){
                scorePointText.setText(Float.toString(0.0F));
            }
        }
    }


    /**
     * Counts fields whose text is exactly "0" and subtracts that count from 20, so it expects the
     * full array of twenty score fields. Example: six real scores and fourteen empty fields that
     * validate set to "0" give 20 - 14 = 6. A real score of 0 is counted as no course, while "00"
     * counts as a course.
     */
    public int courseCounter(EditText[] scoreEditTexts){
        int courseCounter = 0;
        for(EditText scoreEditText: scoreEditTexts){
            if(scoreEditText.getText().toString().equals("0")){
                courseCounter += 1;
            }
        }
        return (20 - courseCounter);
    }

    /**
     * Computes the totals and GPs into fields and sets validatingCummulativeEdittext for
     * runCalculate. validate must run first so that every Integer.parseInt and Float.parseFloat
     * below sees "0" instead of an empty field.
     */
    public void calculate(){
        try{
            // Score and unit fields share one array so that validate puts "0" into the empty
            // fields of both kinds.
            EditText[] scoreEditTexts = { scoreEditText1, scoreEditText2, scoreEditText3, scoreEditText4, scoreEditText5, scoreEditText6, scoreEditText7, scoreEditText8, scoreEditText9,scoreEditText10,
                    scoreEditText11, scoreEditText12, scoreEditText13, scoreEditText14, scoreEditText15, scoreEditText16, scoreEditText17, scoreEditText18, scoreEditText19,scoreEditText20,
                    unitEditText1, unitEditText2, unitEditText3, unitEditText4, unitEditText5, unitEditText6, unitEditText7, unitEditText8, unitEditText9,unitEditText10,
                    unitEditText11, unitEditText12, unitEditText13, unitEditText14, unitEditText15, unitEditText16, unitEditText17, unitEditText18, unitEditText19,unitEditText20};

            // Passed only to validate, so a score point view still showing "S.P" becomes "0.0"
            // before its text is parsed below.
            TextView[] scorePointTextViews = {
                    scorePointTextView1, scorePointTextView2, scorePointTextView3, scorePointTextView4, scorePointTextView5, scorePointTextView6, scorePointTextView7, scorePointTextView8, scorePointTextView9,scorePointTextView10,
                    scorePointTextView11, scorePointTextView11, scorePointTextView12, scorePointTextView13, scorePointTextView14, scorePointTextView15, scorePointTextView16, scorePointTextView17, scorePointTextView18,
                    scorePointTextView19, scorePointTextView20 };

            validate(scoreEditTexts,scorePointTextViews);

            // Units must be whole numbers. A value such as "2.5" makes Integer.parseInt throw, and
            // the catch at the end passes it on, so runCalculate starts nothing. Rows hidden
            // with removeGpCalculatorRow are still summed.
            totalSemesterUnit = Integer.parseInt(unitEditText1.getText().toString()) + Integer.parseInt(unitEditText2.getText().toString())
                    + Integer.parseInt(unitEditText3.getText().toString()) + Integer.parseInt(unitEditText4.getText().toString())
                    + Integer.parseInt(unitEditText5.getText().toString()) + Integer.parseInt(unitEditText6.getText().toString())
                    + Integer.parseInt(unitEditText7.getText().toString()) + Integer.parseInt(unitEditText8.getText().toString())
                    + Integer.parseInt(unitEditText9.getText().toString()) + Integer.parseInt(unitEditText10.getText().toString())
                    + Integer.parseInt(unitEditText11.getText().toString()) + Integer.parseInt(unitEditText12.getText().toString())
                    + Integer.parseInt(unitEditText13.getText().toString()) + Integer.parseInt(unitEditText14.getText().toString())
                    + Integer.parseInt(unitEditText15.getText().toString()) + Integer.parseInt(unitEditText16.getText().toString())
                    + Integer.parseInt(unitEditText17.getText().toString()) + Integer.parseInt(unitEditText18.getText().toString())
                    + Integer.parseInt(unitEditText19.getText().toString()) + Integer.parseInt(unitEditText20.getText().toString());


            // Each row contributes unit times score point. Example: unit 3 with score 78 gives 3 ×
            // 4.0 = 12, and unit 2 with score 52 gives 2 × 2.5 = 5. With the other rows at 0 the
            // sum is 17 over 5 units, so gp_calculated becomes 3.4.
            total_scorepoint = Float.parseFloat(unitEditText1.getText().toString()) * Float.parseFloat(scorePointTextView1.getText().toString())
                    + Float.parseFloat(unitEditText2.getText().toString()) * Float.parseFloat(scorePointTextView2.getText().toString())
                    + Float.parseFloat(unitEditText3.getText().toString()) * Float.parseFloat(scorePointTextView3.getText().toString())
                    + Float.parseFloat(unitEditText4.getText().toString()) * Float.parseFloat(scorePointTextView4.getText().toString())
                    + Float.parseFloat(unitEditText5.getText().toString()) * Float.parseFloat(scorePointTextView5.getText().toString())
                    + Float.parseFloat(unitEditText6.getText().toString()) * Float.parseFloat(scorePointTextView6.getText().toString())
                    + Float.parseFloat(unitEditText7.getText().toString()) * Float.parseFloat(scorePointTextView7.getText().toString())
                    + Float.parseFloat(unitEditText8.getText().toString()) * Float.parseFloat(scorePointTextView8.getText().toString())
                    + Float.parseFloat(unitEditText9.getText().toString()) * Float.parseFloat(scorePointTextView9.getText().toString())
                    + Float.parseFloat(unitEditText10.getText().toString()) * Float.parseFloat(scorePointTextView10.getText().toString())
                    + Float.parseFloat(unitEditText11.getText().toString()) * Float.parseFloat(scorePointTextView11.getText().toString())
                    + Float.parseFloat(unitEditText12.getText().toString()) * Float.parseFloat(scorePointTextView12.getText().toString())
                    + Float.parseFloat(unitEditText13.getText().toString()) * Float.parseFloat(scorePointTextView13.getText().toString())
                    + Float.parseFloat(unitEditText14.getText().toString()) * Float.parseFloat(scorePointTextView14.getText().toString())
                    + Float.parseFloat(unitEditText15.getText().toString()) * Float.parseFloat(scorePointTextView15.getText().toString())
                    + Float.parseFloat(unitEditText16.getText().toString()) * Float.parseFloat(scorePointTextView16.getText().toString())
                    + Float.parseFloat(unitEditText17.getText().toString()) * Float.parseFloat(scorePointTextView17.getText().toString())
                    + Float.parseFloat(unitEditText18.getText().toString()) * Float.parseFloat(scorePointTextView18.getText().toString())
                    + Float.parseFloat(unitEditText19.getText().toString()) * Float.parseFloat(scorePointTextView19.getText().toString())
                    + Float.parseFloat(unitEditText20.getText().toString()) * Float.parseFloat(scorePointTextView20.getText().toString());

            // Raw scores are summed without weighting; this total goes out only as an extra and
            // does not enter the GP.
            totalScore = Integer.parseInt(scoreEditText1.getText().toString()) + Integer.parseInt(scoreEditText2.getText().toString())
                    + Integer.parseInt(scoreEditText3.getText().toString()) + Integer.parseInt(scoreEditText4.getText().toString())
                    + Integer.parseInt(scoreEditText5.getText().toString()) + Integer.parseInt(scoreEditText6.getText().toString())
                    + Integer.parseInt(scoreEditText7.getText().toString()) + Integer.parseInt(scoreEditText8.getText().toString())
                    + Integer.parseInt(scoreEditText9.getText().toString()) + Integer.parseInt(scoreEditText10.getText().toString())
                    + Integer.parseInt(scoreEditText11.getText().toString()) + Integer.parseInt(scoreEditText12.getText().toString())
                    + Integer.parseInt(scoreEditText13.getText().toString()) + Integer.parseInt(scoreEditText14.getText().toString())
                    + Integer.parseInt(scoreEditText15.getText().toString()) + Integer.parseInt(scoreEditText16.getText().toString())
                    + Integer.parseInt(scoreEditText17.getText().toString()) + Integer.parseInt(scoreEditText18.getText().toString())
                    + Integer.parseInt(scoreEditText19.getText().toString()) + Integer.parseInt(scoreEditText20.getText().toString());

            // A fresh array of only the twenty score fields is passed, because courseCounter
            // subtracts from 20.
            numberOfCourses = courseCounter(new EditText[]{ scoreEditText1, scoreEditText2, scoreEditText3, scoreEditText4, scoreEditText5, scoreEditText6, scoreEditText7, scoreEditText8, scoreEditText9,scoreEditText10,
                    scoreEditText11, scoreEditText12, scoreEditText13, scoreEditText14, scoreEditText15, scoreEditText16, scoreEditText17, scoreEditText18, scoreEditText19,scoreEditText20});

            // Without earlier-semester rows only the current GP is set and the flag is not
            // touched; the paths that hide yrOne1stSemester, turning the switch off and removing
            // the last earlier row, set it back to true.
            if (yrOne1stSemester.getVisibility() == View.GONE){
                gp_calculated = (total_scorepoint/totalSemesterUnit);
            }
            else if (yrOne1stSemester.getVisibility() == View.VISIBLE && yrOne2ndSemester.getVisibility() == View.GONE && yrTwo1stSemester.getVisibility() == View.GONE) {
                // With one earlier row, an empty field gets R.string.warning1 and a value above
                // 4.0 gets R.string.warning2, and both set the flag false. Otherwise the
                // cumulative GP is the mean of two values. Example: current 3.4 and earlier 3.0
                // give (3.4 + 3.0) / 2 = 3.2.
                if(yrOne1stSemesterEditText.getText().toString().isEmpty()){
                    validatingCummulativeEdittext = false;
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning1));
                }
                else  if(Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F){
                    validatingCummulativeEdittext = false;
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                }
                else{
                    validatingCummulativeEdittext = true;
                    gp_calculated = (total_scorepoint/totalSemesterUnit);
                    cumulative_gp_calculated = ((total_scorepoint/totalSemesterUnit) +
                            Float.parseFloat(yrOne1stSemesterEditText.getText().toString()))/2;
                }
            }


            else if (yrOne1stSemester.getVisibility() == View.VISIBLE && yrOne2ndSemester.getVisibility() == View.VISIBLE && yrTwo1stSemester.getVisibility() == View.GONE){
                // These branches are tested in order, and each later one parses only fields that
                // earlier branches have shown to be non-empty. The && short-circuits before
                // Float.parseFloat can reach an empty string. If the branches are reordered,
                // parseFloat can throw on "". The outer catch then passes it on, no error is shown
                // and nothing is calculated.
                if(yrOne1stSemesterEditText.getText().toString().isEmpty() && yrOne2ndSemesterEditText.getText().toString().isEmpty()){
                    validatingCummulativeEdittext = false;
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning1));
                    yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning1));
                }
                else if(yrOne1stSemesterEditText.getText().toString().isEmpty() && Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) >= 0.0F){
                    validatingCummulativeEdittext = false;
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning1));
                    if(Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) > 4.0F){
                        yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                }
                else if(yrOne2ndSemesterEditText.getText().toString().isEmpty() && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) >= 0.0F){
                    validatingCummulativeEdittext = false;
                    yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning1));
                    if( Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F){
                        yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                }
                else if(Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) >= 0.0F){
                    validatingCummulativeEdittext = false;
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                }
                else if(Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) >= 0.0F){
                    validatingCummulativeEdittext = false;
                    yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning2));
                }
                else if(Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) > 4.0F){
                    validatingCummulativeEdittext = false;
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                    yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning2));
                }
                else if(Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) >= 0.0F && Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) >= 0.0F){
                    // Mean of three values. Example: current 3.4 with earlier 3.0 and 3.5 gives
                    // 9.9 / 3 = 3.3.
                    validatingCummulativeEdittext = true;
                    gp_calculated = total_scorepoint/totalSemesterUnit;
                    cumulative_gp_calculated = ((total_scorepoint/totalSemesterUnit) + Float.parseFloat(yrOne1stSemesterEditText.getText().toString())
                            + Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()))/3;
                }
            }
            else if (yrOne1stSemester.getVisibility() == View.VISIBLE && yrOne2ndSemester.getVisibility() == View.VISIBLE && yrTwo1stSemester.getVisibility() == View.VISIBLE) {
                //All are empty
                if(yrOne1stSemesterEditText.getText().toString().isEmpty() && yrOne2ndSemesterEditText.getText().toString().isEmpty() && yrTwo1stSemesterEditText.getText().toString().isEmpty()){
                    // With three earlier rows, the emptiness tests run in a fixed order: all
                    // three, then each pair, then each single field. Any empty field gets
                    // R.string.warning1, any field above 4.0 gets R.string.warning2, and every
                    // branch that shows a warning sets the flag false.
                    validatingCummulativeEdittext = false;
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning1));
                    yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning1));
                    yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning1));
                }
                //Check if two edit texts are empty
                else if(yrOne1stSemesterEditText.getText().toString().isEmpty() && yrOne2ndSemesterEditText.getText().toString().isEmpty() && Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) >= 0.0F){
                    validatingCummulativeEdittext = false;
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning1));
                    yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning1));
                    if(Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) > 4.0F){
                        yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                }

                else if(yrOne1stSemesterEditText.getText().toString().isEmpty() && yrTwo1stSemesterEditText.getText().toString().isEmpty() && Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) >= 0.0F){
                    validatingCummulativeEdittext = false;
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning1));
                    yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning1));
                    if(Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) > 4.0F){
                        yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                }
                else if(yrOne2ndSemesterEditText.getText().toString().isEmpty() && yrTwo1stSemesterEditText.getText().toString().isEmpty() && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) >= 0.0F){
                    validatingCummulativeEdittext = false;
                    yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning1));
                    yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning1));
                    if(Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F){
                        yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                }

                else if(yrTwo1stSemesterEditText.getText().toString().isEmpty() && Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) >= 0.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) >= 0.0F){
                    // The pair checks above have failed by this point, so both first-year fields
                    // are non-empty and can be parsed; only the second-year field is empty.
                    validatingCummulativeEdittext = false;
                    yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning1));
                    if(Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) > 4.0F){
                        yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                        yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                    else if(Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) >= 0.0F){
                        yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                    else if(Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) >= 0.0F){
                        yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }

                }

                else if(yrOne1stSemesterEditText.getText().toString().isEmpty() && Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) >= 0.0F && Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) >= 0.0F){
                    // Here only the first-year first-semester field is empty; the other two passed
                    // the pair checks and are non-empty.
                    validatingCummulativeEdittext = false;
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning1));
                    if(Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) > 4.0F){
                        yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                        yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                    else if(Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) >= 0.0F){
                        yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                    else if(Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) >= 0.0F){
                        yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                }

                else if(yrOne2ndSemesterEditText.getText().toString().isEmpty() && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) >= 0.0F && Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) >= 0.0F){
                    // Here only the first-year second-semester field is empty; the other two are
                    // non-empty.
                    validatingCummulativeEdittext = false;
                    yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning1));
                    if(Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F){
                        yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                        yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                    else if(Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) >= 0.0F){
                        yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                    else if(Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) >= 0.0F){
                        yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                    }
                }

                else if(Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) > 4.0F){
                    // From here on all three fields are non-empty, and the branches pick which of
                    // them above 4.0 get R.string.warning2, starting with all three.
                    validatingCummulativeEdittext = false;
                    yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning2));
                    yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                }

                else if(Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrTwo1stSemesterEditText.getText().toString())>= 0.0F){
                    validatingCummulativeEdittext = false;
                    yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning2));
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                }
                else if(Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) >= 0.0F && Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) > 4.0F){
                    validatingCummulativeEdittext = false;
                    yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning2));
                    yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                }
                else if(Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) >= 0.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) > 4.0F){
                    validatingCummulativeEdittext = false;
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                    yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                }
                else if(Float.parseFloat(yrOne2ndSemesterEditText.getText().toString())>= 0.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) >= 0.0F && Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) > 4.0F){
                    validatingCummulativeEdittext = false;
                    yrTwo1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                }
                else if(Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) >  4.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) >= 0.0F&& Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) >= 0.0F){
                    validatingCummulativeEdittext = false;
                    yrOne2ndSemesterEditText.setError(getResources().getString(R.string.warning2));
                }
                else if(Float.parseFloat(yrOne2ndSemesterEditText.getText().toString()) >= 0.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) > 4.0F && Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) >= 0.0F){
                    validatingCummulativeEdittext = false;
                    yrOne1stSemesterEditText.setError(getResources().getString(R.string.warning2));
                }

                else if(Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()) >= 0.0F && Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) >= 0.0F && Float.parseFloat(yrOne2ndSemesterEditText.getText().toString())>= 0.0F){
                    // Runs only when all three values lie between 0 and 4.0. The cumulative GP is
                    // the mean of four values. Example: current 3.4 with earlier 3.0, 3.5 and 3.7
                    // gives 13.6 / 4 = 3.4.
                    validatingCummulativeEdittext = true;
                    gp_calculated = total_scorepoint/totalSemesterUnit;
                    cumulative_gp_calculated = ((total_scorepoint/totalSemesterUnit) + Float.parseFloat(yrOne1stSemesterEditText.getText().toString()) + Float.parseFloat(yrOne2ndSemesterEditText.getText().toString())
                            + Float.parseFloat(yrTwo1stSemesterEditText.getText().toString()))/4;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * FinalGpLayout is started only when the cumulative check left the flag true. calculate
     * passes its exceptions on, so after a parse failure nothing is started and the totals of an
     * earlier run are not sent.
     */
    public void runCalculate(View view){
        try{
            calculate();

            // The flag is true both when the cumulative input passed and when the cumulative
            // section is off. The values sent are the ones calculate has just written into the
            // fields.
            if(validatingCummulativeEdittext) {
                 EditText[] courseEditTest = { courseEditText1, courseEditText2, courseEditText3, courseEditText4, courseEditText5, courseEditText6, courseEditText7, courseEditText8, courseEditText9,courseEditText10,
                    courseEditText11, courseEditText12, courseEditText13, courseEditText14, courseEditText15, courseEditText16, courseEditText17, courseEditText18, courseEditText19,courseEditText20};

            EditText[] unitEditText = { unitEditText1, unitEditText2, unitEditText3, unitEditText4, unitEditText5, unitEditText6, unitEditText7, unitEditText8, unitEditText9,unitEditText10,
                    unitEditText11, unitEditText12, unitEditText13, unitEditText14, unitEditText15, unitEditText16, unitEditText17, unitEditText18, unitEditText19,unitEditText20};

            EditText[] scoreEditText = { scoreEditText1, scoreEditText2, scoreEditText3, scoreEditText4, scoreEditText5, scoreEditText6, scoreEditText7, scoreEditText8, scoreEditText9,scoreEditText10,
                    scoreEditText11, scoreEditText12, scoreEditText13, scoreEditText14, scoreEditText15, scoreEditText16, scoreEditText17, scoreEditText18, scoreEditText19,scoreEditText20};

            TextView[] scorePointText = { scorePointTextView1, scorePointTextView2, scorePointTextView3, scorePointTextView4, scorePointTextView5, scorePointTextView6, scorePointTextView7,
                    scorePointTextView8, scorePointTextView9,scorePointTextView10, scorePointTextView11, scorePointTextView12, scorePointTextView13, scorePointTextView14, scorePointTextView15,
                    scorePointTextView16, scorePointTextView17, scorePointTextView18, scorePointTextView19, scorePointTextView20};

            // Each list keeps only non-empty texts, in row order. After validate every score and
            // unit field holds text, so those lists have twenty entries, while listOfCourses holds
            // only rows with a name, so the lists can differ in length.
            listOfCourses = getGpCalculatorInput(courseEditTest);
            listOfCourseUnit = getGpCalculatorInput(unitEditText);
            listOfCourseScore = getGpCalculatorInput(scoreEditText);
            listOfCourseScorePoint = getGpCalculatorInput(scorePointText);


            Intent intent = new Intent(getApplicationContext(), FinalGpLayout.class);

            intent.putExtra(CURRENT_GP_CALCULATED, gp_calculated);
            intent.putExtra(CUMULATIVE_GP_CALCULATED, cumulative_gp_calculated);
            intent.putExtra(TOTAL_COURSE_CALCULATED, numberOfCourses);
            intent.putExtra(TOTAL_COURSE_UNIT_CALCULATED, totalSemesterUnit);
            intent.putExtra(TOTAL_SCORE_CALCULATED, totalScore);
            intent.putExtra(TOTAL_SCORE_POINT_CALCULATED, total_scorepoint);

            // The lists go through the Serializable overload of putExtra, because Intent has no
            // putExtra overload that takes an ArrayList.
            intent.putExtra("listOfCourses", listOfCourses);
            intent.putExtra("listOfCourseUnit", listOfCourseUnit);
            intent.putExtra("listOfCourseScore", listOfCourseScore);
            intent.putExtra("listOfCourseScorePoint", listOfCourseScorePoint);

            startActivity(intent);
        }

        }catch(Exception e){
            // Failures in calculate or while building the Intent are only printed; the user sees
            // no message and stays on this screen.
            e.printStackTrace();
        }
    }

    /**
     * Writes "0" into each field and the literal "S.P" into each view, in that order. Each "0"
     * fires the score field's text listener, which writes 0.0 into its paired view, so the second
     * loop is what leaves the views showing "S.P".
     */
    public void reset(EditText[] scoreET, TextView[] scorePT){

        for (EditText e:scoreET){
            e.setText("0");
        }

        for (TextView t:scorePT){
            t.setText("S.P");
        }
    }


    /**
     * Has the public void (View) form used by android:onClick handlers; the methods for rows 2 to
     * 20 below do the same for their own pair. Empty or non-integer score text makes
     * Integer.parseInt throw, and nothing here catches it.
     */
    public void scorePointChangerBtn1(View view){
        String score = scoreEditText1.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView1);
    }

    public void scorePointChangerBtn2(View view){
        String score = scoreEditText2.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView2);
    }

    public void scorePointChangerBtn3(View view){
        String score = scoreEditText3.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView3);
    }

    public void scorePointChangerBtn4(View view){
        String score = scoreEditText4.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView4);
    }

    public void scorePointChangerBtn5(View view){
        String score = scoreEditText5.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView5);
    }

    public void scorePointChangerBtn6(View view){
        String score = scoreEditText6.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView6);
    }

    public void scorePointChangerBtn7(View view){
        String score = scoreEditText7.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView7);
    }

    public void scorePointChangerBtn8(View view){
        String score = scoreEditText8.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView8);
    }

    public void scorePointChangerBtn9(View view){
        String score = scoreEditText9.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView9);
    }

    public void scorePointChangerBtn10(View view){
        String score = scoreEditText10.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView10);
    }

    public void scorePointChangerBtn11(View view){
        String score = scoreEditText11.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView11);
    }

    public void scorePointChangerBtn12(View view){
        String score = scoreEditText12.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView12);
    }

    public void scorePointChangerBtn13(View view){
        String score = scoreEditText13.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView13);
    }

    public void scorePointChangerBtn14(View view){
        String score = scoreEditText14.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView14);
    }

    public void scorePointChangerBtn15(View view){
        String score = scoreEditText15.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView15);
    }

    public void scorePointChangerBtn16(View view){
        String score = scoreEditText16.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView16);
    }

    public void scorePointChangerBtn17(View view){
        String score = scoreEditText17.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView17);
    }

    public void scorePointChangerBtn18(View view){
        String score = scoreEditText18.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView18);
    }

    public void scorePointChangerBtn19(View view){
        String score = scoreEditText19.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView19);
    }

    public void scorePointChangerBtn20(View view){
        String score = scoreEditText20.getText().toString();
        Integer defaultScore = Integer.parseInt(score);
        scorePointChanger(defaultScore,scorePointTextView20);
    }



    /**
     * Reads the new state from the Switch passed in, so the view must be the switch itself.
     * Turning it on shows the section, the first earlier row and the add and remove buttons.
     * Turning it off hides all three earlier rows and the buttons, while typed GP values stay in
     * their fields. Both paths set the flag to true so a rejected earlier entry stops blocking
     * runCalculate.
     */
    public void cumulativeRowSwitch(View view){
        checked = ((Switch) view).isChecked();
        if(checked){
            validatingCummulativeEdittext = true;
            cummulativeGpLayout.setVisibility(LinearLayout.VISIBLE);
            yrOne1stSemester.setVisibility(LinearLayout.VISIBLE);
            add_or_remove_cummulated_row.setVisibility(LinearLayout.VISIBLE);
        }
        else{
            cummulativeGpLayout.setVisibility(LinearLayout.GONE);
            yrOne1stSemester.setVisibility(LinearLayout.GONE);
            // The visibility checks only avoid setting GONE twice; hiding these rows
            // unconditionally would give the same result.
            if(yrOne2ndSemester.getVisibility() == View.VISIBLE){
                yrOne2ndSemester.setVisibility(LinearLayout.GONE);
            }
            if(yrTwo1stSemester.getVisibility() == View.VISIBLE){
                yrTwo1stSemester.setVisibility(LinearLayout.GONE);
            }
            add_or_remove_cummulated_row.setVisibility(LinearLayout.GONE);
            validatingCummulativeEdittext = true;
        }

    }


    /**
     * Counts down 11 seconds with a tick each second and turns millisUntilFinished into whole
     * seconds left. Since the count falls, row 4 appears first at 9 seconds left, then row 3 at 7,
     * row 2 at 5 and row 1 at 3, about two seconds apart. Rows already shown by addGpCalculatorRow
     * are unaffected, because setting VISIBLE again changes nothing.
     */
    public void animateRows(){
        new CountDownTimer(11000, 1000){
            public void onTick(long millisUntilFinished){
                // The cast applies before the division, and integer division drops the remainder.
                // Example: 8995 ms left gives 8.
                int second = (int) millisUntilFinished / 1000;
                if(second ==  3){
                  gp_calculator_roll_1.setVisibility(LinearLayout.VISIBLE);
                }
                if(second ==  5){
                  gp_calculator_roll_2.setVisibility(LinearLayout.VISIBLE);
                }
                if(second ==  7){
                  gp_calculator_roll_3.setVisibility(LinearLayout.VISIBLE);
                }
                if(second ==  9){
                  gp_calculator_roll_4.setVisibility(LinearLayout.VISIBLE);
                }
            }

            // Nothing is done when the count ends; rows 5 to 20 are shown only through
            // addGpCalculatorRow.
            public void onFinish(){ }
        }.start();

    }


    /**
     * Per-row values sent with the result; runCalculate replaces each list with a new one on every
     * accepted run.
     */
    ArrayList<String> listOfCourses = new ArrayList<String>();
    ArrayList<String> listOfCourseUnit = new ArrayList<String>();
    ArrayList<String> listOfCourseScore= new ArrayList<String>();
    ArrayList<String> listOfCourseScorePoint = new ArrayList<String>();


    /**
     * True when the cumulative entries were accepted or the cumulative section is off. calculate
     * sets it false on an empty or above-4.0 entry, and runCalculate starts FinalGpLayout only
     * while it is true.
     */
    Boolean validatingCummulativeEdittext = true;

    /**
     * Assigned in onCreate before first use; read by the header code, by logout and by the Parse
     * callbacks.
     */
    SharedPreferences sharedPreferences;
    /**
     * The scroll container whose listener hides and shows the floating button.
     */
    NestedScrollView nsv;

    /**
     * A cached value equal to its default means no profile has been stored yet. In that case the
     * current Parse user's email is cached and a background query by username fetches the name,
     * and the header is filled only when that query succeeds with at least one user. Otherwise
     * both cached values go straight into the header.
     */
    public void getUserDetailsForNavHeader(final TextView userFullNameTextView, final TextView userEmailAddressTextView) {
        userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
        userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");
        // Either default triggers the fetch, so both values are stored again even when only one of
        // them was missing.
        if (userFullName.equals("Full Name") || userEmailAddress.equals("example@gmail.com")) {
            try {
                // If getCurrentUser returns null, this call throws, the catch prints the trace,
                // and the header keeps the text the layout gave it.
                sharedPreferences.edit().putString("savedEmailAddress", ParseUser.getCurrentUser().getEmail()).apply();

                ParseQuery<ParseUser> query = ParseUser.getQuery();

                query.whereEqualTo("username", ParseUser.getCurrentUser().getUsername());

                // The query runs off the main thread and its callback fills the header later; an
                // error or an empty result leaves both the header and the cached name unchanged.
                query.findInBackground(new FindCallback<ParseUser>() {
                    @Override
                    public void done(List<ParseUser> users, ParseException e) {
                        if (e == null && users.size() > 0) {
                            String firstName = "";
                            // Each loop keeps the value from the last user in the list, so with
                            // several matches the last one wins.
                            for (ParseUser user : users) {
                                firstName = user.getString("firstName");
                            }
                            String lastName = "";
                            for (ParseUser user : users) {
                                lastName = user.getString("lastName");
                            }
                            String fullName = firstName + " " + lastName;

                            sharedPreferences.edit().putString("savedUserFullName", fullName).apply();

                            // apply updates the in-memory preferences at once, so reading them
                            // back straight away returns the values just stored.
                            userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
                            userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");

                            userFullNameTextView.setText(userFullName);
                            userEmailAddressTextView.setText(userEmailAddress);


                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
            userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");

            userFullNameTextView.setText(userFullName);
            userEmailAddressTextView.setText(userEmailAddress);

        }
    }

    /**
     * Returns the texts of the non-empty fields in array order. Example: fields holding "A", ""
     * and "C" give a two-entry list, "A" then "C".
     */
    public ArrayList<String> getGpCalculatorInput(EditText[] courseEditText) {
        ArrayList<String> courses = new ArrayList<String>();
        for (EditText e : courseEditText){
            if(!e.getText().toString().isEmpty()){
                courses.add(e.getText().toString());
            }
        }
        return courses;
    }


    /**
     * Same as the EditText version, for plain TextView arrays such as the score point views. An
     * EditText array picks the EditText overload because it is the more specific match, and both
     * give the same result.
     */
    public ArrayList<String> getGpCalculatorInput(TextView[] courseTextView) {
        ArrayList<String> courses = new ArrayList<String>();
        for (TextView t : courseTextView){
            if(!t.getText().toString().isEmpty()){
                courses.add(t.getText().toString());
            }
        }
        return courses;
    }

    /**
     * The cached name and email are reset to their defaults before logging out, so even if logout
     * fails, the next header load finds the defaults and fetches the profile again. The Parse
     * logout itself runs in the background.
     */
    public void logout(){
        sharedPreferences.edit().putString("savedUserFullName", "Full Name").apply();
        sharedPreferences.edit().putString("savedEmailAddress", "example@gmail.com").apply();

       ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
           public void done(ParseException e) {
               if(e == null) {
                   // On success the sign-up flag is cleared, LoginActivity opens, and finish
                   // removes this screen from the back stack.
                   sharedPreferences.edit().putBoolean("hasUserSignUp", false).apply();
                   Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                   startActivity(intent);
                   finish();
               }else {
                   // On failure the user stays on this screen, the message is logged and a toast
                   // asks them to retry while online; the cached profile has already been reset by
                   // then.
                   Log.i("ErrorMessage", e.getMessage());
                   Toast.makeText(getApplicationContext(),"Connect to internet and try logging out again",  Toast.LENGTH_LONG).show();
               }
            }
       });
    }

}
