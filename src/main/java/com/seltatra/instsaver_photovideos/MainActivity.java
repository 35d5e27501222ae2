/*
 * Runs the main screen: a navigation drawer, banner and interstitial ads, a switch that starts or
 * stops LongRunningService, and a horizontal strip of the .png files found in the InstSaver folder
 * on external storage. The switch state is kept in the default SharedPreferences under
 * "isForeground", which isServiceStart reads back on the next onCreate. The open button and the
 * image and video drawer items all go through the interstitial: if an ad is loaded it is shown and
 * the real action runs in an onAdClosed listener, otherwise the action runs at once. Results from
 * the service come back through a ResultReceivers passed in the start intent. Each onCreate also
 * bumps a launch counter that can trigger a rating dialog.
 */
package com.seltatra.instsaver_photovideos;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatra.instsaver_photovideos.adapter.ImageAdapter;
import com.seltatra.instsaver_photovideos.model.ImageFileModel;
import com.seltatra.instsaver_photovideos.utils.AppPreferences;
import com.seltatra.instsaver_photovideos.utils.LongRunningService;
import com.seltatra.instsaver_photovideos.utils.ResultReceivers;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

/**
 * Registers itself as the drawer's item listener in onCreate, so onNavigationItemSelected receives
 * every drawer tap.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private AdView mAdView;
    String TAG = "Main Activity";
    InterstitialAd mInterstitialAd;
    private ClipboardManager myClipboard;
    /**
     * imageRoot is fixed when the activity object is built; file is assigned only in
     * circularImageRecyclerView when storage is mounted, so it stays null if storage was never
     * mounted.
     */
    File file, imageRoot = new File(Environment.getExternalStorageDirectory() + "/" + "InstSaver");
    /**
     * Holds the result of the latest folder listing; listFiles gives null when the folder cannot
     * be read, and the visibility logic checks for that.
     */
    File[] listFile;
    ImageView imgInstagram, imgOpenInstagram;
    SharedPreferences prefs;
    /**
     * Created by setupServiceReceiver in onCreate before the switch listener exists, then sent to
     * the service as the "receiver" extra.
     */
    ResultReceivers resultReceivers;

    TextView txtRecycler;
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On API levels above Gingerbread, replaces this thread's StrictMode policy with one that
        // permits every operation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Creates the same folder that imageRoot points to; mkdirs returns false when it already
        // exists, and that result is ignored.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File myNewFolder = new File(Environment.getExternalStorageDirectory() + "/" + "InstSaver" + "/");
            myNewFolder.mkdirs();
        } else {
            Log.d("MyApp", "No SDCARD");
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        txtRecycler = findViewById(R.id.txtRecyclerView);
        imgInstagram = findViewById(R.id.imgInsta);
        imgOpenInstagram = findViewById(R.id.imgOpenInstagram);


        // Sizes the logo from the screen: for a 1080 x 1920 display the height becomes 1920 / 6 =
        // 320 px and the width 1080 / 2 = 540 px, with integer division dropping any remainder.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        imgInstagram.getLayoutParams().height = height / 6;
        imgInstagram.getLayoutParams().width = width / 2;

        // The repeat count is set on the same Animation object after attaching it, so it still
        // applies to the view's animation.
        Animation animZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        imgInstagram.setAnimation(animZoomIn);
        animZoomIn.setRepeatCount(Animation.INFINITE);

        // Must run before the switch listener is attached, because that listener puts
        // resultReceivers into the service intent.
        setupServiceReceiver();

        // Starts with the disabled artwork; the branch below swaps in the active artwork when the
        // stored flag says the service was on.
        imgInstagram.setImageResource(R.drawable.logo_dis);
        imgOpenInstagram.setImageResource(R.drawable.ic_open_insta_dis);
        final SwitchCompat serviceSwitch = findViewById(R.id.sb_md);
        circularImageRecyclerView();


        // The initial state comes from the stored "isForeground" flag, not from the list of
        // running services. setChecked(true) runs before the switch listener is attached further
        // down, so restoring the state neither restarts the service nor replays the animation.
        if (isServiceStart()){
            serviceSwitch.setChecked(true);
            imgOpenInstagram.setEnabled(true);
            imgInstagram.setImageResource(R.drawable.logo);
            imgOpenInstagram.setImageResource(R.drawable.ic_open_insta);
            Toast.makeText(this, "InstSaver Service Start", Toast.LENGTH_SHORT).show();

        }else {

            imgOpenInstagram.setEnabled(false);
            Toast.makeText(this, "InstSaver Service Stop", Toast.LENGTH_SHORT).show();
        }

        // showads either shows the interstitial or launches the app right away; the close listener
        // set next is reached only when an ad was shown and later dismissed.
        imgOpenInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showads();
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        // After the ad closes, launches the target package with a "my_text" extra
                        // when it is installed; otherwise it shows two toasts and requests a fresh
                        // interstitial for the next tap.
                        boolean isAppInstalled = appInstalledOrNot("com.instagram.android");
                        Intent launchIntent;
                        if (isAppInstalled) {
                            launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                            launchIntent.putExtra("my_text", "This is my text to send.");
                            startActivity(launchIntent);
                        } else {
                            Toast.makeText(MainActivity.this, "plese install instgram first", Toast.LENGTH_LONG).show();

                            Toast toast = Toast.makeText(MainActivity.this, "Please Install Instagram first to save photos and videos", Toast.LENGTH_LONG);
                            toast.show();
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            }
        });

        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // "switchStatus" is written on every toggle, but this class only reads
                // "isForeground".
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("switchStatus", isChecked);
                editor.apply();
                imgOpenInstagram.setEnabled(isChecked);

                if (isChecked) {

                    // The flag is saved first, then the logo collapses over 1000 ms; the runnable
                    // posted with the same 1000 ms delay swaps the artwork while the logo is
                    // collapsed and then expands it again.
                    saveStateForeground(true);
                    scaleView(imgInstagram, 1, 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            imgInstagram.setImageResource(R.drawable.logo);
                            imgOpenInstagram.setImageResource(R.drawable.ic_open_insta);
                            Toast.makeText(MainActivity.this, "InstSaver Service Start", Toast.LENGTH_SHORT).show();
                            scaleViewdesc(imgInstagram, 0, 1);
                        }
                    }, 1000);

                    // Starts the service only when no running instance with its class name is
                    // found, passing the receiver so the service can report back to
                    // onReceiveResult.
                    if (!isServiceRunning()) {
                        if (!isServiceRunning()) {
                            Intent msgIntent = new Intent(getApplicationContext(), LongRunningService.class);
                            msgIntent.putExtra("receiver", resultReceivers);
                            startService(msgIntent);
                        }
                    }
                } else {

                    saveStateForeground(false);
                    scaleView(imgInstagram, 1, 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            imgInstagram.setImageResource(R.drawable.logo_dis);
                            imgOpenInstagram.setImageResource(R.drawable.ic_open_insta_dis);
                            Toast.makeText(MainActivity.this, "InstSaver Service Stop", Toast.LENGTH_SHORT).show();

                            scaleViewdesc(imgInstagram, 0, 1);
                        }
                    }, 1000);

                    // Stopping uses an explicit intent for the same service class, and no running
                    // check is needed here.
                    stopService(new Intent(getApplicationContext(), LongRunningService.class));
                }
            }
        });

        // The counter goes up on every onCreate, and the dialog check right after reads the new
        // value.
        AppPreferences.getInstance(getApplicationContext()).incrementLaunchCount();
        showRateAppDialogIfNeeded();

    }

    /**
     * Shows the dialog only while the rate flag is true and the count is exactly 3, so counts 1, 2
     * and 4 show nothing; the flag is cleared by the positive button and the count is reset by the
     * later button.
     */
    private void showRateAppDialogIfNeeded() {
        boolean rate = AppPreferences.getInstance(getApplicationContext()).getAppRate();
        int count = AppPreferences.getInstance(getApplicationContext()).getLaunchCount();

        if (rate && count == 3) {
            AlertDialog dialog = createAppRatingDialog(
                    getString(R.string.rate_app_title),
                    getString(R.string.rate_app_message));
            dialog.show();
        }
    }

    /**
     * There are only a positive and a neutral button. Rating opens the store page through the
     * market scheme, falls back to the web store page when no activity handles that scheme, and
     * then clears the rate flag so the dialog is not offered again.
     */
    private AlertDialog createAppRatingDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.dialog_app_rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        String link = "market://details?id=";
                        try {
                            final Uri marketUri = Uri.parse(link + getPackageName());
                            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                            startActivity(marketIntent);
                        } catch (ActivityNotFoundException ex) {
                            final Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(rateIntent);
                        }

                        AppPreferences.getInstance(getApplicationContext()).setAppRate(false);
                    }
                })
                // 'Maybe later' button
                .setNeutralButton(getString(R.string.dialog_ask_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Next launch count will be 0;
                        AppPreferences.getInstance(getApplicationContext()).resetLaunchCount();
                    }
                })
                .setMessage(message)
                .setTitle(title);

        return builder.create();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does it fall through to
        // the default behaviour.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // The image and video items go through the interstitial like the open button; the other
        // items act at once, and every branch ends by closing the drawer and returning true to
        // mark the item as handled.
        int id = item.getItemId();

        if (id == R.id.nav_image) {
            showadsImage();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent intent_img = new Intent(MainActivity.this, ImageActivity.class);
                    startActivity(intent_img);
                    // A shown interstitial is used up, so a new one is requested after each close
                    // so the next navigation has an ad ready.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });

        } else if (id == R.id.nav_videos) {
            showadsVideo();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent intent_vd = new Intent(MainActivity.this, VideoActivity.class);
                    startActivity(intent_vd);
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });

        } else if (id == R.id.nav_use) {

            Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_invite) {
            // Builds a plain text share intent whose body is a resource string followed by a store
            // link built from this app's package name, and offers it through a chooser; if no
            // activity handles it, only the stack trace is printed.
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getResources().getString(R.string.share_subject);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_data) + " http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_with)));

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_rate) {

            // Uses the same market-then-web fallback as the rating dialog but leaves the stored
            // rate flag unchanged.
            String link = "market://details?id=";
            try {
                // play market available
                final Uri marketUri = Uri.parse(link + getPackageName());
                final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                startActivity(marketIntent);
            }
            // market not available
            catch (ActivityNotFoundException ex) {
                final Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rateIntent);
            }

        } else if (id == R.id.nav_more) {

            // Opens the developer page in whatever app handles VIEW for that URI.
            Intent browse = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));

            startActivity(browse);

        } else if (id == R.id.nav_privacy) {

            Intent browse = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://developer.example/p/privacy-policy.html"));
            startActivity(browse);
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * isServiceStart sees the new value immediately.
     */
    public void saveStateForeground(boolean isForeground) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isForeground", isForeground);
        editor.apply();
    }

    /**
     * Treats the package as installed when getPackageInfo succeeds; NameNotFoundException is the
     * only way false is returned.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * Compares each running service's class name with a fixed string, so the string must stay
     * equal to LongRunningService's fully qualified name; if the class is moved or renamed this
     * returns false every time and the switch would start a second copy.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if ("com.seltatra.instsaver_photovideos.utils.LongRunningService".equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * X always scales from 1 to 0 whatever is passed; only the Y axis uses startScale and
     * endScale. The pivot is the view's centre, and the 1000 ms duration matches the delay the
     * callers use before swapping artwork.
     */
    public void scaleView(View v, float startScale, float endScale) {

        Animation anim = new ScaleAnimation(
                1f, 0f, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(1000);
        v.startAnimation(anim);
    }

    /**
     * Returns the last saved switch state, defaulting to false, and not whether the service is
     * actually running.
     */
    public boolean isServiceStart() {
        return prefs.getBoolean("isForeground", false);
    }

    /**
     * Mirror of scaleView: X always grows from 0 to 1, with Y again taken from the arguments, and
     * fill-after keeps the full size once it ends.
     */
    public void scaleViewdesc(View v, float startScale, float endScale) {

        Animation anim = new ScaleAnimation(
                0f, 1f, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(1000);
        v.startAnimation(anim);
    }


    /**
     * Rebuilds the image strip from the folder every time; it runs from onCreate and again from
     * onResume, so files saved while the user was away appear on return.
     */
    private void circularImageRecyclerView() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(imageRoot + File.separator);
        } else {
            // Only a toast is shown here; file keeps whatever value it already had, which is null
            // on the first call.
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }

        ArrayList<ImageFileModel> imagefileslist = new ArrayList<>();
        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
            // The null check in the loop condition skips the loop when the listing failed.
            for (int i = 0; listFile != null && i < listFile.length; i++) {

                String filepath = listFile[i].getAbsolutePath();
                String filename = listFile[i].getName();
                // The match is case-sensitive: "a.png" is kept while "a.PNG" or "a.jpg" is
                // skipped, and subfolders are skipped unless their names end in ".png".
                if (filename.endsWith(".png")) {
                    ImageFileModel model = new ImageFileModel();
                    model.setImageFileName(filename);
                    model.setImageFilePath(filepath);
                    imagefileslist.add(model);
                }
            }
        }

        // A new layout manager and adapter are set on every call, replacing the previous ones
        // instead of updating them.
        RecyclerView recyclerView = findViewById(R.id.imgRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);


        ImageAdapter imageAdapter = new ImageAdapter(MainActivity.this, imagefileslist);
        recyclerView.setAdapter(imageAdapter);

        // A folder that cannot be listed (listFile null) or has no saved images shows the text view
        // in place of the list.
        if (listFile != null) {

            if (imagefileslist.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                txtRecycler.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                txtRecycler.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            txtRecycler.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The Handler is created on the thread that runs onCreate, the main thread, so results are
     * delivered there and the Toast can be shown directly. Only RESULT_OK results are shown, using
     * the "resultValue" string from the bundle.
     */
    public void setupServiceReceiver() {

        resultReceivers = new ResultReceivers(new Handler());
        // This is where we specify what happens when data is received from the
        //  service
        resultReceivers.setReceiver(new ResultReceivers.Receiver() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == Activity.RESULT_OK) {
                    String resultValue = resultData.getString("resultValue");
                    Toast.makeText(MainActivity.this, resultValue, Toast.LENGTH_LONG).show();

                }
            }
        });


    }

    /**
     * Refreshes the image strip, resumes the banner and requests a new interstitial each time the
     * screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        circularImageRecyclerView();
        if (mAdView != null) {
            mAdView.resume();
        }
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Pauses the banner while the activity is not in the foreground; onResume resumes it.
     */
    @Override
    public void onPause() {

        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Clears the saved flag and stops the service, so the next onCreate starts with the switch
     * off. It also runs the same collapse animation and 1000 ms artwork swap as switching off.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        saveStateForeground(false);
        scaleView(imgInstagram, 1, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                imgInstagram.setImageResource(R.drawable.logo_dis);
                imgOpenInstagram.setImageResource(R.drawable.ic_open_insta_dis);
                Toast.makeText(MainActivity.this, "InstSaver Service Stop", Toast.LENGTH_SHORT).show();
                scaleViewdesc(imgInstagram, 0, 1);
            }
        }, 1000);
        stopService(new Intent(getApplicationContext(), LongRunningService.class));
    }


    /**
     * When an ad is ready it is shown and the launch waits for the close listener set by the
     * caller; otherwise the target package is launched with the same "my_text" extra, or two
     * toasts are shown if it is missing. This path does not request a new ad.
     */
    public void showads() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {

            boolean isAppInstalled = appInstalledOrNot("com.instagram.android");
            Intent launchIntent;
            if (isAppInstalled) {
                launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                launchIntent.putExtra("my_text", "This is my text to send.");
                startActivity(launchIntent);
            } else {
                Toast.makeText(MainActivity.this, "plese install instgram first", Toast.LENGTH_LONG).show();

                Toast toast = Toast.makeText(MainActivity.this, "Please Install Instagram first to save photos and videos", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Either shows the loaded interstitial, leaving the caller's close listener to open
     * ImageActivity, or opens ImageActivity at once when no ad is loaded.
     */
    public void showadsImage() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {

            Intent intent_img = new Intent(MainActivity.this, ImageActivity.class);
            startActivity(intent_img);

        }
    }

    /**
     * Same rule as showadsImage, but the screen opened is VideoActivity.
     */
    public void showadsVideo() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {

            Intent intent_vd = new Intent(MainActivity.this, VideoActivity.class);
            startActivity(intent_vd);
        }
    }
}
