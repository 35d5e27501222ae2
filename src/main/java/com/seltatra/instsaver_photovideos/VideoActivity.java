/*
 * Lists the .mp4 files in an InstSaver folder on external storage as a two-column grid under a
 * banner ad, and lets the user select and delete them. setRecyclerView rescans the folder into
 * fileModelArrayList and builds a new VideoRecyAdapter over that list, so the activity and adapter
 * share the same list. A long press in the adapter turns on selection mode and shows menu group
 * menuGroup1. The menu items then close selection, select all, or open a delete confirmation
 * dialog. The menu field is only set in onCreateOptionsMenu, so the long-press and delete paths
 * rely on the options menu having been created first.
 */
package com.seltatra.instsaver_photovideos;

import android.content.DialogInterface;
import android.net.Uri;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.seltatra.instsaver_photovideos.adapter.VideoRecyAdapter;
import com.seltatra.instsaver_photovideos.model.FileModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class VideoActivity extends AppCompatActivity implements VideoRecyAdapter.onItemLongClickListener{
    private AdView mAdView;
    Menu menu;
    AlertDialog alertDialogue;
    boolean isImageSelecting;
    /**
     * Resolved once, when the activity object is constructed, from the external storage root plus
     * "/InstSaver".
     */
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/InstSaver");
    /**
     * Only assigned when storage is mounted, so after an unmounted scan it keeps its earlier
     * value, which is null on the first run.
     */
    File file;
    ArrayList<FileModel> fileModelArrayList;
    File[] listFile;
    VideoRecyAdapter adapter;
    RecyclerView recyclerView;
    View view;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        Toolbar toolbar = findViewById(R.id.imgtoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
        mAdView = findViewById(R.id.adViewImg);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        setRecyclerView();
    }
    /**
     * Runs from onCreate, onResume and after a delete, so each call rescans the disk and replaces
     * the adapter. On first launch the scan happens twice, once in onCreate and again in onResume.
     * Because the adapter is new, any selection it held is dropped.
     */
    private void setRecyclerView() {
        fetchImageLocationAndName();
        recyclerView = findViewById(R.id.imgGridRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        adapter = new VideoRecyAdapter(VideoActivity.this, fileModelArrayList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(this);
    }

    /**
     * Rebuilds the list from scratch on each call. With no directory, or a null listFiles result,
     * the list is left empty rather than null, which keeps the adapter's size call safe. The scan
     * is not recursive, and a path passes if it contains ".mp4" anywhere, not only as its
     * extension.
     */
    public void fetchImageLocationAndName() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            file = new File(imageRoot + File.separator);
        } else {
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }
        fileModelArrayList = new ArrayList<FileModel>();
        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {
                    String filePath = listFile[i].getAbsolutePath();
                    if (filePath.contains(".mp4")) {
                        FileModel model = new FileModel();
                        model.setImageFilePath(filePath);
                        // Every scanned video starts unchecked, so selection never survives a
                        // rescan.
                        model.setImageChecked(false);
                        fileModelArrayList.add(model);
                    }
                }

            }
        }

    }

    @Override
    public void onItemLongClick(int i) {
        // Kept in a field so that onCreateOptionsMenu can restore the group's visibility whenever
        // the menu is rebuilt.
        isImageSelecting = true;
        menu.setGroupVisible(R.id.menuGroup1,true);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menus) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_saved_images_fragment, menus);
        this.menu = menus;

        super.onCreateOptionsMenu(menu);
        // Showing the group according to isImageSelecting keeps selection mode visible if the menu
        // is created again while items are selected.
        menu.setGroupVisible(R.id.menuGroup1, isImageSelecting);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_close) {
            // Leaves selection mode by clearing the flag, hiding the action group and asking the
            // adapter to hide its checkboxes.
            isImageSelecting = false;
            menu.setGroupVisible(R.id.menuGroup1, false);
            adapter.hideAllCheckbox();
            return true;
        } else if (id == R.id.action_delete) {
            deleteFiles();
            return true;
        } else if (id == R.id.action_select_all) {
            adapter.selectAllImages();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts the checked items only for the dialog text. For example, with 3 of 5 checked the
     * message reads "Are you sure to delete 3 Videos ?". The dialog also appears when nothing is
     * checked.
     */
    public void deleteFiles(){
        int selectedCount = 0;
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            Boolean isChecked = fileModelArrayList.get(i).getImageChecked();
            if (isChecked) {
                selectedCount = selectedCount + 1;
            }
        }
        alertDialogue = new AlertDialog.Builder(VideoActivity.this).create();
        alertDialogue.setTitle("confirm");
        alertDialogue.setMessage("Are you sure to delete " + selectedCount + " Videos ?");
        alertDialogue.setCancelable(true);
        // getButton returns the dialog's buttons only once it is shown, which is why the colours
        // are applied in the show listener.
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
                // Items are removed only when File.delete succeeds, so failed deletions stay
                // listed and stay checked. For example, with [a,b,c] and b, c checked: b is
                // removed at index 1, i drops to 0 and rises to 1 again, and c, now at index 1, is
                // removed next.
                for (int i = 0; i < fileModelArrayList.size(); i++) {
                    String selectedImgFilePath = fileModelArrayList.get(i).getImageFilePath();
                    if (fileModelArrayList.get(i).getImageChecked()) {
                        File imageFile = new File(selectedImgFilePath);
                        if (imageFile.delete()) {
                            fileModelArrayList.remove(i);
                            isImageSelecting = false;
                            menu.setGroupVisible(R.id.menuGroup1, false);
                            adapter.notifyItemRemoved(i);
                            // stay on the same index after removal
                            i = i - 1;
                        }
                    }
                }
                // Rescans the folder and rebinds, so the grid matches the disk even if some
                // deletions failed. The toast shows regardless of how many deletions succeeded.
                setRecyclerView();
                Toast.makeText(VideoActivity.this, "Sucessfully deleted", Toast.LENGTH_LONG).show();
                alertDialogue.dismiss();
            }
        });

        alertDialogue.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialogue.dismiss();
            }
        });
        alertDialogue.show();
        // Applied after show() because the dialog's window is set up by then.
        alertDialogue.getWindow().setGravity(Gravity.CENTER);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Rescanning here picks up videos saved while the activity was in the background.
        setRecyclerView();
        if (mAdView != null) {
            // The pause, resume and destroy callbacks are forwarded to the AdView so it follows
            // the activity's lifecycle.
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
