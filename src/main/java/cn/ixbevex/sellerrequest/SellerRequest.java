/*
 * A fragment that lists the shops still waiting for an answer and reloads that list whenever an
 * UPDATE_LIST_SELLER notification arrives. onCreateView builds the list and its adapter around one
 * shared models list, registers the updateList receiver and starts the first load. Each load goes
 * through getRequestSeller, which shows the progress bar and hides both the no-data and
 * no-internet panels. One of four callbacks then refills or clears models and sets the panels.
 * onDestroyView unregisters the same receiver instance that onCreateView registered.
 */
package cn.ixbevex.sellerrequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.Enum.EnumSellerRequest;
import cn.ixbevex.R;
import cn.ixbevex.ViewLoading;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.notificationcenter.NotificationCenter;
import cn.ixbevex.notificationcenter.NotificationType;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The shops waiting for this supplier's answer. The list reloads on UPDATE_LIST_SELLER.
 */
public class SellerRequest extends Fragment {

    private View view;
    /**
     * The adapter holds this same list object, so every load clears and refills it in place and
     * then calls notifyDataSetChanged; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private ArrayList<ShopModel> models;
    private SellerRequestAdapter mAdapter;
    /**
     * Wraps the progress bar, the no-data text and the no-internet panel of the inflated layout;
     * every callback below toggles these three.
     */
    private ViewLoading viewLoading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_seller_request, container, false);
        // models, viewLoading and mAdapter must exist before getRequestSeller runs, because its
        // callbacks use all three.
        models = new ArrayList<>();
        viewLoading = new ViewLoading(view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_seller_request);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SellerRequestAdapter(getActivity(), models);
        recyclerView.setAdapter(mAdapter);
        // Registered before the first load so that an update sent during it still triggers a
        // reload; onDestroyView removes it.
        NotificationCenter.shared().addObserver(getContext(), NotificationType.UPDATE_LIST_SELLER, updateList);
        getRequestSeller();
        return view;
    }

    /**
     * Created once with the fragment, so the instance passed to addObserver is the same one passed
     * to removeObserver.
     */
    private BroadcastReceiver updateList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getRequestSeller();
        }
    };

    /**
     * Asks for the Padding status with the stored access token; APICallback hands the outcome to
     * exactly one of the four methods below.
     */
    private void getRequestSeller() {
        viewLoading.progressBar.setVisibility(View.VISIBLE);
        viewLoading.tvNoData.setVisibility(View.GONE);
        viewLoading.viewInternet.setVisibility(View.GONE);
        BaseAPI.shared().create(BaseEndPoint.class)
                .getRequestSeller(EnumSellerRequest.Padding.value, ProfilePref.shared().getAccessToken())
                .enqueue(new APICallback(getActivity(), new APIRespone() {
                    @Override
                    public void onApiResponseSuccess(String data) {
                        // Cleared first so that a reload replaces the rows instead of appending to
                        // them.
                        models.clear();
                        try {
                            // Expects a body like {"data":{"shops":[{...},{...}]}}, which yields
                            // two ShopModel rows; if parsing fails partway, only the rows read
                            // before the failure are kept.
                            JSONArray array = new JSONObject(data).getJSONObject("data").getJSONArray("shops");
                            for (int i = 0; i < array.length(); i++) {
                                // Each shop is turned back into a string and mapped by Gson, so
                                // the field names come from ShopModel's SerializedName keys.
                                models.add(new Gson().fromJson(array.getJSONObject(i).toString(), ShopModel.class));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mAdapter.notifyDataSetChanged();
                        // With "shops": [] the list stays empty and the no-data text appears.
                        viewLoading.tvNoData.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
                        viewLoading.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onApiResponseError(String message) {
                        // Only logs and stops the spinner; the list keeps whatever the previous
                        // load showed.
                        Timber.d("onApiResponseError: " + message);
                        viewLoading.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onApiResponseFailed(Throwable t) {
                        viewLoading.progressBar.setVisibility(View.GONE);
                        // An IOException, such as no connection, shows the no-internet panel; any
                        // other throwable only shows its message in a toast.
                        if (t instanceof IOException) {
                            viewLoading.viewInternet.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onApiResponseNoData(String message) {
                        // The server reported no data, so rows from an earlier load are removed
                        // before the no-data text is shown.
                        models.clear();
                        mAdapter.notifyDataSetChanged();
                        viewLoading.progressBar.setVisibility(View.GONE);
                        viewLoading.tvNoData.setVisibility(View.VISIBLE);
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.shared().removeObserver(getContext(), updateList);
    }
}
