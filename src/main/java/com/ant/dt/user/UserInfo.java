/*
 * Holds one user's profile and session id, and can travel between components either by Java
 * serialization or as an Android Parcel. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order, and Android rebuilds instances from a Parcel through CREATOR.
 */
package com.ant.dt.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserInfo implements Serializable, Parcelable,Cloneable {

    /**
     * No field is transient, so Java serialization keeps all of them including sessionId, unlike
     * the parcel form.
     */
    private String uid;
    private String mobileNo;
    private String emergencyNo;
    private String avatarUrl;
    private String nickName;
    private String introduction;
    private String sessionId;
    private boolean deleteTerminate;

    public UserInfo(){}

    /**
     * Reads fields in the exact order writeToParcel wrote them; sessionId is not in the parcel, so
     * it stays null on the rebuilt object.
     */
    public UserInfo(Parcel in) {
        uid = in.readString();
        mobileNo = in.readString();
        emergencyNo = in.readString();
        avatarUrl = in.readString();
        nickName = in.readString();
        introduction = in.readString();
        deleteTerminate = in.readBoolean();
    }

    /**
     * Android looks up this public static field by name to unparcel UserInfo; newArray supplies
     * typed arrays for parcelled lists.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public UserInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public UserInfo setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
        return this;
    }

    public String getEmergencyNo() {
        return emergencyNo;
    }

    /**
     * Unlike the other setters this one returns nothing and cannot be chained.
     */
    public void setEmergencyNo(String emergencyNo) {
        this.emergencyNo = emergencyNo;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public UserInfo setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public UserInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getIntroduction() {
        return introduction;
    }

    public UserInfo setIntroduction(String introduction) {
        this.introduction = introduction;
        return this;
    }

    public UserInfo setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isDeleteTerminate() {
        return deleteTerminate;
    }

    public UserInfo setDeleteTerminate(boolean deleteTerminate) {
        this.deleteTerminate = deleteTerminate;
        return this;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", emergencyNo='" + emergencyNo + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", introduction='" + introduction + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", deleteTerminate=" + deleteTerminate +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int i) {
        // Any change to this list or its order must be mirrored in the Parcel constructor, or
        // values will be read into the wrong fields.
        parcel.writeString(uid);
        parcel.writeString(mobileNo);
        parcel.writeString(emergencyNo);
        parcel.writeString(avatarUrl);
        parcel.writeString(nickName);
        parcel.writeString(introduction);
        parcel.writeBoolean(deleteTerminate);
    }

}
