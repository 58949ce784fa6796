package cn.ixbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ixbevex.Enum.EnumSellerRequest;
import cn.ixbevex.Enum.MembershipLevel;
import cn.ixbevex.listqrcode.ViewQRCode;
import cn.ixbevex.location.LocationActivity;
import cn.ixbevex.notification.JPushReceiver;
import cn.ixbevex.notificationcenter.NotificationCenter;
import cn.ixbevex.notificationcenter.NotificationType;
import cn.ixbevex.order.MyOrderModel;
import cn.ixbevex.order.OrderDetail;
import cn.ixbevex.selectphoto.DisplayPhoto;
import cn.ixbevex.sellerrequest.SellerRequestDetail;
import cn.ixbevex.shop.ManageOrder;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Becoming a seller, the photo picker, managing the shop, its orders, seller requests, QR codes and
 * the shop's push.
 */
public class ShopTest extends AppTestBase {

    /** Picks a row of the DialogChoose on top and confirms it. */
    private static void choose(int row) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog other than the loading spinner to show. */
    private static void awaitDialog() {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && !(((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof android.widget.ProgressBar);
        });
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a photo: the picker opens from the "Select Photo" row, a grid tap and done return it. */
    private static void pickPhoto(BecomeSeller seller, int row, int photo) {
        click(seller, R.id.view_choose);
        choose(row);
        Intent request = started(DisplayPhoto.class);
        DisplayPhoto picker = launch(DisplayPhoto.class, request);
        GridView grid = picker.findViewById(R.id.display_image_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(photo, null, grid).performClick();
        click(picker, R.id.txt_done);
        shadowOf(seller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void becomeASellerThroughEveryPickerAndOpenTheShop() {
        signIn("13800000001", BUYER_PASSWORD);
        BecomeSeller seller = launch(BecomeSeller.class);
        click(seller, R.id.view_district);
        assertEquals("Please Select City before select district", toast());
        click(seller, R.id.view_supplier);
        assertEquals("Please Select membership and district before select supplier", toast());

        click(seller, R.id.view_member_ship);
        awaitDialog();
        choose(0);
        assertEquals("retailer", text(seller, R.id.tv_member_ship));
        click(seller, R.id.view_city);
        awaitDialog();
        choose(1);
        click(seller, R.id.view_district);
        awaitDialog();
        choose(0);
        assertEquals("Svay Dangkum", text(seller, R.id.tv_district));
        click(seller, R.id.view_city);
        choose(0);
        assertEquals("Phnom Penh", text(seller, R.id.tv_city));
        assertEquals("", text(seller, R.id.tv_district));
        click(seller, R.id.view_district);
        awaitDialog();
        choose(0);
        assertEquals("Chamkar Mon", text(seller, R.id.tv_district));
        click(seller, R.id.view_supplier);
        awaitDialog();
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        choose(0);
        assertEquals("Zhang Fresh Market", text(seller, R.id.tv_supplier));
        click(seller, R.id.view_member_ship);
        choose(1);
        assertEquals("", text(seller, R.id.tv_supplier));
        click(seller, R.id.view_supplier);
        awaitDialog();
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        choose(0);
        assertEquals("Wang Distribution", text(seller, R.id.tv_supplier));

        click(seller, R.id.view_open);
        Intent map = started(LocationActivity.class);
        assertTrue(map.getBooleanExtra("become_seller", false));
        LocationActivity location = launch(LocationActivity.class, map);
        click(location, R.id.view_set_pick_up);
        assertEquals(BecomeSeller.REQUEST_CODE_MAP, shadowOf(location).getResultCode());
        shadowOf(seller).receiveResult(map, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        assertFalse(text(seller, R.id.tv_map).isEmpty());

        click(seller, R.id.view_choose);
        ShadowActivity.PermissionsRequest asked = shadowOf(seller).getLastRequestedPermission();
        seller.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please allow permission for display photo", toast());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickPhoto(seller, 0, 0);
        click(seller, R.id.view_upload);
        assertEquals("Missing some field.", toast());
        pickPhoto(seller, 1, 1);

        type(seller, R.id.ed_shop_name, "Li Fruit Stall");
        type(seller, R.id.ed_shop_address, "21 Street 240");
        type(seller, R.id.ed_shop_phone, "023 880 009");
        click(seller, R.id.view_upload);
        awaitDialog();
        JsonObject opened = row("shops", 4);
        assertEquals("Li Fruit Stall", opened.get("name").getAsString());
        assertEquals(0, opened.get("status").getAsInt());
        assertEquals(2, opened.get("supplier_id").getAsInt());
        assertEquals(2, opened.get("membership_id").getAsInt());
        assertEquals(11, opened.get("district_id").getAsInt());
        assertEquals(1, opened.get("user_id").getAsInt());
        assertEquals("", text(seller, R.id.tv_city));
        ShadowDialog.getLatestDialog().findViewById(R.id.view_button).performClick();
        assertTrue(seller.isFinishing());
    }

    @Test
    public void thePhotoPickerReturnsTheTappedImage() {
        DisplayPhoto picker = launch(DisplayPhoto.class);
        GridView grid = picker.findViewById(R.id.display_image_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        picker.onBackPressed();
        String path = shadowOf(picker).getResultIntent().getStringExtra("image");
        // Newest first: the list is the media store's, reversed.
        assertTrue(path, path.endsWith("IMG_0002.jpg"));
    }

    /** The order list of the tab on screen. */
    private static RecyclerView page(ManageOrder activity) {
        for (androidx.fragment.app.Fragment parent : activity.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment fragment : parent.getChildFragmentManager().getFragments()) {
                if (fragment instanceof cn.ixbevex.shop.FragmentManageOrder && fragment.getUserVisibleHint() && fragment.getView() != null
                        && fragment.getView().isAttachedToWindow()) {
                    return fragment.getView().findViewById(R.id.recycler_manage_order);
                }
            }
        }
        throw new AssertionError("no tab shown");
    }

    @Test
    public void manageShopListsOrdersByStatusMovesOneAndTheListReloads() throws Exception {
        signIn(SHOP, SHOP_PASSWORD);
        ManageOrder manage = launch(ManageOrder.class);
        ViewPager pager = manage.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> page(manage).getAdapter().getItemCount() == 2);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> page(manage).getAdapter().getItemCount() == 1);

        page(manage).getChildAt(0).performClick();
        Intent intent = started(OrderDetail.class);
        assertTrue(intent.getBooleanExtra("isBack", false));
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        OrderDetail detail = launch(OrderDetail.class, intent);
        await(() -> visible(detail.findViewById(R.id.view_main)));
        assertEquals("#2", text(detail, R.id.tv_order_id));
        assertEquals("Li Wei(13800000001)", text(detail, R.id.tv_order_by));
        click(detail, R.id.view_action);
        tapDialog(string(R.string.title_mark_as) + " " + string(R.string.title_delivery_name));
        await(() -> order(2).get("order_status_id").getAsInt() == 2);
        awaitDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_button).performClick();
        assertTrue(detail.isFinishing());
        await(() -> visible(((android.view.View) page(manage).getParent()).findViewById(R.id.tv_no_data)));
        backend.reset();
        NotificationCenter.shared().postNotification(app(), NotificationType.UPDATE_LIST_ORDER);
        await(() -> page(manage).getAdapter().getItemCount() == 1);
        assertFalse(visible(((android.view.View) page(manage).getParent()).findViewById(R.id.tv_no_data)));

        click(manage, R.id.tab_profile);
        assertEquals("Zhang Fresh Market", text(manage, R.id.ed_shop_name));
        assertEquals("Phnom Penh", text(manage, R.id.tv_city));
        assertEquals("Wang Distribution", text(manage, R.id.tv_supplier));
        assertEquals("wholesaler", text(manage, R.id.tv_member_ship));
        assertFalse(manage.findViewById(R.id.ed_shop_name).isEnabled());
        click(manage, R.id.tab_my_ork);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> page(manage).getAdapter().getItemCount() == 2);
    }

    private static List<String> sheetRows(OrderDetail detail) {
        click(detail, R.id.view_action);
        List<String> rows = new ArrayList<>();
        android.view.ViewGroup sheet = (android.view.ViewGroup) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 1; i < sheet.getChildCount() - 1; i++) {
            rows.add(((android.widget.TextView) sheet.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    @Test
    public void orderDetailSheetsCallTheBuyerCancelShowQRCodesAndMap() throws Exception {
        signIn(SHOP, SHOP_PASSWORD);
        backend.stop();
        OrderDetail unloaded = launch(OrderDetail.class, new Intent(app(), OrderDetail.class).putExtra("order_id", 2).putExtra("isBack", true));
        await(() -> visible(unloaded.findViewById(R.id.layout_no_internet)));
        backend.start();
        String pending = string(R.string.title_mark_as) + " " + string(R.string.title_pending);
        String delivery = string(R.string.title_mark_as) + " " + string(R.string.title_delivery_name);
        String contact = string(R.string.titile_contact_buyer), cancel = string(R.string.title_order_cancel);
        List<String> all = new ArrayList<>(List.of(pending, delivery, contact, cancel));
        assertEquals(all, sheetRows(unloaded));
        ShadowDialog.getLatestDialog().dismiss();
        OrderDetail detail = launch(OrderDetail.class, new Intent(app(), OrderDetail.class).putExtra("order_id", 2).putExtra("isBack", true));
        await(() -> visible(detail.findViewById(R.id.view_main)));
        assertEquals(all.subList(1, 4), sheetRows(detail));
        tapDialog(contact);
        assertEquals("tel:13800000001", shadowOf(app()).getNextStartedActivity().getData().toString());

        shadowOf(detail).clickMenuItem(R.id.menu_map);
        assertEquals("geo:11.555,104.927?q=(Li%20Wei(13800000001))@11.555,104.927", shadowOf(app()).getNextStartedActivity().getData().toString());

        RecyclerView codes = detail.findViewById(R.id.recycler_view_qrcode);
        assertEquals(2, codes.getAdapter().getItemCount());
        codes.getChildAt(0).performClick();
        Intent view = started(ViewQRCode.class);
        launch(ViewQRCode.class, view);
        assertTrue(view.getStringExtra("qrocde").contains("shop-1-wechat.png"));

        sheetRows(detail);
        tapDialog(delivery);
        await(() -> order(2).get("order_status_id").getAsInt() == 2);
        OrderDetail delivering = launch(OrderDetail.class, new Intent(app(), OrderDetail.class).putExtra("order_id", 2).putExtra("isBack", true));
        await(() -> visible(delivering.findViewById(R.id.view_main)));
        assertEquals(all.subList(2, 4), sheetRows(delivering));
        tapDialog(cancel);
        await(() -> order(2).get("order_status_id").getAsInt() == 4);
    }

    @Test
    public void aNewOrderPushOpensItsDetailForTheShopToAccept() throws Exception {
        int orderId = 3; // Chen's order, waiting for a shop in the seed
        signIn(BUYER, BUYER_PASSWORD);
        push(JPushReceiver.TYPE_NEW_ORDER, orderId);
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        signIn(SHOP, SHOP_PASSWORD);
        push(JPushReceiver.TYPE_NEW_ORDER, orderId);
        assertTrue(app().isRingRunning);
        Intent intent = started(OrderDetail.class);
        assertEquals(orderId, intent.getIntExtra("order_id", 0));
        OrderDetail detail = launch(OrderDetail.class, intent);
        await(() -> visible(detail.findViewById(R.id.view_main)));
        click(detail, R.id.view_action);
        tapDialog(string(R.string.title_accept_order));
        await(() -> order(orderId).get("order_status_id").getAsInt() == 1);
        assertEquals(1, order(orderId).get("shop_id").getAsInt());
        awaitDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_button).performClick();
        assertTrue(detail.isFinishing());
        started(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(app().isRingRunning);

        backend.reset();
        OrderDetail declined = launch(OrderDetail.class, intent);
        await(() -> visible(declined.findViewById(R.id.view_main)));
        click(declined, R.id.view_action);
        tapDialog(string(R.string.titile_contact_buyer));
        assertEquals("tel:13800000004", shadowOf(app()).getNextStartedActivity().getData().toString());
        click(declined, R.id.view_action);
        tapDialog(string(R.string.title_order_cancel));
        await(() -> order(orderId).get("order_status_id").getAsInt() == 4);
    }

    @Test
    public void sellerRequestsRejectInARowAcceptInTheDetailAndTheListReloads() throws Exception {
        signIn(SHOP, SHOP_PASSWORD);
        ActivityController<ManageOrder> controller = Robolectric.buildActivity(ManageOrder.class).setup();
        ManageOrder manage = controller.get();
        click(manage, R.id.tab_seller_request);
        RecyclerView requests = manage.findViewById(R.id.recycler_seller_request);
        await(() -> requests.getAdapter().getItemCount() == 1);
        assertEquals("Chen Corner Store", text(requests.getChildAt(0), R.id.tv_name));

        requests.getChildAt(0).performClick();
        Intent intent = started(SellerRequestDetail.class);
        SellerRequestDetail detail = launch(SellerRequestDetail.class, intent);
        assertTrue(visible(detail.findViewById(R.id.view_confirm)));
        assertEquals("retailer", text(detail, R.id.tv_member_ship));
        assertEquals("Chamkar Mon", text(detail, R.id.tv_district));
        click(detail, R.id.view_accept);
        awaitDialog();
        assertEquals(1, row("shops", 3).get("status").getAsInt());
        ShadowDialog.getLatestDialog().findViewById(R.id.view_button).performClick();
        assertTrue(detail.isFinishing());
        await(() -> visible(manage.findViewById(R.id.tv_no_data)));
        assertEquals(0, requests.getAdapter().getItemCount());

        backend.stop();
        try {
            NotificationCenter.shared().postNotification(app(), NotificationType.UPDATE_LIST_SELLER);
            await(() -> visible(manage.findViewById(R.id.layout_no_internet)));
        } finally {
            backend.start();
        }
        backend.reset();
        NotificationCenter.shared().postNotification(app(), NotificationType.UPDATE_LIST_SELLER);
        await(() -> requests.getAdapter().getItemCount() == 1);
        assertFalse(visible(manage.findViewById(R.id.layout_no_internet)));
        all(requests, R.id.view_reject).get(0).performClick();
        awaitDialog();
        assertEquals(10, row("shops", 3).get("status").getAsInt());
        ShadowDialog.getLatestDialog().findViewById(R.id.view_button).performClick();
        assertEquals(0, requests.getAdapter().getItemCount());
    }

    @Test
    public void codesOfMembershipSellerRequestsAndOrderRowsWithoutNames() throws Exception {
        assertEquals("wholesaler", MembershipLevel.getMembership(2));
        assertEquals("N/A", MembershipLevel.getMembership(5));
        assertEquals(0, Integer.parseInt(EnumSellerRequest.Padding.value));
        assertEquals("10", EnumSellerRequest.Rejected.value);

        MyOrderModel row = new MyOrderModel(new JSONObject("{\"id\":4,\"user_id\":1,\"shop_id\":0,\"user_name\":\"Li\",\"shop_name\":null,"
                + "\"shop_phone_number\":null,\"total\":\"6.00\",\"updated_at\":\"d\",\"order_status_id\":1,\"note\":\"n\"}"));
        assertEquals("N/A", row.getShopName());
        assertEquals("N/A", row.getShopPhone());
        assertEquals("#4 : " + string(R.string.title_pending), row.getStatusDisplay());
        MyOrderModel broken = new MyOrderModel(new JSONObject("{\"id\":5,\"user_id\":1}"));
        assertEquals("N/A", broken.getBuyerName());
        assertEquals(null, broken.getTotal());
    }
}
