/*
 * Robolectric tests of the main screen: its list of saved images, the service switch, results sent
 * back by the service, opening Instagram, drawer navigation, the back key, the rate dialog and the
 * how-to-use screen. Before each test the InstSaver folder is created on mounted storage. Most
 * tests go through start(), which builds the activity through its lifecycle and then runs the work
 * queued on the main looper. Intents the screen starts are read back one at a time from the
 * application's shadow.
 */
package com.seltatra.instsaver_photovideos;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatra.instsaver_photovideos.utils.AppPreferences;
import com.seltatra.instsaver_photovideos.utils.LongRunningService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import de.hdodenhof.circleimageview.CircleImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File folder;
    private Application app;

    @Before
    public void setUp() {
        folder = Saved.folder();
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work the screen queued during startup, such as the rate dialog's check, before any
        // assertion looks at the views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private Intent startedActivity() {
        // Takes the next started intent off Robolectric's queue, so two calls return two different
        // intents, and null once none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mainListShowsSavedImagesAsThumbnailsThatOpenTheGallery() throws Exception {
        Saved.png(folder, "1_InstaSaver.png");
        Saved.png(folder, "2_InstaSaver.png");
        Saved.file(folder, "3_InstaSaver.mp4", new byte[16]);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.imgRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtRecyclerView).getVisibility());
        final CircleImageView thumbnail = list.getChildAt(0).findViewById(R.id.imgProfile);
        // Glide loads on its own threads, so the thumbnail is polled instead of checked at once.
        assertTrue(Saved.waitFor(() -> thumbnail.getDrawable() != null));

        list.getChildAt(0).performClick();
        Intent gallery = startedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The first thumbnail opens the gallery at position 0.
        assertEquals(0, gallery.getIntExtra("filePosition", -1));

        // Files saved while away show up on resume.
        Saved.png(folder, "4_InstaSaver.png");
        // A pause and resume is enough to make the new fourth file show up, three images in all.
        controller.pause().resume();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.imgRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void emptyFolderShowsTheTextInPlaceOfTheList() {
        MainActivity activity = start();
        // With no files the list is gone and the text takes its place.
        assertEquals(View.GONE, activity.findViewById(R.id.imgRecyclerView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtRecyclerView).getVisibility());
    }

    @Test
    public void serviceSwitchStartsAndStopsTheServiceAndIsRestored() {
        MainActivity activity = start();
        SwitchCompat serviceSwitch = activity.findViewById(R.id.sb_md);
        ImageView openInstagram = activity.findViewById(R.id.imgOpenInstagram);
        // Open-Instagram stays disabled until the service switch is on.
        assertFalse(openInstagram.isEnabled());

        serviceSwitch.setChecked(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Turning the switch on writes switchStatus and isForeground to the default preferences.
        assertTrue(prefs.getBoolean("switchStatus", false));
        assertTrue(prefs.getBoolean("isForeground", false));
        assertTrue(openInstagram.isEnabled());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LongRunningService.class.getName(), service.getComponent().getClassName());
        // The receiver in the service intent is the activity's own object, since Robolectric does
        // not parcel the extra.
        assertSame(activity.resultReceivers, service.getParcelableExtra("receiver"));
        // The start toast is checked only after the main-looper clock has moved on by one second.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("InstSaver Service Start", ShadowToast.getTextOfLatestToast());

        // The next start comes back with the switch on.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        // A second activity reads switchStatus back and comes up with the switch on and the button
        // enabled.
        assertTrue(((SwitchCompat) next.get().findViewById(R.id.sb_md)).isChecked());
        assertTrue(next.get().findViewById(R.id.imgOpenInstagram).isEnabled());

        // Turning the first activity's switch off clears switchStatus, disables the button and
        // stops the service.
        serviceSwitch.setChecked(false);
        assertFalse(prefs.getBoolean("switchStatus", true));
        assertFalse(openInstagram.isEnabled());
        assertEquals(LongRunningService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Closing the screen clears the state and stops the service.
        prefs.edit().putBoolean("isForeground", true).apply();
        next.pause().stop().destroy();
        assertFalse(prefs.getBoolean("isForeground", true));
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void serviceResultsShowOnlyWhenOk() {
        MainActivity activity = start();
        int toasts = ShadowToast.shownToastCount();
        Bundle result = new Bundle();
        result.putString("resultValue", "Saved 2 files");
        // A canceled result carries the same bundle but must show nothing, so the toast count
        // stays the same.
        activity.resultReceivers.send(Activity.RESULT_CANCELED, result);
        // Idles so that a result posted to the main looper has been delivered before the count is
        // compared.
        ShadowLooper.idleMainLooper();
        assertEquals(toasts, ShadowToast.shownToastCount());
        activity.resultReceivers.send(Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        assertEquals("Saved 2 files", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openInstagramAfterTheInterstitialClosesOrAsksToInstallIt() {
        MainActivity activity = start();
        ((SwitchCompat) activity.findViewById(R.id.sb_md)).setChecked(true);
        ShadowLooper.idleMainLooper();
        View openInstagram = activity.findViewById(R.id.imgOpenInstagram);

        openInstagram.performClick();
        ShadowLooper.idleMainLooper();
        // Without Instagram installed, a click shows this toast and starts nothing.
        assertEquals("Please Install Instagram first to save photos and videos", ShadowToast.getTextOfLatestToast());
        assertNull(startedActivity());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Instagram is registered both as a package and as an activity with a MAIN/LAUNCHER
        // filter, and that activity is the component the launch intent must name.
        shadowOf(app.getPackageManager()).installPackage(instagram);
        ComponentName launcher = new ComponentName("com.instagram.android", "com.instagram.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        openInstagram.performClick();
        // Nothing starts on the click itself; Instagram opens only after the main looper has run,
        // once the interstitial is done.
        assertNull(startedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals(launcher, startedActivity().getComponent());
    }

    // Runs the drawer's slide to its end: Robolectric draws no frames, which would drive it.
    private static void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms give the slide one second of looper time, and computeScroll moves
        // the drawer on at each step.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    private void selectInDrawer(MainActivity activity, int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is fully open before the item is chosen.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        settle(drawer);
        // Choosing any drawer item has to close the drawer as well.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private String startedClass(MainActivity activity, int id) {
        selectInDrawer(activity, id);
        return startedActivity().getComponent().getClassName();
    }

    private Uri startedPage(MainActivity activity, int id) {
        selectInDrawer(activity, id);
        return startedActivity().getData();
    }

    @Test
    public void drawerItemsOpenWhatTheyName() {
        MainActivity activity = start();
        // Each helper call takes its own intent off the queue, so the three checks do not see each
        // other's intents.
        assertEquals(ImageActivity.class.getName(), startedClass(activity, R.id.nav_image));
        assertEquals(VideoActivity.class.getName(), startedClass(activity, R.id.nav_videos));
        assertEquals(WelcomeActivity.class.getName(), startedClass(activity, R.id.nav_use));

        selectInDrawer(activity, R.id.nav_invite);
        Intent chooser = startedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Invite wraps a share intent in a chooser, and the shared text ends with the app's store
        // id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.seltatra.instsaver_photovideos"));

        assertEquals("market://details?id=com.seltatra.instsaver_photovideos", startedPage(activity, R.id.nav_rate).toString());
        assertEquals("https", startedPage(activity, R.id.nav_more).getScheme());
        assertEquals("https", startedPage(activity, R.id.nav_privacy).getScheme());

        // With no app for market://, Rate opens the store's web page.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.seltatra.instsaver_photovideos"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        assertEquals(web.getData(), startedPage(activity, R.id.nav_rate));
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back only closes the open drawer and leaves the activity running.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With the drawer closed, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogOnTheThirdStartUntilRated() {
        start();
        start();
        // Two starts give launch counts 1 and 2, below the point where the dialog appears.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // On the third start the dialog shows; its neutral button resets the launch count to 0.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        AppPreferences prefs = AppPreferences.getInstance(app);
        assertEquals(0, prefs.getLaunchCount());

        start();
        start();
        start();
        // Three more starts count 1, 2, 3 again and bring the second dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.seltatra.instsaver_photovideos", startedActivity().getData().toString());
        // The positive button opens the store page and clears the rate flag.
        assertFalse(prefs.getAppRate());

        prefs.resetLaunchCount();
        start();
        start();
        start();
        // With the rate flag off, a reset count and three more starts bring no third dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void howToUseTellsTheSteps() {
        MainActivity activity = start();
        selectInDrawer(activity, R.id.nav_use);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, startedActivity()).setup().get();
        for (int step : new int[]{R.string.welcome_step1, R.string.welcome_step2, R.string.welcome_step3, R.string.welcome_step4}) {
            ArrayList<View> found = new ArrayList<>();
            welcome.getWindow().getDecorView().findViewsWithText(found, welcome.getString(step), View.FIND_VIEWS_WITH_TEXT);
            // Each of the four step strings has to appear in exactly one view.
            assertEquals(1, found.size());
        }
    }
}
