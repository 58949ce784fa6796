/*
 * The constructor looks up each view of ProductDetail by id and stores it into the activity's
 * fields. It sets click listeners that call buyNow, tvAddToCard, tvViewMinus and tvViewPlus, and
 * keeps those four views so unbind can detach their listeners. unbind then nulls the activity's
 * fields and the kept views.
 */
package cn.ixbevex.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixbevex.R;
import cn.ixbevex.component.iView;

import com.mtn.itextview.iTextView;

/**
 * Binds ProductDetail's views and its four click methods; unbind clears them once.
 */
public class ProductDetail_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to reject a second call.
   */
  private ProductDetail target;

  private View viewBuyNow;

  private View viewAddToCard;

  private View viewMinus;

  private View viewPlus;

  @UiThread
  public ProductDetail_ViewBinding(ProductDetail target) {
    // Uses the window's decor view as the root, so every id must be somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductDetail_ViewBinding(final ProductDetail target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is absent or the view
    // has another type, so the layout and these fields must stay in step.
    target.imageProduct = Utils.findRequiredViewAsType(source, R.id.image_product, "field 'imageProduct'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", iTextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", iTextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", iTextView.class);
    target.tvPricePer = Utils.findRequiredViewAsType(source, R.id.tv_price_per, "field 'tvPricePer'", iTextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", iTextView.class);
    // One view serves both as the tvAddToCard field and as a click target, hence the separate find
    // and cast.
    view = Utils.findRequiredView(source, R.id.tv_add_to_card, "field 'tvAddToCard' and method 'tvAddToCard'");
    target.tvAddToCard = Utils.castView(view, R.id.tv_add_to_card, "field 'tvAddToCard'", iTextView.class);
    viewAddToCard = view;
    // DebouncingOnClickListener drops clicks that come in quick succession before the first is
    // handled, so one tap adds to the cart once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvAddToCard();
      }
    });
    target.viewQty = Utils.findRequiredViewAsType(source, R.id.view_calulate, "field 'viewQty'", iView.class);
    target.tvQTY = Utils.findRequiredViewAsType(source, R.id.tvQTY, "field 'tvQTY'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_buy_now, "field 'viewBuyNow' and method 'buyNow'");
    target.viewBuyNow = Utils.castView(view, R.id.view_buy_now, "field 'viewBuyNow'", iView.class);
    viewBuyNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyNow();
      }
    });
    // The minus and plus views have no field in the activity; they are looked up only to attach
    // listeners.
    view = Utils.findRequiredView(source, R.id.view_minus, "method 'tvViewMinus'");
    viewMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvViewMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_plus, "method 'tvViewPlus'");
    viewPlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvViewPlus();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetail target = this.target;
    // Reading, then clearing, makes a second unbind throw instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageProduct = null;
    target.tvTitle = null;
    target.tvCategory = null;
    target.tvPrice = null;
    target.tvPricePer = null;
    target.tvDescription = null;
    target.tvAddToCard = null;
    target.viewQty = null;
    target.tvQTY = null;
    target.viewBuyNow = null;

    // Removing the listeners stops these views from holding the activity through the listeners'
    // captured target.
    viewAddToCard.setOnClickListener(null);
    viewAddToCard = null;
    viewBuyNow.setOnClickListener(null);
    viewBuyNow = null;
    viewMinus.setOnClickListener(null);
    viewMinus = null;
    viewPlus.setOnClickListener(null);
    viewPlus = null;
  }
}
