/*
 * Shows the current user's saved GP result images in a two-column grid, merging files from the
 * phone's Pictures/CalcUrGp folder with image files attached to the user's GpResults objects on
 * the Parse server. Once storage access is settled, getNamesOfImagesOnPhone collects local file
 * names. With a network, getNamesOfImagesOnline fetches the server names and comparator splits
 * both lists into online-only, phone-only and shared names for getImagesOnlineAndOnPhone. Offline,
 * getAndLoadImagesOnPhone shows phone images only. The name and bitmap fields are filled across
 * these calls and reset by reloadImage, and the progress dialog opened at start is closed where a
 * load path ends.
 */
package com.lorvilix.calcurgp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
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
 * The activity also handles its own drawer item clicks, which is why onCreate registers it as the
 * NavigationView listener.
 */
public class SavedResultActivity extends AppCompatActivity implements
    NavigationView.OnNavigationItemSelectedListener {

    String userFullName, userEmailAddress;
    SharedPreferences sharedPreferences;
    RelativeLayout imagesNotFoundLayout;
    ImageView imageSavedReloadButton;
    LinearLayout imageGalleryLayout, imageSavedFeedbackLayout;
    TextView imageSavedFeedbackTextView;
    /**
     * Names of entries in the phone folder and resultName values from the server. Each load step
     * only appends to them, so reloadImage must clear them first or the same names would be
     * counted twice.
     */
    ArrayList<String> imagesNameOnPhone = new ArrayList<>();
    ArrayList<String> imagesNameOnline = new ArrayList<>();
    /**
     * Bitmaps decoded by getImagesOnPhone, one list for phone-only names and one for names found
     * both on the phone and online; both are read by index alongside their name lists when the
     * gallery is built.
     */
    ArrayList<Bitmap> listOfUniqueBitmapOnPhone = new ArrayList<>();
    ArrayList<Bitmap> listOfSameBitMap = new ArrayList<>();
    /**
     * Shown in onCreate and reloadImage and dismissed by the load paths when they finish or fail.
     */
    ProgressDialog progressDialog;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The floating button opens DonateForFree.
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getApplicationContext(),
                    DonateForFree.class);
                startActivity(intent);
            }
        });


        NestedScrollView nsv = findViewById(R.id.main_body);
        // Hides the button while the content scrolls down (scrollY growing) and shows it again on
        // any upward scroll or when scrollY does not change.
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    fab.hide();
                } else {
                    fab.show();
                }
            }
        });


        // Header view 0 holds the name and email TextViews that getUserDetailsForNavHeader fills.
        View headerView = navigationView.getHeaderView(0);
        // These private preferences hold the cached name and email and the hasUserSignUp flag that
        // logout resets.
        sharedPreferences = SavedResultActivity.this.getSharedPreferences("com.raphjjoapp.calcurgp", Context.MODE_PRIVATE);

        TextView navUsernameFullName = headerView.findViewById(R.id.nav_header_user_full_name);
        TextView navUsernameEmail = headerView.findViewById(R.id.nav_header_username);

        imageGalleryLayout = findViewById(R.id.imageGalleryLayout);
        imageSavedFeedbackLayout = findViewById(R.id.imageSavedFeedbackLayout);
        imagesNotFoundLayout = findViewById(R.id.imagesNotFoundLayout);
        imageSavedReloadButton = findViewById(R.id.imageSavedReloadButton);
        imageSavedFeedbackTextView = findViewById(R.id.imageSavedFeedbackTextView);

        getUserDetailsForNavHeader(navUsernameFullName, navUsernameEmail);

        // The dialog must exist before requestUserPermission runs, because the load paths started
        // there dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Starts the image load, either at once or later from onRequestPermissionsResult once the
        // user answers the storage prompt.
        requestUserPermission();

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; the activity is left only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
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
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The logout item is handled here, and the call still falls through to super, which
        // returns its default result.
        if(item.getItemId() == R.id.logout){
            logout();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_share) {
            // Shares the app itself: the installed APK found at sourceDir is copied into the
            // external cache, and the copy is offered to any app that accepts a stream of any
            // type.
            ApplicationInfo app = getApplicationContext().getApplicationInfo();
            String originalFileSrc = app.sourceDir;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");

            File originalFile = new File(originalFileSrc);
            File newFile;

            try {

                // Location of extracted APK in the external cache directory
                File extractedApkDir = new File(getExternalCacheDir() + "/ExtractedApk");

                // If this folder doesn't exists, create it
                if(!extractedApkDir.isDirectory())
                    extractedApkDir.mkdirs();

                // Destination file for the copied APK
                newFile = new File( extractedApkDir.getPath() + "/"
                    + getString(app.labelRes).replace(" ", "").toLowerCase() + ".apk");

                // The file is created only when it is absent; an existing copy is overwritten by
                // the FileOutputStream below, so each share replaces the earlier APK.
                if(!newFile.exists())
                    newFile.createNewFile();

                // Try-with-resources closes both streams even if a read or write throws. The loop
                // copies 1024-byte chunks until read returns -1 at end of file; for example, a
                // 2500-byte APK is written as 1024, 1024 and 452 bytes.
                try (InputStream in = new FileInputStream(originalFile);
                     OutputStream out = new FileOutputStream(newFile)) {

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                System.out.println("File copied.");


                // This is a file URI of the copy. Any IOException above skips the chooser and only
                // prints the stack trace.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
                startActivity(Intent.createChooser(intent, "Share app via"));

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (id == R.id.nav_gp_calculator) {
            Intent intent = new Intent(getApplicationContext(), GPCalculator.class);
            startActivity(intent);
        } else if (id == R.id.nav_send) {
            Intent intent = new Intent(getApplicationContext(), SendFeedback.class);
            startActivity(intent);
        } else if (id == R.id.nav_logout) {
            logout();

        }

        // The drawer is closed after any item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }



    /**
     * Fills the drawer header from the preference cache. If either value is still its placeholder,
     * it stores the Parse user's email and then looks up the name in the background. In that case
     * the TextViews are set only when that query succeeds with at least one match; any exception
     * while starting the lookup is caught below and leaves them unchanged.
     */
    public void getUserDetailsForNavHeader(TextView userFullNameTextView, TextView userEmailAddressTextView){

        userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
        userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");

        if(userFullName.equals("Full Name") || userEmailAddress.equals("example@gmail.com")){
            try {
                sharedPreferences.edit().putString("savedEmailAddress", ParseUser.getCurrentUser().getEmail()).apply();
                //Getting the first and last name
                ParseQuery<ParseUser> parseQuery = ParseUser.getQuery();
                parseQuery.whereEqualTo("username", ParseUser.getCurrentUser().getUsername());
                parseQuery.findInBackground(new FindCallback<ParseUser>() {
                    @Override
                    public void done(List<ParseUser> objects, ParseException e) {
                        if(e == null && objects.size() > 0){
                            String firstName = "", lastName = "";

                            // Both loops keep the value from the last object, so with several
                            // matches the name comes from the last one; with a single match it is
                            // that user's firstName and lastName.
                            for(ParseUser object : objects){
                                firstName = object.getString("firstName");
                            }

                            for(ParseUser object : objects){
                                lastName = object.getString("lastName");
                            }

                            // For example, firstName "Jane" and lastName "Doe" give "Jane Doe".
                            String fullName = firstName +" "+ lastName;

                            sharedPreferences.edit().putString("savedUserFullName", fullName).apply();
                            // The values are read back from preferences; apply updates the
                            // in-memory copy at once, so the value just stored is returned here.
                            SavedResultActivity.this.userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
                            SavedResultActivity.this.userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");

                            userFullNameTextView.setText(SavedResultActivity.this.userFullName);
                            userEmailAddressTextView.setText(SavedResultActivity.this.userEmailAddress);

                        }
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            SavedResultActivity.this.userFullName = sharedPreferences.getString("savedUserFullName", "Full Name");
            SavedResultActivity.this.userEmailAddress = sharedPreferences.getString("savedEmailAddress", "example@gmail.com");

            userFullNameTextView.setText(SavedResultActivity.this.userFullName);
            userEmailAddressTextView.setText(SavedResultActivity.this.userEmailAddress);
        }

    }

    /**
     * Returns true only when an active network exists and reports connected. A missing service or
     * any exception counts as offline, which sends callers to the phone-only path.
     */
    public boolean isNetworkAvailable(){
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo;
            if(connectivityManager != null) {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.isConnected();
            }else{
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appends the name of each entry in Pictures/CalcUrGp to imagesNameOnPhone, with no filtering
     * by file type. An empty folder shows a message without the reload button. A folder that
     * cannot be listed makes listFiles return null, so the length check throws and the catch shows
     * a message with the reload button.
     */
    public void getNamesOfImagesOnPhone() {
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CalcUrGp");
            File[] folderFiles = folder.listFiles();

            if(folderFiles.length > 0){
                for(File file : folderFiles){
                    if(file != null) {
                        imagesNameOnPhone.add(file.getName());
                    }
                }
                Log.i("ImagesNamesOnPhone", "Successful");
            }else{
                Log.i("ImagesNamesOnPhone", "Failed: Folder is empty");
                imageSavedFeedback("No image saved on phone", false);
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.i("ImagesNamesOnPhone", "Failed: "+e.getMessage());
            imageSavedFeedback("Image saved on phone failed to load", true);
        }
    }

    /**
     * Queries the user's GpResults objects in the background and collects their non-null
     * resultName values. Both the success case and the empty case go on to comparator. On a query
     * error, only the feedback message and the dialog close follow, and no gallery is built.
     */
    public void getNamesOfImagesOnline(){
        ParseQuery<ParseObject> parseQuery = new ParseQuery<>("GpResults");
        parseQuery.whereEqualTo("username", ParseUser.getCurrentUser().getUsername());
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // Objects that all lack resultName leave imagesNameOnline empty, and comparator
                // then treats every phone name as phone-only.
                if(e == null && objects.size() > 0){
                    for (ParseObject object : objects) {
                        if(object.getString("resultName") != null){
                            imagesNameOnline.add(object.getString("resultName"));
                        }
                    }
                    Log.i("ImagesNamesOnline", "Successful");
                    comparator(imagesNameOnPhone, imagesNameOnline);
                }else if(e == null && objects.size() == 0){
                    Log.i("ImagesNamesOnline", "Failed: Query is empty");
                    imageSavedFeedback("No image saved online", false);
                    // The phone's images are still listed, and with none anywhere comparator
                    // shows imagesNotFoundLayout.
                    comparator(imagesNameOnPhone, imagesNameOnline);
                    // Needed when comparator finds no images at all, because that branch only
                    // swaps layouts and leaves the dialog open.
                    progressDialog.dismiss();
                }else{
                    Log.i("ImagesNamesOnline", "Failed: "+e.getMessage());
                    imageSavedFeedback("Image saved online failed to load", true);
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Splits names by where they exist, matching exact strings with List.contains. For example,
     * phone [a.png, b.png] and online [b.png, c.png] give online-only [c.png], phone-only [a.png]
     * and shared [b.png]. A name repeated online is added once per occurrence. With both lists
     * empty, the gallery is hidden and the not-found layout is shown.
     */
    public void comparator(ArrayList<String> imagesNameOnPhone, ArrayList<String> imagesNameOnline){
        if(imagesNameOnline.size() > 0 || imagesNameOnPhone.size() > 0) {
            ArrayList<String> uniqueImagesNameOnline = new ArrayList<>();
            ArrayList<String> sameImagesName = new ArrayList<>();
            ArrayList<String> uniqueImagesNameOnPhone = new ArrayList<>();

            //Get unique images names from the ones stored online
            if(imagesNameOnPhone.size() > 0) {
                for (String imageNameOnline : imagesNameOnline) {
                    if (!imagesNameOnPhone.contains(imageNameOnline))
                        uniqueImagesNameOnline.add(imageNameOnline);
                    else
                        sameImagesName.add(imageNameOnline);
                }
            }else{
                // With no phone names, every online name is online-only and none is shared.
                uniqueImagesNameOnline = imagesNameOnline;
            }

            //Get unique images names from the ones stored on phone
            if(imagesNameOnline.size() > 0) {

                for (String imageNameOnPhone : imagesNameOnPhone) {
                    if (!imagesNameOnline.contains(imageNameOnPhone))
                        uniqueImagesNameOnPhone.add(imageNameOnPhone);
                }
            }else{
                // With no online names, every phone name is phone-only.
                uniqueImagesNameOnPhone = imagesNameOnPhone;
            }

            getImagesOnlineAndOnPhone(uniqueImagesNameOnline, uniqueImagesNameOnPhone, sameImagesName);

        }else{
            imageGalleryLayout.setVisibility(View.GONE);
            imagesNotFoundLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes phone files from Pictures/CalcUrGp, phone-only names into listOfUniqueBitmapOnPhone
     * and shared names into listOfSameBitMap. Shared images therefore come from the phone copy and
     * are never downloaded. Names whose file no longer exists are skipped. When one list is empty
     * and the other is not, a no-retry message is requested; when both are empty, nothing runs.
     */
    public void getImagesOnPhone(ArrayList<String> uniqueImagesNameOnPhone, ArrayList<String> sameImagesName){
        if(uniqueImagesNameOnPhone.size() > 0 || sameImagesName.size() > 0){

            if(uniqueImagesNameOnPhone.size() > 0){
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CalcUrGp");

                for(String imageName : uniqueImagesNameOnPhone){
                    File imagePath = new File(folder +"/"+ imageName);
                    if(imagePath.exists()){
                        Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
                        listOfUniqueBitmapOnPhone.add(imageBitmap);
                    }
                }
                Log.i("UniqueImagesOnPhone", "Successful");
            }else{
                Log.i("UniqueImagesOnPhone", "Failed: Folder is empty");
                imageSavedFeedback("No image on phone", false);
            }

            if(sameImagesName.size() > 0){
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CalcUrGp");

                for(String imageName : sameImagesName){
                    File imagePath = new File(folder +"/"+ imageName);
                    if(imagePath.exists()){
                        Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
                        listOfSameBitMap.add(imageBitmap);
                    }
                }
                Log.i("SimilarImgOnFon&Online", "Successful");
            }else{
                Log.i("SimilarImgOnFon&Online", "Failed: Folder is empty");
                imageSavedFeedback("No image on phone", false);
            }

        }

    }

    /**
     * Offline path. It decodes each listed phone file into a local list and shows the results as
     * phone-only items in a two-column grid, then asks for the turn-on-internet message and closes
     * the dialog.
     */
    public void getAndLoadImagesOnPhone(ArrayList<String> uniqueImagesNameOnPhone){
        if(uniqueImagesNameOnPhone.size() > 0){
            // This local list shadows the field of the same name, so the field stays untouched on
            // the offline path.
            ArrayList<Bitmap> listOfUniqueBitmapOnPhone = new ArrayList<>();
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CalcUrGp");

            for(String imageName : uniqueImagesNameOnPhone){
                File imagePath = new File(folder +"/"+ imageName);
                if(imagePath.exists()){
                    Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
                    listOfUniqueBitmapOnPhone.add(imageBitmap);
                }
            }
            Log.i("ImagesOnPhoneLoaded", "Successful");

            if(listOfUniqueBitmapOnPhone.size() > 0){
                List<ResultDisplayModel> allItems = new ArrayList<>();

                for(int x = 0; x < listOfUniqueBitmapOnPhone.size(); x++){
                    // Offline items are flagged internal true and online false, with name and
                    // bitmap paired by index x.
                    allItems.add(new ResultDisplayModel(uniqueImagesNameOnPhone.get(x), listOfUniqueBitmapOnPhone.get(x), true, false));

                }

                RecyclerView recyclerView = findViewById(R.id.recyclerView_id);
                RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(SavedResultActivity.this, allItems);

                recyclerView.setLayoutManager(new GridLayoutManager(SavedResultActivity.this, 2));
                recyclerView.setAdapter(recyclerViewAdapter);
                recyclerView.setVisibility(View.VISIBLE);
            }

        }else{
            Log.i("UniqueImagesOnPhone", "Failed: Folder is empty");
            imageSavedFeedback("No image on phone", false);
        }

        // imageSavedFeedback ignores this when an earlier message, such as the empty-folder one,
        // is already showing.
        imageSavedFeedback("Turn on internet to load image saved online", true);
        progressDialog.dismiss();
    }

    /**
     * With online-only names, it queries their GpResults objects, downloads each attached file,
     * and builds the gallery once all downloads have reported back; otherwise it builds the
     * gallery at once from phone files. Items are listed online-only first, then phone-only, then
     * shared. The two flags passed to ResultDisplayModel are (false, true), (true, false) and
     * (true, true) for these three groups.
     */
    public void getImagesOnlineAndOnPhone(ArrayList<String> uniqueImagesNameOnline, ArrayList<String> uniqueImagesNameOnPhone, ArrayList<String> sameImagesName){

        if(uniqueImagesNameOnline.size() > 0){
            ArrayList<Bitmap> listOfUniqueBitmapOnline = new ArrayList<>();
            // The names of the images in listOfUniqueBitmapOnline, in the order the downloads
            // finish, and how many downloads have finished, failed ones included.
            ArrayList<String> namesOfUniqueBitmapOnline = new ArrayList<>();
            // A one-element array is used because the anonymous callbacks can only capture
            // effectively final locals, yet the count must change.
            int[] finishedDownloads = {0};

            ParseQuery<ParseObject> parseQuery = new ParseQuery<>("GpResults");
            parseQuery.whereEqualTo("username", ParseUser.getCurrentUser().getUsername());
            // whereContainedIn limits the query to names found only online, so shared results are
            // not fetched again.
            parseQuery.whereContainedIn("resultName", uniqueImagesNameOnline);
            parseQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if(e == null && objects.size() > 0){
                        for(ParseObject object : objects){
                            // The image data is the ParseFile stored in the savedResult field.
                            ParseFile parseFile = (ParseFile)object.get("savedResult");

                            parseFile.getDataInBackground(new GetDataCallback() {
                                @Override
                                public void done(byte[] data, ParseException e) {
                                    // Bitmap and name are appended together, so both lists keep
                                    // the same length.
                                    if(e == null && data != null){
                                        Bitmap bitmapFromOnline = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        listOfUniqueBitmapOnline.add(bitmapFromOnline);
                                        namesOfUniqueBitmapOnline.add(object.getString("resultName"));
                                    }else if(e != null){
                                        Log.i("SingleImageFromOnline", "Failed: "+e.getMessage());
                                        imageSavedFeedback("Image online failed to load", true);
                                    }else{
                                        Log.i("SingleImageFromOnline", "Failed: Unknown Error");
                                        imageSavedFeedback("Unknown error", true);
                                    }

                                    // Build the gallery once every online download has finished
                                    if(++finishedDownloads[0] == objects.size()){
                                        getImagesOnPhone(uniqueImagesNameOnPhone, sameImagesName);

                                        List<ResultDisplayModel> allItems = new ArrayList<>();
                                        boolean isFromInternal;
                                        boolean isFromOnline;

                                        // x runs from 1 to 3 so that the three groups are added in
                                        // a fixed order.
                                        for(int x = 1; x < 4; x++){
                                            if(x == 1){
                                                isFromInternal = false;
                                                isFromOnline = true;
                                                if(listOfUniqueBitmapOnline.size() > 0){
                                                    for(int i = 0; i < listOfUniqueBitmapOnline.size(); i++){
                                                        // Name and bitmap are paired by position i in
                                                        // lists that both grow as each download arrives.
                                                        allItems.add(new ResultDisplayModel(namesOfUniqueBitmapOnline.get(i), listOfUniqueBitmapOnline.get(i), isFromInternal, isFromOnline));
                                                    }
                                                }

                                            }else if(x == 2){
                                                isFromInternal = true;
                                                isFromOnline = false;
                                                if(listOfUniqueBitmapOnPhone.size() > 0){
                                                    for(int i = 0; i < listOfUniqueBitmapOnPhone.size(); i++){
                                                        // Phone-only bitmaps are paired with
                                                        // uniqueImagesNameOnPhone by index i.
                                                        allItems.add(new ResultDisplayModel(uniqueImagesNameOnPhone.get(i), listOfUniqueBitmapOnPhone.get(i), isFromInternal, isFromOnline));
                                                    }
                                                }
                                            }else if(x == 3) {
                                                isFromInternal = true;
                                                isFromOnline = true;
                                                if(listOfSameBitMap.size() > 0){
                                                    for(int z = 0; z < listOfSameBitMap.size(); z++){
                                                        allItems.add(new ResultDisplayModel(sameImagesName.get(z), listOfSameBitMap.get(z), isFromInternal, isFromOnline));
                                                    }
                                                }
                                            }
                                        }

                                        RecyclerView recyclerView = findViewById(R.id.recyclerView_id);
                                        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(SavedResultActivity.this, allItems);

                                        recyclerView.setLayoutManager(new GridLayoutManager(SavedResultActivity.this, 2));
                                        recyclerView.setAdapter(recyclerViewAdapter);
                                        recyclerView.setVisibility(View.VISIBLE);

                                        // Logs the online-only, phone-only and shared counts.
                                        Log.i("SizeOfImages", Integer.toString(listOfUniqueBitmapOnline.size()) +", "+ Integer.toString(listOfUniqueBitmapOnPhone.size()) + " and "+ Integer.toString(listOfSameBitMap.size()));
                                        progressDialog.dismiss();
                                    }

                                }
                            });
                        }

                    }else if(e != null){
                        Log.i("SingleImageFromOnline", "Failed: "+e.getMessage());
                        imageSavedFeedback("Image saved online failed to load", true);
                        progressDialog.dismiss();
                    }else{
                        Log.i("SingleImageFromOnline", "Failed: Empty or Unknown Error");
                        imageSavedFeedback("Unknown error", true);
                        progressDialog.dismiss();
                    }
                }
            });


        }else{
            // With no online-only names, the phone files are decoded right away and listed as
            // phone-only items, then shared items, using the same flags as the online path.
            getImagesOnPhone(uniqueImagesNameOnPhone, sameImagesName);

            List<ResultDisplayModel> allItems = new ArrayList<>();

            if(listOfUniqueBitmapOnPhone.size() > 0){
                for(int x = 0; x < listOfUniqueBitmapOnPhone.size(); x++)
                    allItems.add(new ResultDisplayModel(uniqueImagesNameOnPhone.get(x), listOfUniqueBitmapOnPhone.get(x), true, false));
            }

            if(listOfSameBitMap.size() > 0){
                for(int x = 0; x < listOfSameBitMap.size(); x++)
                    allItems.add(new ResultDisplayModel(sameImagesName.get(x), listOfSameBitMap.get(x), true, true));
            }

            RecyclerView recyclerView = findViewById(R.id.recyclerView_id);
            RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(SavedResultActivity.this, allItems);

            recyclerView.setLayoutManager(new GridLayoutManager(SavedResultActivity.this, 2));
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerView.setVisibility(View.VISIBLE);

            Log.i("SizeOfImages", Integer.toString(listOfUniqueBitmapOnPhone.size()) + " and "+Integer.toString(listOfSameBitMap.size()));
            progressDialog.dismiss();
        }
    }

    /**
     * Acts only while the feedback layout is hidden, so after one message is shown, later calls
     * change nothing until reloadImage hides it and empties the text. The ", " join applies only
     * if text remains while the layout is hidden. tryAgain also reveals imageSavedReloadButton.
     */
    public void imageSavedFeedback(String feedback, Boolean tryAgain){
        if(imageSavedFeedbackLayout.getVisibility() == View.GONE){
            imageSavedFeedbackLayout.setVisibility(View.VISIBLE);

            if(!imageSavedFeedbackTextView.getText().toString().isEmpty())
                imageSavedFeedbackTextView.setText(imageSavedFeedbackTextView.getText().toString() + ", "+ feedback);
            else
                imageSavedFeedbackTextView.setText(feedback);

            if(tryAgain)
                imageSavedReloadButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Clears the feedback state and the names and images of the last load first, so that messages
     * from this reload can show and no result is listed twice, then runs the same load steps as at
     * start-up.
     */
    public void reloadImage(View view){
        imageSavedReloadButton.setVisibility(View.GONE);
        imageSavedFeedbackLayout.setVisibility(View.GONE);
        imageSavedFeedbackTextView.setText("");
        imagesNameOnPhone.clear();
        imagesNameOnline.clear();
        listOfUniqueBitmapOnPhone.clear();
        listOfSameBitMap.clear();

        // Reload does not check permission again and makes the same online or offline choice as at
        // start-up.
        progressDialog.show();

        getNamesOfImagesOnPhone();

        if(isNetworkAvailable())
            getNamesOfImagesOnline();
        else
            getAndLoadImagesOnPhone(imagesNameOnPhone);
    }

    /**
     * Resets the cached name and email to placeholders before the server logout starts, so they
     * stay reset even if logout fails. Only on success is hasUserSignUp cleared, LoginActivity
     * opened and this activity finished. On failure, a toast asks the user to retry and the screen
     * stays open.
     */
    public void logout() {

        sharedPreferences.edit().putString("savedUserFullName", "Full Name").apply();
        sharedPreferences.edit().putString("savedEmailAddress", "example@gmail.com").apply();

        ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException e) {
                if(e == null){
                    sharedPreferences.edit().putBoolean("hasUserSignUp", false).apply();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    SavedResultActivity.this.finish();
                }else{
                    Log.i("ErrorMessage", e.getMessage());
                    Toast.makeText(getApplicationContext(), "Connect to internet and try logging out again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * From API 23 (M) on, reading storage needs a runtime grant. Without one, the load waits for
     * onRequestPermissionsResult with request code 1; with one, it runs at once. Below 23, the
     * install-time permission applies and the load starts directly.
     */
    public void requestUserPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }else{
                getNamesOfImagesOnPhone();
                if(isNetworkAvailable()) getNamesOfImagesOnline();
                else getAndLoadImagesOnPhone(imagesNameOnPhone);
            }
        } else {
            getNamesOfImagesOnPhone();
            if(isNetworkAvailable()) getNamesOfImagesOnline();
            else getAndLoadImagesOnPhone(imagesNameOnPhone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches the request above. An empty grantResults array, as when the prompt is
        // dismissed, counts as denied: the dialog closes, a toast is shown and no images are
        // loaded.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                getNamesOfImagesOnPhone();
                if(isNetworkAvailable()) getNamesOfImagesOnline();
                else getAndLoadImagesOnPhone(imagesNameOnPhone);
            }else{
                Toast.makeText(SavedResultActivity.this, "Accept the request to save result on phone", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }
    }
}
