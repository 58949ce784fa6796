/*
 * ButterKnife binding for CheckoutActivity's nine @BindView fields. The constructor finds each
 * view by id under the root, which is the window's decor view by default, and casts it to the
 * field's type. It fails with the quoted field name if a view is missing or has the wrong type.
 * unbind clears the target reference first and then sets every field to null, so a second call
 * throws IllegalStateException. The views that CheckoutActivity finds itself with findViewById are
 * not touched here.
 */
package cn.ixbevex.checkout;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixbevex.R;
import cn.ixbevex.component.iView;

import com.mtn.itextview.iTextView;

public class CheckoutActivity_ViewBinding implements Unbinder {
  private CheckoutActivity target;

  @UiThread
  public CheckoutActivity_ViewBinding(CheckoutActivity target) {
    // Must run after setContentView, because the decor view contains the checkout layout only once
    // that layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckoutActivity_ViewBinding(CheckoutActivity target, View source) {
    this.target = target;

    target.viewDate = Utils.findRequiredViewAsType(source, R.id.view_date, "field 'viewDate'", iView.class);
    target.viewTime = Utils.findRequiredViewAsType(source, R.id.view_time, "field 'viewTime'", iView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", iTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", iTextView.class);
    // Field and id names differ here: deliveryTo comes from tv_name_map, and cardView below comes
    // from view_map.
    target.deliveryTo = Utils.findRequiredViewAsType(source, R.id.tv_name_map, "field 'deliveryTo'", iTextView.class);
    target.viewSellerCheckOut = Utils.findRequiredViewAsType(source, R.id.view_seller_check_out, "field 'viewSellerCheckOut'", iView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.view_map, "field 'cardView'", CardView.class);
    target.tvDeliveryFee = Utils.findRequiredViewAsType(source, R.id.tv_delivery_fee, "field 'tvDeliveryFee'", iTextView.class);
    target.tvVat = Utils.findRequiredViewAsType(source, R.id.tv_vat, "field 'tvVat'", iTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckoutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewDate = null;
    target.viewTime = null;
    target.tvDate = null;
    target.tvTime = null;
    target.deliveryTo = null;
    target.viewSellerCheckOut = null;
    target.cardView = null;
    target.tvDeliveryFee = null;
    target.tvVat = null;
  }
}
