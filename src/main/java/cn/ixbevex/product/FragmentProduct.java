/*
 * Shows products in a two-column grid, loading one page at a time. setup builds a fresh list,
 * hands the same list to a ProductAdapter and requests page 1. Reaching the bottom while isLoading
 * is true increments index, appends a loading placeholder row and requests the next page. Each
 * callback removes that placeholder when index > 1. The list is shared by reference with the
 * adapter, so every change to models is followed by a notify call. Requests send the stored access
 * token when a user exists, otherwise Config.publicAPI().
 */
package cn.ixbevex.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.R;
import cn.ixbevex.SearchActivity;
import cn.ixbevex.component.iView;
import cn.ixbevex.helper.Config;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.model.ProductModel;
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

public class FragmentProduct extends Fragment {
    // Define variable
    private View view;
    private RecyclerView recyclerView;
    private ProductAdapter mAdapter;
    /**
     * Lets onResume skip the first call right after creation and refresh on later returns. The
     * adapter rebinds then and rereads quantities from ProductCalulate, so changes made on other
     * screens show up.
     */
    private boolean isFirstLoad = false;
    private ArrayList<ProductModel> models;
    private LinearLayout viewInternet;
    private iView viewSearch;

    private String TAG = "FragmentProduct";
    private ProgressBar loading;
    /**
     * True when another page may be requested. Cleared as a request starts, so only one page
     * request runs at a time. It stays false after an empty page or a NoData response, which ends
     * paging.
     */
    private boolean isLoading = true;
    /**
     * Page number of the latest request, starting at 1. In the callbacks, index > 1 means a
     * placeholder row was appended before the request.
     */
    private int index = 1;

    public FragmentProduct() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_product, container, false);
        // init
        init();
        // Setup view
        setup();
        return view;
    }

    // Set Init view
    private void init() {
        // init loading
        recyclerView = view.findViewById(R.id.recycler_product);
        loading = view.findViewById(R.id.progressBar);
        // GONE internet view
        viewInternet = view.findViewById(R.id.layout_no_internet);
        viewInternet.setVisibility(View.GONE);
        // Init viewSearch
        viewSearch = view.findViewById(R.id.view_search);
    }

    // Method setup view
    private void setup() {
        // Reset on every setup because onCreateView can run again for this fragment instance.
        index = 1;
        // Set ArrayList
        models = new ArrayList<>();
        // Set RecyclerView
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        // set span load more
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Log.d(TAG, "getSpanSize: " + mAdapter.getItemViewType(position));
                // Placeholder rows (view type 1) span both columns and products take one. Example:
                // [p, p, p, loading] gives two full rows of products, then a full-width loading
                // row.
                if (mAdapter.getItemViewType(position) != 0) {
                    return 2; //number of columns of the grid
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Set Adapter
        mAdapter = new ProductAdapter(getContext(), models);
        recyclerView.setAdapter(mAdapter);

        // Detact last scroll
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // No paging until the first page has produced at least one row.
                if (models.size() > 0) {
                    // canScrollVertically(1) is false once the list can't move further down,
                    // meaning the bottom is reached.
                    if (!recyclerView.canScrollVertically(1) && isLoading) {
                        // Stop get more
                        isLoading = false;
                        // Update index
                        index++;
                        // Get More
                        models.add(new ProductModel(true));
                        // The placeholder must stay last, because every callback removes index
                        // models.size() - 1.
                        mAdapter.notifyItemInserted(models.size() - 1);
                        // Get Product more
                        getProduct(index);
                    }
                }
            }
        });
        // Set Search click
        viewSearch.setOnClickListener(v -> {
            // Transition View
            String transition = getString(R.string.transition_search);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                    getActivity(),
                                    viewSearch,
                                    transition);
            Intent intent = new Intent(getContext() , SearchActivity.class);
            ActivityCompat.startActivity(getContext(),intent,options.toBundle());
        });
        // Get Product from server
        getProduct(index);
    }

    // Method get product from server
    private void getProduct(int page) {
        BaseEndPoint endPoint = BaseAPI.shared().create(BaseEndPoint.class);
        (ProfilePref.shared().isHaveUser() ? endPoint.getProduct(page, ProfilePref.shared().getAccessToken()) : endPoint.getProduct(page, Config.publicAPI()))
                .enqueue(new APICallback(getActivity(), new APIRespone() {
            @Override
            public void onApiResponseSuccess(String data) {
                // The placeholder is dropped before new rows are appended. Example: page 2 with 10
                // products turns 10 rows plus the placeholder into 10 rows, then 20.
                if (index > 1) {
                    // removing loading item
                    models.remove(models.size() - 1);
                }
                try {
                    // Get data
                    JSONObject object = new JSONObject(data);
                    // Expects {"data":{"products":[...]}}. A different shape is only logged, and
                    // the rows already shown stay, less the loading row.
                    final JSONArray jsonArray = object.getJSONObject("data").getJSONArray("products");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        models.add(new ProductModel(jsonArray.get(i).toString()));
                    }
                    mAdapter.notifyDataSetChanged();
                    Timber.d("onApiResponseSuccess: "+models.toString());
                    // Enable load more
                    if (jsonArray.length() > 0) {
                        isLoading = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                }
                // Hide loading
                loading.setVisibility(View.GONE);

                Timber.d("onApiResponseSuccess: " + data);
            }

            @Override
            public void onApiResponseError(String data) {
                Timber.d("onApiResponseError: " + data);
                // Hide loading
                loading.setVisibility(View.GONE);
                Toast.makeText(getContext() ,data , Toast.LENGTH_SHORT).show();
                // Enable load more
                isLoading = true;
                // Update page
                if (index > 1) {
                    models.remove(models.size() - 1);
                    mAdapter.notifyDataSetChanged();
                   index--;
                }
            }

            @Override
            public void onApiResponseFailed(Throwable throwable) {
                Timber.d("onApiResponseFailed: ");
                // An IOException is treated as a lost connection. The no-internet view appears
                // only when nothing is shown yet; otherwise the failure passes without a message.
                if (throwable instanceof IOException) {

                    if (models.size() == 0) {
                        viewInternet.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Hide loading
                loading.setVisibility(View.GONE);
                // Enable load more
                isLoading = true;

                // Update page
                if (index > 1) {
                    models.remove(models.size() - 1);
                    mAdapter.notifyDataSetChanged();
                    index--;
                }
            }

            @Override
            public void onApiResponseNoData(String data) {
                Timber.d("onApiResponseNoData: ");
                // Hide loading
                loading.setVisibility(View.GONE);
                // Stop update page
                if (index > 1) {
                    models.remove(models.size() - 1);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            mAdapter.notifyDataSetChanged();
        }
        isFirstLoad = true;
    }
}
