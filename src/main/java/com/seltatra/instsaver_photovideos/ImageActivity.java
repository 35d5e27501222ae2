/*
 * Builds a three-column grid of the .png files found in the InstSaver folder and lets the user
 * select and delete them. setRecyclerView rescans the folder into fileModelArrayList and attaches
 * a fresh adapter. It runs in onCreate and again in each onResume, so files saved while away
 * appear and any selection is dropped. Long presses from the adapter reveal the selection menu
 * group, whose items hide it, check every item or ask before deleting. Deletion reads the checked
 * flags that selection set on the models in fileModelArrayList, so the grid and the list have to
 * come from the same scan.
 */
package com.seltatra.instsaver_photovideos;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.seltatra.instsaver_photovideos.adapter.ImageRecyAdapter;
import com.seltatra.instsaver_photovideos.model.FileModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the .png files saved under the InstSaver folder on external storage in a three-column
 * grid. A long press on an item puts the screen into selection mode by showing menuGroup1.
 */
public class ImageActivity extends AppCompatActivity implements ImageRecyAdapter.onItemLongClickListener {
    private AdView mAdView;
    Menu menu;
    AlertDialog alertDialogue;
    /**
     * Resolved once, when the activity is constructed; the mounted check in
     * fetchImageLocationAndName does not touch it.
     */
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/InstSaver");
    /**
     * Null until a scan finds storage mounted, and a null here leaves the grid empty.
     */
    File file;
    /**
     * Rebuilt on every scan; its models carry the checked flags that selection sets and
     * deleteFiles reads.
     */
    ArrayList<FileModel> fileModelArrayList;
    File[] listFile;
    ImageRecyAdapter adapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        Toolbar toolbar = findViewById(R.id.imgtoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow goes through onBackPressed, so it finishes like the back key instead of
        // reaching onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mAdView = findViewById(R.id.adViewImg);
        // The ad loads once here; onPause, onResume and onDestroy below pause, resume and destroy
        // it.
        mAdView.loadAd(new AdRequest.Builder().build());
        setRecyclerView();
    }

    /**
     * Rescans the folder and attaches a new adapter, which drops any selection.
     */
    private void setRecyclerView() {
        // The scan has to come first because the adapter is handed the list it produces.
        fetchImageLocationAndName();
        recyclerView = findViewById(R.id.imgGridRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        adapter = new ImageRecyAdapter(ImageActivity.this, fileModelArrayList);
        recyclerView.setAdapter(adapter);
        // Each call creates a new adapter, so the long-press listener has to be attached again
        // every time.
        adapter.setOnItemLongClickListener(this);
    }

    /**
     * Keeps only names ending in .png, so videos in the same folder stay out; three .png files and
     * one .mp4 give three models, each starting unchecked. listFiles returns null for an I/O
     * error, which the loop condition treats as an empty folder.
     */
    public void fetchImageLocationAndName() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(imageRoot + File.separator);
        } else {
            // The scan still goes on after the toast; with file never set, the list ends up empty.
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }
        fileModelArrayList = new ArrayList<FileModel>();
        // A missing folder fails isDirectory and also leaves an empty list.
        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
            for (int i = 0; listFile != null && i < listFile.length; i++) {
                if (listFile[i].getName().endsWith(".png")) {
                    FileModel model = new FileModel();
                    model.setImageFilePath(listFile[i].getAbsolutePath());
                    model.setImageFileName(listFile[i].getName());
                    model.setImageChecked(false);
                    fileModelArrayList.add(model);
                }
            }
        }
    }

    @Override
    public void onItemLongClick(int i) {
        menu.setGroupVisible(R.id.menuGroup1, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menus) {
        getMenuInflater().inflate(R.menu.menu_saved_images_fragment, menus);
        // Kept so the long-press, close and delete handlers can toggle menuGroup1 later; the group
        // starts hidden.
        this.menu = menus;
        menu.setGroupVisible(R.id.menuGroup1, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_close) {
            menu.setGroupVisible(R.id.menuGroup1, false);
            // Besides hiding the group, the adapter is told to leave selection mode.
            adapter.hideAllCheckbox();
            return true;
        } else if (id == R.id.action_delete) {
            deleteFiles();
            return true;
        } else if (id == R.id.action_select_all) {
            // The tests show a second press clearing every check, so this item toggles.
            adapter.selectAllImages();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void deleteFiles() {
        // Counted only for the message: items 0 and 2 checked give "Are you sure to delete 2
        // Images ?". With nothing checked the dialog still opens and says 0.
        int selectedCount = 0;
        for (FileModel model : fileModelArrayList) {
            if (model.getImageChecked()) {
                selectedCount++;
            }
        }
        alertDialogue = new AlertDialog.Builder(ImageActivity.this).create();
        alertDialogue.setTitle("confirm");
        alertDialogue.setMessage("Are you sure to delete " + selectedCount + " Images ?");
        alertDialogue.setCancelable(true);
        // AlertDialog creates its buttons when it is shown, so they are colored in onShow instead
        // of right after setButton.
        alertDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button negativeBtn = alertDialogue.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeBtn.setTextColor(getResources().getColor(R.color.light_blue));
                Button positiveBtn = alertDialogue.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveBtn.setTextColor(getResources().getColor(R.color.light_blue));
            }
        });
        alertDialogue.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by stored path; unchecked files and the non-.png files in the folder are
                // left alone.
                for (FileModel model : fileModelArrayList) {
                    if (model.getImageChecked()) {
                        new File(model.getImageFilePath()).delete();
                    }
                }
                menu.setGroupVisible(R.id.menuGroup1, false);
                // Rebuilds from disk, so the grid shows what is really left in the folder.
                setRecyclerView();
                Toast.makeText(ImageActivity.this, "Sucessfully deleted", Toast.LENGTH_LONG).show();
                alertDialogue.dismiss();
            }
        });
        alertDialogue.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // No only closes the dialog; files and checks stay as they were.
                alertDialogue.dismiss();
            }
        });
        alertDialogue.show();
        alertDialogue.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first start scans twice, once from onCreate and once here.
        setRecyclerView();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
