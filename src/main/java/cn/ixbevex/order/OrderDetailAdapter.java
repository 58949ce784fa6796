/*
 * Binds each ProductDetailModel in a list shared with its owner to one order row, showing the
 * name, the unit price, the quantity and the line total, with the product image loaded by Glide.
 * The adapter keeps the caller's list itself, so the owner adds items to that list and calls
 * notifyDataSetChanged to show them.
 */
package cn.ixbevex.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.R;
import cn.ixbevex.helper.Formatter;
import cn.ixbevex.model.ProductDetailModel;

import com.bumptech.glide.Glide;
import com.mtn.itextview.iTextView;

import java.util.ArrayList;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailHolder> {

    private Context context;
    private ArrayList<ProductDetailModel> models;

    public OrderDetailAdapter(Context context, ArrayList<ProductDetailModel> models) {
        this.context = context;
        this.models = models;
    }

    @NonNull @Override public OrderDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_deatil, parent, false);

        return new OrderDetailHolder(view);
    }

    /**
     * Price and quantity arrive as strings. The quantity is parsed as a double and shown truncated
     * to an int. The line total is price times quantity, for example price "12.5" and quantity
     * "2.0" give 25.0 before formatting. Text that is not a number throws NumberFormatException
     * during binding.
     */
    @Override public void onBindViewHolder(@NonNull OrderDetailHolder holder, int position) {
        ProductDetailModel model = models.get(position);
        holder.tvTitle.setText(model.getName());
        holder.tvPrice.setText(new Formatter().formatChina(""+model.getPrice()));
        Double qtyInt = Double.parseDouble(model.getQty());
        holder.tvQty.setText(""+qtyInt.intValue());
        holder.tvTotalPrice.setText(new Formatter().formatChina(""+Double.parseDouble(model.getPrice()) * qtyInt));
        // The placeholder drawable shows until Glide has loaded the image URL into the row.
        Glide.with(context).load(model.getImageUrl()).placeholder(R.drawable.placeholder).into(holder.imgProduct);
    }

    @Override public int getItemCount() {
        return models.size();
    }

    /**
     * Each holder looks up its row's child views once, when the row is inflated, so binding only
     * sets their content.
     */
    public class OrderDetailHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct;
        iTextView tvTitle,tvPrice,tvQty,tvTotalPrice;

        public OrderDetailHolder(View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.img_product);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvQty= itemView.findViewById(R.id.tv_qty);
            tvTotalPrice= itemView.findViewById(R.id.tv_total_price);
        }
    }
}
