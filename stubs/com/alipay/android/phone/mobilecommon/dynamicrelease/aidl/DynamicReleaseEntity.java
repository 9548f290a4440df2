// Stand-in for the mPaaS dynamic release's DynamicReleaseEntity: one released resource (name,
// version, the downloaded file when it is to be applied), parcelable for the framework's IPC.
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicReleaseEntity implements Parcelable {
    public static final Creator<DynamicReleaseEntity> CREATOR = new Creator<DynamicReleaseEntity>() {
        @Override
        public DynamicReleaseEntity createFromParcel(Parcel in) {
            return new DynamicReleaseEntity(in.readString(), in.readString(), in.readString());
        }

        @Override
        public DynamicReleaseEntity[] newArray(int size) {
            return new DynamicReleaseEntity[size];
        }
    };

    public final String resId;
    public final String resVersion;
    public final String filePath;

    public DynamicReleaseEntity(String resId, String resVersion, String filePath) {
        this.resId = resId;
        this.resVersion = resVersion;
        this.filePath = filePath;
    }

    public String getDynamicReleaseVersion() {
        return resVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resId);
        dest.writeString(resVersion);
        dest.writeString(filePath);
    }

    @Override
    public String toString() {
        return resId + "@" + resVersion;
    }
}
