/*
 * onCreateView inflates the layout, wires five click targets and builds the order list, whose
 * adapter shares the models list. onResume then calls refresh, which switches between the
 * signed-in and signed-out views from ProfilePref and empties the list. When a user exists,
 * refresh fills name, phone and the seller row and fetches the orders. logout calls the server
 * first and clears local data only on a success or no-data reply, then runs refresh again.
 */
package cn.ixbevex.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.BecomeSeller;
import cn.ixbevex.Enum.EnumStatus;
import cn.ixbevex.R;
import cn.ixbevex.SettingActivity;
import cn.ixbevex.ViewLoading;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.login.SignInActivity;
import cn.ixbevex.order.MyOrderModel;
import cn.ixbevex.order.OrderAdapter;
import cn.ixbevex.shop.ManageOrder;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import com.mtn.itextview.iTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Who is signed in, the buyer's orders and the ways to the shop, the settings and sign-out. It is
 * refreshed each time it shows, so it follows sign-in and sign-out.
 */
public class FragmentProfile extends Fragment implements View.OnClickListener {

    private View view;
    private iTextView tvName, tvPhone;
    private LinearLayout viewUser;
    private View viewSignIn, viewBecomeSeller, viewManageShop;
    /**
     * The same list instance the adapter reads, so clearing or filling it and then calling
     * notifyDataSetChanged is how the rows change; it is assigned only in onCreateView.
     */
    private ArrayList<MyOrderModel> models;
    private OrderAdapter mAdapter;
    private ViewLoading viewLoading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        tvName = view.findViewById(R.id.tv_name);
        tvPhone = view.findViewById(R.id.tv_phone);
        viewUser = view.findViewById(R.id.view_user);
        viewSignIn = view.findViewById(R.id.view_sign_in);
        viewBecomeSeller = view.findViewById(R.id.view_become_seller);
        viewManageShop = view.findViewById(R.id.view_manage_shop);
        viewLoading = new ViewLoading(view);
        // All five ids share this fragment as their listener; onClick tells them apart by view id.
        for (int id : new int[]{R.id.view_sign_in, R.id.view_become_seller, R.id.view_manage_shop, R.id.view_setting, R.id.view_logout}) {
            view.findViewById(id).setOnClickListener(this);
        }
        models = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_my_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new OrderAdapter(getActivity(), models, false);
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume means that returning from SignInActivity, BecomeSeller or
        // settings shows the current sign-in state and a fresh order list.
        refresh();
    }

    private void refresh() {
        boolean signedIn = ProfilePref.shared().isHaveUser();
        viewSignIn.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        viewUser.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        // Cleared before the signed-in check, so a previous user's orders vanish even when nobody
        // is signed in now.
        models.clear();
        mAdapter.notifyDataSetChanged();
        if (signedIn) {
            tvName.setText(ProfilePref.shared().getUserName());
            tvPhone.setText(ProfilePref.shared().getPhone());
            boolean seller = ProfilePref.shared().isSeller();
            // Exactly one of the become-seller and manage-shop rows is visible, chosen by
            // isSeller.
            viewBecomeSeller.setVisibility(seller ? View.GONE : View.VISIBLE);
            viewManageShop.setVisibility(seller ? View.VISIBLE : View.GONE);
            // Orders are fetched with the stored access token only after the signed-in check, so a
            // signed-out state sends no order request.
            getMyOrder();
        } else {
            // Blanked so no old name or phone stays in the hidden views after sign-out.
            tvName.setText("");
            tvPhone.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_sign_in) {
            startActivity(new Intent(getContext(), SignInActivity.class));
        } else if (id == R.id.view_become_seller) {
            startActivity(new Intent(getContext(), BecomeSeller.class));
        } else if (id == R.id.view_manage_shop) {
            startActivity(new Intent(getContext(), ManageOrder.class));
        } else if (id == R.id.view_setting) {
            startActivity(new Intent(getContext(), SettingActivity.class));
        } else if (id == R.id.view_logout) {
            logout();
        }
    }

    private void getMyOrder() {
        // The three loading views start in a known state: spinner on, no-data and no-internet
        // hidden.
        viewLoading.progressBar.setVisibility(View.VISIBLE);
        viewLoading.tvNoData.setVisibility(View.GONE);
        viewLoading.viewInternet.setVisibility(View.GONE);
        BaseAPI.shared().create(BaseEndPoint.class)
                .myOrder(EnumStatus.All.value, ProfilePref.shared().getAccessToken())
                .enqueue(new APICallback(getActivity(), new APIRespone() {
                    @Override
                    public void onApiResponseSuccess(String data) {
                        // Cleared again here because refresh may have run twice before this reply
                        // came back, which would otherwise add the orders twice.
                        models.clear();
                        try {
                            // The expected shape is an object with data.orders as an array. A JSON
                            // error stops the loop and keeps the orders parsed so far.
                            JSONArray array = new JSONObject(data).getJSONObject("data").getJSONArray("orders");
                            for (int i = 0; i < array.length(); i++) {
                                models.add(new MyOrderModel(array.getJSONObject(i)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mAdapter.notifyDataSetChanged();
                        // An empty array, or a parse failure before the first order, shows the
                        // no-data text.
                        viewLoading.tvNoData.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
                        viewLoading.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onApiResponseError(String message) {
                        // An error reply only stops the spinner; the list stays empty with no
                        // message shown.
                        viewLoading.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onApiResponseFailed(Throwable t) {
                        viewLoading.progressBar.setVisibility(View.GONE);
                        // A failed request, such as one with no network, shows the internet view
                        // instead of the no-data text.
                        viewLoading.viewInternet.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onApiResponseNoData(String message) {
                        viewLoading.progressBar.setVisibility(View.GONE);
                        viewLoading.tvNoData.setVisibility(View.VISIBLE);
                    }
                }));
    }

    private void logout() {
        BaseAPI.shared().create(BaseEndPoint.class)
                .Logout(ProfilePref.shared().getAccessToken())
                .enqueue(new APICallback(true, getActivity(), new APIRespone() {
                    @Override
                    public void onApiResponseSuccess(String data) {
                        // Local data is cleared only once the server answers, and refresh then
                        // redraws the signed-out state.
                        ProfilePref.shared().clearData();
                        refresh();
                    }

                    @Override
                    public void onApiResponseError(String message) {
                        // On an error or failed call nothing is cleared, so the user stays signed
                        // in on this device.
                        Timber.d("onApiResponseError: " + message);
                    }

                    @Override
                    public void onApiResponseFailed(Throwable t) {
                        Timber.d("onApiResponseFailed: ");
                    }

                    @Override
                    public void onApiResponseNoData(String message) {
                        // A no-data reply is handled like success, so the session ends locally
                        // too.
                        ProfilePref.shared().clearData();
                        refresh();
                    }
                }));
    }
}
