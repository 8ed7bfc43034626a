/*
 * Parcelable holder of a compatibility bit mask plus a string-to-string map of details, so it can
 * cross process boundaries; writeToParcel and the Parcel constructor must write and read the
 * fields in the same order.
 */
package com.lenovo.compatibility.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class CompatibleBean implements Parcelable{

    /**
     * 兼容标志位
     */
    public long compatibleFlg;
    /**
     * 兼容信息
     */
    public Map<String,String> dataMap;

    public static String PARAME_PATH = "path";
    public static String PARAM_VERSION = "version";
    public static String PARAM_PACKAGE_NAME = "packageName";

    /**
     * True only when every bit of isAllowType is set in compatibleFlg: with flags 0b0110, mask
     * 0b0010 passes, 0b1010 fails, and a mask of 0 always passes.
     */
    public boolean isSupport(long isAllowType) {
        return (compatibleFlg & isAllowType) == isAllowType;
    }

    public String getValue(String key) {
        // An absent key yields the empty string, but a key stored with a null value still returns
        // null.
        if (dataMap.containsKey(key))
            return dataMap.get(key);
        return "";
    }

    public void putValue(String key, String value) {
        dataMap.put(key, value);
    }

    public CompatibleBean() {
        this.dataMap = new HashMap<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.compatibleFlg);
        // The layout is the long flag, the entry count, then key and value strings alternating for
        // each entry.
        dest.writeInt(this.dataMap.size());
        for (Map.Entry<String, String> entry : this.dataMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected CompatibleBean(Parcel in) {
        this.compatibleFlg = in.readLong();
        int dataMapSize = in.readInt();
        this.dataMap = new HashMap<String, String>(dataMapSize);
        for (int i = 0; i < dataMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.dataMap.put(key, value);
        }
    }

    public static final Parcelable.Creator<CompatibleBean> CREATOR = new Parcelable.Creator<CompatibleBean>() {
        @Override
        public CompatibleBean createFromParcel(Parcel source) {
            return new CompatibleBean(source);
        }

        @Override
        public CompatibleBean[] newArray(int size) {
            return new CompatibleBean[size];
        }
    };
}
