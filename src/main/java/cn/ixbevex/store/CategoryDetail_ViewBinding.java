/*
 * Binder in ButterKnife's generated style that assigns CategoryDetail's loading and viewInternet
 * fields from a root view and clears them on unbind. ButterKnife.bind(activity) uses the
 * decor-view constructor.
 */
package cn.ixbevex.store;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixbevex.R;

public class CategoryDetail_ViewBinding implements Unbinder {
  private CategoryDetail target;

  @UiThread
  public CategoryDetail_ViewBinding(CategoryDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryDetail_ViewBinding(CategoryDetail target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, naming
    // the field in the message.
    target.loading = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
    target.viewInternet = Utils.findRequiredViewAsType(source, R.id.layout_no_internet, "field 'viewInternet'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryDetail target = this.target;
    // A second unbind throws because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.viewInternet = null;
  }
}
