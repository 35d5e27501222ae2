/*
 * Binds a list of ImageFileModel entries to circular thumbnails that Glide loads from each stored
 * path. Tapping a row opens ImageGalleryActivity with the file name and the row position as
 * extras. With the one-argument constructor the list stays null, and getItemCount then reports
 * zero rows, so nothing is bound.
 */
package com.seltatra.instsaver_photovideos.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltatra.instsaver_photovideos.ImageGalleryActivity;
import com.seltatra.instsaver_photovideos.R;
import com.seltatra.instsaver_photovideos.model.ImageFileModel;
import com.seltatra.instsaver_photovideos.utils.Helper;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    ArrayList<ImageFileModel> fileModelArrayList;
    String filePath;
    private Context context;

    public ImageAdapter(Context context, ArrayList<ImageFileModel> fileModelArrayList) {
        this.context = context;
        this.fileModelArrayList = fileModelArrayList;
    }
    private ClickListener clickListener;

    public ImageAdapter(Context context) {
        this.context = context;
    }


    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_* attributes on the row layout's root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_circle_view, null);
        return new ImageHolder(view);
    }


    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {
        ImageFileModel model = fileModelArrayList.get(position);
        String imgPath = model.getImageFilePath();
        // Captured as final so the click listener below can send the name of the row that was
        // bound.
        final String imageName = model.getImageFileName();

        Glide.with(context)
                .load(imgPath)
                .into(holder.circleImageView);
       holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Its return value is ignored, so the gallery always opens after this call.
                Helper.isEnoughClickCount(context);
                Intent intent = new Intent(context, ImageGalleryActivity.class);
                intent.putExtra("fileName",imageName);
                // The position is fixed when the row is bound, not read again at click time.
                intent.putExtra("filePosition",position);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list means no rows, which avoids onBindViewHolder running against a missing list.
        return fileModelArrayList!=null?fileModelArrayList.size():0;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        CircleImageView circleImageView;

        public ImageHolder(View itemView) {
            super(itemView);
            circleImageView = itemView.findViewById(R.id.imgProfile);
        }
    }

}
