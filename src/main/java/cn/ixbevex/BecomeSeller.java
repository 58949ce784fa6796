/*
 * Form screen where a user applies to open a shop. Shop name, address and phone are typed, and the
 * profile and cover photos and a map point come back from other activities through
 * onActivityResult. City, district, membership and supplier are chosen from server lists. Each
 * list is a pair of parallel ArrayLists, with names shown in DialogChoose and ids sent, plus a
 * selected index that starts at 0. Lists load on demand: the first tap fetches and opens the
 * chooser, and later taps reuse the cache, except districts, which are fetched on every tap.
 * Districts need the city list, suppliers need the district and membership lists, a changed parent
 * drops its dependants, and openShop sends everything as one multipart request.
 */
package cn.ixbevex;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixbevex.Enum.EnumCountry;
import cn.ixbevex.component.iAlertDialog;
import cn.ixbevex.component.iView;
import cn.ixbevex.dialog.DialogChoose;
import cn.ixbevex.helper.PrepareImage;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.location.LocationActivity;
import cn.ixbevex.selectphoto.DisplayPhoto;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import com.bumptech.glide.Glide;
import com.mtn.itextview.iTextView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BecomeSeller extends IxbeVexActivity implements View.OnClickListener {

    /**
     * Request code for LocationActivity; onActivityResult reads lat and lon extras from its
     * result.
     */
    public static int REQUEST_CODE_MAP = 99;
    private iView viewChooseImage;

    @BindView(R.id.view_city)
    iView viewCity;
    @BindView(R.id.view_district)
    iView viewDistrict;
    @BindView(R.id.view_member_ship)
    iView viewMemberShip;
    @BindView(R.id.view_open)
    iView viewOpen;
    @BindView(R.id.view_supplier)
    iView viewSupplier;
    @BindView(R.id.view_upload)
    iView viewUpload;

    /**
     * Request code for the photo picker; it differs from REQUEST_CODE_MAP so onActivityResult can
     * tell the two results apart.
     */
    private int PICK_PHOTO = 100;

    /**
     * Index picked in selectClick's list: 0 sends the next picked photo to the profile image, any
     * other value to the cover.
     */
    private int chooseImagePos = 0;
    /**
     * File paths of the picked photos; an empty string means none picked yet, and the upload guard
     * in onClick needs both filled.
     */
    private String profileUrl ="";
    private String coverUrl ="";

    /**
     * The name at index i here and the id at index i in idProvinces describe the same city, and
     * provincesPos indexes both. The district, membership and supplier groups below follow the
     * same pattern, and since each position starts at 0, the first entry is used when a list has
     * loaded but nothing was tapped.
     */
    private ArrayList<String> provinces = new ArrayList<>();
    private ArrayList<Integer> idProvinces = new ArrayList<>();
    private int provincesPos = 0;

    private ArrayList<String> districts = new ArrayList<>();
    private ArrayList<Integer> idDistricts = new ArrayList<>();
    private int districtsPos = 0;

    private ArrayList<String> membership = new ArrayList<>();
    private ArrayList<Integer> idMembership = new ArrayList<>();
    private int membershipPos = 0;

    private ArrayList<String> supplier = new ArrayList<>();
    private ArrayList<Integer> idSupplier = new ArrayList<>();
    private int supplierPos = 0;

    private RxPermissions rxPermissions;
    /**
     * Set in onCreate; sent to the city lookup and as country_id in openShop.
     */
    private String countryCode;

    /**
     * Stay 0.0 until the map activity returns a point; openShop sends whatever they hold.
     */
    private double Lat,Lon;
    private String TAG = "BecomeSeller";

    @BindView(R.id.img_cover)
    ImageView imgCover;
    @BindView(R.id.img_profile)
    ImageView imgProfile;
    @BindView(R.id.ed_shop_name)
    EditText edShopName;
    @BindView(R.id.ed_shop_address)
    EditText edShopAdres;
    @BindView(R.id.ed_shop_phone)
    EditText edPhone;


    @BindView(R.id.tv_city)
    iTextView tvCity;
    @BindView(R.id.tv_district)
    iTextView tvDistrict;
    @BindView(R.id.tv_member_ship)
    iTextView tvMembership;
    @BindView(R.id.tv_supplier)
    iTextView tvSupplier;
    @BindView(R.id.tv_map)
    iTextView tvMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_seller);
        super.setStatusBar(getString(R.string.title_become_seller));

        // Binding has to come before init, which attaches listeners to the bound views and would
        // hit null fields otherwise.
        ButterKnife.bind(this);

        init();
        setup();

        rxPermissions = new RxPermissions(this);
        countryCode = EnumCountry.KH.value;
    }

    private void init() {
        // Looked up directly rather than bound, before its listener is set.
        viewChooseImage = findViewById(R.id.view_choose);
        viewChooseImage.setOnClickListener(this);

        viewMemberShip.setOnClickListener(this);

        viewCity.setOnClickListener(this);
        viewDistrict.setOnClickListener(this);
        viewSupplier.setOnClickListener(this);

        viewOpen.setOnClickListener(this);
        viewUpload.setOnClickListener(this);

    }

    private void setup() {
        Timber.d("setup: "+ProfilePref.shared().getAccessToken());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.view_choose:
                // The picker opens only after the storage permission is granted; a refusal just
                // shows a toast.
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                selectClick();
                            } else {
                                Toast.makeText(getApplicationContext(), "Please allow permission for display photo", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;

            case R.id.view_city:
                cityClick();
                break;

            case R.id.view_district:
                districtClick();
                break;

            case R.id.view_member_ship:
                membershipClick();
                break;

            case R.id.view_supplier:
                supplierClick();
                break;

            case R.id.view_open:
                // The title and become_seller extras go to LocationActivity; the chosen point
                // returns under REQUEST_CODE_MAP.
                Intent intent = new Intent(this, LocationActivity.class);
                intent.putExtra("title","Location");
                intent.putExtra("become_seller",true);

                startActivityForResult(intent, REQUEST_CODE_MAP);
                break;
            case R.id.view_upload:
                // Checks that the membership, city and supplier lists are loaded and that every
                // text field and both photo paths are non-empty; text is compared to an empty
                // string only, so spaces pass. A non-empty idSupplier also means districts were
                // loaded, because every path that empties districts calls clearSupplier too, so
                // each index lookup in openShop finds an entry.
                if (membership.size()>0&&provinces.size()>0&&
                        idSupplier.size()>0 &&!edShopName.getText().toString().equals("")
                        &&!edShopAdres.getText().toString().equals("")&&
                        !profileUrl.equals("")
                        &&!coverUrl.equals("")&&
                        !edPhone.getText().toString().equals("")){

                    openShop();
                    Timber.d("onClick: "+provinces.size());
                }else{
                    Toast.makeText(getApplicationContext(),"Missing some field.",Toast.LENGTH_SHORT).show();
                }
                Timber.d("onClick: "+edShopName.getText());
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent, as when the picker closes without setting a result, is ignored for both
        // request codes.
        if (requestCode == PICK_PHOTO && data != null) {
            String imagePath = data.getStringExtra("image");
            // An empty path leaves the current photo and its stored path unchanged.
            if (!imagePath.equals("")){
                File file = new File(imagePath);
                if (chooseImagePos==0){
                    profileUrl = imagePath;
                    Glide.with(this).load(file).into(imgProfile);
                }else {
                    coverUrl = imagePath;
                    Glide.with(this).load(file).into(imgCover);
                }
            }


        } else if (requestCode == REQUEST_CODE_MAP && data != null) {
            // Missing extras fall back to 0.0, the same values as never opening the map.
            Lat = data.getDoubleExtra("lat",0.0);
            Lon = data.getDoubleExtra("lon",0.0);
            // Shown as latitude, two spaces, longitude; 11.5 and 104.9 become "11.5  104.9".
            tvMap.setText(Lat+"  "+Lon);
            Timber.d("onActivityResult: "+Lat+" "+Lon);
        }
    }

    private void membershipClick() {
        Timber.d("onClick: ");
        // An empty list means it has not been loaded; getMembership fetches it and opens the
        // chooser itself. Nothing in this class clears the membership list, so after one load
        // every tap reuses it.
        if (membership.size() > 0) {
            new DialogChoose(this, "Select Membership", membershipPos, membership, pos -> {
                // Suppliers are listed per membership, so another membership drops them.
                if (pos != membershipPos) {
                    clearSupplier();
                }
                membershipPos = pos;
                tvMembership.setText(membership.get(pos));

                Log.d("TAG", pos + "");
            });
        } else {
            getMembership();
        }
    }

    private void cityClick() {
        // Same on-demand pattern: getProvinces opens the chooser after loading, and later taps
        // reuse the list until clearArray empties it.
        if (provinces.size() > 0) {
            new DialogChoose(this, "Select City", provincesPos, provinces, pos -> {
                // Districts belong to a city, so another city drops the district choice and the
                // suppliers listed for it.
                if (pos != provincesPos) {
                    districts.clear();
                    idDistricts.clear();
                    districtsPos = 0;
                    tvDistrict.setText("");
                    clearSupplier();
                }
                tvCity.setText(provinces.get(pos));
                provincesPos = pos;
                Log.d("TAG", pos + "");
            });
        } else {
            getProvinces();
        }
    }

    private void districtClick() {
        // Only checks that cities are loaded, not that one was tapped; with none tapped
        // provincesPos is 0 and the first city's districts are fetched. The district list is
        // fetched anew on each tap rather than reused.
        if (provinces.size() > 0) {
           getDistricts();
        } else {
           Toast.makeText(getApplicationContext(),"Please Select City before select district",Toast.LENGTH_SHORT).show();
        }
    }

    private void selectClick() {
        // The order fixes chooseImagePos: 0 for Profile, 1 for Cover.
        ArrayList<String> photoTypes = new ArrayList<>();
        photoTypes.add("Profile");
        photoTypes.add("Cover");
        new DialogChoose(this, "Select Photo", 0, photoTypes, pos -> {
            chooseImagePos = pos;
            // The picker's result comes back in onActivityResult under PICK_PHOTO, with the path
            // in the image extra.
            startActivityForResult(new Intent(getApplicationContext(), DisplayPhoto.class), PICK_PHOTO);
        });


    }

    /**
     * Supplier lookup needs both a district id and a membership id. The supplier list is fetched
     * once and reused until another district, membership or city, or clearArray, empties it.
     */
    private void supplierClick() {
        // Both lists must be loaded; their selected indexes default to 0, so the first district
        // and membership are used until others are picked.
        if (membership.size() > 0 && districts.size() > 0) {
            if (supplier.size() > 0) {
                new DialogChoose(this, "Select Supplier", supplierPos, supplier, pos -> {
                    tvSupplier.setText(supplier.get(pos));
                    supplierPos = pos;
                    Log.d("TAG", pos + "");
                });
            } else {
                getSupplier();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Select membership and district before select supplier", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the city, district and supplier lists, indexes and labels, leaving the membership
     * list loaded; run after a successful upload.
     */
    private void clearArray(){
        provinces.clear();
        idProvinces.clear();
        provincesPos = 0;
        tvCity.setText("");
        districts.clear();
        idDistricts.clear();
        districtsPos = 0;
        tvDistrict.setText("");
        clearSupplier();
    }

    /**
     * Called whenever a city, district or membership change makes the supplier list stale; the
     * next supplierClick then fetches again with the new ids.
     */
    private void clearSupplier(){
        supplier.clear();
        idSupplier.clear();
        supplierPos = 0;
        tvSupplier.setText("");
    }

    private void getProvinces(){
        BaseEndPoint endPoint = BaseAPI.shared().create(BaseEndPoint.class);

        endPoint.getProvinces(countryCode, ProfilePref.shared().getAccessToken()).enqueue(new APICallback(true,this, new APIRespone() {
            @Override
            public void onApiResponseSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Cities are read from the array under data.Districts; each entry gives
                    // default_name and id.
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("Districts");
                    // Appends without clearing, which relies on cityClick calling this only while
                    // provinces is empty.
                    for (int i = 0;i<array.length();i++){
                        JSONObject data = (JSONObject) array.get(i);
                        provinces.add(data.getString("default_name"));
                        idProvinces.add(data.getInt("id"));
                    }


                    if (array.length()>0){
                        // No district or supplier list can exist yet, since both need the city
                        // list, so this first choice has nothing to drop, unlike the chooser in
                        // cityClick.
                        new DialogChoose(BecomeSeller.this,
                                "Select City", provincesPos,provinces,
                                pos -> {

                                    tvCity.setText(provinces.get(pos));
                                    provincesPos = pos;

                                    Log.d("TAG", pos + "");

                                });
                    }else{
                        // An empty result leaves provinces empty, so the next city tap fetches
                        // again.
                        Toast.makeText(BecomeSeller.this,"Don't have City", Toast.LENGTH_SHORT).show();
                    }



                } catch (JSONException e) {
                    // A malformed body stops parsing; entries appended before the bad one stay in
                    // the lists.
                    e.printStackTrace();
                }

            }

            @Override
            public void onApiResponseError(String body) {
                // Error and no-data responses are only logged, so no chooser opens and the lists
                // stay as they were.
                Timber.d("onApiResponseError: "+body);
            }

            @Override
            public void onApiResponseFailed(Throwable t) {
                Timber.d("onApiResponseFailed: ");
                Toast.makeText(getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onApiResponseNoData(String body) {
                Timber.d("onApiResponseNoData: ");
            }
        }));

    }

    private void getDistricts(){
        BaseEndPoint endPoint = BaseAPI.shared().create(BaseEndPoint.class);
        // Uses the id of the city at provincesPos; districtClick has already checked that the city
        // list is non-empty.
        endPoint.getDistricts(idProvinces.get(provincesPos),ProfilePref.shared().getAccessToken()).enqueue(new APICallback(true,this, new APIRespone() {
            @Override
            public void onApiResponseSuccess(String body) {
                // The previous district list and choice, and the suppliers listed for that
                // district, are dropped before the new response is parsed, so the dialog opens at
                // the first entry.
                districtsPos = 0;
                districts.clear();
                idDistricts.clear();
                clearSupplier();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Districts come from data.Districts with default_name and id, in the same
                    // shape as cities.
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("Districts");

                    for (int i = 0;i<array.length();i++){
                        JSONObject data = (JSONObject) array.get(i);
                        districts.add(data.getString("default_name"));
                        idDistricts.add(data.getInt("id"));
                    }

                    new DialogChoose(BecomeSeller.this,
                            "Select District", districtsPos,districts,
                            pos -> {

                                tvDistrict.setText(districts.get(pos));
                                districtsPos = pos;

                                Log.d("TAG", pos + "");

                            });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onApiResponseError(String body) {
                Timber.d("onApiResponseError: "+body);
            }

            @Override
            public void onApiResponseFailed(Throwable t) {
                Timber.d("onApiResponseFailed: ");
                Toast.makeText(getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onApiResponseNoData(String body) {
                Timber.d("onApiResponseNoData: ");
            }
        }));
    }

    private void getMembership(){
        BaseEndPoint endPoint = BaseAPI.shared().create(BaseEndPoint.class);
        endPoint.getMembership(ProfilePref.shared().getAccessToken()).enqueue(new APICallback(true,this, new APIRespone() {
            @Override
            public void onApiResponseSuccess(String body) {

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Unlike the location lookups, memberships are a top-level data array of
                    // entries with name and id.
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0;i<array.length();i++){
                        JSONObject data = (JSONObject) array.get(i);
                        membership.add(data.getString("name"));
                        idMembership.add(data.getInt("id"));
                    }

                    // No supplier list can exist before memberships load, since supplierClick
                    // needs them, so this first choice has nothing to clear.
                    new DialogChoose(BecomeSeller.this, "Select Membership", membershipPos, membership, pos -> {
                        membershipPos = pos;
                        tvMembership.setText(membership.get(pos));
                        Log.d("TAG", pos + "");
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }

            @Override
            public void onApiResponseError(String body) {
                Timber.d("onApiResponseError: "+body);
            }

            @Override
            public void onApiResponseFailed(Throwable t) {
                Timber.d("onApiResponseFailed: ");
                Toast.makeText(getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onApiResponseNoData(String body) {
                Timber.d("onApiResponseNoData: ");
            }
        }));
    }

    private void getSupplier(){
        BaseEndPoint endPoint = BaseAPI.shared().create(BaseEndPoint.class);
        // Suppliers depend on both the district id and the membership id, each read at its list's
        // current index.
        endPoint.getSupplier(idDistricts.get(districtsPos), idMembership.get(membershipPos),ProfilePref.shared().getAccessToken()).enqueue(new APICallback(true,this, new APIRespone() {
            @Override
            public void onApiResponseSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Entries come from data.Suppliers, each with name and id.
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("Suppliers");

                    for (int i = 0;i<array.length();i++){
                        JSONObject data = (JSONObject) array.get(i);
                        supplier.add(data.getString("name"));
                        idSupplier.add(data.getInt("id"));

                    }

                    // supplier was empty before this response, so its size equals the number of
                    // parsed entries; with none, the list stays empty and the next tap fetches
                    // again.
                    if (supplier.size()>0){
                        new DialogChoose(BecomeSeller.this, "Select Supplier", supplierPos, supplier, pos -> {
                            tvSupplier.setText(supplier.get(pos));
                            supplierPos = pos;
                            Log.d("TAG", pos + "");
                        });
                    }else{
                        Toast.makeText(getApplicationContext(),"No Data",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onApiResponseError(String body) {
                Timber.d("onApiResponseError: "+body);
            }

            @Override
            public void onApiResponseFailed(Throwable t) {
                Timber.d("onApiResponseFailed: ");
                Toast.makeText(getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onApiResponseNoData(String body) {
                Timber.d("onApiResponseNoData: ");
            }
        }));
    }

    /**
     * Wraps a string as a text/plain part body, the form each multipart field in openShop takes.
     */
    private RequestBody getData(String name) {
        return RequestBody.create(MediaType.parse("text/plain"), name);
    }

    private void openShop(){
        BaseEndPoint endPoint = BaseAPI.shared().create(BaseEndPoint.class);
        Timber.d(String.valueOf(getData(edShopName.getText().toString())));

        HashMap<String, RequestBody> map = new HashMap<>();

        // The user id comes from the stored profile and is sent as its decimal text.
        map.put("user_id",getData(ProfilePref.shared().getUserID()+""));
        map.put("name",getData(edShopName.getText().toString()));
        // The about and location fields carry fixed strings, not values from the form.
        map.put("about",getData("About"));
        map.put("phone",getData(edPhone.getText().toString()));
        map.put("location",getData("pp"));
        // Each id is read at the current index of its list; the guard in onClick ensures these
        // lists are non-empty.
        map.put("city_province_id",getData(idProvinces.get(provincesPos).toString()));
        map.put("district_id",getData(idDistricts.get(districtsPos).toString()));
        map.put("address",getData(edShopAdres.getText().toString()));
        // Coordinates go as Java's double text, so a point never set is sent as 0.0.
        map.put("lat",getData(""+Lat));
        map.put("lng",getData(""+Lon));
        map.put("country_id",getData(countryCode));
        map.put("supplier_id",getData(""+String.valueOf(idSupplier.get(supplierPos))));
        map.put("membership_id",getData(""+String.valueOf(idMembership.get(membershipPos))));

        // The profile photo becomes the logo_image part and the cover the cover_image part, both
        // built by PrepareImage from the stored paths.
        endPoint.openShop(new PrepareImage().prepareFilePart("logo_image",profileUrl,this)
                ,new PrepareImage().prepareFilePart("cover_image",coverUrl,this), map,ProfilePref.shared().getAccessToken()).enqueue(new APICallback(
                true,
                this,
                new APIRespone() {
                    @Override
                    public void onApiResponseSuccess(String body) {
                        // Clears the location lists before the alert, so the form no longer holds
                        // the submitted city, district and supplier.
                        clearArray();
                        new iAlertDialog(BecomeSeller.this)
                                .setTitle("You apply membership successfully")
                                .setDescription("Please wait supplier review your account")
                                .setButtonTitle("Okay")
                                .setIcon(R.drawable.ic_complete)
                                .setViewImageColor(getResources().getColor(R.color.colorGreen))
                                .setButtonColor(getResources().getColor(R.color.colorGreen))
                                .onClick(() -> {
                                    // Closing the alert finishes the screen.
                                    finish();
                                })
                                .create();
                        Timber.d("onApiResponseSuccess: "+body);

                        Toast.makeText(getApplicationContext(),"Success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onApiResponseError(String body) {
                        // A rejected upload is only logged; the form keeps its values so the user
                        // can tap upload again.
                        Timber.d("onApiResponseError: "+body);
                    }

                    @Override
                    public void onApiResponseFailed(Throwable t) {
                        Timber.d("onApiResponseFailed: ");
                        Toast.makeText(getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onApiResponseNoData(String body) {
                        Timber.d("onApiResponseNoData: ");
                    }
                }));
    }

}
