/*
 * Shows the seller's stored shop profile read-only. After ButterKnife binds the views, init fills
 * each field from ProfilePref, locks the three text inputs, hides the upload view and loads the
 * cover and logo images. It inflates the become-seller layout, so that layout must contain every
 * id bound below.
 */
package cn.ixbevex.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixbevex.Enum.MembershipLevel;
import cn.ixbevex.R;
import cn.ixbevex.component.iView;
import cn.ixbevex.localstore.ProfilePref;

import com.bumptech.glide.Glide;
import com.mtn.itextview.iTextView;

public class FragmentShopInfo extends Fragment {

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

    private View view;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_become_seller, container, false);
        // Must run before init, which reads every bound field; until this call they are all null.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        viewUpload.setVisibility(View.GONE);
        tvCity.setText(ProfilePref.shared().getCityName());
        tvDistrict.setText(ProfilePref.shared().getDistrictName());
        tvSupplier.setText(ProfilePref.shared().getSupplierName());
        // Joins the stored coordinates with " : "; for example, 11.55 and 104.92 give "11.55 :
        // 104.92".
        tvMap.setText(ProfilePref.shared().getLat() +" : "+ProfilePref.shared().getLon());
        edShopName.setText(ProfilePref.shared().getShopName());
        // Set next to each setEnabled(false), so disabled fields still read in black.
        edShopName.setTextColor(Color.BLACK);
        edShopName.setEnabled(false);
        edShopAdres.setText(ProfilePref.shared().getShopAddress());
        edShopAdres.setTextColor(Color.BLACK);
        edShopAdres.setEnabled(false);

        // Here the color is set after disabling rather than before, with the same black result as
        // the two fields above.
        edPhone.setText(ProfilePref.shared().getPhone());
        edPhone.setEnabled(false);
        edPhone.setTextColor(Color.BLACK);
        // Shows the label that MembershipLevel.getMembership returns for the stored membership id.
        tvMembership.setText(MembershipLevel.getMembership(ProfilePref.shared().getMembershipID()));

        // Glide shows the placeholder until each image arrives. getContext() is non-null here
        // because init runs from onCreateView, while the fragment is attached.
        Glide.with(getContext()).load(ProfilePref.shared().getUrlCover()).
                placeholder(R.drawable.placeholder)
                .into(imgCover);
        Glide.with(getContext()).load(ProfilePref.shared().getUrlLogo()).
                placeholder(R.drawable.placeholder)
                .into(imgProfile);



    }
}
