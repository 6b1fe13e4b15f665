/*
 * Shows a grid of image thumbnails from a list of ImageModel and reports taps to an
 * onImageSelected listener. The list passed in is kept, not copied, so addImages and clearImages
 * change the caller's list too, and each then redraws every row. On bind, a holder loads the
 * thumbnail and keeps the fields that a later click hands to the listener along with the whole
 * list.
 */
package com.meltavik.meltavik1.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.meltavik.meltavik1.Interfaces.onImageSelected;
import com.meltavik.meltavik1.Models.ImageModel;
import com.meltavik.meltavik1.R;

import java.util.List;

public class LprRecylerAdapter extends RecyclerView.Adapter {
    private List<ImageModel> images;
    private Context context;
    private final onImageSelected mListener;






    public LprRecylerAdapter(List<ImageModel> images , Context context,onImageSelected listener) {
        this.context=context;
        this.images=images;
        this.mListener=listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.lpr_recycler_grids,parent,false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder gridViewHolder=(GridViewHolder)holder;
        gridViewHolder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
    public  void addImages(List<ImageModel> images){
        for (ImageModel image:images){
            this.images.add(image);
        }
        notifyDataSetChanged();
    }
    public void clearImages(){
        images.clear();
        notifyDataSetChanged();
        // Runs after the list is emptied and drops every bitmap held in Glide's in-memory cache,
        // not only this grid's.
        Glide.get(context).clearMemory();
    }



    private class GridViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
         ImageView image_thumb;
         TextView image_id;
         private int mIndex;
         private  String mImage_Phone;
         private String ThumbM;

        public GridViewHolder(View itemView) {
            super(itemView);
            image_thumb=itemView.findViewById(R.id.ImageView);
            itemView.setOnClickListener(this);
        }

        public void bindView(int position){
            ImageModel item=images.get(position);
            // The fixed 200 by 300 size and the colour placeholder keep each cell's decode small
            // and fill the slot until the thumbnail arrives.
            Glide.with(context)
                    .load(item.getThumbM())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions()
                    .placeholder(R.color.colorPrimary)
                    .override(200,300))
                    .into(image_thumb);
            // picid must be a decimal integer string, or parseInt throws NumberFormatException
            // during binding.
            mIndex=Integer.parseInt(item.getPicid());
            mImage_Phone=item.getImageP();
            ThumbM=item.getThumbM();

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so it reflects inserts made since binding;
            // it is NO_POSITION (-1) if the row was removed before layout.
            mListener.onImageSelected(getAdapterPosition(),mImage_Phone,ThumbM,images);
        }
    }


}
