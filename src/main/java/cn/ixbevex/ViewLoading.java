/*
 * Finds the progress bar, the no-internet layout and the no-data text by id under a given root
 * view and exposes them as public fields. findViewById returns null for any of these ids that the
 * root does not contain.
 */
package cn.ixbevex;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mtn.itextview.iTextView;

public class ViewLoading {

    public ProgressBar progressBar;
    public LinearLayout viewInternet;
    public iTextView tvNoData;

    public ViewLoading(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        viewInternet = view.findViewById(R.id.layout_no_internet);
        tvNoData = view.findViewById(R.id.tv_no_data);
    }
}
