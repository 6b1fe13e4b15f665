/*
 * Lets a Category be flattened into a Parcel and rebuilt from it. writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order, handing each SubCategory to its own parcel code.
 */
package com.meltavik.meltavik1.data.model.v2.home

import android.os.Parcel
import android.os.Parcelable

data class Category(
    val backgroundImage: String,
    val filterUuid: String,
    val name: String,
    val premium: Boolean? = null,
    val subCategories: List<SubCategory>,
    val uuid: String
) : Parcelable {
    /**
     * Must read fields in exactly writeToParcel's order and encoding, or later fields are misread;
     * a null string makes !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        List(parcel.readInt()) { SubCategory.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backgroundImage)
        parcel.writeString(filterUuid)
        parcel.writeString(name)
        // null is written as a single 0, otherwise 1 followed by the value
        if (premium == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (premium) 1 else 0)
        }
        // The count goes first so the reader knows how many entries follow; e.g. two subcategories
        // write 2, then two entries.
        parcel.writeInt(subCategories.size)
        for (subCategory in subCategories) {
            subCategory.writeToParcel(parcel, flags)
        }
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(parcel)
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }
}
