/*
 * Shows one order to the buyer: its items, shop, pickup date, total and status, and lets the buyer
 * mark it as received. setup reads the order id and isBack from the intent, starts the viewProduct
 * request and gives the list adapter the shared models list. The response then fills the views,
 * latitude, longitude and the list. Tapping the confirm view opens an action sheet whose one
 * choice calls updateStatus, and its success dialog leaves through onBackPressed. When isBack is
 * false the screen follows a new order, so it shows a success dialog, sets isOrderViewing and
 * returns to MainActivity on back.
 */
package cn.ixbevex.order;

import android.actionsheet.demo.com.khoiron.actionsheetiosforandroid.ActionSheet;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import cn.ixbevex.helper.ProductCalulate;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.model.ProductDetailModel;
import cn.ixbevex.notification.JPushReceiver;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import com.mtn.itextview.iTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OrderConfirm extends IxbeVexActivity implements View.OnClickListener {
    @BindView(R.id.recylerview_confirm)
    RecyclerView  recyclerView;

    @BindView(R.id.tv_status)
    iTextView tvStatus;

    @BindView(R.id.tv_shop_name)
    iTextView tvShopName;


    @BindView(R.id.tv_contact)
    iTextView tvContact;

    @BindView(R.id.tv_address)
    iTextView tvAddress;

    @BindView(R.id.tv_delivery_date)
    iTextView tvDeliveryDate;

    @BindView(R.id.view_main)
    LinearLayout viewMain;

    @BindView(R.id.tv_total)
    iTextView tvTotal;


    /**
     * After the response arrives, this view is hidden for completed or cancelled orders and shown
     * for any other status.
     */
    @BindView(R.id.view_buyer_confirm)
    iView  btnBuyerConfirm;

    private OrderDetailAdapter mAdapter;

    /**
     * latitude and longitude stay empty until a response with a shop sets them, and the map menu
     * checks latitude to know this.
     */
    private String TAG="OrderDetail",latitude="",longitude="";

    private ViewLoading viewLoading;
    /**
     * The adapter shows this same list; viewProduct appends to it and then notifies the adapter.
     */
    private ArrayList<ProductDetailModel> models;

    /**
     * setup replaces this with the intent extra, or with JPushReceiver.orderID when the extra is
     * absent, and both requests send it.
     */
    int orderID=0;

    /**
     * This is true when the screen is opened from an order list and false when it follows a new
     * order.
     */
    private boolean isBack;





    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Binding has to follow setContentView, because the views are looked up in the window's
        // view tree.
        ButterKnife.bind(this);
        setStatusBar(getString(R.string.title_order_confirmation));
        setup();
    }

    private void setup() {

        // models is created before the request starts, so the callback always has a list to fill.
        models=new ArrayList<>();

        viewLoading=new ViewLoading(getWindow().getDecorView());
        btnBuyerConfirm.setOnClickListener(this);


        Intent i=getIntent();
        orderID=i.getIntExtra("order_id", JPushReceiver.orderID);
        isBack=i.getBooleanExtra("isBack",false);
        Log.d(TAG, "setup: "+orderID);
        // The request is only enqueued here and its result is handled later, when the callback
        // uses mAdapter, which the next lines create.
        viewProduct(orderID);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new OrderDetailAdapter(getApplicationContext(), models);
        recyclerView.setAdapter(mAdapter);



        // Only a screen opened without isBack shows the success dialog and sets isOrderViewing,
        // and onDestroy clears that flag.
        if(!isBack) {
            new iAlertDialog(this)
                    .setTitle("Order successful")
                    .setDescription("Your has been accepted! Our seller will contact you shortly.")
                    .setButtonTitle("Okay")
                    .setIcon(R.drawable.ic_complete)
                    .setViewImageColor(getResources().getColor(R.color.colorGreen))
                    .setButtonColor(getResources().getColor(R.color.colorGreen))
                    .create();
            BaseActivity.shared().isOrderViewing = true;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();
        if (id == R.id.menu_map) {
            // latitude stays "" until a response with a shop fills it, so a tap before that shows
            // "Wait...". For example, lat 22.5, lng 114.1 and shop "A B" give
            // "geo:22.5,114.1?q=(A%20B)@22.5,114.1".
            if(!latitude.equals("")) {
                Uri gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude +
                        "?q=(" + Uri.encode(tvShopName.getText().toString()) + ")@" + latitude + "," + longitude + "");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mapIntent);
            }else{
                Toast.makeText(getApplicationContext(),"Wait...",Toast.LENGTH_SHORT).show();

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the screen. When isBack is false, MainActivity is
        // started with CLEAR_TOP, so an existing MainActivity in this task comes back with the
        // activities above it removed.
        super.onBackPressed();
        if(!isBack){
            Intent i=new Intent(getApplicationContext(), MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(i);
        }
        finish();
    }

    private void viewProduct(int orderID) {
        // Fetches the order with the stored access token and fills the screen. Every outcome hides
        // the progress bar.
        BaseAPI.shared().create(BaseEndPoint.class)
                .viewProduct(orderID,ProfilePref.shared().getAccessToken())
                .enqueue(new APICallback(this, new APIRespone() {
                    @Override
                    public void onApiResponseSuccess(String respone) {
                        try{
                            JSONObject jsonObject=new JSONObject(respone).getJSONObject("data");
                            // order-item and order are required keys. If either is missing,
                            // control jumps to the catch, the views below are not filled and
                            // viewMain is not made visible.
                            JSONArray items=jsonObject.getJSONArray("order-item");

                            for(int i=0;i<items.length();i++){
                                models.add(new ProductDetailModel(items.getJSONObject(i)));
                            }
                            // shop is optional. Without it the shop lines keep their layout text
                            // and latitude stays empty, so the map menu only shows Wait...
                            JSONObject shop=jsonObject.optJSONObject("shop");
                            JSONObject order=jsonObject.getJSONObject("order");

                            if(shop!=null) {
                                String name = shop.optString("name");
                                String phone = shop.optString("phone");
                                String address = shop.optString("address");

                                tvShopName.setText(name);
                                tvContact.setText(phone);
                                tvAddress.setText(address);

                                // Unlike optString, getString throws when lat or lng is missing,
                                // which drops the rest of the update after the shop text is
                                // already set.
                                latitude = shop.getString("lat");
                                longitude = shop.getString("lng");
                            }

                            String pickUpDate=order.getString("delivery_pickup_date");

                            int orderStatus=order.getInt("order_status_id");
                            String total=order.getString("total");
                            String status= EnumStatus.checkStatus(orderStatus+"");

                            tvDeliveryDate.setText(pickUpDate);
                            tvTotal.setText(new Formatter().formatChina(total));
                            tvStatus.setText(status);
                            tvStatus.setTextColor(EnumStatus.getColor(orderStatus+"",getApplicationContext()));


                            // Status values are compared as text. For example, status id 5 becomes
                            // "5" and is checked against the Completed and Cancelled values.
                            if(EnumStatus.Completed.value.equalsIgnoreCase(orderStatus+"")||
                                    EnumStatus.Cancelled.value.equalsIgnoreCase(orderStatus+"")){
                                btnBuyerConfirm.setVisibility(View.INVISIBLE);
                            }else{
                                btnBuyerConfirm.setVisibility(View.VISIBLE);

                            }
                            Log.d("Test",EnumStatus.Completed.value);

                            // Tells the adapter that models now holds the fetched items.
                            mAdapter.notifyDataSetChanged();
                            ProductCalulate.shared().data.clear();

                            viewMain.setVisibility(View.VISIBLE);
                            Timber.d(respone);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        // This runs after both a successful parse and a JSON error, so the spinner
                        // is hidden in either case.
                        viewLoading.progressBar.setVisibility(View.GONE);

                    }
                    @Override
                    public void onApiResponseError(String message) {
                        Timber.d("onApiResponseError: "+message);
                        viewLoading.progressBar.setVisibility(View.GONE);

                    }
                    @Override
                    public void onApiResponseFailed(Throwable throwable) {
                        Timber.d("onApiResponseFailed: ");
                        viewLoading.progressBar.setVisibility(View.GONE);
                        // A network IOException shows the no-connection view only while no items
                        // are shown yet. Any other error shows its message in a toast.
                        if (throwable instanceof IOException) {
                            if(models.size()<=0) {
                                viewLoading.viewInternet.setVisibility(View.VISIBLE);
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),throwable.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onApiResponseNoData(String message) {
                        Timber.d("onApiResponseNoData: ");
                        viewLoading.progressBar.setVisibility(View.GONE);
                        // An empty reply hides the spinner and shows the no-data text instead of
                        // the connection view.
                        viewLoading.tvNoData.setVisibility(View.VISIBLE);


                    }
                }));
    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        // The sheet has one entry, so only index 0, the received confirmation, triggers
        // updateStatus.
        if(id==R.id.view_buyer_confirm) {
            ArrayList<ActionSheetModel> actionSheets = new ArrayList<>();
            actionSheets.add(new ActionSheetModel(getString(R.string.title_confirm_received_product), getResources().getColor(R.color.colorYellowBrand)));
            new ActionSheet(this, actionSheets)
                    .setTitle(getString(R.string.title_please_select))
                    .setCancelTitle(getString(R.string.title_dismiss))
                    .setColorTitle(getResources().getColor(R.color.colorGrayBrand))
                    .setColorTitleCancel(getResources().getColor(R.color.colorYellowBrand))
                    .setColorData(getResources().getColor(R.color.colorBlue))
                    .setColorSelected(getResources().getColor(R.color.colorBlue))
                    .create((data, which) -> {
                        if (which == 0) {
                            updateStatus();
                        }
                    });
        }
    }

    /**
     * Asks the server to set this order to the Completed status. On success, a dialog's Okay
     * button runs onBackPressed, which leaves the screen and opens MainActivity when isBack is
     * false. Error and no-data replies are only logged.
     */
    private void updateStatus(){
        BaseEndPoint apiService=BaseAPI.shared().create(BaseEndPoint.class);
        HashMap<String,Object> body=new HashMap<>();
        body.put("order_id",orderID);
        // Completed.value is the same text that viewProduct compares against when it hides the
        // confirm view.
        body.put("order_status_id", EnumStatus.Completed.value);

        apiService.updateStatus(body,ProfilePref.shared().getAccessToken())
                .enqueue(new APICallback(true,this, new APIRespone() {
                    @Override
                    public void onApiResponseSuccess(String respone) {
                        Timber.d("onApiResponseSuccess: "+respone);

                        new iAlertDialog(OrderConfirm.this)
                                .setTitle("Update successful")
                                .setDescription("Your has been updated!")
                                .setButtonTitle("Okay")
                                .setIcon(R.drawable.ic_complete)
                                .setViewImageColor(getResources().getColor(R.color.colorGreen))
                                .setButtonColor(getResources().getColor(R.color.colorGreen))
                                .onClick(() -> onBackPressed())
                                .create();
                    }
                    @Override
                    public void onApiResponseError(String message) {
                        Timber.d("onApiResponseError: "+message);

                    }
                    @Override
                    public void onApiResponseFailed(Throwable throwable) {
                        Timber.d("onApiResponseFailed: ");
                        Toast.makeText(getApplicationContext(),throwable.getMessage(),Toast.LENGTH_SHORT).show();

                    }
                    @Override
                    public void onApiResponseNoData(String message) {
                        Timber.d("onApiResponseNoData: ");

                    }
                }));
    }

    /**
     * Clears the flag set in setup, so isOrderViewing is false once this screen is gone, however
     * it was opened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.shared().isOrderViewing=false;
    }
}
