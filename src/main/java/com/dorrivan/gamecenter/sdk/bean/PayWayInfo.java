/*
 * One payment option, an id plus a display name, parsed from the pay-way query. It is Parcelable
 * so that a list of them can go into the dialog's Bundle through putParcelableArrayList.
 */
package com.dorrivan.gamecenter.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付方式（来自支付方式查询的返回）
 */
public class PayWayInfo implements Parcelable {

    private int payWayId;
    private String name;

    public PayWayInfo(int payWayId, String name) {
        this.payWayId = payWayId;
        this.name = name;
    }

    /**
     * Reads in the same order writeToParcel writes, an int and then a string; changing one order
     * without the other scrambles the values.
     */
    protected PayWayInfo(Parcel in) {
        payWayId = in.readInt();
        name = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PayWayInfo> CREATOR = new Creator<PayWayInfo>() {
        @Override
        public PayWayInfo createFromParcel(Parcel in) {
            return new PayWayInfo(in);
        }

        @Override
        public PayWayInfo[] newArray(int size) {
            return new PayWayInfo[size];
        }
    };

    public int getPayWayId() {
        return payWayId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(payWayId);
        dest.writeString(name);
    }
}
