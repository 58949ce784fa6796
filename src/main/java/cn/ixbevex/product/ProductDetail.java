/*
 * Shows one product passed as JSON in the "item_product" extra and lets the user change its cart
 * quantity. init parses the model, fills the views and keeps the model as the only element of
 * productModel. Because of that, every button calls ProductCalulate plus or minus with position 0.
 * The local qty drives only the displayed count and whether the add button or the stepper is
 * visible. Buy now needs a signed-in user and a non-empty cart to open checkout; without a user it
 * opens sign-in instead.
 */
package cn.ixbevex.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.ixbevex.IxbeVexActivity;
import cn.ixbevex.R;
import cn.ixbevex.checkout.CheckoutActivity;
import cn.ixbevex.component.iView;
import cn.ixbevex.helper.Formatter;
import cn.ixbevex.helper.ProductCalulate;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.login.SignInActivity;
import cn.ixbevex.model.ProductModel;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mtn.itextview.iTextView;

import java.util.ArrayList;

public class ProductDetail extends IxbeVexActivity {
    // Bind views
    @BindView(R.id.image_product)
    ImageView imageProduct;
    @BindView(R.id.tv_title)
    iTextView tvTitle;
    @BindView(R.id.tv_category)
    iTextView tvCategory;
    @BindView(R.id.tv_price)
    iTextView tvPrice;
    @BindView(R.id.tv_price_per)
    iTextView tvPricePer;
    @BindView(R.id.tv_description)
    iTextView tvDescription;
    @BindView(R.id.tv_add_to_card)
    iTextView tvAddToCard;
    // calulate
    @BindView(R.id.view_calulate)
    iView viewQty;
    @BindView(R.id.tvQTY)
    TextView tvQTY;

    // View Buy
    @BindView(R.id.view_buy_now)
    iView viewBuyNow;

    // Define global variable
    private int qty = 0;

    /**
     * A one-element list, because ProductCalulate's plus and minus take a position plus a list.
     */
    ArrayList<ProductModel> productModel = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        setStatusBar(getResources().getString(R.string.title_product_detail));

        ButterKnife.bind(this);

        init();
    }

    // Set Init data from ProductModel
    private void init() {
        Intent intent = getIntent();
        String data = intent.getStringExtra("item_product");
        // Parse to model
        ProductModel model = new Gson().fromJson(data, ProductModel.class);
        // Set ImageView

        Glide.with(getApplicationContext())
                .load(model.getImageUrl())
                .placeholder(R.drawable.product_placeholder)
                .into(imageProduct);
        tvTitle.setText(model.getName());
        tvPrice.setText(new Formatter().formatChina(model.getPrice() + ""));
        tvPricePer.setText("/" + model.getUnitName());
        tvDescription.setText(model.getDescription());
        tvCategory.setText(model.getCategoryName());

        qty = model.getQty();
        tvQTY.setText("" + qty);
        // Same rule as the adapter's checkView: the stepper shows when qty > 0, otherwise the add
        // button.
        if (qty > 0) {
            viewQty.setVisibility(View.VISIBLE);
            tvAddToCard.setVisibility(View.GONE);
        } else {
            viewQty.setVisibility(View.GONE);
            tvAddToCard.setVisibility(View.VISIBLE);
        }

        productModel.add(model);
    }

    @OnClick(R.id.view_buy_now)
    public void buyNow() {
        if (ProfilePref.shared().isHaveUser()) {
            // Checks the whole cart, so buying works even when this product's quantity is 0.
            if (ProductCalulate.shared().data.size() > 0) {
                // The detail screen closes first, so back from checkout does not return here.
                finish();
                startActivity(new Intent(this, CheckoutActivity.class));
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.message_cart_empty_button_buy), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Go to login
            Intent intent = new Intent(this, SignInActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // Fade animation when opening activity
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @OnClick(R.id.tv_add_to_card)
    public void tvAddToCard() {
        tvAddToCard.setVisibility(View.GONE);
        viewQty.setVisibility(View.VISIBLE);
        qty += 1;
        tvQTY.setText("" + qty);
        ProductCalulate.shared().plus(0, productModel);
    }

    @OnClick(R.id.view_minus)
    public void tvViewMinus() {
        // 2 drops to 1 and keeps the stepper; 1 becomes 0 and swaps back to the add button.
        if (qty > 1) {
            qty -= 1;
        } else {
            qty = 0;
            tvAddToCard.setVisibility(View.VISIBLE);
            viewQty.setVisibility(View.GONE);
        }
        tvQTY.setText("" + qty);
        // The cart is updated even at qty 0; how ProductCalulate handles that belongs to its own
        // minus.
        ProductCalulate.shared().minus(0, productModel);
    }

    @OnClick(R.id.view_plus)
    public void tvViewPlus() {
        qty += 1;
        tvQTY.setText("" + qty);
        ProductCalulate.shared().plus(0, productModel);
    }
}
