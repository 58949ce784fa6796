/*
 * Shows one seller request as a read-only form and lets the user accept or reject it. onCreate
 * sets the layout, binds the annotated fields through ButterKnife, then calls init. init parses
 * the ShopModel JSON passed under "item_shop" and fills the form. It shows the accept/reject block
 * only when the status matches EnumSellerRequest.Padding. A tap on reject or accept goes through
 * onClick to updateSeller with status 10 or 1. After a success, the dialog button posts
 * UPDATE_LIST_SELLER through NotificationCenter and closes the screen.
 */
package cn.ixbevex.sellerrequest;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixbevex.Enum.EnumSellerRequest;
import cn.ixbevex.Enum.MembershipLevel;
import cn.ixbevex.IxbeVexActivity;
import cn.ixbevex.R;
import cn.ixbevex.component.iAlertDialog;
import cn.ixbevex.component.iView;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.notificationcenter.NotificationCenter;
import cn.ixbevex.notificationcenter.NotificationType;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mtn.itextview.iTextView;

import java.io.IOException;
import java.util.HashMap;

import timber.log.Timber;

public class SellerRequestDetail extends IxbeVexActivity implements View.OnClickListener {
    private String TAG = "SellerRequestDetail";

    /**
     * Package-private so that SellerRequestDetail_ViewBinding, in the same package, can assign
     * these fields when ButterKnife.bind runs.
     */
    @BindView(R.id.view_confirm)
    LinearLayout viewConfirm;
    @BindView(R.id.view_member_ship)
    iView viewMemberShip;
    @BindView(R.id.tv_member_ship)
    iTextView tvMembership;
    @BindView(R.id.view_city)
    iView viewCity;
    @BindView(R.id.tv_city)
    iTextView tvCity;
    @BindView(R.id.view_district)
    iView viewDistrict;
    @BindView(R.id.tv_district)
    iTextView tvDistrict;
    @BindView(R.id.view_supplier)
    iView viewSupplier;
    @BindView(R.id.tv_supplier)
    iTextView tvSupplier;
    @BindView(R.id.img_profile)
    ImageView imgProfile;
    @BindView(R.id.img_cover)
    ImageView imgCover;
    @BindView(R.id.view_open)
    iView viewOpen;
    @BindView(R.id.tv_map)
    iTextView tvMap;
    @BindView(R.id.view_upload)
    iView viewUpload;
    @BindView(R.id.ed_shop_name)
    EditText edShopName;
    @BindView(R.id.ed_shop_address)
    EditText edShopAdres;
    @BindView(R.id.ed_shop_phone)
    EditText edPhone;
    @BindView(R.id.view_reject)
    iView viewReject;
    @BindView(R.id.view_accept)
    iView viewAccept;

    /**
     * Set once in init from the intent extra; updateSeller reads its id, so it must exist before
     * any click is handled.
     */
    private ShopModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_become_seller layout, and init below turns its inputs into read-only
        // fields.
        setContentView(R.layout.activity_become_seller);
        setStatusBar("Requester info");
        // Binding must follow setContentView because the lookup searches the window's view tree.
        // It must also come before init, which uses every bound field.
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        // The upload control is hidden because nothing is edited on this screen.
        viewUpload.setVisibility(View.GONE);

        viewReject.setOnClickListener(this);
        viewAccept.setOnClickListener(this);
        String strModel = getIntent().getStringExtra("item_shop");
        // The starter must put the JSON under "item_shop". Gson returns null for a null string,
        // and the calls below would then throw a NullPointerException.
        model = new Gson().fromJson(strModel, ShopModel.class);

        viewUpload.setVisibility(View.GONE);
        tvCity.setText(model.getCityName());
        tvDistrict.setText(model.getDistrictName());
        tvSupplier.setText(model.getSupplierName());
        // Latitude and longitude are joined by " : ", so lat 11.5 and lon 104.9 show as "11.5 :
        // 104.9".
        tvMap.setText(model.getLat() + " : " + model.getLon());
        edShopName.setText(model.getName());
        // setTextColor with one colour replaces the state list, so the disabled field keeps black
        // text instead of the disabled tint. The same pattern repeats for the address and phone
        // fields.
        edShopName.setTextColor(Color.BLACK);
        edShopName.setEnabled(false);
        edShopAdres.setText(model.getAddress());
        edShopAdres.setTextColor(Color.BLACK);
        edShopAdres.setEnabled(false);
        edPhone.setText(model.getPhone());
        edPhone.setEnabled(false);
        edPhone.setTextColor(Color.BLACK);
        // MembershipLevel.getMembership turns the stored level into the text shown.
        tvMembership.setText(MembershipLevel.getMembership(model.getMembershipLevel()));

        // Using the application context ties the image loads to the app's lifetime rather than to
        // this activity's.
        Glide.with(getApplicationContext())
                .load(model.getCoverImage())
                .placeholder(R.drawable.placeholder)
                .into(imgCover);

        Glide.with(getApplicationContext())
                .load(model.getLogoImage())
                .placeholder(R.drawable.placeholder)
                .into(imgProfile);

        // The accept/reject block appears only for the Padding status. Otherwise it keeps whatever
        // visibility the layout gives it.
        if(model.getStatus() == Integer.parseInt(EnumSellerRequest.Padding.value)){
            viewConfirm.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the chosen status and the id of the parsed model with the stored access token. The
     * success path shows the same wording rule as the list adapter.
     */
    private void updateSeller(int statusID){
        HashMap<String, Object> body = new HashMap<>();
        body.put("status", statusID);
        body.put("shop_id", model.getId());
        String token = ProfilePref.shared().getAccessToken();
        BaseAPI.shared().create(BaseEndPoint.class).updateSellerRequest(body, token)
                .enqueue(new APICallback(true, this, new APIRespone() {
            @Override
            public void onApiResponseSuccess(String result) {
                Timber.d("onApiResponseSuccess: " + result);

                String title = "Shop have been rejected.";
                String des = "Your has been rejected!";
                if(statusID != 10){
                    title = "Shop have been approved.";
                    des = "Your has been approved!";
                }

                new iAlertDialog(SellerRequestDetail.this).setTitle(title)
                        .setDescription(des).setButtonTitle("Okay")
                        .setIcon(R.drawable.ic_complete)
                        .setViewImageColor(getResources().getColor(R.color.colorGreen))
                        .setButtonColor(getResources().getColor(R.color.colorGreen))
                        .onClick(() -> {
                            // The list-update notification is posted before finish, so listeners
                            // can refresh the seller list. The screen closes only when the dialog
                            // button is tapped.
                            NotificationCenter.shared().postNotification(getApplicationContext(), NotificationType.UPDATE_LIST_SELLER);
                            finish();
                        }).create();
            }

            @Override
            public void onApiResponseError(String error) {
                // Server errors are only logged; the user sees no message and the screen stays
                // open.
                Timber.d("onApiResponseError: " + error);

            }

            @Override
            public void onApiResponseFailed(Throwable e) {
                Timber.d("onApiResponseFailed: ");
                // An IOException shows the no_internet string; other failures show the throwable's
                // message.
                if (e instanceof IOException) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onApiResponseNoData(String error) {
                Timber.d("onApiResponseNoData: ");

            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Only these two views have this listener. Reject sends status 10 and accept sends status
        // 1, and any other id is ignored.
        switch (v.getId()){
            case R.id.view_reject:
                updateSeller(10);
                break;
            case R.id.view_accept:
                updateSeller(1);
                break;
        }
    }
}
