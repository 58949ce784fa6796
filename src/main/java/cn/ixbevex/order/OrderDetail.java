/*
 * Shows one order loaded from the server by the id in the launching intent, and lets the shop
 * accept it, change its status or call the buyer. onCreate binds the views, then init looks up the
 * remaining views and setup reads the intent extras, wires the item list, builds the QR code list
 * from the stored profile string and starts viewOrder. viewOrder's success callback fills the
 * models list, the labels, latLng and statusID, and the map menu, the action sheets and callBuyer
 * later read those values. The isBack extra picks which action sheet opens and how onBackPressed
 * leaves, and a successful status change sets isUpdate so the caller's order list is told to
 * reload.
 */
package cn.ixbevex.order;

import android.actionsheet.demo.com.khoiron.actionsheetiosforandroid.ActionSheet;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixbevex.BaseActivity;
import cn.ixbevex.Enum.EnumStatus;
import cn.ixbevex.IxbeVexActivity;
import cn.ixbevex.MainActivity;
import cn.ixbevex.R;
import cn.ixbevex.ViewLoading;
import cn.ixbevex.actionsheet.ActionSheetModel;
import cn.ixbevex.component.iAlertDialog;
import cn.ixbevex.component.iView;
import cn.ixbevex.helper.Formatter;
import cn.ixbevex.listqrcode.ListQRCodeApdapter;
import cn.ixbevex.listqrcode.QRCodeModel;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.model.ProductDetailModel;
import cn.ixbevex.notificationcenter.NotificationCenter;
import cn.ixbevex.notificationcenter.NotificationType;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import com.baidu.mapapi.model.LatLng;
import com.mtn.itextview.iTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Handles its own clicks, but only view_action is registered with this listener, in init.
 */
