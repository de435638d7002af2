/*
 * Shows a randomly picked tip, then after five seconds opens MainActivity if hasUserSignUp is set,
 * or LoginActivity if not, and finishes. The delayed launch is posted in onStart and removed in
 * onStop. Leaving and coming back therefore restarts the full wait, and a hidden splash never
 * navigates.
 */
package com.lorvilix.calcurgp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class LogoSplashScreen extends AppCompatActivity {

    /**
     * Milliseconds, so 5000 is five seconds before routing.
     */
    private static final int SPLASH_DELAY = 5000;
    private final Handler mHandler = new Handler();
    private final Launcher mLauncher = new Launcher();

    private SharedPreferences sharedPreferences;

    @Override
    protected void onStart() {
        super.onStart();
        // Posting in onStart rather than onCreate means each return to the screen posts the delay
        // again after onStop removed it.
        mHandler.postDelayed(mLauncher, SPLASH_DELAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_splash_screen);

        sharedPreferences = getApplicationContext().getSharedPreferences("com.raphjjoapp.calcurgp", MODE_PRIVATE);

        Random random = new Random();
        // nextInt(13) returns 0 to 12, and each of those has a case below, so the default branch
        // is not reached with this bound.
        int maxNumber = 13;
        int randomNumberGenerate = random.nextInt(maxNumber);

        TextView do_you_know_info_textView = findViewById(R.id.do_you_know_info);

        switch (randomNumberGenerate) {
            case 0:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_0));
                break;
            case 1:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_1));
                break;
            case 2:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_2));
                break;
            case 3:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_3));
                break;
            case 4:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_4));
                break;
            case 5:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_5));
                break;
            case 6:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_6));
                break;
            case 7:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_7));
                break;
            case 8:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_8));
                break;
            case 9:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_9));
                break;
            case 10:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_10));
                break;
            case 11:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_11));
                break;
            case 12:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_12));
                break;
            default:
                do_you_know_info_textView.setText(getResources().getString(R.string.splash_info_1));
                break;
        }
    }

    @Override
    protected void onStop() {
        // Removes pending code execution.
        mHandler.removeCallbacks(mLauncher);

        super.onStop();
    }

    /**
     * A single instance lets onStop remove exactly the runnable that onStart posted.
     */
    private class Launcher implements Runnable {
        @Override
        public void run() {
            launch();
        }
    }

    /**
     * Does nothing if the activity is already finishing. Each branch finishes the splash, so Back
     * from the next screen does not return here.
     */
    private void launch() {

        if (!isFinishing()) {

            // The default of false sends a fresh install to LoginActivity. LoginActivity sets the
            // flag to true on login, and DonateForFree sets it to false on logout.
            if (sharedPreferences.getBoolean("hasUserSignUp", false)) {
                Intent logoSplashMainActivity = new Intent(this, MainActivity.class);
                startActivity(logoSplashMainActivity);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            } else {
                Intent logoSplashLoginActivity = new Intent(this, LoginActivity.class);
                startActivity(logoSplashLoginActivity);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }
    }
}
