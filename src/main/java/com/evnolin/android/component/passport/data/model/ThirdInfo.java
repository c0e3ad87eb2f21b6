/*
 * Carries one third-party account's platform, ids, access token and nickname between Android
 * components as a Parcelable.
 */
package com.evnolin.android.component.passport.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方信息。
 *
 */

public class ThirdInfo implements Parcelable {
    public String platform; // 第三方平台
    public String clientId;
    public String uid;
    /**
     * New instances start with an empty string rather than null; after unparcelling it holds
     * whatever was written.
     */
    public String unionId="";
    public String accessToken; // 第三方accessToken
    public String nickname; // 第三方昵称

    public ThirdInfo() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six fields are written here and read back in Parcel order by ThirdInfo(Parcel);
        // changing one side without the other shifts every later field.
        dest.writeString(this.platform);
        dest.writeString(this.clientId);
        dest.writeString(this.uid);
        dest.writeString(this.unionId);
        dest.writeString(this.accessToken);
        dest.writeString(this.nickname);
    }

    protected ThirdInfo(Parcel in) {
        this.platform = in.readString();
        this.clientId = in.readString();
        this.uid = in.readString();
        this.unionId = in.readString();
        this.accessToken = in.readString();
        this.nickname = in.readString();
    }

    public static final Parcelable.Creator<ThirdInfo> CREATOR = new Parcelable.Creator<ThirdInfo>() {
        @Override
        public ThirdInfo createFromParcel(Parcel source) {
            return new ThirdInfo(source);
        }

        @Override
        public ThirdInfo[] newArray(int size) {
            return new ThirdInfo[size];
        }
    };
}
