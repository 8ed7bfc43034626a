/*
 * Carries one productivity mode change across processes as a listener id, the previous status and
 * the new status. writeToParcel and the private Parcel constructor must keep the same field order:
 * listener id, last status, status. Otherwise values land in the wrong fields.
 */
package com.lenovo.android.productivity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @hide
 */
public class ProductivityModeChangeEvent implements Parcelable {

    private int mStatus;
    private int mLastStatus;
    private String mListenerId;

    public ProductivityModeChangeEvent(String listenerId, int lastStatus, int status) {
        mListenerId = listenerId;
        mLastStatus = lastStatus;
        mStatus = status;
    }

    public int getLastStatus() { return mLastStatus; }

    public int getNewStatus() {
        return mStatus;
    }

    /**
     * Same value as getNewStatus, since both read mStatus.
     */
    public int getStatus() {
        return mStatus;
    }

    public String getListenerId() { return mListenerId; }

    /**
     * describe contents
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mListenerId);
        out.writeInt(mLastStatus);
        out.writeInt(mStatus);
    }

    /**
     * Static field the Parcelable mechanism looks up to rebuild instances from a Parcel, using the
     * private constructor.
     */
    public static final Parcelable.Creator<ProductivityModeChangeEvent> CREATOR
            = new Parcelable.Creator<ProductivityModeChangeEvent>() {
        /**
         * {@inheritDoc}
         */
        @Override
        public ProductivityModeChangeEvent createFromParcel(Parcel in) {
            return new ProductivityModeChangeEvent(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public ProductivityModeChangeEvent[] newArray(int size) {
            return new ProductivityModeChangeEvent[size];
        }
    };

    private ProductivityModeChangeEvent(Parcel in) {
        mListenerId = in.readString();
        mLastStatus = in.readInt();
        mStatus = in.readInt();
    }
}
