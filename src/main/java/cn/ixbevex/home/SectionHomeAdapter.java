/*
 * Builds the home screen's vertical list from SectionHomeModel entries. Position 0 becomes an
 * image banner, whose holder parses the `slide` JSON text when it is created. Every other position
 * becomes a titled horizontal RecyclerView, given a new layout manager and a new HomeAdapter on
 * each bind. The adapter passes itself to HomeAdapter as the click callback, but its plus and
 * minus handlers are empty.
 */
package cn.ixbevex.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.Interface.IRecyclerViewClick;
import cn.ixbevex.R;

import com.mtn.imagebanner.ImageBannerModel;
import com.mtn.imagebanner.imageslider.ImageBanner;
import com.mtn.itextview.iTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Vertical list of home sections. Position doubles as the view type and picks HomeAdapter's type,
 * so section order fixes how each row looks.
 */
public class SectionHomeAdapter extends RecyclerView.Adapter implements IRecyclerViewClick {

    private String TAG         = "SectionHomeAdapter";
    private Context context;
    /**
     * The same list object FragmentHome filled; the section order decides each row's look.
     */
    private ArrayList<SectionHomeModel> sectionModels;

    private IRecyclerViewClick iRecyclerViewClick;
    /**
     * Holds only the most recently created row adapter and is overwritten on every bind.
     */
    private HomeAdapter mAdapter;
    /**
     * JSON array of banner objects; each must carry an "image" string.
     */
    private String slide;

    private PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();

    public SectionHomeAdapter(Context context, ArrayList<SectionHomeModel> sectionModels, IRecyclerViewClick iRecyclerViewClick, String slide) {
        this.context            = context;
        this.sectionModels      = sectionModels;
        this.iRecyclerViewClick = iRecyclerViewClick;
        this.slide              = slide;
        Timber.d("SectionHomeAdapter: ");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Because view type equals position, only position 0 gets the slide layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide, parent, false);
            return new SlideViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_section, parent, false);
            return new SectionHomeAdapter.ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = holder.getItemViewType();

        if (viewType == 0) {
            // The slide section is filled in by its view holder
        } else if (viewType == 1) {
            // Position 1 gets HomeAdapter type 1, which means promotion cards.
            SectionHomeAdapter.ViewHolder tempHolder = (SectionHomeAdapter.ViewHolder) holder;
            tempHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            tempHolder.recyclerView.setItemAnimator(new DefaultItemAnimator());
            mAdapter = new HomeAdapter(context, sectionModels.get(position).getModels(), null, position, this);
            tempHolder.recyclerView.setAdapter(mAdapter);
            tempHolder.tvTitleSection.setText(sectionModels.get(position).getSectionTitle());
        } else {
            SectionHomeAdapter.ViewHolder tempHolder = (SectionHomeAdapter.ViewHolder) holder;
            tempHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            tempHolder.recyclerView.setItemAnimator(new DefaultItemAnimator());


            // A non-null product list wins and becomes product cards (type 2), otherwise the
            // category list becomes category cards (type 3 and above).
            if (sectionModels.get(position).getModels() != null) {
                mAdapter = new HomeAdapter(context, sectionModels.get(position).getModels(),null,  2, this);
            } else {
                Timber.d("onBindViewHolder: Category " + sectionModels.get(position).getCategoryModel().size());
                // The position becomes HomeAdapter's type. Any value other than 1 or 2, such as 3
                // for FragmentHome's category row, selects category cards.
                mAdapter = new HomeAdapter(context, null, sectionModels.get(position).getCategoryModel(),  position, this);
            }
            tempHolder.recyclerView.setAdapter(mAdapter);
            tempHolder.tvTitleSection.setText(sectionModels.get(position).getSectionTitle());
        }

    }

    @Override
    public int getItemCount() {
        // FragmentHome supplies four sections, so the count is 4 after a successful load.
        return sectionModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        RecyclerView recyclerView;
        iTextView tvTitleSection;
        iTextView tvMore;

        public ViewHolder(View v) {
            super(v);
            recyclerView = v.findViewById(R.id.recyler_section);
            tvTitleSection = v.findViewById(R.id.tv_title_section);
            tvMore = v.findViewById(R.id.tv_see_more);

            // The "see more" link is always hidden; its listener only logs.
            tvMore.setVisibility(View.GONE);

            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Timber.d("onClick: ");
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each section gets a unique view type. This is how onCreateViewHolder can tell position 0
        // apart.
        return position;
    }

    /**
     * Left empty because HomeAdapter changes quantities through ProductCalulate itself.
     */
    @Override
    public void onPlusClick(int position) {

    }

    @Override
    public void onMinusClick(int position) {

    }

    /**
     * Banners are parsed once when this holder is created, not on bind, so later changes to
     * `slide` are not picked up.
     */
    public class SlideViewHolder extends RecyclerView.ViewHolder {
        ImageBanner imageSlider;
        public SlideViewHolder(@NonNull View v) {
            super(v);

            imageSlider = v.findViewById(R.id.image_slider);

            ArrayList<ImageBannerModel> sliders=new ArrayList<>();




            try {
                JSONArray json = new JSONArray(slide);

                for (int i = 0; i < json.length(); i ++) {
                    // The cast assumes every array element is an object; getString throws if
                    // "image" is missing.
                    JSONObject tempObject = (JSONObject) json.get(i);
                    sliders.add(new ImageBannerModel(tempObject.getString("image")));
                }

                // An empty banner array leaves the slider without an image list.
                if (sliders.size() > 0) {
                    imageSlider.setImageList(sliders);
                }

            } catch (JSONException e) {
                // A parse error part-way through leaves the slider without images, since the list
                // is set only after the loop completes.
                e.printStackTrace();
            }

        }
    }
}
