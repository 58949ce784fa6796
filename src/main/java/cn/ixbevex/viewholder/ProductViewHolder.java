/*
 * Holds the views of one product row, looked up once by id from the inflated item view so they can
 * be filled on each bind without searching again. The fields are public so the adapter can set
 * text, images and listeners directly. A view absent from the layout leaves its field null.
 */
package cn.ixbevex.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.R;
import cn.ixbevex.component.iView;

import com.mtn.itextview.iTextView;

import timber.log.Timber;

public class ProductViewHolder extends RecyclerView.ViewHolder {
    private String TAG = "ProductViewHolder";
    public ImageView imgProduct;
    public iTextView tvPrice;
    public iTextView tvProductName;
    public iTextView tvAddToCard;
    public iTextView tvPricePer;
    public iView viewPlus;
    public iView viewMinus;
    public iView viewCalutlate;
    public TextView tvQTY;

    public ProductViewHolder(View view) {
        super(view);
        imgProduct = view.findViewById(R.id.img_product);
        tvPrice = view.findViewById(R.id.tv_price);
        tvProductName = view.findViewById(R.id.tv_product_name);
        viewPlus = view.findViewById(R.id.view_plus);
        viewMinus = view.findViewById(R.id.view_minus);
        tvQTY = view.findViewById(R.id.tvQTY);
        tvAddToCard = view.findViewById(R.id.tv_add_to_card);
        viewCalutlate = view.findViewById(R.id.view_calulate);
        tvPricePer = view.findViewById(R.id.tv_price_per);

        // The row-level click only logs; the row itself takes no other action here.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("onClick: ");
            }
        });
    }
}
