/*
 * Builds the order tabs: a ViewPager with one FragmentManageOrder per order status, linked to a
 * TabLayout. Each page receives its status through a "status" argument and reads it whenever it
 * loads.
 */
package cn.ixbevex.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.ixbevex.Enum.EnumStatus;
import cn.ixbevex.R;
import cn.ixbevex.TabAdapter;

import com.google.android.material.tabs.TabLayout;

public class MyWork extends Fragment {

    private View view;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TabAdapter adapter;

    private String TAG = "MyWork";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_work, container, false);
        init();
        setup();
        return view;
    }


    private void init() {
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
    }

    private void setup() {

        setupViewPager();
        // Creates the tabs from the pager's adapter, one per page added in setupViewPager.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager() {

        // Uses the child fragment manager because the pages live inside this fragment.
        adapter = new TabAdapter(getChildFragmentManager());
        // Call order sets tab order: page 0 lists all orders, followed by pending, delivery,
        // completed and cancelled.
        adapter.addFragment(sendDataFragment(EnumStatus.All.value), getString(R.string.title_all_order));
        adapter.addFragment(sendDataFragment(EnumStatus.Pending.value), getString(R.string.title_pending));
        adapter.addFragment(sendDataFragment(EnumStatus.Delivery.value), getString(R.string.title_delivery_name));
        adapter.addFragment(sendDataFragment(EnumStatus.Completed.value), getString(R.string.title_completed));
        adapter.addFragment(sendDataFragment(EnumStatus.Cancelled.value), getString(R.string.title_cancelled));
        viewPager.setAdapter(adapter);
    }

    /**
     * Stores status under the "status" key that FragmentManageOrder reads; for example,
     * EnumStatus.Pending.value makes a page that requests pending orders.
     */
    private FragmentManageOrder sendDataFragment(String status) {

        Bundle args = new Bundle();

        FragmentManageOrder newFragment = new FragmentManageOrder();

        // Arguments are set before the fragment is added, so they are in place by the time the
        // page loads.
        args.putString("status", status);
        newFragment.setArguments(args);
        return newFragment;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("FragmentManageOrder", "onActivityResult: " + data);
    }


}
