/*
 * Base activity that sets the status bar look and the app's locale for each screen built on it.
 * onCreate asks for dark status-bar icons and then, from Lollipop on, paints the bar with the
 * primary dark color. setStatusBar replaces the action bar title with a centered custom text view
 * and adds a back arrow. Pressing that arrow is routed to the back button, and attachBaseContext
 * wraps the base context through LocaleHelper before any resources are read.
 */
package cn.ixbevex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import cn.ixbevex.helper.LocaleHelper;

public class IxbeVexActivity extends AppCompatActivity {

    private String TAG = IxbeVexActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call sets the whole visibility flag set, so it replaces any flags set before it
        // with just the light-status-bar flag, which asks for dark icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        changeStatusBarColor();
    }

    /**
     * Requires the theme to supply a support action bar, since every call below dereferences
     * getSupportActionBar() without a check.
     */
    public void setStatusBar(String title) {
        TextView textView = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setText(title);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        // The font is loaded from assets on every call and is not cached.
        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/HelveticaNeueLight.ttf");
        textView.setTypeface(face);

        // Setting only DISPLAY_SHOW_CUSTOM clears the other display bits, so the default title is
        // hidden and the custom view takes its place.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(textView);
        Drawable drawable = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        // Adds the home-as-up bit back on top of the custom-view option set above, so the back
        // arrow shows next to the title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void changeStatusBarColor() {
        // setStatusBarColor exists only from Lollipop; older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag must be cleared and the bar-background flag added, or the
            // window ignores the color set on the next line.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button, which normally finishes this activity.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context before the superclass attaches it, so resources in every subclass are
        // resolved through what LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
