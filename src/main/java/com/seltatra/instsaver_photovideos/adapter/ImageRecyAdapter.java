/*
 * Shows FileModel entries as square thumbnails with an optional selection mode. A single
 * checkBoxVisibility field controls the checkboxes on every row. A long press calls setVisible,
 * which shows all the boxes, checks the pressed row and notifies the registered listener. While
 * boxes are shown, a tap toggles a row's box instead of opening ImageGalleryActivity. The
 * checked-change listener, setVisible, setAsAllSelected, selectAllImages and hideAllCheckbox write
 * checked state back by replacing list entries with new FileModel objects that carry only the path
 * and the checked flag. resetAdapter instead clears the flag on the existing objects. The list is
 * the caller's own instance, so the owner sees these changes.
 */
package com.seltatra.instsaver_photovideos.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.seltatra.instsaver_photovideos.ImageGalleryActivity;
import com.seltatra.instsaver_photovideos.R;
import com.seltatra.instsaver_photovideos.model.FileModel;
import com.seltatra.instsaver_photovideos.utils.Helper;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class ImageRecyAdapter extends RecyclerView.Adapter<ImageRecyAdapter.ImageHolder> {
    private ClickListener clickListener;
    private Context context;
    ArrayList<FileModel> fileModelArrayList;
    int selectedImageCount;
    /**
     * Shared by all rows: each bind copies it onto that row's checkbox, so changing it takes
     * effect only after a notify call.
     */
    int checkBoxVisibility = View.GONE;
    boolean isAllSelected;
    onItemLongClickListener onItemLongClickListener;

    public interface onItemLongClickListener {
        void onItemLongClick(int i);
    }

    public ImageRecyAdapter(Context context, ArrayList<FileModel> fileModelArrayList) {
        this.context = context;
        this.fileModelArrayList = fileModelArrayList;
    }

    public ImageRecyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_imagerecy, null);
        return new ImageHolder(view);
    }


    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {
        // Requires the context to be an Activity because of the cast below.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Each thumbnail is scaled to a third of the screen width less 10 px. For example, a 1080
        // px screen gives 1070 / 3 = 356 px square.
        int width = displaymetrics.widthPixels - 10;
        FileModel model = fileModelArrayList.get(position);

        final String imgPath = model.getImageFilePath();
        final String imageFileName = model.getImageFileName();
        Boolean isChecked = model.getImageChecked();

        // A row with a null path is not rebound, so its recycled holder keeps whatever it showed
        // last.
        if (imgPath != null) {
            Glide.with(context)
                    .load(new File(imgPath))
                    .override((width / 3), (width / 3))
                    .fitCenter()
                    .centerCrop()
                    .into(holder.img);

            holder.smChkbx.setVisibility(checkBoxVisibility);
            // A recycled holder still has its previous row's listener; drop it before setChecked.
            holder.smChkbx.setOnCheckedChangeListener(null);
            holder.smChkbx.setChecked(isChecked);
            holder.smChkbx.setTag(imgPath);

            holder.img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // If no long-click listener was registered, the call throws, and the exception
                    // is caught and logged.
                    try {
                        setVisible(position, View.VISIBLE);
                        onItemLongClickListener.onItemLongClick(position);
                    } catch (Exception ex) {
                        Log.e("Excinfilemodelarratlist", "");
                    }
                    return true;
                }
            });
            // The listener is attached only in selection mode, so in normal mode checking a box
            // writes nothing to the list.
            if (checkBoxVisibility == View.VISIBLE) {
                holder.smChkbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        // The new model replaces the entry at the position captured at bind time.
                        // Only the path is copied, so any other fields of the old entry are lost.
                        FileModel model = new FileModel();
                        model.setImageFilePath(fileModelArrayList.get(position).getImageFilePath());
                        if (checked) {
                            model.setImageChecked(true);
                            fileModelArrayList.set(position, model);
                        } else {
                            model.setImageChecked(false);
                            fileModelArrayList.set(position, model);
                        }
                    }
                });
            }
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.isEnoughClickCount(context);
                    // In selection mode the tap flips the checkbox, which fires the listener above
                    // and stores the new state in the list.
                    if (checkBoxVisibility != View.VISIBLE){
                        Intent intent = new Intent(context, ImageGalleryActivity.class);
                        intent.putExtra("fileName", imageFileName);
                        intent.putExtra("filePosition", position);
                        context.startActivity(intent);
                    }else{
                        if(holder.smChkbx.isChecked()){
                            holder.smChkbx.setChecked(false);
                        }else{
                            holder.smChkbx.setChecked(true);
                        }

                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return fileModelArrayList != null ? fileModelArrayList.size() : 0;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(onItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;

    }

    public void refreshadapter() {
        this.notifyDataSetChanged();
    }

    public void putArrayCountInSharedPref(int fileModelArrayListsize) {
        // Saves the count under "arrayListCount" in the private "PrefData" preferences; apply()
        // writes to disk in the background.
        SharedPreferences pref = context.getSharedPreferences("PrefData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("arrayListCount", fileModelArrayListsize);
        editor.apply();
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        AppCompatCheckBox smChkbx;

        public ImageHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            smChkbx = itemView.findViewById(R.id.chkbox);
        }

        /**
         * Does nothing; clicks are handled by the listeners set in onBindViewHolder.
         */
        @Override
        public void onClick(final View v) {
        }
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    /**
     * Clears the flags on the existing objects, so their other fields are kept, then hides the
     * checkboxes. It needs a non-null list and so cannot follow the one-argument constructor.
     */
    public void resetAdapter() {

        for (FileModel fileModel : fileModelArrayList) {
                fileModel.isImageChecked = false;
        }
        isAllSelected = false;
        checkBoxVisibility = View.GONE;
        selectedImageCount = 0;

        notifyDataSetChanged();
    }

    /**
     * Checks every row but leaves checkBoxVisibility as it is, so the boxes show only if selection
     * mode is already on.
     */
    public void setAsAllSelected() {
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            FileModel model = new FileModel();
            model.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
            model.setImageChecked(true);
            fileModelArrayList.set(i, model);
        }
        notifyDataSetChanged();
    }

    /**
     * Makes the checkboxes visible on all rows, marks the pressed row checked, and refreshes every
     * row so the new visibility is applied.
     */
    public void setVisible(int position, int visibility) {
        checkBoxVisibility = visibility;
        FileModel model = new FileModel();
        model.setImageFilePath(fileModelArrayList.get(position).getImageFilePath());
        model.setImageChecked(true);
        fileModelArrayList.set(position, model);
        notifyDataSetChanged();
    }
    public void selectAllImages() {

        FileModel model;
        // This local shadows the field of the same name, so the field is not updated here.
        int selectedImageCount = 0;
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            if (fileModelArrayList.get(i).getImageChecked()) {
                selectedImageCount++;
            }
        }

        // toggle: deselect all if everything is already selected
        if (selectedImageCount == fileModelArrayList.size()) {
            for (int i = 0; i < fileModelArrayList.size(); i++) {
                model = new FileModel();
                model.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
                model.setImageChecked(false);
                fileModelArrayList.set(i, model);
            }
        } else {
            for (int i = 0; i < fileModelArrayList.size(); i++) {
                model = new FileModel();
                model.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
                model.setImageChecked(true);
                fileModelArrayList.set(i, model);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves selection mode: hides the boxes and unchecks every row by replacing its entry.
     */
    public void hideAllCheckbox() {
        checkBoxVisibility = View.GONE;
        for (int i = 0; i < fileModelArrayList.size(); i++) {
            FileModel model = new FileModel();
            model.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
            model.setImageChecked(false);
            fileModelArrayList.set(i, model);
        }
        notifyDataSetChanged();
    }

}
