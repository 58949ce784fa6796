/*
 * Robolectric tests that sign in through the real sign-in screen against the in-process backend,
 * then check what ProfilePref stores and what screens show. The profile tab is checked for a
 * signed-out user, a buyer and a shop owner. An expired token must lead back to sign-in with the
 * task cleared. A language switch must restart the main screen and stay in effect after the app
 * starts again. The last test calls saveProfile and clearData directly with hand-written JSON.
 */
package cn.ixbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.Enum.EnumStatus;
import cn.ixbevex.helper.LocaleHelper;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.login.SignInActivity;
import cn.ixbevex.order.OrderConfirm;
import cn.ixbevex.shop.ManageOrder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, the profile tab, an expired session and the language. */
public class AccountTest extends AppTestBase {

    /**
     * Reads the message text of the newest SweetAlert dialog; it throws if no dialog has been
     * shown yet.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    @Test
    public void signInRefusesEmptyFieldsShowsTheServersMessageAndSavesTheProfile() {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.ed_phone, BUYER);
        // Only the phone is filled in, so the screen refuses locally with a toast and no request
        // or dialog follows.
        click(signIn, R.id.view_sign_in);
        assertEquals(string(R.string.message_empty_field), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        type(signIn, R.id.ed_password, "wrong");
        click(signIn, R.id.view_sign_in);
        // The wrong-password answer arrives asynchronously, so the test idles until the error
        // dialog exists and only then reads its server-supplied text.
        await(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
        assertEquals("The phone number or password is incorrect.", dialogText());
        assertFalse(ProfilePref.shared().isHaveUser());

        type(signIn, R.id.ed_password, BUYER_PASSWORD);
        click(signIn, R.id.view_sign_in);
        // A successful sign-in finishes the activity, and the stored token gets the "Bearer "
        // prefix.
        await(signIn::isFinishing);
        assertTrue(ProfilePref.shared().getAccessToken().startsWith("Bearer "));
        assertEquals("Li Wei", ProfilePref.shared().getUserName());
        assertEquals(BUYER, ProfilePref.shared().getPhone());
    }

    @Test
    public void profileTabFollowsSignInAndSignOutAndReachesItsEntries() {
        // A controller is kept so the test can pause and resume MainActivity around sign-ins that
        // happen in another activity; on resume the profile tab must pick up the new user.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.tab_profile);
        assertTrue(visible(main.findViewById(R.id.view_sign_in)));
        assertFalse(visible(main.findViewById(R.id.view_user)));
        click(main, R.id.view_sign_in);
        started(SignInActivity.class);

        controller.pause();
        signIn(BUYER, BUYER_PASSWORD);
        controller.resume();
        assertEquals("Li Wei", text(main, R.id.tv_name));
        assertTrue(visible(main.findViewById(R.id.view_become_seller)));
        assertFalse(visible(main.findViewById(R.id.view_manage_shop)));
        RecyclerView orders = main.findViewById(R.id.recycler_my_order);
        // The buyer has two orders, and tapping the first row opens OrderConfirm with order_id 2
        // and isBack true.
        await(() -> orders.getAdapter().getItemCount() == 2);
        orders.getChildAt(0).performClick();
        Intent order = started(OrderConfirm.class);
        assertEquals(2, order.getIntExtra("order_id", 0));
        assertTrue(order.getBooleanExtra("isBack", false));
        click(main, R.id.view_become_seller);
        started(BecomeSeller.class);
        click(main, R.id.view_setting);
        started(SettingActivity.class);

        // Signing out must bring back the sign-in entry and clear the stored user.
        click(main, R.id.view_logout);
        await(() -> visible(main.findViewById(R.id.view_sign_in)));
        assertFalse(ProfilePref.shared().isHaveUser());

        controller.pause();
        // A shop account swaps the become-seller entry for the manage-shop entry, which opens
        // ManageOrder.
        signIn(SHOP, SHOP_PASSWORD);
        controller.resume();
        assertFalse(visible(main.findViewById(R.id.view_become_seller)));
        click(main, R.id.view_manage_shop);
        started(ManageOrder.class);
    }

    @Test
    public void anExpiredSessionClearsTheProfileAndOpensSignIn() {
        signIn(BUYER, BUYER_PASSWORD);
        // Overwrites the stored token directly in the "UserProfile" preferences, so the next
        // request MainActivity sends carries a token the backend refuses.
        app().getSharedPreferences("UserProfile", 0).edit().putString("access_token", "Bearer expired").commit();
        launch(MainActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Your session has expired, please sign in again.", dialogText());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertFalse(ProfilePref.shared().isHaveUser());
        Intent intent = started(SignInActivity.class);
        // The sign-in screen must be started with FLAG_ACTIVITY_CLEAR_TASK, so the screens opened
        // before sign-out are removed from the task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void languageSwitchesEveryScreenAndIsKept() {
        // The app starts in "zh", and EnumStatus.checkStatus returns text in the current language.
        assertEquals("zh", LocaleHelper.getLanguage(app()));
        assertEquals("待处理", EnumStatus.checkStatus(EnumStatus.Pending.value));
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.view_en);
        // Choosing English restarts MainActivity with a cleared task; the relaunched screen must
        // show English menu titles and statuses.
        Intent restart = started(MainActivity.class);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity main = launch(MainActivity.class, restart);
        assertEquals("Home", ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().getItem(0).getTitle().toString());
        assertEquals("Pending", EnumStatus.checkStatus(EnumStatus.Pending.value));

        // A new start of the app attaches with "zh" as its default, and keeps the chosen language.
        Context restarted = LocaleHelper.onAttach(app().getBaseContext(), "zh");
        assertEquals("Delivery", restarted.getString(R.string.title_delivery_name));

        // Switching back to Chinese takes effect in the next MainActivity.
        click(launch(SettingActivity.class), R.id.view_ch);
        assertEquals("我的", launch(MainActivity.class).getString(R.string.menu_profile));
    }

    @Test
    public void profileIsSavedForBuyerAndSellerAndClearedAfterSignOut() throws Exception {
        // A profile without a "shop" object counts as a buyer, and the token "t1" is stored as
        // "Bearer t1".
        JSONObject buyer = new JSONObject("{\"token\":\"t1\",\"user\":{\"id\":7,\"full_name\":\"B\",\"phone\":\"1\"},\"payment_methods\":{}}");
        ProfilePref.shared().saveProfile(buyer);
        assertTrue(ProfilePref.shared().isHaveUser());
        assertFalse(ProfilePref.shared().isSeller());
        assertEquals("Bearer t1", ProfilePref.shared().getAccessToken());

        // This second profile has no "token" key, yet the access token stays "Bearer t1", so
        // saveProfile keeps the earlier token. The shop fields are read from nested objects, for
        // example the city name from city_name.default_name.
        JSONObject seller = new JSONObject("{\"user\":{\"id\":8,\"full_name\":\"S\",\"phone\":\"2\",\"membership_id\":2},"
                + "\"shop\":{\"id\":5,\"name\":\"Shop\",\"country_id\":1,\"city_province_id\":1,\"district_id\":11,\"lat\":1.5,\"lng\":2.5,"
                + "\"address\":\"A\",\"logo_image\":\"l\",\"cover_image\":\"c\"},\"country_name\":{\"code\":\"KH\"},"
                + "\"city_name\":{\"default_name\":\"Phnom Penh\"},\"district_name\":{\"default_name\":\"Daun Penh\"},"
                + "\"supplier\":{\"name\":\"Sup\"},\"payment_methods\":{\"qrcode\":[{\"name\":\"Pay\",\"qr_image\":\"q\"}]}}");
        ProfilePref.shared().saveProfile(seller);
        assertTrue(ProfilePref.shared().isSeller());
        assertEquals("Bearer t1", ProfilePref.shared().getAccessToken());
        assertEquals(5, ProfilePref.shared().getShopID());
        assertEquals("Phnom Penh", ProfilePref.shared().getCityName());
        assertEquals(2.5, ProfilePref.shared().getLon(), 0);
        // The qrcode list is stored as a JSON array string, here with one entry.
        assertEquals(1, new org.json.JSONArray(ProfilePref.shared().getQrcode()).length());

        // clearData removes the user, while the seller flag and the shop name stay stored.
        ProfilePref.shared().clearData();
        assertFalse(ProfilePref.shared().isHaveUser());
        assertTrue(ProfilePref.shared().isSeller());
        assertEquals("Shop", ProfilePref.shared().getShopName());
    }
}
