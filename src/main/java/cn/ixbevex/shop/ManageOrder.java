/*
 * Hosts the seller's area: a bottom navigation bar whose three tabs swap the order tabs, the shop
 * info and the seller requests into one container and retitle the status bar. onCreate sets the
 * layout, finds the bar, installs the listener and selects the order tab so a fragment is shown at
 * start. removeShiftMode then turns off the bar's shifting mode through reflection.
 */
package cn.ixbevex.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.ixbevex.IxbeVexActivity;
import cn.ixbevex.R;
import cn.ixbevex.sellerrequest.SellerRequest;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

public class ManageOrder extends IxbeVexActivity {

    private BottomNavigationView bottomNavigationView;
    private SellerRequest sellerRequest;

    {
        // Created once per activity, so selecting the requests tab again reuses this same
        // fragment; the other two tabs get a new fragment on each selection.
        sellerRequest = new SellerRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_order);

        setStatusBar(getString(R.string.title_my_work));
        init();
        setupBottomNav();

    }

    private void init() {
        bottomNavigationView = findViewById(R.id.bottom_navigation);
    }

    private void setupBottomNav() {
        // Returning true marks the tapped item as selected, even for ids with no matching branch.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.tab_my_ork:
                    moveFragment(new MyWork());
                    setStatusBar(getString(R.string.title_my_shop));
                    break;
                case R.id.tab_profile:
                    moveFragment(new FragmentShopInfo());
                    setStatusBar(getString(R.string.menu_infor));
                    break;
                case R.id.tab_seller_request:
                    moveFragment(sellerRequest);
                    setStatusBar(getString(R.string.menu_list_request));
                    break;
                default:
                    break;
            }
            return true;
        });
        // Set after the listener so the selection passes through it and the first fragment and
        // title are applied, replacing the title from onCreate.
        bottomNavigationView.setSelectedItemId(R.id.tab_my_ork);
        removeShiftMode(bottomNavigationView);
    }

    /**
     * replace removes whatever fragment is in contentContainer; commit schedules the change rather
     * than running it at once.
     */
    private void moveFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentContainer, fragment)
                .commit();
    }

    @SuppressLint("RestrictedApi")
    void removeShiftMode(BottomNavigationView view) {
        // Assumes the bar's first child is its menu view.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Reaches a private field by name; if that field is absent, NoSuchFieldException is
            // logged and the items are left unchanged.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("ERROR NO SUCH FIELD", "Unable to get shift mode field");
        } catch (IllegalAccessException e) {
            Log.e("ERROR ILLEGAL ALG", "Unable to change value of shift mode");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("FragmentManageOrder", "onActivityResult: " + resultCode);

    }


}
