/*
 * Assigns the view fields of an OrderDetail from a view tree and clears them again. Each
 * Utils.findRequiredViewAsType call looks up one id and casts the view to the field's type; if the
 * view is missing or of the wrong type, it throws, and the quoted field name appears in the
 * message. The one-argument constructor uses the activity's window decor view as the root, so
 * setContentView must already have run. After unbind, the activity holds none of these views.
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

import com.mtn.itextview.iTextView;

public class OrderDetail_ViewBinding implements Unbinder {
  private OrderDetail target;

  @UiThread
  public OrderDetail_ViewBinding(OrderDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetail_ViewBinding(OrderDetail target, View source) {
    this.target = target;

    target.tvOrderID = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderID'", iTextView.class);
    target.tvOrderBy = Utils.findRequiredViewAsType(source, R.id.tv_order_by, "field 'tvOrderBy'", iTextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'tvOrderDate'", iTextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", iTextView.class);
    target.viewMain = Utils.findRequiredViewAsType(source, R.id.view_main, "field 'viewMain'", LinearLayout.class);
    target.tvDeliveryName = Utils.findRequiredViewAsType(source, R.id.tv_delivery_name, "field 'tvDeliveryName'", iTextView.class);
    target.tvDeliveryPhone = Utils.findRequiredViewAsType(source, R.id.tv_delivery_phone, "field 'tvDeliveryPhone'", iTextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvStatus'", iTextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", iTextView.class);
    target.recyclerViewQRCode = Utils.findRequiredViewAsType(source, R.id.recycler_view_qrcode, "field 'recyclerViewQRCode'", RecyclerView.class);
    target.tvDeleveryFee = Utils.findRequiredViewAsType(source, R.id.tv_delivery_fee, "field 'tvDeleveryFee'", iTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetail target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is copied to a local before this field is cleared. The fields below are then nulled
    // through that local, and this binding no longer refers to the activity.
    this.target = null;

    target.tvOrderID = null;
    target.tvOrderBy = null;
    target.tvOrderDate = null;
    target.tvNote = null;
    target.viewMain = null;
    target.tvDeliveryName = null;
    target.tvDeliveryPhone = null;
    target.tvStatus = null;
    target.tvAddress = null;
    target.recyclerViewQRCode = null;
    target.tvDeleveryFee = null;
  }
}
