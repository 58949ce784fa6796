/*
 * Binds one horizontal row of cards. The row's kind is fixed by the `type` given to the
 * constructor: 1 gives promotion cards, 2 gives product cards, and any other value gives category
 * cards. Before binding a product or promotion card, it copies that item's quantity from the
 * shared ProductCalulate data by id, or resets it to 0 when the item is not there. Plus, minus and
 * add-to-cart buttons update ProductCalulate and rebind the whole row. checkView then shows either
 * the quantity stepper or the add button. Tapping a product opens ProductDetail with the item as
 * Gson JSON, and tapping a category opens CategoryDetail with its id.
 */
package cn.ixbevex.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.Interface.IRecyclerViewClick;
import cn.ixbevex.R;
import cn.ixbevex.component.iView;
import cn.ixbevex.helper.Formatter;
import cn.ixbevex.helper.ProductCalulate;
import cn.ixbevex.model.CategoryModel;
import cn.ixbevex.model.ProductModel;
import cn.ixbevex.product.ProductDetail;
import cn.ixbevex.store.CategoryDetail;
import cn.ixbevex.viewholder.ProductViewHolder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mtn.itextview.iTextView;

import java.util.ArrayList;

import timber.log.Timber;

public class HomeAdapter extends RecyclerView.Adapter{
    private String TAG = "HomeAdapter";
    /**
     * Must be an Activity: PromotionViewHolder casts it to read the screen size, and it is used to
     * start detail screens.
     */
    private Context context;
    private ArrayList<ProductModel> models;
    /**
     * Only one of the two lists is expected to be non-null; category rows pass null products.
     */
    private ArrayList<CategoryModel> categoryModels;

    /**
     * Decides the layout for every holder in this adapter; the viewType argument is ignored.
     */
    private int type;
    private int typePromotion = 1;
    private int typeProduct   = 2;
    private IRecyclerViewClick iRecyclerViewClick;

