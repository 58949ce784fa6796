/*
 * Main screen: a bottom navigation bar swaps three tab fragments into contentContainer, and a cart
 * button shows how many items are in ProductCalulate's shared list. The cart list is cleared each
 * time this activity is created. After that, the badge changes only when an UPDATE_CART
 * notification arrives through NotificationCenter. The observer is registered in setup and removed
 * in onDestroy, both with the application context. Tapping the cart opens checkout for a signed-in
 * user with items, shows a toast for an empty cart, or opens sign-in when no user is stored.
 */
package cn.ixbevex;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.ixbevex.checkout.CheckoutActivity;
import cn.ixbevex.component.iView;
import cn.ixbevex.helper.Config;
import cn.ixbevex.helper.ProductCalulate;
import cn.ixbevex.home.FragmentHome;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.login.SignInActivity;
import cn.ixbevex.notificationcenter.NotificationCenter;
import cn.ixbevex.notificationcenter.NotificationType;
import cn.ixbevex.product.FragmentProduct;
import cn.ixbevex.profile.FragmentProfile;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mtn.itextview.iTextView;

import java.lang.reflect.Field;

import timber.log.Timber;

public class MainActivity extends IxbeVexActivity implements View.OnClickListener {

    /**
     * Each tab's fragment is created once with the activity and reused on every switch, so
     * switching tabs does not create a new fragment object.
     */
    private FragmentHome fragmentHome = new FragmentHome();
    private FragmentProduct fragmentProduct = new FragmentProduct();
    private FragmentProfile fragmentProfile = new FragmentProfile();
    private BottomNavigationView bottomNavigationView;
    private iView viewCard;
    private iTextView tvCard;
    private iTextView tvAppName;

    private String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        setup();
    }

    private void init() {
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        viewCard = findViewById(R.id.view_card);
        tvCard = findViewById(R.id.tv_card);
        tvAppName = findViewById(R.id.tv_app_name);
        // On non-production builds, the header reads "APP TESTING" instead of the layout's text.
        if (!Config.isProduction) {
            tvAppName.setText("APP TESTING");
        }
        viewCard.setOnClickListener(this);
        // Empties the shared cart list each time this activity is created, so checkout and the
        // badge start from zero items.
        if(ProductCalulate.shared().data.size() > 0) {
            ProductCalulate.shared().data.clear();
        }
    }

    private void setup() {
        setupBottomNav();
        // Registered with the application context; removal in onDestroy uses the same context and
        // receiver.
        NotificationCenter.shared().addObserver(getApplicationContext(), NotificationType.UPDATE_CART, updateCart);
    }

    private void setupBottomNav() {
        // The listener is installed before setSelectedItemId below, so selecting the feed tab
        // there fires it and loads the home fragment. Returning true marks the item as selected,
        // even for an id none of the cases handle.
        bottomNavigationView.setOnNavigationItemSelectedListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.tab_feed:
                    moveFragment(fragmentHome);
                    break;
                case R.id.tab_product:
                    moveFragment(fragmentProduct);
                    break;
                case R.id.tab_profile:
                    moveFragment(fragmentProfile);
                    break;
            }
            return true;
        });
        bottomNavigationView.setSelectedItemId(R.id.tab_feed);
        // Runs after the default tab is selected, once the menu item views exist.
        removeShiftMode(bottomNavigationView);
    }

    private void moveFragment(Fragment targetFragment) {
        // Replace removes the current tab's fragment. Nothing is added to the back stack, so the
        // back key leaves the activity instead of stepping through tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, targetFragment).commit();
    }

    // Turns off the shifting animation of the bottom navigation items through reflection
    @SuppressLint("RestrictedApi")
    void removeShiftMode(BottomNavigationView view) {
        // Assumes the menu view is the first child of the navigation view.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Looks the field up by name; if the menu view class has no such field, the catch
            // below logs the failure and the per-item loop is skipped.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Restores the reflection access flag after the write.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // Re-applies each item's own checked state after its shifting setting changes.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("ERROR NO SUCH FIELD", "Unable to get shift mode field");
        } catch (IllegalAccessException e) {
            Log.e("ERROR ILLEGAL ALG", "Unable to change value of shift mode");
        }
    }

    @Override
    public void onClick(View view) {
        // The cart button is the only view that registers this listener.
        if (view.getId() == R.id.view_card) {
            if (ProfilePref.shared().isHaveUser()) {
                if (ProductCalulate.shared().data.size() > 0) {
                    startActivity(new Intent(this, CheckoutActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.message_cart_empty), Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(this, SignInActivity.class);
                // The sign-in screen opens with a fade and in a new task, and this screen stays
                // underneath it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * Initialised when the activity object is constructed, so it already exists when setup
     * registers it.
     */
    private BroadcastReceiver updateCart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Concatenating with "" turns the count into text, for example 3 becomes "3"; passing
            // the int directly would make setText treat it as a string resource id.
            tvCard.setText("" + ProductCalulate.shared().data.size());
            Timber.d("onReceive: " + ProductCalulate.shared().data.size());
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in setup so no updates reach this screen after it is
        // destroyed.
        NotificationCenter.shared().removeObserver(getApplicationContext(), updateCart);
    }
}
