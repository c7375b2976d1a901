/*
 * Holds one day's summary: an id, a date string, a JSON string, the day's duration and a screen-on
 * count as a String. It implements Parcelable so it can be passed between Android components,
 * which means writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. The id is not written to the parcel, so a copy rebuilt from a parcel has a null id.
 */
package com.lorlatix.ahy.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OperationOneDayInfo implements Parcelable {
    private Long id;
    private String date;
    private String oneDayJson;
    private String dayDuration;
    private String dayScreenOnCount;

    /**
     * Android's unparceling looks up this static CREATOR, which hands each incoming parcel to the
     * protected constructor.
     */
    public static final Creator<OperationOneDayInfo> CREATOR = new Creator<OperationOneDayInfo>() {
        @Override
        public OperationOneDayInfo createFromParcel(Parcel in) {
            return new OperationOneDayInfo(in);
        }

        @Override
        public OperationOneDayInfo[] newArray(int size) {
            return new OperationOneDayInfo[size];
        }
    };

    public OperationOneDayInfo(Long id, String date, String oneDayJson, String dayDuration,
            String dayScreenOnCount) {
        this.id = id;
        this.date = date;
        this.oneDayJson = oneDayJson;
        this.dayDuration = dayDuration;
        this.dayScreenOnCount = dayScreenOnCount;
    }

    public OperationOneDayInfo() {
    }

    public OperationOneDayInfo(Long id) {
        this.id = id;
    }

    /**
     * Reads date, oneDayJson, dayDuration and dayScreenOnCount in exactly the order writeToParcel
     * writes them, so any new field needs the same position in both methods.
     */
    protected OperationOneDayInfo(Parcel in) {
        date = in.readString();
        oneDayJson = in.readString();
        dayDuration = in.readString();
        dayScreenOnCount = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because no field is a file descriptor.
        return 0;
    }

    public String getDate() {
        return this.date;
    }

    public String getDayDuration() {
        return this.dayDuration;
    }

    public String getDayScreenOnCount() {
        return this.dayScreenOnCount;
    }

    public Long getId() {
        return this.id;
    }

    public String getOneDayJson() {
        return this.oneDayJson;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayDuration(String dayDuration) {
        this.dayDuration = dayDuration;
    }

    public void setDayScreenOnCount(String dayScreenOnCount) {
        this.dayScreenOnCount = dayScreenOnCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOneDayJson(String oneDayJson) {
        this.oneDayJson = oneDayJson;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(oneDayJson);
        dest.writeString(dayDuration);
        dest.writeString(dayScreenOnCount);
    }
}
