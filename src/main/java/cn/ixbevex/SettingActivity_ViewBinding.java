/*
 * ButterKnife binding that fills SettingActivity's two language-row fields from views in the
 * layout and sets them back to null on unbind.
 */
package cn.ixbevex;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Defaults the root to the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.viewEN = Utils.findRequiredViewAsType(source, R.id.view_en, "field 'viewEN'", LinearLayout.class);
    target.viewCH = Utils.findRequiredViewAsType(source, R.id.view_ch, "field 'viewCH'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Unbind works only once: the first call clears the target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewEN = null;
    target.viewCH = null;
  }
}
