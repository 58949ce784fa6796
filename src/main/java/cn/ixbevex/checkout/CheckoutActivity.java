/*
 * Checkout screen that shows the cart held by ProductCalulate, lets the user pick a delivery date,
 * time and location, and then posts the order. The date, time, address and coordinates are kept in
 * the shared DataStore. setup fills defaults or restores earlier choices, and the pickers and the
 * LocationActivity result update them. orderCheck validates the choices before productOrder builds
 * the request map. Sellers get their own checkout button and send their profile coordinates with
 * flag 2. This activity is passed to the adapter as an IUpdate so the price labels can be
 * refreshed. On success the screen opens OrderConfirm for sellers or RequestShop for everyone
 * else.
 */
package cn.ixbevex.checkout;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixbevex.BaseActivity;
import cn.ixbevex.Enum.MembershipLevel;
import cn.ixbevex.IxbeVexActivity;
import cn.ixbevex.Interface.IUpdate;
import cn.ixbevex.R;
import cn.ixbevex.component.iView;
import cn.ixbevex.helper.DataStore;
import cn.ixbevex.helper.Formatter;
import cn.ixbevex.helper.ProductCalulate;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.location.LocationActivity;
import cn.ixbevex.notificationcenter.NotificationCenter;
import cn.ixbevex.notificationcenter.NotificationType;
import cn.ixbevex.order.OrderConfirm;
import cn.ixbevex.order.RequestShop;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mtn.itextview.iTextView;

