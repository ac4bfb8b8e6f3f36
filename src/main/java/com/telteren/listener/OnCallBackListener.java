/*
 * A Parcelable callback type that holds no state: writeToParcel writes nothing, and CREATOR
 * rebuilds instances through the Parcel constructor, which reads nothing.
 */
package com.telteren.listener;

import android.os.Parcel;
import android.os.Parcelable;

public class OnCallBackListener implements Parcelable {
    public OnCallBackListener(){}

    protected OnCallBackListener(Parcel in) {
    }

    /**
     * The body is empty, so calling this on the class itself has no effect; it receives JSON text
     * and a refresh flag.
     */
    public void onCallBack(String json,boolean isRefresh){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<OnCallBackListener> CREATOR = new Creator<OnCallBackListener>() {
        @Override
        public OnCallBackListener createFromParcel(Parcel in) {
            return new OnCallBackListener(in);
        }

        @Override
        public OnCallBackListener[] newArray(int size) {
            return new OnCallBackListener[size];
        }
    };
}
