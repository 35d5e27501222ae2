/*
 * Tests VideoActivity against a folder holding two .mp4 files and one .png, opened as if from the
 * drawer's videos item. Before each test, setUp rebuilds the shared folder and activity fields.
 * The tests check that the grid lists only the videos and that a tap hands the path to
 * VideoPlayer. They also check that a long press starts selection, that deletion waits for a
 * confirming answer, that close clears every check, and that checks stay on their own rows.
 */
package com.seltatra.instsaver_photovideos;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.seltatra.instsaver_photovideos.model.FileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private File folder;
    private VideoActivity activity;

    @Before
    public void setUp() throws Exception {
        folder = Saved.folder();
        // Each file is 16 zero bytes, because only its name and extension matter here.
        Saved.file(folder, "1_InstaSaver.mp4", new byte[16]);
        Saved.file(folder, "2_InstaSaver.mp4", new byte[16]);
        // The .png is the file the grid must leave out, which is why the expected count is 2, not
        // 3.
        Saved.png(folder, "3_InstaSaver.png");
        Intent videos = Saved.openedFromDrawer(R.id.nav_videos);
        activity = Robolectric.buildActivity(VideoActivity.class, videos).setup().get();
    }

    /**
     * Reads the checked flag from the model list, where selection is held for each position.
     */
    private boolean checked(int position) {
        return activity.fileModelArrayList.get(position).getImageChecked();
    }

    @Test
    public void gridListsTheSavedVideosAndATapPlaysIt() {
        RecyclerView grid = activity.findViewById(R.id.imgGridRecyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (FileModel model : activity.fileModelArrayList) {
            assertTrue(model.getImageFilePath().endsWith(".mp4"));
        }

        // Taps the thumbnail at position 1, the second video.
        Saved.thumbnail(activity, 1).performClick();
        // getNextStartedActivity removes and returns the newest started intent, so each call sees
        // a different intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());
        String path = activity.fileModelArrayList.get(1).getImageFilePath();
        // The video's path travels in the "Vplay" extra.
        assertEquals(path, intent.getStringExtra("Vplay"));

        // Building the player from that same intent follows the handoff end to end.
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(path, video.getVideoPath());
        // START means that start() was called on the VideoView after the path was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void longPressSelectsAndDeleteRemovesTheCheckedVideosOnlyOnYes() {
        // A long press enters selection mode and checks position 0, which is what makes the delete
        // action visible.
        Saved.thumbnail(activity, 0).performLongClick();
        assertTrue(activity.menu.findItem(R.id.action_delete).isVisible());
        String deleted = activity.fileModelArrayList.get(0).getImageFilePath();

        activity.menu.performIdentifierAction(R.id.action_delete, 0);
        // Answering no leaves all three files, the two videos and the png.
        assertEquals("Are you sure to delete 1 Videos ?", Saved.answerDelete(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(3, folder.listFiles().length);

        // Asked again because the first dialog was dismissed, while the checked video is still
        // selected.
        activity.menu.performIdentifierAction(R.id.action_delete, 0);
        Saved.answerDelete(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(deleted).exists());
        // Files go from 3 to 2, and the grid goes from 2 videos to 1.
        assertEquals(2, folder.listFiles().length);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.imgGridRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void closeLeavesSelectionWithNothingChecked() {
        // The long press is needed first, since the select-all action belongs to selection mode.
        Saved.thumbnail(activity, 1).performLongClick();
        activity.menu.performIdentifierAction(R.id.action_select_all, 0);
        assertTrue(checked(0) && checked(1));
        // Closing must hide delete and clear both flags, not only leave selection mode.
        activity.menu.performIdentifierAction(R.id.action_close, 0);
        assertFalse(activity.menu.findItem(R.id.action_delete).isVisible());
        assertFalse(checked(0) || checked(1));
    }

    @Test
    public void rowsRecycledByALongPressKeepTheirOwnCheckedState() throws Exception {
        // Adds four more videos, giving six in all (names 1, 2 and 4 to 7), at positions 0 to 5.
        for (int i = 4; i <= 7; i++) {
            Saved.file(folder, i + "_InstaSaver.mp4", new byte[16]);
        }
        // Rebuilt without the drawer intent so that it lists all six videos.
        activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        Saved.thumbnail(activity, 0).performLongClick();
        // While selection is on, a plain tap toggles position 2 instead of playing it.
        Saved.thumbnail(activity, 2).performClick();
        Saved.thumbnail(activity, 4).performLongClick();
        // Lets pending rebinds run before the flags are read.
        ShadowLooper.idleMainLooper();
        assertTrue(checked(0) && checked(2) && checked(4));
        // Positions 1, 3 and 5 were never touched, so a rebound row must not pick up a neighbour's
        // check.
        assertFalse(checked(1) || checked(3) || checked(5));
    }
}