public class OrderDetail extends IxbeVexActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate. They are package-private so that
     * OrderDetail_ViewBinding, in the same package, can assign them directly.
     */
    @BindView(R.id.tv_order_id)
    iTextView tvOrderID;
    @BindView(R.id.tv_order_by)
    iTextView tvOrderBy;
    @BindView(R.id.tv_order_date)
    iTextView tvOrderDate;
    @BindView(R.id.tv_note)
    iTextView tvNote;
    @BindView(R.id.view_main)
    LinearLayout viewMain;
    @BindView(R.id.tv_delivery_name)
    iTextView tvDeliveryName;
    @BindView(R.id.tv_delivery_phone)
    iTextView tvDeliveryPhone;
    @BindView(R.id.tv_order_status)
    iTextView tvStatus;
    @BindView(R.id.tv_address)
    iTextView tvAddress;
    @BindView(R.id.recycler_view_qrcode)
    RecyclerView recyclerViewQRCode;
    @BindView(R.id.tv_delivery_fee)
    iTextView tvDeleveryFee;

    /**
     * mAdapter holds the same list as the models field, so rows added in viewOrder appear once
     * notifyDataSetChanged is called.
     */
    private OrderDetailAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * These views are not bound by ButterKnife; init finds them with findViewById.
     */
    private iTextView tvSubTotal,tvDiscount,tvTotal;
    private iView viewAction;
    private ViewLoading viewLoading;

    /**
     * Read from the "order_id" extra, or 0 when it is absent. It is sent with every request and
     * shown as "#" plus the id.
     */
    private int orderId;
    private String buyerName;
    /**
     * From the "isBack" extra, false by default. When true, the update sheet opens and back
     * returns a result to the caller; when false, the accept sheet opens and back restarts
     * MainActivity.
     */
    private boolean isBack;
    private String TAG = "OrderDetail";
    /**
     * Holds the order status id as a string, for example 3 becomes "3". It stays "0" until
     * viewOrder parses the order, and is compared with EnumStatus values to hide the action view
     * and to trim the update sheet.
     */
    private String statusID="0";
    /**
     * This list is shared with mAdapter. Its size also decides, in onApiResponseFailed, whether
     * the offline view is shown: only when no item has loaded yet.
     */
    private ArrayList<ProductDetailModel> models;
    /**
     * Stays null until viewOrder parses pickup_lat and pickup_lon, so the map menu can only open a
     * location after that.
     */
    private LatLng latLng;
    /**
     * Set only after updateStatus succeeds. onBackPressed reads it to decide whether to post
     * UPDATE_LIST_ORDER.
     */
    private boolean isUpdate = false;
    /**
     * The order of calls matters. ButterKnife.bind must follow setContentView, because it looks up
     * views in the inflated layout. init must run before setup, because setup uses recyclerView
     * and the request that setup starts touches viewAction and viewLoading in its callbacks. The
     * window flags let this screen show over the lock screen, turn the screen on and keep it on.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setStatusBar(getString(R.string.title_order_detail));
        init();
        setup();

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Builds a geo: URI at the pickup point and hands it to any app that can view it. The pin
        // label is the encoded text of tvOrderBy.
        if (id == R.id.menu_map) {
            if (latLng != null){
                // The URI has the form "geo:31.2,121.4?q=(Li%20Wei(phone))@31.2,121.4". The pin
                // label is whatever tvOrderBy shows, which is name plus phone, encoded.
                Uri gmmIntentUri = Uri.parse("geo:" + latLng.latitude + "," + latLng.longitude + "?q=(" + Uri.encode(tvOrderBy.getText().toString()) + ")@" + latLng.latitude + "," + latLng.longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mapIntent);
            } else {
                // latLng is still null while the order request is pending or has failed, so the
                // user gets a short toast instead of a map.
                Toast.makeText(getApplicationContext(),"Wait...", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * viewLoading wraps the window's decor view. The request callbacks toggle its progressBar,
     * viewInternet and tvNoData.
     */
    private void init(){
        recyclerView = findViewById(R.id.recycler_order_detail);
        tvSubTotal = findViewById(R.id.tv_sub_total);
        tvDiscount = findViewById(R.id.tv_discount);
        tvTotal  = findViewById(R.id.tv_total);
        viewAction = findViewById(R.id.view_action);
        viewAction.setOnClickListener(this);
        viewLoading = new ViewLoading(getWindow().getDecorView());
    }
    /**
     * A missing buyer_name extra gives null, and a missing isBack gives false. The models list
     * must exist before the adapter is built, because the adapter keeps that exact list.
     */
    private void setup(){
        models = new ArrayList<>();
        Intent intent = getIntent();
        orderId = intent.getIntExtra("order_id",0);
        buyerName = intent.getStringExtra("buyer_name");
        isBack = intent.getBooleanExtra("isBack",false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new OrderDetailAdapter(getApplicationContext(),models);
        recyclerView.setAdapter(mAdapter);


        // The stored QR code string is parsed as a JSON array of objects, and each object becomes
        // one QRCodeModel. If the string is not a valid array, the JSONException is printed and
        // the QR list is left without an adapter.
        if (ProfilePref.shared().getQrcode() != ""){
            JSONArray jsonArray = null;

            try {
                jsonArray = new JSONArray(ProfilePref.shared().getQrcode());
                // This local list shadows the models field. It feeds only the QR adapter and does
                // not touch the order item rows.
                ArrayList<QRCodeModel> models = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    QRCodeModel model =new QRCodeModel(jsonArray.getJSONObject(i));
                    models.add(model);
                }
                recyclerViewQRCode.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerViewQRCode.setItemAnimator(new DefaultItemAnimator());
                ListQRCodeApdapter adapter = new ListQRCodeApdapter(getApplicationContext(), models);
                recyclerViewQRCode.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The order is requested last, so its callbacks find the adapter and the views already set
        // up.
        viewOrder();
    }
    /**
     * Sends order_id together with the shop id and the access token. On success, a dialog's Okay
     * button calls onBackPressed, so the screen closes along the isBack path. An error reply and a
     * no-data reply are only logged, and a failure shows the error message in a toast.
     */
    private void  acceptCall(){
        BaseEndPoint api = BaseAPI.shared().create(BaseEndPoint.class);
        HashMap<String,Object> map = new HashMap<>();
        map.put("order_id",orderId);
        map.put("shop_id",ProfilePref.shared().getShopID());
        api.acceptOrder(map,ProfilePref.shared().getAccessToken()).enqueue(new APICallback(true,OrderDetail.this , new APIRespone() {
            @Override public void onApiResponseSuccess(String message) {
                Timber.d("onApiResponseSuccess: "+message);
                new iAlertDialog(OrderDetail.this)
                        .setTitle("Accept successful")
                        .setDescription("Your has been accepted!")
                        .setButtonTitle("Okay")
                        .setIcon(R.drawable.ic_complete)
                        .setViewImageColor(getResources().getColor(R.color.colorGreen))
                        .setButtonColor(getResources().getColor(R.color.colorGreen))
                        .onClick(() -> {
                            onBackPressed();
                        }).create();
            }

            @Override public void onApiResponseError(String message) {
                Timber.d("onApiResponseError: "+message);
            }

            @Override public void onApiResponseFailed(Throwable error) {
                Timber.d("onApiResponseFailed: ");
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override public void onApiResponseNoData(String message) {
                Timber.d("onApiResponseNoData: ");
            }
        }));
    }

    /**
     * Expects the response to look like data.order, data.user and data["order-item"]. Success
     * fills the item list and every label, then shows viewMain. All four outcomes hide the
     * progress bar.
     */
    private void viewOrder(){
        BaseEndPoint api = BaseAPI.shared().create(BaseEndPoint.class);
        api.viewProduct(orderId,ProfilePref.shared().getAccessToken()).enqueue(new APICallback(OrderDetail.this,new APIRespone(){

            @Override public void onApiResponseSuccess(String message) {
                Timber.d("onApiResponseSuccess: "+message);
                try {
                    JSONObject response = new JSONObject(message);
                    JSONObject data = response.getJSONObject("data");
                    JSONObject order = data.getJSONObject("order");
                    JSONObject user = data.getJSONObject("user");
                    JSONArray orderItem = data.getJSONArray("order-item");
                    // Each order-item object becomes one ProductDetailModel appended to the shared
                    // list. The list is not cleared first, so a second load would add the rows
                    // again.
                    for (int i = 0; i < orderItem.length(); i++) {
                        JSONObject object = orderItem.getJSONObject(i);
                        ProductDetailModel model = new  ProductDetailModel(object);
                        models.add(model);
                    }
                    // getString, getInt and getDouble throw JSONException when a key is missing.
                    // The labels after that point then stay unset and viewMain is not made visible
                    // here, but item rows already added stay in models.
                    String phone = order.getString("phone_pickup");
                    String date = order.getString("date_order_placed");
                    String notes = order.getString("note");
                    String total = order.getString("total");
                    int status = order.getInt("order_status_id");
                    String address = order.getString("address_street_address");
                    latLng = new LatLng(order.getDouble("pickup_lat"),order.getDouble("pickup_lon"));
                    String name = user.getString("full_name");
                    statusID = ""+status;
                    // For a cancelled or completed order the action view is hidden with INVISIBLE,
                    // which keeps its space in the layout, so no further status change can be
                    // started from this screen.
                    if (statusID.equals(EnumStatus.Cancelled.value) || statusID.equals(EnumStatus.Completed.value)){
                        viewAction.setVisibility(View.INVISIBLE);
                    }
                    tvStatus.setText(EnumStatus.checkStatus(""+statusID));
                    tvStatus.setTextColor(EnumStatus.getColor(""+statusID,getApplicationContext()));
                    tvNote.setText(notes);
                    tvOrderBy.setText(name + "("+phone+")");
                    tvOrderID.setText("#"+orderId);
                    tvOrderDate.setText(date);
                    tvDeliveryPhone.setText(phone);
                    tvDeliveryName.setText(name);
                    // Total and subtotal both show the order's total. Discount and delivery fee
                    // are always the formatted "0".
                    tvTotal.setText(new Formatter().formatChina(total));
                    tvSubTotal.setText(new Formatter().formatChina(total));
                    tvDiscount.setText(new Formatter().formatChina("0"));
                    tvDeleveryFee.setText(new Formatter().formatChina("0"));
                    tvAddress.setText(address);
                    // The adapter is told about the change only after the whole loop and the
                    // labels are done, so the rows refresh once.
                    mAdapter.notifyDataSetChanged();
                    viewMain.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs outside the try, so the progress bar is hidden even when parsing
                // throws.
                viewLoading.progressBar.setVisibility(View.GONE);
            }

            @Override public void onApiResponseError(String message) {
                Timber.d("onApiResponseError: "+message);
                viewLoading.progressBar.setVisibility(View.GONE);
            }

            @Override public void onApiResponseFailed(Throwable error) {
                Timber.d("onApiResponseFailed: ");
                viewLoading.progressBar.setVisibility(View.GONE);
                // An IOException is treated as a network problem. It brings up the offline view
                // only when no rows are on screen yet; any other error is shown as a toast.
                if (error instanceof IOException)
                {
                    if (models.size() <= 0) {
                        viewLoading.viewInternet.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override public void onApiResponseNoData(String message) {
                Timber.d("onApiResponseNoData: ");
                viewLoading.progressBar.setVisibility(View.GONE);
                // No-data replies replace the spinner with the no-data view, and viewMain is not
                // shown.
                viewLoading.tvNoData.setVisibility(View.VISIBLE);

            }
        }));
    }

    /**
     * isBack chooses the sheet: the update sheet for a screen that returns a result, and the
     * accept sheet otherwise.
     */
    @Override public void onClick(View view) {
        if (view.getId() == R.id.view_action){
            if (isBack){
                showBottomSheetUpdate();
            } else {
                showBottomSheetAccept();
            }

        }
    }

    /**
     * Builds four rows in this order: mark pending, mark delivery, contact buyer and cancel. It
     * then drops the steps the order has already reached. For a Pending order the list becomes
     * delivery, contact and cancel. For a Delivery order it becomes contact and cancel.
     */
    private void showBottomSheetUpdate(){
        ArrayList<ActionSheetModel> dataList = new ArrayList<>();
        dataList.add(new ActionSheetModel(getString(R.string.title_mark_as)+" "+getString(R.string.title_pending),getResources().getColor(R.color.colorYellowBrand)));
        dataList.add(new ActionSheetModel(getString(R.string.title_mark_as)+" "+getString(R.string.title_delivery_name),getResources().getColor(R.color.colorYellowBrand)));
        dataList.add(new ActionSheetModel(getString(R.string.titile_contact_buyer),getResources().getColor(R.color.colorYellowBrand)));
        dataList.add(new ActionSheetModel(getString(R.string.title_order_cancel),getResources().getColor(R.color.colorRed)));
        if (statusID.equals(EnumStatus.Pending.value)){
            dataList.remove(0);
        } else if (statusID.equals(EnumStatus.Delivery.value)) {
            // The list shifts after the first removal, so removing index 0 twice drops the
            // original rows 0 and 1.
            dataList.remove(0);
            dataList.remove(0);
        }
        new ActionSheet(this,dataList)
                .setTitle(getString(R.string.title_please_select))
                .setCancelTitle(getString(R.string.title_dismiss))
                .setColorTitle(getResources().getColor(R.color.colorGrayBrand))
                .setColorTitleCancel(getResources().getColor(R.color.colorBlue))
                .setColorData(getResources().getColor(R.color.colorBlue))
                .setColorSelected(getResources().getColor(R.color.colorBlue))
                .create((action, position) -> {
                    // Rows may have been removed, so a position does not map to a fixed action.
                    // The choice is matched by comparing the row title with the same string
                    // resources used to build it.
                    ActionSheetModel model = dataList.get(position);
                    String title = model.getTitle();

                    if (title.equals(getString(R.string.title_mark_as)+" "+getString(R.string.title_pending))){
                        updateStatus(EnumStatus.Pending.value);
                    } else if (title.equals(getString(R.string.title_mark_as)+" "+getString(R.string.title_delivery_name))){
                        updateStatus(EnumStatus.Delivery.value);
                    } else if (title.equals(getString(R.string.title_mark_as)+" "+getString(R.string.title_completed))){
                        updateStatus(EnumStatus.Completed.value);
                    } else if (title.equals(getString(R.string.title_order_cancel))){
                        updateStatus(EnumStatus.Cancelled.value);
                    } else if (title.equals(getString(R.string.titile_contact_buyer))){
                        callBuyer();
                    }


                });
    }

    /**
     * The rows here are never removed, so the tapped position picks the action directly.
     */
    private void showBottomSheetAccept(){
        ArrayList<ActionSheetModel> dataList = new ArrayList<>();
        dataList.add(new ActionSheetModel(getString(R.string.title_accept_order),getResources().getColor(R.color.colorGreen)));
        dataList.add(new ActionSheetModel(getString(R.string.titile_contact_buyer),getResources().getColor(R.color.colorYellowBrand)));
        dataList.add(new ActionSheetModel(getString(R.string.title_order_cancel),getResources().getColor(R.color.colorRed)));

        new ActionSheet(this,dataList)
                .setTitle(getString(R.string.title_please_select))
                .setCancelTitle(getString(R.string.title_dismiss))
                .setColorTitle(getResources().getColor(R.color.colorGrayBrand))
                .setColorTitleCancel(getResources().getColor(R.color.colorBlue))
                .setColorData(getResources().getColor(R.color.colorBlue))
                .setColorSelected(getResources().getColor(R.color.colorBlue))
                .create((action, position) -> {
                    // Rows in order: accept, contact buyer, cancel.
                    if (position == 0){
                        acceptCall();
                    } else if (position == 1){
                        callBuyer();
                    } else if (position == 2){
                        updateStatus(EnumStatus.Cancelled.value);
                    }

                });
    }

    /**
     * Opens the dialer with the number from tvDeliveryPhone, which viewOrder fills from
     * phone_pickup. Before the order loads, the number is whatever text the label starts with.
     */
    private void callBuyer(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:"+tvDeliveryPhone.getText().toString()));
        startActivity(intent);
    }

    /**
     * Sends order_id and the new order_status_id, given as an EnumStatus value string. On success,
     * isUpdate is set before the dialog appears, so the onBackPressed call from its Okay button
     * already sees it.
     */
    private void updateStatus(String status){
        BaseEndPoint api = BaseAPI.shared().create(BaseEndPoint.class);
        HashMap<String,Object> map = new HashMap<>();
        map.put("order_id",orderId);
        map.put("order_status_id",status);
        api.updateStatus(map,ProfilePref.shared().getAccessToken()).enqueue(new APICallback(true,OrderDetail.this , new APIRespone() {
            @Override public void onApiResponseSuccess(String message) {
                Timber.d("onApiResponseSuccess: "+message);
                isUpdate = true;
                new iAlertDialog(OrderDetail.this)
                        .setTitle("Update successful")
                        .setDescription("Your has been updated!")
                        .setButtonTitle("Okay")
                        .setIcon(R.drawable.ic_complete)
                        .setViewImageColor(getResources().getColor(R.color.colorGreen))
                        .setButtonColor(getResources().getColor(R.color.colorGreen))
                        .onClick(() -> {
                            onBackPressed();
                        }).create();
            }

            @Override public void onApiResponseError(String message) {
                Timber.d("onApiResponseError: "+message);
            }

            @Override public void onApiResponseFailed(Throwable error) {
                Timber.d("onApiResponseFailed: ");
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override public void onApiResponseNoData(String message) {
                Timber.d("onApiResponseNoData: ");
            }
        }));
    }


    /**
     * On the isBack path, it posts UPDATE_LIST_ORDER only after a successful update. It then
     * returns the launching intent with isLoad=true as RESULT_OK so the caller can reload. On the
     * other path, it finishes and opens MainActivity with CLEAR_TOP, which removes the activities
     * above an existing MainActivity in the task.
     */
    @Override public void onBackPressed() {
        if (isBack) {
            if (isUpdate) {
                NotificationCenter.shared().postNotification(BaseActivity.shared().getContext(), NotificationType.UPDATE_LIST_ORDER);
            }
            Intent intent = getIntent();
            intent.putExtra("isLoad",true);
            setResult(RESULT_OK,intent);
            finish();
        } else {
            finish();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }
}
