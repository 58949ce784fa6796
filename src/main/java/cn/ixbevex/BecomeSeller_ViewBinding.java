/*
 * Looks up sixteen views of a BecomeSeller screen by resource id, casts each to its declared type
 * and stores it in the matching field of that screen. unbind later sets every one of those fields
 * back to null. The two constructors share one lookup path; the one-argument form searches the
 * whole window. Calls run in a fixed order: construct once, then unbind once.
 */
package cn.ixbevex;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixbevex.component.iView;

import com.mtn.itextview.iTextView;

public class BecomeSeller_ViewBinding implements Unbinder {
  /**
   * The screen whose fields are filled. It becomes null after unbind, which marks this binding as
   * spent.
   */
  private BecomeSeller target;

  @UiThread
  public BecomeSeller_ViewBinding(BecomeSeller target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BecomeSeller_ViewBinding(BecomeSeller target, View source) {
    // Stored before the lookups so that unbind knows which object's fields to clear.
    this.target = target;

    // Each lookup throws with the quoted field name in its message if the id is absent under
    // source, so a layout missing any of these views fails here rather than leaving a null field.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    BecomeSeller target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding cannot be reused even if a later step throws.
    this.target = null;

    // Drops the screen's references to the views in the same order they were bound.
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
  }
}
