/*
 * Makes the six-field SubCategory Parcelable: writeToParcel writes the fields in declaration
 * order, and the nested Creator reads them back in that same order.
 */
package com.meltavik.meltavik1.data.model.v2.home

import android.os.Parcel
import android.os.Parcelable

data class SubCategory(
    val backgroundImage: String,
    val categoryUuid: String,
    val filterUuid: String,
    val name: String,
    val premium: Boolean,
    val uuid: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(backgroundImage)
        dest.writeString(categoryUuid)
        dest.writeString(filterUuid)
        dest.writeString(name)
        // The Boolean is written as 1 or 0, and the reader treats any nonzero Int as true.
        dest.writeInt(if (premium) 1 else 0)
        dest.writeString(uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SubCategory> {
        /**
         * Reads must follow the write order exactly, and a null string read throws at its !!
         * check.
         */
        override fun createFromParcel(parcel: Parcel): SubCategory {
            return SubCategory(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SubCategory?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubCategory> = Creator()
    }
}
