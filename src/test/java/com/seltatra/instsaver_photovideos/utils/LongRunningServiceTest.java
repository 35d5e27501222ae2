/*
 * Tests LongRunningService as MainActivity starts it. It serves posts from a temporary folder
 * through a local PostPageServer and copies post links to the clipboard. It then checks which
 * files land in the InstSaver folder on external storage. AsyncTasks run on a paused executor, so
 * each copy can first prove that nothing is saved at once, and only then run the background work
 * and the main looper. Saved and expected files are compared as sets of content hash plus
 * extension, so names may differ.
 */
package com.seltatra.instsaver_photovideos.utils;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;

import com.seltatra.instsaver_photovideos.MainActivity;
import com.seltatra.instsaver_photovideos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import postpages.PostPageServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LongRunningServiceTest {
    @Rule
    public TemporaryFolder posts = new TemporaryFolder();
    private PostPageServer server;
    private File saved;
    private ClipboardManager clipboard;
    private ServiceController<LongRunningService> service;
    /**
     * Holds every task it receives until runAll is called.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * A fixed seed gives the same file sizes and bytes on each run.
     */
    private final Random random = new Random(7);

    @Before
    public void setUp() throws IOException {
        // Each folder that post() creates under this root becomes a post page of the server.
        server = new PostPageServer(posts.getRoot());
        server.start();
        // Set before the activity and the service are built, so both see mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The service is started with the intent that MainActivity sends when it is switched on.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SwitchCompat) activity.findViewById(R.id.sb_md)).setChecked(true);
        Application app = RuntimeEnvironment.getApplication();
        // Uses the intent that turning the switch on started, then runs onCreate and a start
        // command with flags 0 and startId 1.
        service = Robolectric.buildService(LongRunningService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Installed after setup, so the AsyncTasks of later copies queue here and wait for runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        saved = new File(Environment.getExternalStorageDirectory(), "InstSaver");
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @After
    public void tearDown() {
        // Frees the server's port between tests.
        server.stop();
    }

    // A post folder with media files of the given names, each with its own bytes; they are large
    // enough that no two downloads end in the same millisecond, which names the saved file.
    private Set<String> post(String name, String... files) throws IOException {
        // TemporaryFolder.newFolder throws if the folder already exists, so each post name can be
        // used once per test.
        File folder = posts.newFolder(name);
        Set<String> contents = new HashSet<>();
        for (String file : files) {
            // The size is 262144 bytes plus 0 to 999, so files seldom match in length.
            byte[] bytes = new byte[256 * 1024 + random.nextInt(1000)];
            random.nextBytes(bytes);
            Files.write(new File(folder, file).toPath(), bytes);
            // Keys look like the array hash followed by ".png" or ".mp4". Two files with equal
            // bytes and extension collapse into one key, which is why tests also count files.
            contents.add(Arrays.hashCode(bytes) + file.substring(file.lastIndexOf('.')));
        }
        return contents;
    }

    private void copy(String text) {
        copy(ClipData.newPlainText("copied", text));
    }

    // The copy returns at once: the post is fetched and saved in the background, and the toast
    // comes after, on the main thread.
    private void copy(ClipData clip) {
        int files = saved.listFiles().length;
        int toasts = ShadowToast.shownToastCount();
        clipboard.setPrimaryClip(clip);
        // Unchanged counts right after setPrimaryClip show that the save does not happen on the
        // calling thread.
        assertEquals(files, saved.listFiles().length);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Runs the queued fetch and save, and then the main looper runs what they posted, such as
        // the toast.
        background.runAll();
        ShadowLooper.idleMainLooper();
    }

    // The saved files' bytes, each with its extension.
    private Set<String> savedFiles() throws IOException {
        Set<String> contents = new HashSet<>();
        for (File file : saved.listFiles()) {
            // Every saved name must be digits followed by _InstaSaver and a .png or .mp4
            // extension.
            assertTrue(file.getName(), file.getName().matches("\\d+_InstaSaver\\.(png|mp4)"));
            contents.add(Arrays.hashCode(Files.readAllBytes(file.toPath())) + file.getName().substring(file.getName().lastIndexOf('.')));
        }
        return contents;
    }

    @Test
    public void copiedImageLinkSavesTheImage() throws IOException {
        Set<String> image = post("image", "a.png");
        copy(server.postLink("image"));
        assertEquals(image, savedFiles());
        // The count catches a duplicate save that the set comparison would hide.
        assertEquals(1, saved.listFiles().length);
        assertEquals("Saved Sucessfully", ShadowToast.getTextOfLatestToast());
        // The first broadcast is the media scan for the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void eachKindOfPostSavesExactlyItsItems() throws IOException {
        Set<String> expected = new HashSet<>();
        // The expected set keeps growing because the saved folder keeps earlier files: 1, then 3,
        // 5 and 8 files after the four kinds.
        String[][] kinds = {{"video", "a.mp4"}, {"images", "a.png", "b.png"}, {"videos", "a.mp4", "b.mp4"}, {"mixed", "a.png", "b.mp4", "c.png"}};
        for (String[] kind : kinds) {
            expected.addAll(post(kind[0], Arrays.copyOfRange(kind, 1, kind.length)));
            copy(server.postLink(kind[0]));
            assertEquals(kind[0], expected, savedFiles());
            assertEquals(kind[0], expected.size(), saved.listFiles().length);
        }
    }

    @Test
    public void copiesThatAreNoPostLinkSaveNothingAndShowNoSuccessAndListeningGoesOn() throws IOException {
        copy("just some words");
        // No folder has this name, so the server answers 404.
        copy(server.postLink("missing"));
        // The link arrives as a URI clip, not as text, and must save nothing.
        copy(ClipData.newRawUri("copied", Uri.parse(server.postLink("image"))));
        assertEquals(0, saved.listFiles().length);
        assertFalse(ShadowToast.showedToast("Saved Sucessfully"));
        // A real link that works after these failed copies shows that the listener is still
        // active.
        Set<String> image = post("image", "a.png");
        copy(server.postLink("image"));
        assertEquals(image, savedFiles());
    }

    @Test
    public void startedAgainItSavesEachLinkOnceAndDestroyedItListensNoMore() throws IOException {
        // A second start command, startId 2, must not add a second listener; one copy still saves
        // one file.
        service.startCommand(0, 2);
        post("image", "a.png");
        copy(server.postLink("image"));
        assertEquals(1, saved.listFiles().length);
        service.destroy();
        // After destroy, no task is queued, so the count stays at 1.
        copy(server.postLink("image"));
        assertEquals(1, saved.listFiles().length);
    }
}
