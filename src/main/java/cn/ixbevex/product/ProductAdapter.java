/*
 * Binds the shared product list to the grid. Rows whose model reports getLoading() use the loading
 * layout; all others use the product layout. Each bind copies the quantity of the matching cart
 * entry in ProductCalulate into the model, matched by id, or sets zero when there is none. It then
 * shows either the quantity stepper or the add button. Plus, minus and add delegate to
 * ProductCalulate with the row position and list, then rebind every row. Tapping a row opens
 * ProductDetail with the model as JSON.
 */
package cn.ixbevex.product;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.R;
import cn.ixbevex.helper.Formatter;
import cn.ixbevex.helper.ProductCalulate;
import cn.ixbevex.model.ProductModel;
import cn.ixbevex.viewholder.ProductViewHolder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter {
    /**
     * FragmentProduct's span lookup treats any type other than 0 as a full-width row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Context context;
    private ArrayList<ProductModel> models;

    public ProductAdapter(Context context, ArrayList<ProductModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
            return new ProductViewHolder(view);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productHolder = (ProductViewHolder) holder;

            boolean isDuplicate = false;

            // A linear search by id over the whole cart on every bind; the first match wins.
            for (int i = 0; i < ProductCalulate.shared().data.size(); i++) {
                if (ProductCalulate.shared().data.get(i).getId() == models.get(position).getId()) {
                    Log.d("TAG", "OKKK");
                    models.get(position).setQty(ProductCalulate.shared().data.get(i).getQty());
                    isDuplicate = true;
                    break;
                }
            }
            // Zeroing here makes a product removed from the cart elsewhere show 0 after the next
            // rebind.
            if(!isDuplicate){
                models.get(position).setQty(0);
            }

            productHolder.tvProductName.setText(models.get(position).getName());
            productHolder.tvPrice.setText(new Formatter().formatChina(models.get(position).getPrice() + ""));
            productHolder.tvPricePer.setText(" / " + models.get(position).getUnitName());

            Glide.with(context)
                    .load((models.get(position).getImageUrl()))
                    .placeholder(R.drawable.product_placeholder)
                    .into(productHolder.imgProduct);

            // Check is have QTY
            productHolder.tvQTY.setText(models.get(position).getQty() + "");
            // Check calulate
            checkView(models.get(position).getQty(), productHolder);

            // Add to card
            productHolder.viewMinus.setOnClickListener(v -> {
                // The position is captured at bind time. notifyDataSetChanged rebinds all rows,
                // refreshing the listeners and rereading quantities from the cart.
                ProductCalulate.shared().minus(position, models);
                notifyDataSetChanged();
            });

            productHolder.viewPlus.setOnClickListener(v -> {
                ProductCalulate.shared().plus(position, models);
                notifyDataSetChanged();
            });

            productHolder.tvAddToCard.setOnClickListener(v -> {
                ProductCalulate.shared().plus(position, models);
                notifyDataSetChanged();
            });

            // Set click view
            productHolder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, ProductDetail.class);
                // The model is sent with the quantity just copied in; ProductDetail reads it back
                // from "item_product".
                intent.putExtra("item_product", new Gson().toJson(models.get(position)));
                // Allows the start to succeed when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });

        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        boolean loading = models.get(position).getLoading();
        return loading ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    // View Lading Holder
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void checkView(int qty, ProductViewHolder holder) {
        // qty > 0 shows the stepper; otherwise only the add button shows.
        if (qty > 0) {
            holder.viewCalutlate.setVisibility(View.VISIBLE);
            holder.tvAddToCard.setVisibility(View.GONE);
        } else {
            holder.viewCalutlate.setVisibility(View.GONE);
            holder.tvAddToCard.setVisibility(View.VISIBLE);
        }
    }

}
