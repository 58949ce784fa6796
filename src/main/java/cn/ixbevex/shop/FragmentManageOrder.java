/*
 * Lists the orders of one status and reloads them each time its tab becomes visible or an
 * order-list update is announced. The status comes from the "status" argument. Both
 * setUserVisibleHint and the updateList receiver empty models and call requestMyWork, whose
 * callback appends parsed orders to the same list the adapter shows. The receiver is registered
 * only while the tab is visible and is removed when the tab is hidden or the fragment is
 * destroyed.
 */
package cn.ixbevex.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.R;
import cn.ixbevex.ViewLoading;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.notificationcenter.NotificationCenter;
import cn.ixbevex.notificationcenter.NotificationType;
import cn.ixbevex.order.MyOrderModel;
import cn.ixbevex.order.OrderAdapter;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FragmentManageOrder extends Fragment {

    private String TAG = "FragmentManageOrder";

    private View view;
    /**
     * Shared with mAdapter, which received this same list in setup. It is cleared and refilled in
     * place, then notifyDataSetChanged is called, so it must not be swapped for a new list.
     */
    private ArrayList<MyOrderModel> models;
    private OrderAdapter mAdapter;
    private RecyclerView recyclerView;
    private ViewLoading viewLoading;

    /**
     * Starts true and is set true again on each resume; setUserVisibleHint loads data only while
     * this is true.
     */
    boolean isVisible = true;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_manage_order, container, false);
        init();
        setup();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint() && !isVisible) {
            Log.e("~~onResume: ", "::onLatestResume");
        }

        isVisible = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible) {
            // The load runs 100 ms later on a Handler bound to the calling thread's looper, not
            // inside the hint call itself.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The else branch below removes this receiver when the tab is hidden, so only
                    // the shown tab reloads on UPDATE_LIST_ORDER.
                    NotificationCenter.shared().addObserver(getContext(), NotificationType.UPDATE_LIST_ORDER, updateList);
                    Timber.d("run: " + getArguments().getString("status"));

                    // Clearing first matters because the success callback appends; without it,
                    // returning to a tab would list each order twice.
                    if (models.size() > 0) {
                        models.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    requestMyWork(getArguments().getString("status"));

                }
            }, 100);

        } else {
            // getContext() is null while the fragment is detached, and ViewPager can send a false
            // hint before attaching it, so removal is skipped then.
            if (getContext() != null) {
                NotificationCenter.shared().removeObserver(getContext(), updateList);
            }
        }
    }


    private void init() {
        recyclerView = view.findViewById(R.id.recycler_manage_order);
        viewLoading = new ViewLoading(view);
    }

    private void setup() {
        models = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new OrderAdapter(getActivity(), models, true);
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Reloads this fragment's status on UPDATE_LIST_ORDER and shows the progress bar meanwhile.
     * Like the tab path, it empties models first because results are appended.
     */
    private BroadcastReceiver updateList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("onReceive: " + getArguments().getString("status"));
            if (models.size() > 0) {
                models.clear();
                mAdapter.notifyDataSetChanged();
            }

            viewLoading.progressBar.setVisibility(View.VISIBLE);
            requestMyWork(getArguments().getString("status"));
        }
    };


    /**
     * Fetches orders for status using the stored access token. Each of the four callbacks below
     * hides the progress bar.
     */
    private void requestMyWork(String status) {
        BaseAPI.shared().create(BaseEndPoint.class)
                .myWork(status,
                        ProfilePref.shared().getAccessToken())
                .enqueue(new APICallback(getActivity(), new APIRespone() {
            @Override
            public void onApiResponseSuccess(String data) {
                Timber.d("onApiResponseSuccess: " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    // Expects {"data": {"orders": [...]}}, and each element becomes one appended
                    // MyOrderModel. A missing key throws JSONException, which is only printed; the
                    // list stays as it was and the view resets below are skipped.
                    JSONArray array = object.getJSONObject("data").getJSONArray("orders");
                    for (int i = 0; i < array.length(); i++) {
                        models.add(new MyOrderModel(array.getJSONObject(i)));
                    }
                    mAdapter.notifyDataSetChanged();
                    // An earlier offline or empty answer no longer holds.
                    viewLoading.viewInternet.setVisibility(View.GONE);
                    viewLoading.tvNoData.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the spinner stops even when parsing fails.
                viewLoading.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onApiResponseError(String data) {
                Timber.d("onApiResponseError: " + data);
                viewLoading.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onApiResponseFailed(Throwable t) {
                Timber.d("onApiResponseFailed: ");
                viewLoading.progressBar.setVisibility(View.GONE);
                // An IOException, such as a lost connection, shows the offline view only when
                // nothing is listed, so orders already shown stay visible. Any other failure shows
                // its message as a toast.
                if (t instanceof IOException) {
                    if (models.size() <= 0) {
                        viewLoading.viewInternet.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            // tvNoData stays visible until a later successful parse hides it.
            @Override
            public void onApiResponseNoData(String data) {
                viewLoading.progressBar.setVisibility(View.GONE);
                viewLoading.tvNoData.setVisibility(View.VISIBLE);
                Timber.d("onApiResponseNoData: ");
            }
        }));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the receiver again in case the fragment is destroyed while its tab is visible.
        NotificationCenter.shared().removeObserver(getContext(), updateList);


    }
}
