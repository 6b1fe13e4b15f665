/*
 * Describes one image record, filled by Gson from the JSON keys named on each field and made
 * Parcelable so it can travel in an Intent or Bundle. The parcel constructor and writeToParcel
 * form a pair. They must read and write the six strings in the same order, since a Parcel carries
 * no field names.
 */
package com.meltavik.meltavik1.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageModel implements Parcelable {


    /**
     * Key string for putting or getting a parcelled instance; the model itself never reads it.
     */
    public static final String ImageModelParcel = "ImageModel";

    @SerializedName("picid")
    @Expose
    private String picid;
    @SerializedName("dir")
    @Expose
    private String dir;
    @SerializedName("picname")
    @Expose
    private String picname;
    @SerializedName("thumbM")
    @Expose
    private String thumbM;
    @SerializedName("thumbD")
    @Expose
    private String thumbD;
    @SerializedName("imageP")
    @Expose
    private String imageP;

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: picid, dir, picname,
     * thumbM, thumbD, imageP. A new field must be added at the same place in both methods.
     */
    protected ImageModel(Parcel parcel){
        this.picid = parcel.readString();
        this.dir = parcel.readString();
        this.picname = parcel.readString();
        this.thumbM = parcel.readString();
        this.thumbD = parcel.readString();
        this.imageP = parcel.readString();
    }

     /**
      * Required by Parcelable; Android uses it to rebuild single instances and arrays when
      * unparcelling.
      */
     public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    public String getPicid() {
        return picid;
    }

    public void setPicid(String picid) {
        this.picid = picid;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getPicname() {
        return picname;
    }

    public void setPicname(String picname) {
        this.picname = picname;
    }

    public String getThumbM() {
        return thumbM;
    }

    public void setThumbM(String thumbM) {
        this.thumbM = thumbM;
    }

    public String getThumbD() {
        return thumbD;
    }

    public void setThumbD(String thumbD) {
        this.thumbD = thumbD;
    }

    public String getImageP() {
        return imageP;
    }

    public void setImageP(String imageP) {
        this.imageP = imageP;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.picid);
        parcel.writeString(this.dir);
        parcel.writeString(this.picname);
        parcel.writeString(this.thumbM);
        parcel.writeString(this.thumbD);
        parcel.writeString(this.imageP);
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0;
    }
}
