/*
 * Shows a list of MyOrderModel rows in a RecyclerView, with the seller flag deciding which side of
 * the order each row names. onCreateViewHolder inflates item_order, and OrderHolder looks up its
 * views once. onBindViewHolder fills those views from the model at that position and sets a click
 * that opens either OrderDetail for a result or OrderConfirm. The list is held by reference, so
 * the caller must notify the adapter after changing it.
 */
package cn.ixbevex.order;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.R;
import cn.ixbevex.component.iView;
import cn.ixbevex.helper.Formatter;

import com.bumptech.glide.Glide;
import com.mtn.itextview.iTextView;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {

    private ArrayList<MyOrderModel> mModel;
    private Activity mContext;
    /**
     * This value is unboxed on every bind and click, so it must not be null.
     */
    private Boolean  isSeller;




    public OrderAdapter(Activity context, ArrayList<MyOrderModel> models, Boolean isSeller){
        mContext=context;
        mModel=models;
        this.isSeller=isSeller;



    }

    @NonNull
    @Override
    public OrderAdapter.OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new OrderHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderAdapter.OrderHolder holder, int position) {
        MyOrderModel m=mModel.get(position);
        // Sellers see the buyer's name and pickup phone. Buyers see the shop's name, phone and
        // logo, with ic_item_order shown until the logo loads.
        if (isSeller) {
            holder.tvPhone.setText(m.getBuyerPhone());
            holder.tvTitle.setText(m.getBuyerName());
        }else{
            holder.tvTitle.setText(m.getShopName());
            holder.tvPhone.setText(m.getShopPhone());
            Glide.with(mContext).load(m.getLogoShop())
                .placeholder(R.drawable.ic_item_order).into(holder.imgItem);

        }
        holder.tvPrice.setText(new Formatter().formatChina(m.getTotal()));
        holder.tvDate.setText(m.getDate());
        holder.tvStatus.setText(m.getStatusDisplay());
        holder.tvStatus.setTextColor(m.getColor());
        int color=m.getColor();
        Log.d("TAG", "onBindViewHolder: "+color);
        holder.viewStatus.setColorRadius(color);
        // Alpha runs from 0 to 255, so 50 makes the status background about 20% opaque while the
        // status text keeps the full color.
        holder.viewStatus.getBackground().setAlpha(50);
        // The view named for the delivery date is filled from the note field.
        holder.tvDateDelivery.setText(m.getNote());


        // The lambda captures m, so each click opens the order that was bound to this row at the
        // time.
        holder.itemView.setOnClickListener( v -> {
            if (isSeller) {
                Intent i = new Intent(mContext, OrderDetail.class);
                i.putExtra("order_id", m.getOrderId());
                i.putExtra("buyer_name", m.getBuyerName());
                i.putExtra("isBack",true);
                // The result comes back to mContext under request code 100, so the screen is
                // started in this task.
                mContext.startActivityForResult(i,100);
            }else {
                Intent i = new Intent(mContext, OrderConfirm.class);
                i.putExtra("order_id", m.getOrderId());
                i.putExtra("isBack",true);
                // The buyer path passes isBack true, which makes OrderConfirm skip its success
                // dialog and its return to MainActivity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }

        });


    }

    @Override
    public int getItemCount() {
        return mModel.size();
    }

    public class OrderHolder extends RecyclerView.ViewHolder  {
        iTextView tvTitle, tvPhone, tvPrice, tvDate, tvStatus, tvDateDelivery;
        iView   viewStatus;
        ImageView imgItem;

        /**
         * Every child view is looked up once per holder, so binding a row does no lookups.
         */
        public OrderHolder(View itemView) {
            super(itemView);

                tvTitle = itemView.findViewById(R.id.tv_title);
                tvPhone = itemView.findViewById(R.id.tv_phone);
                tvPrice =itemView.findViewById(R.id.tv_price);
                tvDate =itemView.findViewById(R.id.tv_date);
                tvStatus =itemView.findViewById(R.id.tv_status);
                tvDateDelivery =itemView.findViewById(R.id.tv_date_delivery);
                viewStatus =itemView.findViewById(R.id.view_status);
                imgItem =itemView.findViewById(R.id.img_item);



        }






    }


}
