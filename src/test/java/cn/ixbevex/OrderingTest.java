/*
 * Fills the shared ProductCalulate cart, launches the checkout, location, waiting and confirmation
 * screens directly, and reads the stored orders back with order(id) to check their status, place
 * and items. A screen that another screen starts is fetched with started and launched by hand, and
 * dialogs come from ShadowDialog. The main looper's virtual clock is advanced to reach timed
 * behaviour, such as the cancellation after five minutes of waiting. Push messages are simulated
 * with push, and the status labels and colours are checked last.
 */
package cn.ixbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.Enum.EnumStatus;
import cn.ixbevex.checkout.CheckoutActivity;
import cn.ixbevex.helper.DataStore;
import cn.ixbevex.helper.ProductCalulate;
import cn.ixbevex.location.LocationActivity;
import cn.ixbevex.location.SingleShotLocationProvider;
import cn.ixbevex.model.ProductModel;
import cn.ixbevex.notification.JPushReceiver;
import cn.ixbevex.order.OrderConfirm;
import cn.ixbevex.order.RequestShop;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Checkout, location, waiting for a shop, the confirmation, the buyer's orders and push, and one
 * location fix.
 */
public class OrderingTest extends AppTestBase {

    /**
     * Puts one of the parsed product into the shared cart; after MANGO and then TEA the checkout
     * lists mango in the first row, as the taps on rows 0 and 1 below show.
     */
    private static void addToCart(String json) {
        ProductCalulate.shared().plus(0, new java.util.ArrayList<>(Collections.singletonList(new ProductModel(json))));
    }

    /**
     * The prices 6.0 and 1.2 give the totals checked below: 7.20 for both, 13.20 with a second
     * mango, and 6.00 for one mango alone.
     */
    private static final String MANGO = "{\"id\":5,\"name\":\"Mango\",\"price\":6.0,\"unit_name\":\"kg\"}";
    private static final String TEA = "{\"id\":9,\"name\":\"Green Tea\",\"price\":1.2,\"unit_name\":\"bottle\"}";

