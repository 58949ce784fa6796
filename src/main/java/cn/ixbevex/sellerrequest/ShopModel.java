/*
 * Holds one shop record that Gson fills by reflection. SerializedName maps the snake_case keys of
 * the JSON onto the camel-case fields. Fields without the annotation use their own names as keys,
 * and the getters only read them back.
 */
package cn.ixbevex.sellerrequest;

import com.google.gson.annotations.SerializedName;

/**
 * A shop that asked to sell, read by Gson from the shop list and passed on to its detail screen.
 */
public class ShopModel {
    private int id;
    private String name;
    private String phone;
    private String address;
    private int status;
    private double lat;
    /**
     * Read from the "lng" key; in JSON without that key it keeps Gson's default of 0.0.
     */
    @SerializedName("lng")
    private double lon;
    @SerializedName("logo_image")
    private String logoImage;
    @SerializedName("cover_image")
    private String coverImage;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("district_name")
    private String districtName;
    @SerializedName("supplier_name")
    private String supplierName;
    /**
     * Filled from the "membership_id" key, even though the field is called a level.
     */
    @SerializedName("membership_id")
    private int membershipLevel;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public int getMembershipLevel() {
        return membershipLevel;
    }
}
