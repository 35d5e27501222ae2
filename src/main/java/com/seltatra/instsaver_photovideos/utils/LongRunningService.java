/*
 * Watches the system clipboard from a sticky service and, for each copied text, fetches that page
 * on a background task. It scans the script data in the page body for image and video URLs and
 * downloads each one into an InstSaver folder on external storage. onStartCommand registers the
 * listener, the listener hands the text to getPath, and getPath calls images or videos for each
 * URL. Those methods write the file and ask the media scanner to index it. The clipboard manager
 * and the running instance sit in static fields, set on start and released in onDestroy.
 */
package com.seltatra.instsaver_photovideos.utils;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LongRunningService extends Service {

    /**
     * Points at the running service between onStartCommand and onDestroy, and is null otherwise.
     */
    private static LongRunningService sInstance;
    long enqueue;
    Intent intent;
    String val;
    String TAG = "Long Runing Services";
    /**
     * Download target for both images and videos; it is computed once, when the service object is
     * created.
     */
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/InstSaver");
    ResultReceiver rec;
    /**
     * Static so that the listener and onDestroy reach the same manager that onStartCommand
     * fetched.
     */
    private static ClipboardManager mClipboardManager;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy can run without a prior onStartCommand, in which case the manager was never
        // fetched.
        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        }
        sInstance = null;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            // permitAll lifts every StrictMode thread check, network use included, for the thread
            // running this call.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        sInstance = LongRunningService.this;
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Started again while running, the service must not listen twice.
        mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);

        // Under START_STICKY the system may restart the service with a null intent, so the
        // receiver is replaced only when an intent arrives.
        if (intent != null) {
            rec = intent.getParcelableExtra("receiver");
        }

        // START_STICKY asks the system to recreate the service after it is killed, which keeps the
        // clipboard listener registered.
        return Service.START_STICKY;
    }


    ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener =new ClipboardManager.OnPrimaryClipChangedListener() {

        public void onPrimaryClipChanged() {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
            {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // Only the first item of the clip is read; any further items are ignored.
            ClipData clip = mClipboardManager.getPrimaryClip();
            ClipData.Item item = clip.getItemAt(0);
            // An image or URI clip has no text.
            if (item.getText() == null) {
                return;
            }
            String text = item.getText().toString();
            // The page and its media are fetched off the main thread; the toast comes back to it.
            new AsyncTask<String, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(String... texts) {
                    return getPath(texts[0]);
                }

                @Override
                protected void onPostExecute(Boolean saved) {
                    // No message is shown when nothing was saved, including when the copied text
                    // was not a page at all.
                    if (saved) {
                        Toast.makeText(getApplicationContext(), "Saved Sucessfully", Toast.LENGTH_LONG).show();
                    }
                }
            }.execute(text);
        }
    };

    // Loads the copied page and downloads every image and video URL found in its body. Returns
    // whether any file was saved.
    public boolean getPath(String pageUrl) {
        boolean saved = false;

        try {
            Log.d("Final URL", pageUrl);

            // Copied text that is not a loadable URL ends in one of the catches below, so ordinary
            // copied words just return false.
            Document doc = Jsoup.connect(pageUrl).get();

             /*select body*/

            Elements bodies = doc.getElementsByTag("body");

            Log.d("BODY >>>>", bodies.toString());
            Boolean hasVideo;
            Boolean hasGraph;

            for (Element element : bodies) {
                // Jsoup's data() returns the contents of data nodes such as script bodies, not
                // visible text; the media JSON is searched for there.
                String bodyData = element.data();

                Log.d("Body", bodyData);

                Matcher simatcher, simatcher2, vimatcher, vimatcher2;

                hasGraph = bodyData.contains("GraphSidecar");
                Log.d("Graph result", hasGraph.toString());
                hasVideo = bodyData.contains("video_url");
                Log.d("video result", hasVideo.toString());

                // A "GraphSidecar" marks a multi-item post, and the nested checks choose images,
                // videos or both; a sidecar without "GraphImage" is treated as videos only.
                if (hasGraph) {
                    Boolean hasImage = bodyData.contains("GraphImage");
                    Boolean hasVideo_Inside = bodyData.contains("GraphVideo");
                    if (hasImage && hasVideo_Inside) {
                        List<String> images = new ArrayList<>(), videos = new ArrayList<>();

                        Pattern sipattern = Pattern.compile("\\p{Punct}__typename\\p{Punct}:\\p{Punct}GraphImage\\p{Punct}(.*?)\\p{Punct}display_url\\p{Punct}:\\p{Punct}(.*?)\"");
                        simatcher = sipattern.matcher(bodyData);

                        int matchstart = 0;
                        String url;
                        while (simatcher.find(matchstart)) {
                            // WEB_URL scans the whole matched text, so every URL-like run between
                            // GraphImage and the closing quote is downloaded, not only the
                            // display_url value.
                            simatcher2 = Patterns.WEB_URL.matcher(simatcher.group());
                            while (simatcher2.find()) {
                                url = simatcher2.group();
                                // OR-ing keeps saved true once any single download succeeds; later
                                // failures do not reset it.
                                saved |= images(url);
                                images.add(url);
                                Log.d("url", pageUrl);

                            }
                            // The search restarts one character after the previous match start,
                            // not after its end, so matches can overlap and a region already
                            // matched can be matched again.
                            matchstart = simatcher.start() + 1;
                        }

                        Pattern vpattern = Pattern.compile("\\p{Punct}video_url\\p{Punct}:\\p{Punct}(.*?)\"");
                        vimatcher = vpattern.matcher(bodyData);

                        matchstart = 0;
                        while (vimatcher.find(matchstart)) {
                            vimatcher2 = Patterns.WEB_URL.matcher(vimatcher.group());
                            while (vimatcher2.find()) {
                                url = vimatcher2.group();
                                saved |= videos(url);
                                videos.add(url);

                            }
                            matchstart = vimatcher.start() + 1;
                        }
                        Log.d("Result", "Mix Graph");
                    } else if (hasImage) {
                        List<String> images = new ArrayList<>();

                        Pattern pattern = Pattern.compile("\\p{Punct}__typename\\p{Punct}:\\p{Punct}GraphImage\\p{Punct}(.*?)\\p{Punct}display_url\\p{Punct}:\\p{Punct}(.*?)\"");
                        Matcher matcher = pattern.matcher(bodyData);

                        int matchstart = 0;
                        String url;
                        while (matcher.find(matchstart)) {
                            Matcher urlMatcher = Patterns.WEB_URL.matcher(matcher.group());
                            while (urlMatcher.find()) {
                                url = urlMatcher.group();
                                saved |= images(url);
                                images.add(url);
                                Log.d("url", url);

                            }
                            matchstart = matcher.start() + 1;
                        }

                        Log.d("Result", "Image Graph");
                    } else {
                        List<String> videos = new ArrayList<>();

                        Pattern pattern = Pattern.compile("\\p{Punct}video_url\\p{Punct}:\\p{Punct}(.*?)\"");
                        Matcher matcher = pattern.matcher(bodyData);

                        int matchstart = 0;
                        String url;
                        while (matcher.find(matchstart)) {
                            Matcher urlMatcher = Patterns.WEB_URL.matcher(matcher.group());
                            while (urlMatcher.find()) {
                                url = urlMatcher.group();
                                saved |= videos(url);
                                videos.add(url);

                            }
                            matchstart = matcher.start() + 1;
                        }
                        Log.d("Result", "Video Graph");
                    }


                } else if (hasVideo) {

                    Log.d("Result", "video");
                    // Outside a sidecar, every video_url in the body is fetched; plain find()
                    // resumes after the previous match, so these matches do not overlap.
                    Pattern vpattern = Pattern.compile("\\p{Punct}video_url\\p{Punct}:\\p{Punct}(.*?)\"");
                    vimatcher = vpattern.matcher(bodyData);

                    while (vimatcher.find()) {
                        vimatcher2 = Patterns.WEB_URL.matcher(vimatcher.group());
                        while (vimatcher2.find()) {

                            String url = vimatcher2.group();
                            saved |= videos(url);
                        }
                    }

                } else {

                    Log.d("Result", "image");
                    // When neither marker is present, the body is treated as holding images and
                    // every display_url value is downloaded.
                    Pattern sipattern = Pattern.compile("\\p{Punct}display_url\\p{Punct}:\\p{Punct}(.*?)\"");
                    simatcher = sipattern.matcher(bodyData);
                    Log.d("simatcher", simatcher.toString());

                    while (simatcher.find()) {
                         /*matched path*/
                        Log.d("simatcher path", simatcher.group());
                        simatcher2 = Patterns.WEB_URL.matcher(simatcher.group());
                        while (simatcher2.find()) {

                            String url = simatcher2.group();
                            saved |= images(url);
                            Log.d("Imageurl", url);
                        }

                    }

                }
            }
        } catch (IOException e) {
            // Failures are only printed; files saved before the exception still count in the
            // returned flag.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return saved;
    }

    /**
     * Downloads one URL into a new .mp4 file and returns true only if the whole stream was copied
     * without an exception.
     */
    boolean videos(String url)

    {
        // The name comes from the current time in milliseconds, so successive downloads get
        // time-ordered names in imageRoot.
        File video = new File(imageRoot, System.currentTimeMillis() + "_InstaSaver.mp4");
        try (InputStream input = new URL(url).openStream();
             OutputStream output = new FileOutputStream(video)) {
            byte[] buffer = new byte[10];
            int byteRead;
            // read returns -1 at end of stream, which ends the loop; the 10-byte buffer means one
            // read and one write per ten bytes or fewer.
            while ((byteRead = input.read(buffer, 0, buffer.length)) >= 0) {
                output.write(buffer, 0, byteRead);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Runs only after a complete copy, so the media scanner indexes the new file and gallery
        // apps can list it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(video)));
        return true;
    }

    /**
     * Same steps as videos, but the file gets a .png name whatever format the server returns.
     */
    boolean images(String url) {
        File image = new File(imageRoot, System.currentTimeMillis() + "_InstaSaver.png");
        try (InputStream input = new URL(url).openStream();
             OutputStream output = new FileOutputStream(image)) {
            byte[] buffer = new byte[10];
            int byteRead;
            while ((byteRead = input.read(buffer, 0, buffer.length)) >= 0) {
                output.write(buffer, 0, byteRead);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(image)));
        return true;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        // Only logs and defers to the base class; nothing here stops the service or removes the
        // listener.
        Log.e("App Removed","AS onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
    }
}
