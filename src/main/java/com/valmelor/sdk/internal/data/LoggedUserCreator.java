/*
 * A Parcelable creator that rebuilds a LoggedUser through its Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.valmelor.sdk.internal.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * LoggedUser 的 Parcelable 构造器
 */
class LoggedUserCreator implements Parcelable.Creator<LoggedUser> {

    @Override
    public LoggedUser createFromParcel(Parcel in) {
        return new LoggedUser(in);
    }

    @Override
    public LoggedUser[] newArray(int size) {
        return new LoggedUser[size];
    }
}
