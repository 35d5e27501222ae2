/*
 * Robolectric tests of the saved-images grid over a mounted InstSaver folder with three .png files
 * and one .mp4, which the grid has to leave out. The activity is started with the intent that the
 * main screen's Images drawer item sends. The tests then drive it through thumbnail clicks and the
 * selection menu and check the models' flags, the files left on disk and the gallery it opens.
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

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    private File folder;
    private ImageActivity activity;

    @Before
    public void setUp() throws Exception {
        folder = Saved.folder();
        Saved.png(folder, "1_InstaSaver.png");
        Saved.png(folder, "2_InstaSaver.png");
        Saved.png(folder, "3_InstaSaver.png");
        Saved.file(folder, "4_InstaSaver.mp4", new byte[16]);
        Intent images = Saved.openedFromDrawer(R.id.nav_image);
        activity = Robolectric.buildActivity(ImageActivity.class, images).setup().get();
    }

    private boolean checked(int position) {
        return activity.fileModelArrayList.get(position).getImageChecked();
    }

    private void menu(int item) {
        // Runs a menu item as if tapped, so it reaches onOptionsItemSelected.
        activity.menu.performIdentifierAction(item, 0);
    }

    @Test
    public void gridListsTheSavedImagesAndATapOpensTheGalleryAtIt() {
        RecyclerView grid = activity.findViewById(R.id.imgGridRecyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (FileModel model : activity.fileModelArrayList) {
            assertTrue(model.getImageFilePath().endsWith(".png"));
        }

        // Outside selection mode a tap opens the gallery for that item, passing its file name and
        // position.
        Saved.thumbnail(activity, 1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.fileModelArrayList.get(1).getImageFileName(), intent.getStringExtra("fileName"));

        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        // Grid position 1 becomes gallery page 1 and names the same file, so both scans list the
        // folder in the same order.
        assertEquals(1, gallery.viewPager.getCurrentItem());
        assertEquals(3, gallery.viewPager.getAdapter().getCount());
        assertEquals(intent.getStringExtra("fileName"), gallery.imageFiles.get(1).getName());
    }

    @Test
    public void longPressSelectsAndTheMenuTogglesAllOrNoneAndCloses() {
        // One long press both checks the pressed item and shows the selection menu.
        Saved.thumbnail(activity, 1).performLongClick();
        assertTrue(activity.menu.findItem(R.id.action_delete).isVisible());
        assertTrue(checked(1));
        assertFalse(checked(0));

        menu(R.id.action_select_all);
        assertTrue(checked(0) && checked(1) && checked(2));
        // A second select-all clears every check, so the item toggles.
        menu(R.id.action_select_all);
        assertFalse(checked(0) || checked(1) || checked(2));

        menu(R.id.action_close);
        assertFalse(activity.menu.findItem(R.id.action_delete).isVisible());
    }

    @Test
    public void deleteRemovesTheCheckedImagesOnlyOnYes() {
        Saved.thumbnail(activity, 0).performLongClick();
        // In selection mode a plain tap adds to the selection instead of opening the gallery,
        // which makes two checked.
        Saved.thumbnail(activity, 2).performClick();
        String kept = activity.fileModelArrayList.get(1).getImageFilePath();

        menu(R.id.action_delete);
        assertEquals("Are you sure to delete 2 Images ?", Saved.answerDelete(AlertDialog.BUTTON_NEGATIVE));
        // No leaves all four files, the .mp4 included.
        assertEquals(4, folder.listFiles().length);

        menu(R.id.action_delete);
        Saved.answerDelete(AlertDialog.BUTTON_POSITIVE);
        // Yes removes items 0 and 2: four files minus two leaves the kept .png and the .mp4, and
        // the rescanned grid shows one image.
        assertEquals(2, folder.listFiles().length);
        assertTrue(new File(kept).exists());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.imgGridRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void rowsRecycledByALongPressKeepTheirOwnCheckedState() throws Exception {
        // Three more files give six images before a fresh activity scans them.
        for (int i = 5; i <= 7; i++) {
            Saved.png(folder, i + "_InstaSaver.png");
        }
        activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        Saved.thumbnail(activity, 0).performLongClick();
        Saved.thumbnail(activity, 2).performClick();
        // A second long press while selecting adds item 4 without clearing items 0 and 2.
        Saved.thumbnail(activity, 4).performLongClick();
        ShadowLooper.idleMainLooper();
        assertTrue(checked(0) && checked(2) && checked(4));
        assertFalse(checked(1) || checked(3) || checked(5));
    }
}
