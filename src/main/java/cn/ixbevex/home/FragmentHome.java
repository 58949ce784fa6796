/*
 * Loads the home screen's data from the home endpoint and turns it into the list of sections shown
 * by SectionHomeAdapter. onCreateView inflates the layout, looks up its views, then starts the
 * request; the callback fills `models` and attaches the adapter, and it hides the progress bar on
 * every outcome. The sections are always added in a fixed order: banner slot, new products,
 * popular products, categories. That order matters because SectionHomeAdapter picks each row's
 * look from its position. An IOException failure reveals the no-internet layout, while any other
 * failure shows its message in a toast.
 */
package cn.ixbevex.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.Interface.IRecyclerViewClick;
import cn.ixbevex.R;
import cn.ixbevex.helper.Config;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.model.CategoryModel;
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

/**
 * Plus and minus callbacks only log and rebind every section, which makes each HomeAdapter re-read
 * quantities from ProductCalulate.
 */
public class FragmentHome extends Fragment implements IRecyclerViewClick {

    private String TAG = "FragmentHome";
    private View view;

    private RecyclerView    recyclerView;
    private SectionHomeAdapter adapter;
    private ProgressBar loading;
    /**
     * Shared by reference with SectionHomeAdapter. Index 0 must stay the banner slot and the last
     * entry the categories, or rows get the wrong layout.
     */
    private ArrayList<SectionHomeModel> models;
    private LinearLayout viewInternet;

    /**
     * Stays false through the first onResume, so the refresh in onResume only happens on later
     * resumes, such as coming back from a detail screen.
     */
    private boolean isFirstLoad = false;
    /**
     * Raw JSON text of the "banners" array. It is empty until a successful response arrives, and
     * SlideViewHolder parses it again.
     */
    private String slide        = "";
    public FragmentHome() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // init must come before setup, since the request callbacks use `loading`, `viewInternet`
        // and `recyclerView`.
        init();
        setup();

        return view;
    }

    private void init() {
        recyclerView    = view.findViewById(R.id.recycler_home);
        loading         = view.findViewById(R.id.progressBar);
        viewInternet    = view.findViewById(R.id.layout_no_internet);


        // Hidden at start; only an IOException from the request shows it.
        viewInternet.setVisibility(View.GONE);
    }

    private void setup() {
        // A fresh list on each view creation, so a recreated view does not append a second copy of
        // the sections.
        models = new ArrayList<>();
        getHome();
    }

    @Override
    public void onPlusClick(int position) {
        Timber.d("onPlusClick: " + position );

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMinusClick(int position) {
        Timber.d("onMinusClick: " + position );

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter can still be null if the view resumes before the response has arrived, hence
        // the check.
        if (isFirstLoad) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            Timber.d("onResume: ");
        }
        isFirstLoad = true;
    }

    private void getHome() {
        // Sends the stored access token when a user is saved, otherwise the value from
        // Config.publicAPI().
        BaseEndPoint endPoint = BaseAPI.shared().create(BaseEndPoint.class);


        (ProfilePref.shared().isHaveUser() ? endPoint.home(ProfilePref.shared().getAccessToken()) : endPoint.home(Config.publicAPI()))
                .enqueue(new APICallback(getActivity(), new APIRespone() {
            @Override
            public void onApiResponseSuccess(String response) {
                try {
                    // All five arrays are read before any section is added, so one missing key
                    // throws and leaves the list empty with no adapter attached.
                    JSONObject responseObject = (new JSONObject(response)).getJSONObject("data");

                    JSONArray random_products     = responseObject.getJSONArray("random_products");
                    JSONArray promoted_products   = responseObject.getJSONArray("promoted_products");
                    JSONArray new_products        = responseObject.getJSONArray("new_products");
                    JSONArray categories          = responseObject.getJSONArray("categories");
                    JSONArray slides              = responseObject.getJSONArray("banners");


                    // Kept as text so it can be passed to the adapter and parsed per slide holder.
                    slide = slides.toString();

                    ArrayList<ProductModel> slideProducts = new ArrayList<>();
                    // Position 0 placeholder. Its empty product list is never read, because
                    // SectionHomeAdapter draws position 0 as the banner slider.
                    models.add(new SectionHomeModel("Slide", slideProducts, null));

                    ArrayList<ProductModel> products = new ArrayList<>();
                    for (int i = 0; i < new_products.length(); i ++) {
                        products.add(new ProductModel(new_products.get(i).toString()));
                    }

                    // Position 1, which SectionHomeAdapter renders with HomeAdapter type 1
                    // (promotion cards).
                    models.add(new SectionHomeModel(getString(R.string.title_new_product), products, null));

                    ArrayList<ProductModel> random_products_array = new ArrayList<>();
                    for (int i = 0; i < random_products.length(); i ++) {
                        random_products_array.add(new ProductModel(random_products.get(i).toString()));
                    }
                    // Position 2, rendered as type 2 product cards.
                    models.add(new SectionHomeModel(getString(R.string.title_popular_product), random_products_array, null));


                    // Index 0 is the empty banner section, so the first log always prints 0.
                    Timber.d("onApiResponseSuccess: " + models.get(0).getModels().size());
                    Timber.d("onApiResponseSuccess: " + models.get(1).getModels().size());

                    ArrayList<CategoryModel> categoryModel = new ArrayList<>();
                    for (int i = 0; i < categories.length(); i ++) {
                        categoryModel.add(new CategoryModel(categories.get(i).toString()));
                    }
                    // A null product list makes SectionHomeAdapter choose the category branch; at
                    // position 3 HomeAdapter draws category cards.
                    models.add(new SectionHomeModel(getString(R.string.title_category), null, categoryModel));

                    // The activity is passed as context because HomeAdapter's promotion holder
                    // casts it to Activity.
                    adapter = new SectionHomeAdapter(getActivity(), models, FragmentHome.this, slide);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);



                    Timber.d("onApiResponseSuccess: " + slide);


                } catch (JSONException e) {
                    // After a parse error execution falls through, so the spinner is still hidden
                    // below.
                    e.printStackTrace();
                }

                Timber.d("onApiResponseSuccess: " + response);
                // Runs whether parsing succeeded or not.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onApiResponseError(String response) {
                Timber.d("onApiResponseError: " + response);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onApiResponseFailed(Throwable t) {
                Timber.d("onApiResponseFailed: " );
                // IOException is treated as no connectivity; anything else is reported by message.
                if (t instanceof IOException) {
                    viewInternet.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), t.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }

                loading.setVisibility(View.GONE);
            }

            @Override
            public void onApiResponseNoData(String response) {
                Timber.d("onApiResponseNoData: "  );
                // No data leaves the list empty and only removes the spinner.
                loading.setVisibility(View.GONE);
            }
        }));

    }
}
