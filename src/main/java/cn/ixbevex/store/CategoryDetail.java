/*
 * Shows the products of one category in a two-column grid. onCreate inflates the layout, binds
 * views with ButterKnife, and then runs init and setup. setup wires an adapter to the shared
 * models list and requests the category's products using the id from the launching intent.
 * APICallback relays the outcome through an anonymous APIRespone. On success it fills models and
 * refreshes the adapter; otherwise it hides the progress bar and shows a no-data view, a
 * no-internet view or a toast.
 */
package cn.ixbevex.store;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixbevex.IxbeVexActivity;
import cn.ixbevex.R;
import cn.ixbevex.ViewLoading;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.model.ProductModel;
import cn.ixbevex.product.ProductAdapter;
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

public class CategoryDetail extends IxbeVexActivity {
    private String TAG = "CategoryDetail";

    private RecyclerView recyclerView;
    private ProductAdapter mAdapter;
    private ArrayList<ProductModel> models;
    private ViewLoading viewLoading;

    @BindView(R.id.progressBar)
    ProgressBar loading;

    @BindView(R.id.layout_no_internet)
    LinearLayout viewInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        setStatusBar(getString(R.string.title_category_detail));

        // Binding must run after setContentView and before init, because init hides viewInternet.
        ButterKnife.bind(this);

        init();
        setup();
    }

    private void init() {
        recyclerView = findViewById(R.id.recycler_shop);
        viewInternet.setVisibility(View.GONE);
        // ViewLoading wraps the decor view, and its progressBar, tvNoData and viewInternet are the
        // views the callbacks below toggle.
        viewLoading = new ViewLoading(getWindow().getDecorView());
    }

    private void setup() {
        models = new ArrayList<>();
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the same models list that the success callback appends to, so
        // notifyDataSetChanged is enough to show new items.
        mAdapter = new ProductAdapter(this, models);
        recyclerView.setAdapter(mAdapter);

        // A missing "category_id" extra yields 0, which is still sent as the path segment.
        getProduct(getIntent().getIntExtra("category_id",0));

    }

    /**
     * Uses the two-argument APICallback, so no loading dialog appears and only the layout's
     * progress views signal loading. The access token goes in the Authorization header.
     */
    private void getProduct(int category_id) {
        BaseAPI
                .shared()
                .create(BaseEndPoint.class)
                .getProductbyCategory(category_id,
                        ProfilePref.shared().getAccessToken())
                .enqueue(new APICallback(CategoryDetail.this, new APIRespone() {
                    @Override
                    public void onApiResponseSuccess(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects {"data":{"products":[...]}}. Because "data" is an object,
                            // APICallback forwards even an empty products list here rather than to
                            // onApiResponseNoData.
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("products");
                            for (int i = 0; i <= jsonArray.length() - 1; i++) {
                                // Each element is handed to ProductModel as its JSON text.
                                models.add(new ProductModel(jsonArray.get(i).toString()));
                            }
                            mAdapter.notifyDataSetChanged();

                            // Example: {"status":true,"data":{"products":[]}} adds nothing to
                            // models, so the no-data text is shown.
                            if (jsonArray.length() == 0 ){
                                viewLoading.tvNoData.setVisibility(View.VISIBLE);
                            }

                            Timber.d("onApiResponseSuccess: " + models.toString());
                        } catch (JSONException e) {
                            // A malformed body leaves models unchanged but still falls through to
                            // hide the progress bar.
                            e.printStackTrace();
                        }

                        viewLoading.progressBar.setVisibility(View.GONE);

                        Timber.d("onApiResponseSuccess: " + response);
                    }

                    @Override
                    public void onApiResponseError(String error) {
                        Timber.d("onApiResponseError: " + error);
                        viewLoading.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onApiResponseFailed(Throwable throwable) {
                        Timber.d("onApiResponseFailed: " );
                        viewLoading.progressBar.setVisibility(View.GONE);

                        // An IOException means the request did not complete over the network, and
                        // the no-internet view only appears when nothing has been loaded yet. Any
                        // other throwable shows its message as a toast.
                        if (throwable instanceof IOException) {
                            if (models.size() <= 0) {
                                viewLoading.viewInternet.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    throwable.getMessage(),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }

                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onApiResponseNoData(String s) {
                        Timber.d("onApiResponseNoData: " );
                        viewLoading.progressBar.setVisibility(View.GONE);

                        // Reached when the body's "data" is an empty array.
                        viewLoading.tvNoData.setVisibility(View.VISIBLE);
                    }
                }));
    }
}