import java.sql.Time;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CheckoutActivity extends IxbeVexActivity implements View.OnClickListener, IUpdate {

    @BindView(R.id.view_date)
    iView viewDate;
    @BindView(R.id.view_time)
    iView viewTime;
    @BindView(R.id.tv_date)
    iTextView tvDate;
    @BindView(R.id.tv_time)
    iTextView tvTime;
    @BindView(R.id.tv_name_map)
    iTextView deliveryTo;
    @BindView(R.id.view_seller_check_out)
    iView viewSellerCheckOut;
    @BindView(R.id.view_map)
    CardView cardView;
    @BindView(R.id.tv_delivery_fee)
    iTextView tvDeliveryFee;
    @BindView(R.id.tv_vat)
    iTextView tvVat;



    /**
     * Request code used both to start LocationActivity and to recognize its result in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 1;
    private String TAG = "CheckoutActivity";
    private RecyclerView recyclerView;
    private CheckoutAdapter mAdapter;
    private iTextView tvTotal, tvSubToal, tvLocation;
    private iView viewCheckout;
    private LinearLayout viewLocation;
    /**
     * Address sent in the order. It stays "N/A" until a location is restored from DataStore or
     * returned by LocationActivity.
     */
    private String address = "N/A";
    /**
     * Pattern with a four-digit year, a month and a day separated by slashes. The default date,
     * the date picker and getDate's parsing all share it.
     */
    private String dateFormate = "yyyy/MM/dd";
    /**
     * 12-hour time with an AM/PM marker, such as "4:10 PM". getTime parses stored times back with
     * this same pattern.
     */
    private String timeFromate = "h:mm a";
    /**
     * Coordinates sent as pickup_lat and pickup_lon. They come from DataStore, from the location
     * result or, for sellers, from the profile.
     */
    private double lat, lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        setStatusBar(getString(R.string.title_checkout));
        // Binding after setContentView fills the @BindView fields that init and setup use.
        ButterKnife.bind(this);
        // init must run before setup, because setup writes to the views that init looks up.
        init();
        setup();
    }

    private void init(){
        recyclerView = findViewById(R.id.recycler_checkout);
        viewLocation = findViewById(R.id.view_location);
        viewCheckout = findViewById(R.id.view_check_out);
        tvSubToal = findViewById(R.id.tv_sub_total);
        tvTotal = findViewById(R.id.tv_total);
        tvLocation = findViewById(R.id.tv_location);
        viewLocation.setOnClickListener(this);
        viewCheckout.setOnClickListener(this);
        viewDate.setOnClickListener(this);
        viewTime.setOnClickListener(this);
        // Both checkout buttons share one handler; setup shows only one of them, depending on
        // whether the user is a seller.
        viewSellerCheckOut.setOnClickListener(this);
    }

    private void setup(){
        // Appends the profile user name to the localized delivery-to label.
        deliveryTo.setText(getString(R.string.title_delivery_to) + ProfilePref.shared().getUserName());
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives ProductCalulate's shared list and this activity as its IUpdate.
        mAdapter = new CheckoutAdapter(getApplicationContext(),ProductCalulate.shared().data, this);
        recyclerView.setAdapter(mAdapter);
        setupPrice();
        // Local defaults for the current moment. Non-buyers keep this time but get tomorrow's
        // date, and none of these values are used when DataStore already holds a date.
        String date = new SimpleDateFormat(dateFormate, Locale.getDefault()).format(new Date());
        String time = new SimpleDateFormat(timeFromate, Locale.getDefault()).format(new Date());
        // Defaults are filled only while DataStore holds no date, so later visits keep what the
        // user picked. Buyers default to now plus one hour; everyone else to the current time
        // tomorrow. At 3:10 PM a buyer gets today 4:10 PM, at 11:30 PM tomorrow 12:30 AM.
        if (DataStore.shared().date.equals("") ) {
            if (ProfilePref.shared().getMembershipID() == MembershipLevel.buyer.value) {
               Date later = new Date(System.currentTimeMillis() + 1 * 3600 * 1000);
               time = new SimpleDateFormat(timeFromate, Locale.getDefault())
                        .format(later);
               date = new SimpleDateFormat(dateFormate, Locale.getDefault()).format(later);
            }else {
                // 86400000 ms is one day, which still fits in an int.
                date = new SimpleDateFormat(dateFormate, Locale.getDefault())
                        .format(new Date(new Date().getTime() + 1 * 86400000));
            }
            DataStore.shared().date = date;
            DataStore.shared().time = time;
        }

        // The labels always show DataStore's values, whether they were just defaulted or kept from
        // an earlier visit.
        tvTime.setText( DataStore.shared().time);
        tvDate.setText(DataStore.shared().date);

        // Restores a location chosen earlier and keeps the address, lat and lon in step with it.
        if (DataStore.shared().latLng != null){
            tvLocation.setText(DataStore.shared().address);
            address = DataStore.shared().address;
            lat = DataStore.shared().latLng.latitude;
            lon = DataStore.shared().latLng.longitude;
        }


        // Sellers see their own checkout button instead of the map card. Their profile coordinates
        // are written into DataStore, so orderCheck's location test passes for them.
        if (ProfilePref.shared().isSeller()) {
            viewSellerCheckOut.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
            DataStore.shared().latLng = new LatLng(ProfilePref.shared().getLat(), ProfilePref.shared().getLon());
        }else{
            cardView.setVisibility(View.VISIBLE);
            viewSellerCheckOut.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the subtotal and total labels from ProductCalulate's total price string. VAT and the
     * delivery fee are always shown as zero. This runs once from setup and again on every
     * updateValue call.
     */
    private void setupPrice(){
        tvSubToal.setText(new Formatter().formatChina(ProductCalulate.shared().totalPrice()));
        // Parsing and concatenating normalizes the number, so "12" becomes "12.0". A non-numeric
        // total throws NumberFormatException.
        String total = "" + Double.parseDouble(ProductCalulate.shared().totalPrice()) ;
        // An empty cart shows "0" as the total, while the subtotal is still formatted from
        // totalPrice.
        if (ProductCalulate.shared().data.size() > 0) {
            tvTotal.setText(new Formatter().formatChina(total));
        } else {
            tvTotal.setText(new Formatter().formatChina("0"));
        }

        tvVat.setText(new Formatter().formatChina("0"));
        tvDeliveryFee.setText(new Formatter().formatChina("0"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The seller and buyer checkout buttons fall through to the same validation.
            case R.id.view_seller_check_out:
            case R.id.view_check_out:
                orderCheck();
                break;

            case R.id.view_date:
                getDate();
                break;

            case R.id.view_time :
                getTime();
                break;

            case R.id.view_location :
                Intent intent = new Intent(this, LocationActivity.class);
                intent.putExtra("title", getString(R.string.title_location_delivery));
                // The chosen location comes back in onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    private void orderCheck(){
        // The checks run in order: first the date and time labels, then a location in DataStore.
        // The order is sent only when both pass.
        if (tvTime.getText().toString().isEmpty() || tvDate.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), getString(R.string.message_select_date), Toast.LENGTH_SHORT).show();
        }else if (DataStore.shared().latLng == null){
            Toast.makeText(getApplicationContext(), getString(R.string.message_select_location), Toast.LENGTH_SHORT).show();
        }else{
            productOrder();
        }
    }

    /**
     * Reformats a date string from one pattern to another, e.g. a stored March date read with "MM"
     * gives "03". A parse failure is only printed and leaves the current date and time.
     */
    private String getDateTime(String dateString, String formateFrom, String formateTo) {
        SimpleDateFormat df_input = new SimpleDateFormat(formateFrom);
        Date date = new Date();
        try {
            date = df_input.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat formatter = new SimpleDateFormat(formateTo);
        return formatter.format(date);
    }

    /**
     * Opens the date picker on the stored date. The stored string is reformatted three times to
     * extract the year, the month and the day.
     */
    private void getDate() {
        int mYear = Integer.parseInt(getDateTime(DataStore.shared().date, dateFormate, "yyyy"));
        // DatePickerDialog months are zero-based, so a stored month "03" becomes 2.
        int mMonth = Integer.parseInt(getDateTime(DataStore.shared().date, dateFormate, "MM")) - 1;
        int mDay = Integer.parseInt(getDateTime(DataStore.shared().date, dateFormate, "dd"));

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                (view, year, monthOfYear, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.set keeps the current time of day, but only the date part is
                    // formatted.
                    calendar.set(year, monthOfYear, dayOfMonth);
                    String date = new SimpleDateFormat(dateFormate).format(calendar.getTime());
                    tvDate.setText(date);
                    // The label and DataStore are updated together, so orderCheck and later visits
                    // see the same date.
                    DataStore.shared().date = date;
                }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }


    /**
     * Opens a 12-hour time picker on the stored time, parsed back through timeFromate; for
     * example, "4:10 PM" gives hour 16 and minute 10.
     */
    private void getTime() {
        // The picker expects the hour of day (0-23)
        int hour = Integer.parseInt(getDateTime(DataStore.shared().time, timeFromate, "H")) ;
        int minute = Integer.parseInt(getDateTime(DataStore.shared().time, timeFromate, "mm"));
        TimePickerDialog mTimePicker;
        // The false argument selects the 12-hour display with AM/PM instead of 24-hour mode.
        mTimePicker = new TimePickerDialog(this, R.style.DialogTheme,
                (timePicker, hourOfDay, minute1) -> {
                    tvTime.setText(getTime(hourOfDay, minute1));
                    // Stored in the same h:mm a pattern that the next getTime call parses.
                    DataStore.shared().time = getTime(hourOfDay, minute1);

                }, hour, minute, false);

        mTimePicker.show();
    }

    /**
     * Formats an hour of day and a minute as "h:mm a", so 16 and 5 give "4:05 PM". java.sql.Time
     * provides a Date whose time-of-day fields come from the arguments.
     */
    private String getTime(int hr,int min) {
        Time tme = new Time(hr,min,0);
        Format formatter = new SimpleDateFormat(timeFromate);
        return formatter.format(tme);
    }

    /**
     * Called through IUpdate, because this activity is handed to the adapter as one. It recomputes
     * the price labels from ProductCalulate.
     */
    @Override
    public void updateValue() {
        setupPrice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE){
            if (data != null)  {
                address = data.getStringExtra("address");
                lat = data.getDoubleExtra("lat",0);
                lon = data.getDoubleExtra("lon",0);
            }
            if (DataStore.shared().latLng != null) {
                address = DataStore.shared().address;
            }
            tvLocation.setText(address);

        }else{
            Timber.d("onActivityResult: no");
        }

    }

    /**
     * Serializes the cart, builds the order request map and posts it with the access token. The
     * new order id is read from the response to open the next screen.
     */
    private void productOrder(){
        BaseEndPoint api = BaseAPI.shared().create(BaseEndPoint.class);
        // The cart list is turned into JSON and parsed back into a JsonArray, so it can go into
        // the map as a JSON array.
        String cart = new Gson().toJson(ProductCalulate.shared().data);
        JsonArray array =  (JsonArray) new JsonParser().parse(cart);

        // Buyers send flag 1 with the coordinates they picked. Sellers send 2 with their profile
        // coordinates, which overwrite lat and lon.
        int flag = 1;

        if (ProfilePref.shared().isSeller()){
            flag = 2;
            lat = ProfilePref.shared().getLat();
            lon = ProfilePref.shared().getLon();
        }
        Timber.d("productOrder: " + array);
        Map<String,Object> map = new HashMap<>();
        map.put("date_order_paid", "02/08/2019");
        map.put("delivery_option_id", 1);
        map.put("address_full_name", address);
        map.put("address_email", "N/A");
        map.put("address_phone", ProfilePref.shared().getPhone());
        map.put("address_street_address", address);
        map.put("address_city_province_id", 1);
        map.put("address_district_id", 1);
        map.put("phone_pickup", ProfilePref.shared().getPhone());
        map.put("note", "Order can not refund");
        map.put("payment_method_id", 1);
        map.put("order_flag", flag); // buyer = 1, seller = 2
        map.put("orderItem", array);
        // The date and time come from the labels, which setup and the pickers keep equal to
        // DataStore.
        map.put("preferred_delivery_pickup_date", tvDate.getText().toString().trim());
        map.put("preferred_delivery_pickup_time", tvTime.getText().toString().trim());
        map.put("delivery_pickup_date", tvDate.getText().toString().trim());
        map.put("pickup_lat", lat );
        map.put("pickup_lon", lon );


        api.order(map,ProfilePref.shared().getAccessToken())
                .enqueue(new APICallback(true, this, new APIRespone() {
                    @Override
                    public void onApiResponseSuccess(String response) {
                        Timber.d("onApiResponseSuccess: " + response);
                        try {
                            // Expects a body shaped like {"data": {"order_id": n}}. Any other
                            // shape only prints the JSONException and stays on this screen.
                            JSONObject object = new JSONObject(response);
                            JSONObject jsonObject = object.getJSONObject("data");
                            int orderId = jsonObject.getInt("order_id");
                            // Sellers go to OrderConfirm and everyone else to RequestShop; both
                            // screens receive the new order id.
                            if (ProfilePref.shared().isSeller()){
                                Intent intent = new Intent(getApplicationContext(), OrderConfirm.class);
                                intent.putExtra("order_id", orderId);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(getApplicationContext(), RequestShop.class);
                                intent.putExtra("order_id", orderId);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Error responses and empty responses are only logged. Only a failed call
                    // shows a toast, using the exception message.
                    @Override
                    public void onApiResponseError(String response) {
                        Timber.d("onApiResponseError: " + response);
                    }

                    @Override
                    public void onApiResponseFailed(Throwable t) {
                        Timber.d("onApiResponseFailed: ");
                        Toast.makeText(getApplicationContext(), t.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onApiResponseNoData(String response) {
                        Timber.d("onApiResponseNoData: ");
                    }
                })
        );
    }

    /**
     * After the default back handling, posts an UPDATE_CART notification through
     * NotificationCenter, using BaseActivity's shared context.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NotificationCenter.shared().postNotification(BaseActivity.shared().getContext(), NotificationType.UPDATE_CART);
    }
}
