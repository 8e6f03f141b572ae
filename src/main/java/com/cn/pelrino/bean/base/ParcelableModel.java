/*
 * Base Parcelable with no state: the Parcel constructor reads nothing and writeToParcel writes
 * nothing, so subclasses that add fields must override both and read them in the order they were
 * written.
 */
package com.cn.pelrino.bean.base;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableModel implements Parcelable {

    public ParcelableModel() {

    }

    public ParcelableModel(Parcel in) {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * This creator always builds the base type, so each subclass needs its own CREATOR.
     */
    public static final Creator<ParcelableModel> CREATOR = new Creator<ParcelableModel>() {
        @Override
        public ParcelableModel createFromParcel(Parcel in) {
            return new ParcelableModel(in);
        }

        @Override
        public ParcelableModel[] newArray(int size) {
            return new ParcelableModel[size];
        }
    };
}
