/*
 * ButterKnife binding for SearchActivity. The constructor finds four views by id under the root
 * view and assigns them to the activity's fields, and unbind clears those fields again.
 * Utils.findRequiredViewAsType fails if a view is missing or has another type, and its message
 * names the quoted field.
 */
package cn.ixbevex;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mtn.itextview.iTextView;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the root, so the binding must be created after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClear'", ImageView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.txt_cancel, "field 'tvCancel'", iTextView.class);
    target.tvSearchNotFound = Utils.findRequiredViewAsType(source, R.id.tv_search_not_found, "field 'tvSearchNotFound'", iTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edSearch = null;
    target.imgClear = null;
    target.tvCancel = null;
    target.tvSearchNotFound = null;
  }
}
