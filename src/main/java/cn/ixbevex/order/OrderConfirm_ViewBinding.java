/*
 * Connects the view fields that OrderConfirm marks with BindView to the views in its layout, and
 * later clears them. ButterKnife.bind(activity) builds this binding from the window's decor view,
 * so it must run after setContentView; the second constructor takes any root view instead. Each
 * lookup finds a view by id and casts it to the field's type. unbind sets the same fields to null
 * and allows the binding to be used only once.
 */
package cn.ixbevex.order;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixbevex.R;
import cn.ixbevex.component.iView;

import com.mtn.itextview.iTextView;

public class OrderConfirm_ViewBinding implements Unbinder {
  private OrderConfirm target;

  @UiThread
  public OrderConfirm_ViewBinding(OrderConfirm target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderConfirm_ViewBinding(OrderConfirm target, View source) {
    this.target = target;

    // A missing id throws IllegalStateException with a message naming the field from the quoted
    // text, so the layout ids and these fields must change together.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recylerview_confirm, "field 'recyclerView'", RecyclerView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", iTextView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", iTextView.class);
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", iTextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", iTextView.class);
    target.tvDeliveryDate = Utils.findRequiredViewAsType(source, R.id.tv_delivery_date, "field 'tvDeliveryDate'", iTextView.class);
    target.viewMain = Utils.findRequiredViewAsType(source, R.id.view_main, "field 'viewMain'", LinearLayout.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", iTextView.class);
    target.btnBuyerConfirm = Utils.findRequiredViewAsType(source, R.id.view_buyer_confirm, "field 'btnBuyerConfirm'", iView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirm target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvStatus = null;
    target.tvShopName = null;
    target.tvContact = null;
    target.tvAddress = null;
    target.tvDeliveryDate = null;
    target.viewMain = null;
    target.tvTotal = null;
    target.btnBuyerConfirm = null;
  }
}
