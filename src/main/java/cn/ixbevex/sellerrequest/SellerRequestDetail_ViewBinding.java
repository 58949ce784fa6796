/*
 * Connects the annotated view fields of SellerRequestDetail to the views of its layout, and clears
 * them again. The one-argument constructor searches the activity's decor view. The two-argument
 * constructor looks up each id in source, checks its class and assigns it to the matching field.
 * unbind sets every field and the stored target to null. A second call to unbind throws
 * IllegalStateException.
 */
package cn.ixbevex.sellerrequest;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixbevex.R;
import cn.ixbevex.component.iView;

import com.mtn.itextview.iTextView;

public class SellerRequestDetail_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks that the bindings have already been cleared.
   */
  private SellerRequestDetail target;

  @UiThread
  public SellerRequestDetail_ViewBinding(SellerRequestDetail target) {
    // The decor view is the window's root, so every id placed by setContentView is reachable from
    // it. This constructor therefore works only after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SellerRequestDetail_ViewBinding(SellerRequestDetail target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted field name appears in that error.
    target.viewConfirm = Utils.findRequiredViewAsType(source, R.id.view_confirm, "field 'viewConfirm'", LinearLayout.class);
    target.viewMemberShip = Utils.findRequiredViewAsType(source, R.id.view_member_ship, "field 'viewMemberShip'", iView.class);
    target.tvMembership = Utils.findRequiredViewAsType(source, R.id.tv_member_ship, "field 'tvMembership'", iTextView.class);
    target.viewCity = Utils.findRequiredViewAsType(source, R.id.view_city, "field 'viewCity'", iView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", iTextView.class);
    target.viewDistrict = Utils.findRequiredViewAsType(source, R.id.view_district, "field 'viewDistrict'", iView.class);
    target.tvDistrict = Utils.findRequiredViewAsType(source, R.id.tv_district, "field 'tvDistrict'", iTextView.class);
    target.viewSupplier = Utils.findRequiredViewAsType(source, R.id.view_supplier, "field 'viewSupplier'", iView.class);
    target.tvSupplier = Utils.findRequiredViewAsType(source, R.id.tv_supplier, "field 'tvSupplier'", iTextView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", ImageView.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
    target.viewOpen = Utils.findRequiredViewAsType(source, R.id.view_open, "field 'viewOpen'", iView.class);
    target.tvMap = Utils.findRequiredViewAsType(source, R.id.tv_map, "field 'tvMap'", iTextView.class);
    target.viewUpload = Utils.findRequiredViewAsType(source, R.id.view_upload, "field 'viewUpload'", iView.class);
    target.edShopName = Utils.findRequiredViewAsType(source, R.id.ed_shop_name, "field 'edShopName'", EditText.class);
    target.edShopAdres = Utils.findRequiredViewAsType(source, R.id.ed_shop_address, "field 'edShopAdres'", EditText.class);
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_shop_phone, "field 'edPhone'", EditText.class);
    target.viewReject = Utils.findRequiredViewAsType(source, R.id.view_reject, "field 'viewReject'", iView.class);
    target.viewAccept = Utils.findRequiredViewAsType(source, R.id.view_accept, "field 'viewAccept'", iView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerRequestDetail target = this.target;
    // Guards against clearing twice; the second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call hits the guard above.
    this.target = null;

    // Dropping each reference lets the views be collected once the activity is gone, so fields are
    // unusable after unbind.
    target.viewConfirm = null;
    target.viewMemberShip = null;
    target.tvMembership = null;
    target.viewCity = null;
    target.tvCity = null;
    target.viewDistrict = null;
    target.tvDistrict = null;
    target.viewSupplier = null;
    target.tvSupplier = null;
    target.imgProfile = null;
    target.imgCover = null;
    target.viewOpen = null;
    target.tvMap = null;
    target.viewUpload = null;
    target.edShopName = null;
    target.edShopAdres = null;
    target.edPhone = null;
    target.viewReject = null;
    target.viewAccept = null;
  }
}