    public HomeAdapter(Context context, ArrayList<ProductModel> models, ArrayList<CategoryModel> categoryModels,  int type, IRecyclerViewClick iRecyclerViewClick) {
        this.context            =   context;
        this.models             =   models;
        this.type               =   type;
        this.iRecyclerViewClick =   iRecyclerViewClick;
        this.categoryModels     =   categoryModels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Example: SectionHomeAdapter passes position 3 for the category row, which matches
        // neither 1 nor 2 and so gets item_category.
        if (type == typePromotion) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion, parent, false);
            return new PromotionViewHolder(v);
        } else if (type == typeProduct) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
            return new ProductViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            return new CategoryHolder(v);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Category rows have no products, so the quantity sync is skipped for them.
        if (models != null) {
            boolean isNeedChange = false;

            // Linear search of the shared cart by id. If the cart holds id 7 with qty 3, the card
            // for id 7 shows 3.
            for (int i = 0; i < ProductCalulate.shared().data.size(); i ++) {
                if (ProductCalulate.shared().data.get(i).getId() == models.get(position).getId()) {
                    models.get(position).setQty(ProductCalulate.shared().data.get(i).getQty());
                    isNeedChange = true;
                    break;
                }
            }

            // Clears a quantity left over from an earlier bind once the item is no longer in the
            // shared data.
            if (!isNeedChange)
                models.get(position).setQty(0);

        }


        if (holder instanceof ProductViewHolder) {
            ProductViewHolder tempHolder = (ProductViewHolder) holder;
            tempHolder.tvProductName.setText(models.get(position).getName());
            // Appending "" turns the price into a String for formatChina.
            tempHolder.tvPrice.setText(new Formatter().formatChina(models.get(position).getPrice() + ""));
            tempHolder.tvQTY.setText(models.get(position).getQty() + "");
            tempHolder.tvPricePer.setText(" / "+ models.get(position).getUnitName());
            Glide.with(context).load(models.get(position).getImageUrl()).placeholder(R.drawable.product_placeholder).into(tempHolder.imgProduct);
            // Shows the stepper when qty is above 0, otherwise the add-to-cart label.
            checkView(tempHolder.viewCalutlate, tempHolder.tvAddToCard, position);
            clickHolderProduct(tempHolder, position);
            // Re-set on every bind so it captures the current position. NEW_TASK lets the start
            // succeed even if the context is not an Activity.
            tempHolder.itemView.setOnClickListener(view -> {
                Intent goProductDetail  = new Intent(context, ProductDetail.class);
                goProductDetail.putExtra("item_product", new Gson().toJson(models.get(position)));
                goProductDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goProductDetail);

            });
        } else if (holder instanceof PromotionViewHolder) {
            PromotionViewHolder tempHolder = (PromotionViewHolder) holder;
            tempHolder.tvTitle.setText(models.get(position).getName());
            tempHolder.tvPrice.setText(new Formatter().formatChina(models.get(position).getPrice() + ""));
            tempHolder.tvPricePer.setText(" / "+ models.get(position).getUnitName());
            tempHolder.tvQty.setText(models.get(position).getQty() + "");
            Glide.with(context).load(models.get(position).getImageUrl()).placeholder(R.drawable.product_placeholder).into(tempHolder.imgPromotion);
            checkView(tempHolder.viewCalulate, tempHolder.tvAddToCard, position);
            clickHolderPromotion(tempHolder, position);
            tempHolder.itemView.setOnClickListener(view -> {
                Intent goProductDetail  = new Intent(context, ProductDetail.class);
                goProductDetail.putExtra("item_product", new Gson().toJson(models.get(position)));
                goProductDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goProductDetail);

            });
        } else if (holder instanceof CategoryHolder) {
            CategoryHolder tempHolder = (CategoryHolder) holder;
            tempHolder.tvTitle.setText(categoryModels.get(position).getName());
            Glide.with(context).load(categoryModels.get(position).getImageUrl()).placeholder(R.drawable.product_placeholder).into(tempHolder.imgCategory);

            // The CategoryHolder click listener is set once in its constructor, so the position
            // travels through the tag.
            tempHolder.itemView.setTag(position);

        }

    }

    @Override
    public int getItemCount() {
       // Categories are checked first, so a non-null category list decides the count even if
       // products are also set.
       if (categoryModels != null) {
           return categoryModels.size();
       } else if (models != null) {
           return models.size();
       }

        return 0;
    }

    /**
     * Promotion card whose main area is sized from the screen width in its constructor.
     */
    public class PromotionViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPromotion;
        iTextView tvPrice;
        iTextView tvTitle;
        iTextView tvPricePer;
        iView     viewMinus;
        iView     viewPlus;
        TextView tvQty;
        iView     viewCalulate;
        iTextView tvAddToCard;
        LinearLayout viewMain;

        public PromotionViewHolder(View v) {
            super(v);

            imgPromotion = v.findViewById(R.id.img_promotion);
            tvPrice = v.findViewById(R.id.tv_price);
            tvTitle = v.findViewById(R.id.tv_title);
            viewMinus = v.findViewById(R.id.view_minus);
            viewPlus = v.findViewById(R.id.view_plus);
            tvQty = v.findViewById(R.id.tv_qty);
            viewCalulate = v.findViewById(R.id.view_calulate);
            tvAddToCard = v.findViewById(R.id.tv_add_to_card);
            tvPricePer    = v.findViewById(R.id.tv_price_per);

            // Card width is the display width minus 150. For example, a 1080-pixel-wide display
            // gives 930.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            // Raw pixels, not dp, so the leftover gap looks different across screen densities.
            int margin = 150;

            int w = width - margin;

            viewMain  = v.findViewById(R.id.view_main);
            ViewGroup.LayoutParams params = viewMain.getLayoutParams();
            params.width  = w;
            viewMain.setLayoutParams(params);

            // This listener is replaced by the one set in onBindViewHolder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Timber.d("onClick: ");
                }
            });

        }
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        iTextView tvTitle;
        ImageView imgCategory;
        public CategoryHolder(View v) {
            super(v);

            tvTitle         = v.findViewById(R.id.tv_title);
            imgCategory     = v.findViewById(R.id.img_category);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Timber.d("onClick: ");

                    // Reads the position stored by onBindViewHolder; the Integer tag is unboxed
                    // here.
                    int position = (int) view.getTag();
                    Intent goCategoryDetail = new Intent(context, CategoryDetail.class);
                    goCategoryDetail.putExtra("category_id", categoryModels.get(position).getId());
                    context.startActivity(goCategoryDetail);

                }
            });
        }
    }


    /**
     * Add-to-cart does the same as plus. Going from qty 0 to 1 makes the next bind switch the card
     * to the stepper via checkView. notifyDataSetChanged rebinds the whole row, and each bind
     * re-syncs quantities from ProductCalulate.
     */
    public void clickHolderPromotion(PromotionViewHolder holder, int position) {
        holder.viewPlus.setOnClickListener(v -> {

            ProductCalulate.shared().plus(position, models);
            notifyDataSetChanged();
        });
        holder.viewMinus.setOnClickListener(v -> {

            ProductCalulate.shared().minus(position, models);
            notifyDataSetChanged();
        });

        holder.tvAddToCard.setOnClickListener(v -> {
            ProductCalulate.shared().plus(position, models);
            notifyDataSetChanged();
        });
    }

    /**
     * Same wiring as clickHolderPromotion, but for the product card's views.
     */
    public void clickHolderProduct(ProductViewHolder holder, int position) {
        holder.viewPlus.setOnClickListener(v -> {

            ProductCalulate.shared().plus(position, models);
            notifyDataSetChanged();
        });
        holder.viewMinus.setOnClickListener(v -> {

            ProductCalulate.shared().minus(position, models);
            notifyDataSetChanged();
        });

        holder.tvAddToCard.setOnClickListener(v -> {
            ProductCalulate.shared().plus(position, models);
            notifyDataSetChanged();
        });
    }

    /**
     * Only one of the two controls is visible at a time, chosen by the bound item's quantity.
     */
    private void checkView(iView viewCalulate, iTextView tvAddToCard, int position) {
        if (models.get(position).getQty() > 0) {
            viewCalulate.setVisibility(View.VISIBLE);
            tvAddToCard.setVisibility(View.GONE);
        } else {
            viewCalulate.setVisibility(View.GONE);
            tvAddToCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every position gets its own view type, so RecyclerView never reuses a holder from one
     * position for another; onCreateViewHolder ignores the value anyway.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
