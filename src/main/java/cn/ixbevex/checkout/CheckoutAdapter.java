/*
 * Shows each cart product in a RecyclerView row with its name, quantity, unit price and line
 * total, and lets the user delete a row or step its quantity. Delete removes the item from the
 * list passed to the constructor, while plus and minus change the quantity held by the
 * ProductCalulate singleton at the same index. Every action then calls the IUpdate callback and
 * rebinds all rows so the displayed totals refresh.
 */
package cn.ixbevex.checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.Interface.IUpdate;
import cn.ixbevex.R;
import cn.ixbevex.component.iView;
import cn.ixbevex.helper.Formatter;
import cn.ixbevex.helper.ProductCalulate;
import cn.ixbevex.model.ProductModel;

import com.bumptech.glide.Glide;
import com.mtn.itextview.iTextView;

import java.util.ArrayList;

public class CheckoutAdapter extends RecyclerView.Adapter<CheckoutAdapter.CheckoutHolder> {

    private Context context;
    private ArrayList<ProductModel> models;
    private IUpdate update;

    /**
     * The list is kept by reference, so removals made by the delete button are seen by whoever
     * passed it in.
     */
    public CheckoutAdapter(Context context, ArrayList<ProductModel> models, IUpdate update) {
        this.context = context;
        this.models = models;
        this.update = update;

    }

    @NonNull
    @Override
    public CheckoutHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_checkout_product, viewGroup, false);
        return new CheckoutHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CheckoutHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

        ProductModel productModel = models.get(position);
        viewHolder.tvTitle.setText(productModel.getName());
        viewHolder.tvQty.setText(productModel.getQty() + "");
        viewHolder.tvPrice.setText(new Formatter().formatChina(productModel.getPrice() + ""));
        viewHolder.tvPricePer.setText(" / " + productModel.getUnitName());
        // Line total is price times quantity, for example 12.5 × 3 = 37.5, shown with two decimals
        // as 元 37.50.
        viewHolder.tvTotalPrice.setText(new Formatter().formatChina((productModel.getPrice() * productModel.getQty()) + ""));
        // The placeholder drawable shows until Glide finishes loading the product image.
        Glide.with(context).load(models.get(position).getImageUrl()).placeholder(R.drawable.product_placeholder).into(viewHolder.imgProduct);

        viewHolder.imgDelete.setOnClickListener(v -> {
            models.remove(position);
            update.updateValue();
            // Rebinding every row matters because each listener captured its position at bind
            // time, and a removal shifts the positions of all later rows.
            notifyDataSetChanged();
        });

        viewHolder.viewMinus.setOnClickListener(v -> {
            // Quantity is changed by index in the shared cart data, not in models; minusCard stops
            // at 1, so only the delete button takes a row out.
            ProductCalulate.shared().minusCard(position);
            update.updateValue();
            notifyDataSetChanged();
        });

        viewHolder.viewPlus.setOnClickListener(v -> {
            ProductCalulate.shared().plusCard(position);
            update.updateValue();
            notifyDataSetChanged();
        });

    }


    @Override
    public int getItemCount() {
        return models.size();
    }


    /**
     * Looks up each child view once per inflated row so that binding can reuse the references
     * without searching the view tree again.
     */
    public class CheckoutHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct, imgDelete;
        iTextView tvTitle, tvPrice, tvQty, tvPricePer, tvTotalPrice;
        iView viewMinus, viewPlus;

        public CheckoutHolder(@NonNull View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.img_product);
            tvTitle = itemView.findViewById(R.id.tv_title);
            imgDelete = itemView.findViewById(R.id.img_delete);
            tvPrice = itemView.findViewById(R.id.tv_price);
            viewMinus = itemView.findViewById(R.id.view_minus);
            tvQty = itemView.findViewById(R.id.tv_qty);
            viewPlus = itemView.findViewById(R.id.view_plus);
            tvTotalPrice = itemView.findViewById(R.id.tv_total_price);
            tvPricePer = itemView.findViewById(R.id.tv_price_per);
        }
    }


}
