/*
 * Holds one location fix in fixed fields and parcels it as a flat record. Only the name of each
 * point of interest is written, so a parcelled copy rebuilds its points of interest from names
 * alone.
 */
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Baidu location SDK's BDLocation: one location fix, with its kind, place,
 * city, address and the points of interest there.
 */
public class BDLocation implements Parcelable {
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String addrStr;
    private final List<Poi> poiList;

    public BDLocation(int locType, double latitude, double longitude, String city, String addrStr, List<Poi> poiList) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
        this.poiList = poiList;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(locType);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(city);
        dest.writeString(addrStr);
        List<String> names = new ArrayList<>();
        if (poiList != null) {
            for (Poi poi : poiList) {
                names.add(poi.getName());
            }
        }
        dest.writeStringList(names);
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel source) {
            int locType = source.readInt();
            double latitude = source.readDouble();
            double longitude = source.readDouble();
            String city = source.readString();
            String addrStr = source.readString();
            List<Poi> poiList = new ArrayList<>();
            for (String name : source.createStringArrayList()) {
                poiList.add(new Poi(name));
            }
            return new BDLocation(locType, latitude, longitude, city, addrStr, poiList);
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
