/*
 * Keeps the signed-in user's account and shop details in a private SharedPreferences file and
 * reads them back on demand. saveProfile copies a JSON result into instance fields and then writes
 * every value as a string in one commit. Each getter reads its key again through check and parses
 * numbers where needed. clearData blanks only the account keys and clears push notifications, so
 * shop values stay in the file. All access goes through the single shared instance and the context
 * from BaseActivity.shared().
 */
package cn.ixbevex.localstore;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ixbevex.BaseActivity;
import cn.ixbevex.Enum.MembershipLevel;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePref {
    /**
     * Name of the preferences file that saveProfile, check and clearData all open.
     */
    private final String NAME_PREF = "UserProfile";
    /**
     * Created eagerly and returned by shared(), so the staging fields below keep their values from
     * one saveProfile call to the next.
     */
    private static ProfilePref instance = new ProfilePref();

    /**
     * Staging values for saveProfile are assigned only for non-buyer members, so a buyer save
     * writes whatever an earlier seller save left here, or these defaults of empty text and 0.
     */
    private String shopName = "";
    private int shopID = 0;
    private int countryID = 0;
    private int provinceID = 0;
    private int districtID = 0;
    private double lat = 0;
    private double lon = 0;
    private String shopAddress = "";
    private String urlLogo = "";
    private String urlCover = "";
    private String countryName = "";
    private String cityName = "";
    private String districtName = "";
    private String supplierName = "";
    private String qrcode = "";

    public static ProfilePref shared() {
        return instance;
    }

    /**
     * Expects result to hold a "user" object with id, full_name and phone, plus a
     * "payment_methods" object. A missing required key throws JSONException, which is logged and
     * ends the method before anything is put into the editor, so nothing is stored.
     */
    public void saveProfile(JSONObject result) {
        try {
            JSONObject user = result.getJSONObject("user");
            int userID = user.getInt("id");
            String userName = user.getString("full_name");
            // optString gives "" when "token" is absent, and the check further down then leaves
            // the stored access_token as it was.
            String acToken = result.optString("token");
            String phone = user.getString("phone");
            // Defaults to 0 when absent and is compared with MembershipLevel.buyer.value to decide
            // whether shop data is read.
            int membershipId = user.optInt("membership_id", 0);

            if (!(membershipId == MembershipLevel.buyer.value)) {
                // For non-buyers a "shop" object is required because its fields are read directly.
                // Country, district and supplier are optional and checked for null, while city is
                // read whenever country is present.
                JSONObject shop = result.optJSONObject("shop");
                JSONObject country = result.optJSONObject("country_name");
                JSONObject city = result.optJSONObject("city_name");
                JSONObject district = result.optJSONObject("district_name");
                JSONObject supplier = result.optJSONObject("supplier");

                shopID = shop.getInt("id");
                shopName = shop.getString("name");
                countryID = shop.getInt("country_id");
                provinceID = shop.getInt("city_province_id");
                districtID = shop.getInt("district_id");
                lat = shop.getDouble("lat");
                lon = shop.getDouble("lng");
                shopAddress = shop.getString("address");
                urlLogo = shop.getString("logo_image");
                urlCover = shop.getString("cover_image");

                if (country != null) {
                    // The stored country name is the country object's "code" value, not a display
                    // name.
                    countryName = country.optString("code");
                    cityName = city.optString("default_name");
                }
                if (district != null) {
                    districtName = district.optString("default_name");
                }
                if (supplier != null)
                    supplierName = supplier.optString("name");
            }
            // When the "qrcode" array is present it is kept as its JSON text; when it is absent
            // the field keeps its previous value, which is then written again.
            JSONObject jsonObject = result.getJSONObject("payment_methods");

            JSONArray jsonArrayQRcode;
            if ((jsonArrayQRcode = jsonObject.optJSONArray("qrcode")) != null) {
                qrcode = jsonArrayQRcode.toString();
            }
            SharedPreferences.Editor preferences = BaseActivity.shared().getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE).edit();

            // Every value is stored as a string and the numeric getters parse it back; for example
            // lat 11.55 is stored as "11.55".
            preferences.putString("userID", String.valueOf(userID));
            preferences.putString("userName", userName);
            if (!acToken.isEmpty())
                preferences.putString("access_token", "Bearer " + acToken);
            preferences.putString("phone", phone);
            preferences.putString("membership_id", String.valueOf(membershipId));
            preferences.putString("shopID", String.valueOf(shopID));
            preferences.putString("shopName", shopName);
            preferences.putString("countryID", String.valueOf(countryID));
            preferences.putString("provinceID", String.valueOf(provinceID));
            preferences.putString("districtID", String.valueOf(districtID));
            preferences.putString("lat", String.valueOf(lat));
            preferences.putString("lon", String.valueOf(lon));
            preferences.putString("shopAddress", shopAddress);
            preferences.putString("urlLogo", urlLogo);
            preferences.putString("urlCover", urlCover);
            preferences.putString("countryName", countryName);
            preferences.putString("cityName", cityName);
            preferences.putString("districtName", districtName);
            preferences.putString("supplierName", supplierName);
            preferences.putString("qrcode", qrcode);
            // commit writes synchronously on the calling thread before returning.
            preferences.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one key from the file and returns "" when the key is absent; every getter calls this
     * rather than reading the instance fields.
     */
    private String check(String key) {
        return BaseActivity.shared().getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE).getString(key, "");
    }

    public void clearData() {
        SharedPreferences.Editor prefs = BaseActivity.shared().getSharedPreferences(NAME_PREF, Context.MODE_PRIVATE).edit();
        // Only the account keys are reset, so shop keys and qrcode remain. membership_id becomes
        // "-1" so that getMembershipID still parses.
        prefs.putString("userID", "");
        prefs.putString("userName", "");
        prefs.putString("access_token", "");
        prefs.putString("phone", "");
        prefs.putString("membership_id", "-1");
        prefs.commit();
        // Also removes every notification shown through JPush.
        JPushInterface.clearAllNotifications(BaseActivity.shared().getContext());
    }

    public Boolean isHaveUser() {
        // A user counts as present only when access_token is non-empty, so both clearData and a
        // never-written file give false.
        if (check("access_token").isEmpty()) {
            return false;
        }

        return true;
    }

    public Boolean isSeller() {
        // Any membership other than buyer counts as seller, including the -1 that clearData
        // writes.
        if (getMembershipID() != MembershipLevel.buyer.value) {
            return true;
        }

        return false;
    }

    public int getUserID() {
        // Call this only after saveProfile has stored a number: a missing key gives "", and
        // clearData also sets userID to "", and parseInt throws NumberFormatException on either.
        return Integer.parseInt(check("userID"));
    }

    public int getMembershipID() {
        return Integer.parseInt(check("membership_id"));
    }

    public String getUserName() {
        return check("userName");
    }

    public String getAccessToken() {
        return check("access_token");
    }

    public String getPhone() {
        return check("phone");
    }

    //Shop
    public String getShopName() {
        return check("shopName");
    }

    public int getShopID() {
        // The shop IDs read back as "0" for buyers who never had a shop, because the defaults are
        // written for them.
        return Integer.parseInt(check("shopID"));
    }

    public int getCountryID() {
        return Integer.parseInt(check("countryID"));
    }

    public int getProvinceID() {
        return Integer.parseInt(check("provinceID"));
    }

    public int getDistrictID() {
        return Integer.parseInt(check("districtID"));
    }

    public double getLat() {
        // Parses the String.valueOf form written by saveProfile; before any save, check returns ""
        // and parseDouble throws NumberFormatException.
        return Double.parseDouble(check("lat"));
    }

    public double getLon() {
        return Double.parseDouble(check("lon"));
    }

    public String getShopAddress() {
        return check("shopAddress");
    }

    public String getUrlLogo() {
        return check("urlLogo");
    }

    public String getUrlCover() {
        return check("urlCover");
    }

    public String getCountryName() {
        return check("countryName");
    }

    public String getCityName() {
        return check("cityName");
    }

    public String getDistrictName() {
        return check("districtName");
    }

    public String getSupplierName() {
        return check("supplierName");
    }

    public String getQrcode() {
        // Returns the JSON array text of the payment QR codes, or "" if no save has ever found
        // one.
        return check("qrcode");
    }
}
