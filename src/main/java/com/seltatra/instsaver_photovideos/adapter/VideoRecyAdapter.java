/*
 * Shows video files as square Glide thumbnails in a RecyclerView, each with a checkbox, and runs a
 * selection mode used for bulk deletion. A long-press calls setVisible, which makes every row's
 * checkbox visible, checks that row and then tells the host listener. In selection mode a tap
 * toggles the checkbox, and the change listener writes a new FileModel into the list; outside it,
 * a tap opens VideoPlayer. The bulk methods rewrite checkBoxVisibility and the checked flags, then
 * call notifyDataSetChanged so every row rebinds. Apart from getItemCount, methods read
 * fileModelArrayList without a null check, so the list must come from the two-argument
 * constructor.
 */
package com.seltatra.instsaver_photovideos.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.seltatra.instsaver_photovideos.R;
import com.seltatra.instsaver_photovideos.VideoPlayer;
import com.seltatra.instsaver_photovideos.model.FileModel;
import com.seltatra.instsaver_photovideos.utils.Constants;
import com.seltatra.instsaver_photovideos.utils.Helper;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class VideoRecyAdapter extends RecyclerView.Adapter<VideoRecyAdapter.ImageHolder> {
    private Context context;
    /**
     * Either View.GONE or View.VISIBLE. Every bound row uses it for its checkbox, and it decides
     * whether a tap toggles selection or plays the video.
     */
    int checkBoxVisibility = View.GONE;
    ArrayList<FileModel> fileModelArrayList;
    boolean isAllSelected;
    int selectedImageCount;
    /**
     * Set through setOnItemLongClickListener and called on long-press. If it was never set, the
     * exception is caught and logged inside the long-click handler.
     */
    onItemLongClickListener onItemLongClickListener;

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_videorecy, null);
        return new ImageHolder(v);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {

        // Metrics are read on every bind, and the cast means the adapter must be built with an
        // Activity context.
        DisplayMetrics dm= new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int w = dm.widthPixels;

        FileModel fileModel = fileModelArrayList.get(position);
        String path = fileModel.getImageFilePath();
        Boolean checked = fileModel.getImageChecked();

        if (path != null) {

            // Thumbnails fill half of the screen width
            w -= 10;
            // For example, a 1080 px wide screen gives (1080 - 10) / 2 = 535, so Glide loads each
            // thumbnail at 535x535.
            int size = w / 2;
            Glide.with(context)
                    .load(new File(path))
                    .override(size, size)
                    .fitCenter().centerCrop()
                    .into(holder.img);
            // Every row gets the same visibility, so selection mode is switched on or off for the
            // whole list at once.
            holder.smChkbx.setVisibility(checkBoxVisibility);
            // A recycled holder still has its previous row's listener; drop it before setChecked.
            holder.smChkbx.setOnCheckedChangeListener(null);
            holder.smChkbx.setChecked(checked);
            holder.smChkbx.setTag(path);
            // The position used in these listeners is the one captured at bind time.
            holder.img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    try {
                        // setVisible runs first, so the row is already checked and shown before
                        // the host hears of the long-press.
                        setVisible(position, View.VISIBLE);
                        onItemLongClickListener.onItemLongClick(position);
                    } catch (Exception e) {
                        Log.e("Excinfilemodelarratlist", "");
                    }

                    // Returning true consumes the long-press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });

            // The change listener is only attached in selection mode.
            if (checkBoxVisibility == View.VISIBLE) {
                // Toggling the box replaces the list entry with a new FileModel that carries only
                // the path and the new flag. Other fields, such as the file name, are not copied
                // here.
                holder.smChkbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        FileModel fileModel = new FileModel();
                        fileModel.setImageFilePath(fileModelArrayList.get(position).getImageFilePath());
                        if (isChecked) {
                            fileModel.setImageChecked(true);
                            fileModelArrayList.set(position, fileModel);

                        } else {
                            fileModel.setImageChecked(false);
                            fileModelArrayList.set(position, fileModel);

                        }
                    }
                });


            }

            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The return value is ignored here; the call only raises the stored click
                    // count until it reaches defaultCount.
                    Helper.isEnoughClickCount(context);
                    if(checkBoxVisibility == View.VISIBLE){
                        // setChecked fires the change listener attached above, and that listener
                        // writes the new flag into the list.
                        if (holder.smChkbx.isChecked()){
                            holder.smChkbx.setChecked(false);
                        }else{
                            holder.smChkbx.setChecked(true);
                        }
                    }else{
                        // The file path goes to VideoPlayer under the extra key "Vplay".
                        Intent intent = new Intent(context, VideoPlayer.class);
                        intent.putExtra("Vplay", fileModelArrayList.get(position).getImageFilePath());
                        context.startActivity(intent);
                    }

                }
            });


        }

    }

    @Override
    public int getItemCount() {

        // A null list, as left by the one-argument constructor, shows zero rows.
        if (fileModelArrayList!=null )
            return fileModelArrayList.size();
        else
            return 0;
    }

    public VideoRecyAdapter(Context context, ArrayList<FileModel> fileModelArrayList) {
        this.context = context;
        this.fileModelArrayList = fileModelArrayList;
    }

    public VideoRecyAdapter(Context context) {
        this.context = context;
    }
    /**
     * Rebinds every row, so changes in flags or visibility show up.
     */
    public void refreshadapter()
    {

        notifyDataSetChanged();

    }

    /**
     * Writes to the "PrefData" file. Preference names are case-sensitive, so this is a different
     * file from Helper's "prefData".
     */
    public void putArrayCountInSharedPref(int arrayCount)
    {


        SharedPreferences sharedPref = context.getSharedPreferences(
                "PrefData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("arrayListCount", arrayCount);
        editor.apply();
    }
    /**
     * Holds the thumbnail and the checkbox looked up once from each inflated row.
     */
    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView img;
        AppCompatCheckBox smChkbx;

        public ImageHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            smChkbx = itemView.findViewById(R.id.chkbox);
        }

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Leaves selection mode. Unlike the other bulk methods, it clears the flags in place on the
     * existing FileModel objects instead of replacing them.
     */
    public void resetAdapter() {


        for (FileModel item:fileModelArrayList
             ) {
            item.isImageChecked = false;
        }
        isAllSelected = false;
        checkBoxVisibility = View.GONE;
        selectedImageCount = 0;
        notifyDataSetChanged();

    }

    public void setOnItemLongClickListener(VideoRecyAdapter.onItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface  onItemLongClickListener
    {

        void onItemLongClick(int pos);
    }

    /**
     * Checks every entry without changing checkBoxVisibility, so the boxes stay hidden if
     * selection mode is off.
     */
    public void setAsAllSelected()
    {


            for (int i = 0;i< fileModelArrayList.size();i++)
            {
                FileModel fileModel = new FileModel();
                fileModel.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
                fileModel.setImageChecked(true);
                fileModelArrayList.set(i, fileModel);
            }

        notifyDataSetChanged();

    }

    /**
     * Changes checkbox visibility for all rows but checks only the row at position.
     */
    public void setVisible(int position, int visibility)
    {

        checkBoxVisibility = visibility;
        FileModel model = new FileModel();
        model.setImageFilePath(fileModelArrayList.get(position).getImageFilePath());
        model.setImageChecked(true);
        fileModelArrayList.set(position,model);
        notifyDataSetChanged();
    }

    /**
     * Works as a toggle. If every entry is checked it unchecks all of them; otherwise it checks
     * all. For example, 3 of 5 checked gives 5 checked, and 5 of 5 gives none. An empty list
     * matches 0 == 0 and does nothing.
     */
    public void selectAllImages() {

        int count =0;
        for (int i=0;i< fileModelArrayList.size();i++)
        {

           boolean isChecked = fileModelArrayList.get(i).getImageChecked();
           if(isChecked)
            count++;

        }
        if (count == fileModelArrayList.size())
        {

            for (int i=0;i<fileModelArrayList.size();i++)
            {

                FileModel fileModel = new FileModel();
                fileModel.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
                fileModel.setImageChecked(false);
                fileModelArrayList.set(i,fileModel);

            }

        }else
        {

            for (int i=0;i<fileModelArrayList.size();i++)
            {

                FileModel fileModel = new FileModel();
                fileModel.setImageFilePath(fileModelArrayList.get(i).getImageFilePath());
                fileModel.setImageChecked(true);
                fileModelArrayList.set(i,fileModel);

            }


        }

        notifyDataSetChanged();


    }
    /**
     * Counts the checked entries for the dialog text, then deletes them only when Ok is pressed.
     */
    public void deleteFiles(){

        int counts = 0;
        for (int i=0;i< fileModelArrayList.size();i++)
        {

            boolean isChecked = fileModelArrayList.get(i).getImageChecked();
            if(isChecked)
                counts++;

        }

        // The count in the message is taken when the dialog is built; the Ok handler checks the
        // flags again when pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(Constants.titleConfirm)
                .setMessage("Are you sure to delete " + counts + " Videos ?")
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String imagePath;
                        for (int i=0;i< fileModelArrayList.size();i++)
                        {

                            imagePath =fileModelArrayList.get(i).getImageFilePath();
                            boolean isChecked = fileModelArrayList.get(i).getImageChecked();
                            // An entry leaves the list only when its file was actually deleted.
                            if(isChecked){
                                File file = new File(imagePath);
                                if (file.delete()) {
                                    fileModelArrayList.remove(i);
                                    // Removing at i shifts the next entry down into slot i, so i
                                    // is stepped back to check that slot again. For example, with
                                    // [A*, B*, C], A is removed, B moves to slot 0, and i returns
                                    // to 0 to handle B. Entries whose file fails to delete stay in
                                    // the list, still checked.
                                    i = i - 1;
                                }
                            }

                        }

                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        builder.show();

    }

    /**
     * Leaves selection mode and unchecks every entry, rebuilding each one with its path and file
     * name.
     */
    public void hideAllCheckbox(){
        checkBoxVisibility = View.GONE;
        for (int i = 0;i<fileModelArrayList.size();i++){
            FileModel fileModel = new FileModel();
            fileModel.setImageFilePath( fileModelArrayList.get(i).getImageFilePath());
            fileModel.setImageFileName( fileModelArrayList.get(i).getImageFileName());
            fileModel.setImageChecked(false);
            fileModelArrayList.set(i,fileModel);
        }

        notifyDataSetChanged();
    }

}