    @Test
    public void checkoutLinesTotalsDefaultsAndLocationThenTheOrderWaitsForAShop() {
        signIn(BUYER, BUYER_PASSWORD);
        addToCart(MANGO);
        addToCart(TEA);
        // Checkout defaults to one hour ahead, so the expected date and time are formatted from
        // that instant; near midnight the date is tomorrow's.
        Date later = new Date(System.currentTimeMillis() + 3600 * 1000);
        String time = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(later);
        CheckoutActivity checkout = launch(CheckoutActivity.class);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(later), text(checkout, R.id.tv_date));
        assertEquals(time, text(checkout, R.id.tv_time));
        // 6.00 + 1.20 = 7.20, shown with the currency sign and two decimals.
        assertEquals("元 7.20", text(checkout, R.id.tv_total));
        click(checkout, R.id.view_date);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 0 is January and the date reads 2027/01/05.
        datePicker.updateDate(2027, 0, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button runs its listener through a looper message; idling delivers it
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2027/01/05", text(checkout, R.id.tv_date));
        click(checkout, R.id.view_time);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(14, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected time is formatted from 14:05 in the screen's pattern, e.g. 2:05 PM.
        assertEquals(new SimpleDateFormat("h:mm a").format(new java.sql.Time(14, 5, 0)), text(checkout, R.id.tv_time));
        assertEquals("2027/01/05", DataStore.shared().date);
        RecyclerView lines = checkout.findViewById(R.id.recycler_checkout);
        // plus on the first row raises mango to 2: 2 × 6.00 + 1.20 = 13.20.
        all(lines, R.id.view_plus).get(0).performClick();
        assertEquals("元 13.20", text(checkout, R.id.tv_sub_total));
        shadowOf(Looper.getMainLooper()).idle();
        // Two minus taps from 2 leave qty at 1, so minus stops at one.
        all(lines, R.id.view_minus).get(0).performClick();
        all(lines, R.id.view_minus).get(0).performClick();
        assertEquals(1, ProductCalulate.shared().data.get(0).getQty());
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the second row removes the tea, leaving 1 × 6.00 = 6.00 in a single row.
        all(lines, R.id.img_delete).get(1).performClick();
        assertEquals("元 6.00", text(checkout, R.id.tv_total));
        assertEquals(1, lines.getAdapter().getItemCount());

        // Without a chosen location, checkout shows only a toast and starts nothing.
        click(checkout, R.id.view_check_out);
        assertEquals(string(R.string.message_select_location), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        click(checkout, R.id.view_location);
        // Launching with the intent checkout started keeps the same request for receiveResult
        // later.
        Intent request = started(LocationActivity.class);
        // Granted before launch so that the location screen can read the position without asking.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationActivity location = launch(LocationActivity.class, request);
        LocationManager locations = (LocationManager) location.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(11.55);
        here.setLongitude(104.92);
        shadowOf(locations).simulateLocation(here);
        // My-location moves the map to the simulated fix; the map's centre, converted back from
        // screen pixels, must give its latitude.
        click(location, R.id.view_my_location);
        MapView mapView = location.findViewById(R.id.map_view);
        int[] origin = new int[2];
        mapView.getLocationOnScreen(origin);
        LatLng centre = mapView.getMap().getProjection().fromScreenLocation(
                new android.graphics.Point(origin[0] + mapView.getWidth() / 2, origin[1] + mapView.getHeight() / 2));
        assertEquals(11.55, centre.latitude, 1e-6);
        click(location, R.id.view_set_pick_up);
        assertTrue(location.isFinishing());
        // Robolectric's geocoder knows no address for the point.
        assertEquals("", DataStore.shared().address);
        assertTrue(Math.abs(DataStore.shared().latLng.latitude - 11.55) < 0.01);
        // Hands the location's result to checkout with result code 1, as Android would when the
        // screen finishes.
        shadowOf(checkout).receiveResult(request, 1, shadowOf(location).getResultIntent());
        assertEquals(11.55, shadowOf(location).getResultIntent().getDoubleExtra("lat", 0), 0.01);

        // With a location set, checkout places the order and starts the waiting screen with its
        // id. await polls until that start happens, and the stored order is then read: status 0,
        // the chosen pickup and one item.
        click(checkout, R.id.view_check_out);
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent waiting = started(RequestShop.class);
        int orderId = waiting.getIntExtra("order_id", 0);
        JsonObject placed = order(orderId);
        assertEquals(0, placed.get("order_status_id").getAsInt());
        assertEquals(DataStore.shared().latLng.longitude, placed.get("pickup_lon").getAsDouble(), 1e-9);
        assertEquals(1, placed.getAsJsonArray("items").size());
    }

    @Test
    public void aSellerOrdersFromItsSupplierForTomorrowAtItsShop() {
        signIn(SHOP, SHOP_PASSWORD);
        addToCart(MANGO);
        CheckoutActivity checkout = launch(CheckoutActivity.class);
        // A seller's checkout defaults to tomorrow, 86 400 000 ms ahead, and hides the map
        // section.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 86400000)), text(checkout, R.id.tv_date));
        assertFalse(visible(checkout.findViewById(R.id.view_map)));
        // The seller's button goes straight to the confirmation screen; the order is stored for
        // shop 2 with status 1.
        click(checkout, R.id.view_seller_check_out);
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        JsonObject placed = order(started(OrderConfirm.class).getIntExtra("order_id", 0));
        assertEquals(2, placed.get("shop_id").getAsInt());
        assertEquals(1, placed.get("order_status_id").getAsInt());
        assertEquals(11.5564, placed.get("pickup_lat").getAsDouble(), 1e-9);
    }

    /**
     * Signs in as the buyer, fills a one-item cart, presets a location and address so that
     * checkout places an order at once, and returns the id passed to the waiting screen.
     */
    private int placeWaitingOrder() {
        signIn(BUYER, BUYER_PASSWORD);
        addToCart(MANGO);
        DataStore.shared().latLng = new LatLng(11.55, 104.92);
        DataStore.shared().address = "8 Street 178";
        CheckoutActivity checkout = launch(CheckoutActivity.class);
        click(checkout, R.id.view_check_out);
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return started(RequestShop.class).getIntExtra("order_id", 0);
    }

    /**
     * setup takes the new waiting screen through create, start and resume.
     */
    private ActivityController<RequestShop> waiting(int orderId) {
        return Robolectric.buildActivity(RequestShop.class, new Intent(app(), RequestShop.class).putExtra("order_id", orderId)).setup();
    }

    @Test
    public void waitingCancelsOnTheButtonAndOpensTheConfirmationWhenAShopAccepts() {
        int first = placeWaitingOrder();
        RequestShop request = waiting(first).get();
        // Cancelling sets status 4 and finishes the screen; the stored street shows that the
        // preset address went with the order.
        click(request, R.id.view_cancel);
        await(request::isFinishing);
        assertEquals(4, order(first).get("order_status_id").getAsInt());
        assertEquals("8 Street 178", order(first).get("address_street_address").getAsString());

        int second = placeWaitingOrder();
        ActivityController<RequestShop> controller = waiting(second);
        // An accept push finishes the waiting screen, starts the confirmation for that order and
        // records the id on the receiver.
        push(JPushReceiver.TYPE_ACCEPT_ORDER, second);
        assertTrue(controller.get().isFinishing());
        assertEquals(second, started(OrderConfirm.class).getIntExtra("order_id", 0));
        assertEquals(second, JPushReceiver.orderID);
        // Once the screen is destroyed, six virtual minutes pass and the order stays at status 0,
        // so no timer cancels it after the screen has gone.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(0, order(second).get("order_status_id").getAsInt());
    }

    @Test
    public void afterFiveMinutesWithoutAShopTheOrderIsCancelledAndTheBuyerTold() {
        int orderId = placeWaitingOrder();
        RequestShop request = waiting(orderId).get();
        // Four virtual minutes leave the order waiting; the fifth cancels it with status 4 and
        // shows the busy dialog while the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(0, order(orderId).get("order_status_id").getAsInt());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await(() -> order(orderId).get("order_status_id").getAsInt() == 4 && ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Our nearby shops are busy. Please try again later.") != null);
        assertFalse(request.isFinishing());
    }

    @Test
    public void confirmationShowsTheOrderConfirmsReceiptAndMapsTheShop() {
        signIn(BUYER, BUYER_PASSWORD);
        // The push records order 2 before launch; the intent carries no order_id, so the screen
        // shows the recorded order.
        push(JPushReceiver.TYPE_ACCEPT_ORDER, 2);
        OrderConfirm confirm = launch(OrderConfirm.class, new Intent(app(), OrderConfirm.class).putExtra("isBack", true));
        await(() -> visible(confirm.findViewById(R.id.view_main)));
        assertEquals("Zhang Fresh Market", text(confirm, R.id.tv_shop_name));
        assertEquals("023 880 001", text(confirm, R.id.tv_contact));
        assertEquals("12 Norodom Blvd", text(confirm, R.id.tv_address));
        assertEquals("2026/12/18", text(confirm, R.id.tv_delivery_date));
        assertEquals("元 12.30", text(confirm, R.id.tv_total));
        assertEquals(string(R.string.title_pending), text(confirm, R.id.tv_status));
        assertEquals(2, ((RecyclerView) confirm.findViewById(R.id.recylerview_confirm)).getAdapter().getItemCount());
        // The second row's own total is 8.80.
        assertEquals("元 8.80", text(all(confirm.findViewById(R.id.recylerview_confirm), R.id.tv_total_price).get(1), R.id.tv_total_price));

        shadowOf(confirm).clickMenuItem(R.id.menu_map);
        Intent map = shadowOf(app()).getNextStartedActivity();
        // The map menu starts a geo: intent with the shop's point and its name as the label, where
        // %20 encodes each space.
        assertEquals("geo:11.5564,104.9282?q=(Zhang%20Fresh%20Market)@11.5564,104.9282", map.getData().toString());

        click(confirm, R.id.view_buyer_confirm);
        // Receipt goes through a confirm dialog; the order then reaches status 3, and the button
        // of the success dialog finishes the screen.
        tapDialog(string(R.string.title_confirm_received_product));
        await(() -> order(2).get("order_status_id").getAsInt() == 3);
        await(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Update successful") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_button).performClick();
        assertTrue(confirm.isFinishing());

        // Order 1 is already completed, so its receipt button stays invisible.
        OrderConfirm completed = launch(OrderConfirm.class, new Intent(app(), OrderConfirm.class).putExtra("order_id", 1).putExtra("isBack", true));
        await(() -> visible(completed.findViewById(R.id.view_main)));
        assertEquals(View.INVISIBLE, completed.findViewById(R.id.view_buyer_confirm).getVisibility());
    }

    @Test
    public void locationViewModeShowsAMarkerAtTheGivenPoint() {
        // In view mode the pick-up button is hidden and the map centres on latlon, so the point's
        // screen x equals the map's centre.
        Intent intent = new Intent(app(), LocationActivity.class).putExtra("title", "Shop")
                .putExtra("is_view", true).putExtra("latlon", new LatLng(11.5564, 104.9282));
        LocationActivity location = launch(LocationActivity.class, intent);
        assertEquals(View.INVISIBLE, location.findViewById(R.id.view_set_pick_up).getVisibility());
        MapView map = location.findViewById(R.id.map_view);
        android.graphics.Point point = map.getMap().getProjection().toScreenLocation(new LatLng(11.5564, 104.9282));
        int[] origin = new int[2];
        map.getLocationOnScreen(origin);
        assertEquals(origin[0] + map.getWidth() / 2, point.x);
    }

    @Test
    public void aSingleLocationFixReachesTheCallbackOnce() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        java.util.List<SingleShotLocationProvider.GPSCoordinates> fixes = new java.util.ArrayList<>();
        SingleShotLocationProvider.requestSingleUpdate(app(), fixes::add);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(11.5);
        fix.setLongitude(104.9);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        assertEquals(104.9f, fixes.get(0).longitude, 1e-4);
    }

    @Test
    public void statusLabelsAndColours() {
        Context context = app();
        for (EnumStatus status : EnumStatus.values()) {
            String label = EnumStatus.checkStatus(status.value);
            int colour = EnumStatus.getColor(status.value, context);
            switch (status) {
                case All:
                case Processing:
                    assertEquals("N/A", label);
                    assertEquals(context.getColor(R.color.colorBlack), colour);
                    break;
                default:
                    assertFalse(label.equals("N/A"));
                    assertFalse(colour == context.getColor(R.color.colorBlack));
            }
        }
        assertEquals(Arrays.asList(string(R.string.title_initiate), string(R.string.title_completed)),
                Arrays.asList(EnumStatus.checkStatus("0"), EnumStatus.checkStatus("3")));
        assertEquals(context.getColor(R.color.colorGreen), EnumStatus.getColor(EnumStatus.Delivery.value, context));
        assertTrue(Color.alpha(EnumStatus.getColor(EnumStatus.Cancelled.value, context)) == 255);
    }
}
