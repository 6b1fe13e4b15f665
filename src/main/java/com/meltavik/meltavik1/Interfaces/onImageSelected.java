/*
 * Callback that receives a list position, two image path strings and the full ImageModel list.
 */
package com.meltavik.meltavik1.Interfaces;

import com.meltavik.meltavik1.Models.ImageModel;

import java.util.List;

public interface onImageSelected {
    void onImageSelected(int position,String imageP,String thumbM,List<ImageModel> imageModels);
}
