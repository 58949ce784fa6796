/*
 * Product search with paged results in a two-column grid. The Enter key starts a new query: it
 * clears the list, resets to page 1 and calls searchProduct. Scrolling to the bottom appends a
 * placeholder row and requests the next page, and the reply swaps that row for the results. models
 * is shared with the adapter, so each change is followed by a notify call. searchCall holds the
 * latest request, and each callback returns early unless its own call is still that one. Together,
 * index and isLoading keep page requests in order.
 */
package cn.ixbevex;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.model.ProductModel;
import cn.ixbevex.product.ProductAdapter;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import com.google.gson.JsonElement;
import com.mtn.itextview.iTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import timber.log.Timber;

public class SearchActivity extends IxbeVexActivity {

    /**
     * These four views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.img_close)
    ImageView imgClear;

    @BindView(R.id.ed_search)
    EditText edSearch;

    @BindView(R.id.txt_cancel)
    iTextView tvCancel;

    @BindView(R.id.tv_search_not_found)
    iTextView tvSearchNotFound;

    private RecyclerView recyclerView;
    private LinearLayout viewInternet;
    /**
     * Backing list shared with mAdapter; it is changed only on the main thread and followed by a
     * notify call.
     */
    private ArrayList<ProductModel> models;
    private ProductAdapter mAdapter;
    /**
     * Number of the page last requested, starting at 1; it goes up on each bottom scroll and back
     * down when that page fails.
     */
    private int index = 1;
    /**
     * Gate for paging: true allows the next bottom scroll to request a page. It is closed when a
     * page request starts and reopened by a non-empty page, an error or a failure. An empty page
     * leaves it closed, which ends paging for that query.
     */
    private boolean isLoading = true;
    private String TAG = SearchActivity.class.getSimpleName();
    private ProgressBar loading;
    /**
     * Stays false until the first onResume, so the refresh in onResume is skipped on the first
     * showing.
     */
    private boolean isFirstLoad = false;
    /**
     * The trimmed query text, kept between pages so that later pages use the same query even if
     * the field has been edited since.
     */
    private String strSearch = "";
    /**
     * The last search request. A reply to an earlier one belongs to an older query or page and is
     * dropped.
     */
    private Call<JsonElement> searchCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must come before init, which calls requestFocus on the bound edSearch.
        ButterKnife.bind(this);
        init();
        setup();
        setupSearch();
    }

    private void init() {
        recyclerView = findViewById(R.id.recycler_product);
        loading = findViewById(R.id.progressBar);
        viewInternet = findViewById(R.id.layout_no_internet);
        viewInternet.setVisibility(View.GONE);
        edSearch.requestFocus();
    }

    private void setup() {
        index = 1;
        models = new ArrayList<>();
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Log.d(TAG, "getSpanSize: " + mAdapter.getItemViewType(position));
                // View type 0 (a product) takes one of the two columns; any other type, such as
                // the loading row, spans both. mAdapter is set further down, before any layout
                // pass calls this.
                return mAdapter.getItemViewType(position) == 0 ? 1 : 2;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state hides the keyboard.
                closeKeyboard();
                // A page is requested only when rows exist, the list cannot scroll further down
                // (direction 1) and the gate is open. Example: page 1 has 10 rows and the user
                // reaches the end, so the gate closes, index becomes 2, a placeholder becomes row
                // 11 and page 2 is requested.
                if (models.size() > 0 && !recyclerView.canScrollVertically(1) && isLoading) {
                    // Closed before the request so that repeated scroll events at the bottom do
                    // not send the same page twice.
                    isLoading = false;
                    index++;
                    models.add(new ProductModel(true));
                    mAdapter.notifyItemInserted(models.size() - 1);
                    searchProduct(index);
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ProductAdapter(getApplicationContext(), models);
        recyclerView.setAdapter(mAdapter);
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Hides the keyboard only when an input method is active and some view has focus, since
        // the window token comes from that view.
        if (imm.isAcceptingText() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setupSearch() {
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon shows only while the field has text.
                if (charSequence.toString().equalsIgnoreCase("")) {
                    imgClear.setVisibility(View.GONE);
                } else {
                    imgClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        edSearch.setOnKeyListener((v, keyCode, event) -> {
            // Handles only the key-down of Enter or the D-pad center, and returns true to consume
            // it; other keys pass through.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The check uses the untrimmed text, so a query of only spaces passes and is sent
                // as an empty name after the trim below.
                if (!edSearch.getText().toString().equalsIgnoreCase("")) {
                    // A new query resets everything: rows, messages, page number and adapter, then
                    // shows the spinner until the first page replies.
                    models.clear();
                    tvSearchNotFound.setVisibility(View.GONE);
                    viewInternet.setVisibility(View.GONE);
                    index = 1;
                    mAdapter.notifyDataSetChanged();
                    loading.setVisibility(View.VISIBLE);
                    strSearch = edSearch.getText().toString().trim();
                    searchProduct(index);
                }
                return true;
            }
            return false;
        });

        // Setting empty text fires onTextChanged, which hides this icon again.
        imgClear.setOnClickListener(view -> edSearch.setText(""));

        tvCancel.setOnClickListener(view -> finish());
    }

    private void searchProduct(int pageIndex) {
        BaseEndPoint callAPI = BaseAPI.shared().create(BaseEndPoint.class);
        HashMap<String, Object> map = new HashMap<>();
        // The query is sent as the "name" field of the request body, and the page number is passed
        // separately.
        map.put("name", strSearch);
        Call<JsonElement> responseCall = callAPI.searchProduct(map, pageIndex, ProfilePref.shared().getAccessToken());
        // Recorded before enqueue so each callback can compare its own call with the latest one.
        // Example: the user searches "a" and then "ab" before the first reply arrives; the reply
        // for "a" finds searchCall pointing at the "ab" call and changes nothing.
        searchCall = responseCall;
        responseCall.enqueue(new APICallback(this, new APIRespone() {
            @Override
            public void onApiResponseSuccess(String response) {
                if (responseCall != searchCall) {
                    return;
                }
                // Drop the loading placeholder added for the next page
                if (index > 1) {
                    // Removes by position, which relies on the placeholder still being the last
                    // row.
                    models.remove(models.size() - 1);
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Expects data.products.data. A missing level raises JSONException, so the
                    // list keeps its rows, less the placeholder, and the spinner is hidden.
                    JSONArray array = object.getJSONObject("data").getJSONObject("products").getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is turned back into JSON text to build its
                        // ProductModel.
                        ProductModel productModel = new ProductModel(array.get(i).toString());
                        models.add(productModel);
                    }
                    mAdapter.notifyDataSetChanged();
                    Timber.d("onApiResponseSuccess: " + models.toString());
                    // A non-empty page reopens the gate for the next scroll. An empty first page
                    // shows the not-found message, and any empty page leaves the gate closed.
                    if (array.length() > 0) {
                        isLoading = true;
                    } else {
                        if (index == 1) {
                            tvSearchNotFound.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Still notifies so the removed placeholder leaves the screen even when
                    // parsing fails.
                    mAdapter.notifyDataSetChanged();
                }
                // Runs after both the parsed path and the catch block, so the spinner is hidden
                // either way.
                loading.setVisibility(View.GONE);
                Timber.d("onApiResponseSuccess: " + response);
            }

            @Override
            public void onApiResponseError(String errorMessage) {
                if (responseCall != searchCall) {
                    return;
                }
                Timber.d("onApiResponseError: " + errorMessage);
                loading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                // Reopens the gate and steps index back so the next bottom scroll asks for the
                // same page again. Example: page 3 fails, index goes from 3 to 2, and the next
                // scroll requests page 3.
                isLoading = true;
                if (index > 1) {
                    models.remove(models.size() - 1);
                    mAdapter.notifyDataSetChanged();
                    index--;
                }
            }

            @Override
            public void onApiResponseFailed(Throwable t) {
                if (responseCall != searchCall) {
                    return;
                }
                Timber.d("onApiResponseFailed: ");
                // An IOException shows the no-internet view only when nothing is listed yet; other
                // failures show their message as a toast.
                if (t instanceof IOException) {
                    if (models.size() == 0) {
                        viewInternet.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                loading.setVisibility(View.GONE);
                isLoading = true;
                if (index > 1) {
                    models.remove(models.size() - 1);
                    mAdapter.notifyDataSetChanged();
                    index--;
                }
            }

            @Override
            public void onApiResponseNoData(String message) {
                if (responseCall != searchCall) {
                    return;
                }
                Timber.d("onApiResponseNoData: ");
                loading.setVisibility(View.GONE);
                // Drops the placeholder of a later page but leaves index and the gate unchanged,
                // so the closed gate stops any further page requests for this query.
                if (index > 1) {
                    models.remove(models.size() - 1);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid on every return to this screen except the first showing right after
        // onCreate.
        if (isFirstLoad) {
            mAdapter.notifyDataSetChanged();
        }
        isFirstLoad = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any keyboard still open from the search field while the screen is torn down.
        closeKeyboard();
    }
}
