/*
 * Robolectric tests of browsing against the shared backend: the launch screen, the home lists,
 * categories, the paged product tab, search, product detail and the cart badge. Each test opens
 * real activities, waits with await until the network answers arrive, and reads adapters and
 * views. The cart state lives in ProductCalulate and is shared by every product list, so a
 * quantity change on one screen shows in the others. Tests that stop the backend restart it in a
 * finally block, so later tests still have a server.
 */
package cn.ixbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixbevex.checkout.CheckoutActivity;
import cn.ixbevex.helper.ProductCalulate;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.login.SignInActivity;
import cn.ixbevex.product.ProductDetail;
import cn.ixbevex.store.CategoryDetail;

import com.mtn.imagebanner.imageslider.ImageBanner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Launch, home, categories, products, search, product detail and the cart. */
public class BrowseTest extends AppTestBase {

    /**
     * Returns only once the home list has an adapter, which it gets after the first home request.
     */
    private MainActivity main() {
        MainActivity main = launch(MainActivity.class);
        await(() -> ((RecyclerView) main.findViewById(R.id.recycler_home)).getAdapter() != null);
        return main;
    }

    private static RecyclerView products(android.app.Activity activity) {
        return activity.findViewById(R.id.recycler_product);
    }

    @Test
    public void launchWithAStoredUserRefreshesTheProfileFirst() {
        signIn(BUYER, BUYER_PASSWORD);
        // Writes a stale name into the stored profile, so the test passes only if the launch
        // screen fetches the profile again before it opens MainActivity.
        app().getSharedPreferences("UserProfile", 0).edit().putString("userName", "stale").commit();
        LunchScreen splash = launch(LunchScreen.class);
        await(splash::isFinishing);
        started(MainActivity.class);
        assertEquals("Li Wei", ProfilePref.shared().getUserName());
    }

    @Test
    public void homeShowsBannersSectionsAndCategoriesSignedOutAndIn() {
        // Pass 0 runs signed out and pass 1 signed in; both must show 2 banners, 4 home rows and
        // "Cucumber" as the first product.
        for (int pass = 0; pass < 2; pass++) {
            MainActivity main = main();
            assertEquals(2, ((ImageBanner) main.findViewById(R.id.image_slider)).getAdapter().getCount());
            RecyclerView home = main.findViewById(R.id.recycler_home);
            assertEquals(4, home.getAdapter().getItemCount());
            assertTrue(all(home, R.id.tv_title_section).stream().anyMatch(v -> text(v, R.id.tv_title_section).equals(string(R.string.title_new_product))));
            assertEquals(string(R.string.title_new_product), text(main, R.id.tv_title_section));
            assertEquals("Cucumber", text(main, R.id.tv_title));
            signIn(BUYER, BUYER_PASSWORD);
        }
    }

    @Test
    public void homeShowsTheNoInternetPanelWhenTheServerIsDown() throws Exception {
        // With the server down the home screen must show the no-internet panel and hide its
        // spinner; finally restarts the server because the backend field is shared.
        backend.stop();
        try {
            MainActivity main = launch(MainActivity.class);
            await(() -> visible(main.findViewById(R.id.layout_no_internet)));
            assertFalse(visible(main.findViewById(R.id.progressBar)));
        } finally {
            backend.start();
        }
    }

    @Test
    public void aCategoryCardOpensItsProductsAndAnEmptyOneSaysNoData() {
        MainActivity main = main();
        RecyclerView home = main.findViewById(R.id.recycler_home);
        // The categories are the fourth home row, so that row is scrolled into view and the test
        // waits until its cards are bound.
        home.scrollToPosition(3);
        await(() -> !all(home, R.id.img_category).isEmpty());
        ((View) all(home, R.id.img_category).get(0).getParent()).performClick();
        Intent intent = started(CategoryDetail.class);
        assertEquals(1, intent.getIntExtra("category_id", 0));
        CategoryDetail vegetables = launch(CategoryDetail.class, intent);
        RecyclerView shop = vegetables.findViewById(R.id.recycler_shop);
        // The first category card carries category_id 1 and lists 5 shops, while category 4 has
        // none and shows the no-data text.
        await(() -> shop.getAdapter().getItemCount() == 5);
        assertFalse(visible(vegetables.findViewById(R.id.tv_no_data)));

        CategoryDetail snacks = launch(CategoryDetail.class, new Intent(app(), CategoryDetail.class).putExtra("category_id", 4));
        await(() -> visible(snacks.findViewById(R.id.tv_no_data)));
        assertEquals(0, ((RecyclerView) snacks.findViewById(R.id.recycler_shop)).getAdapter().getItemCount());
    }

    @Test
    public void productsTabLoadsTheNextPageAtTheBottomAndOpensSearch() {
        MainActivity main = main();
        click(main, R.id.tab_product);
        // The product tab's first page holds 6 items.
        await(() -> products(main) != null && products(main).getAdapter().getItemCount() == 6);
        RecyclerView grid = products(main);
        grid.scrollToPosition(5);
        // The jump to the last item is laid out first, then a 20-pixel scroll makes the list reach
        // its end and load the second page, which brings the count to 12.
        shadowOf(Looper.getMainLooper()).idle();
        grid.smoothScrollBy(0, 20);
        await(() -> grid.getAdapter().getItemCount() == 12);
        main.findViewById(R.id.view_search).performClick();
        started(SearchActivity.class);
    }

    private static void enter(SearchActivity search, String query) {
        EditText box = search.findViewById(R.id.ed_search);
        box.requestFocus();
        // The box gets focus both as a view and in the activity's shadow before the Enter key-down
        // is sent.
        shadowOf(search).setCurrentFocus(box);
        box.setText(query);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchFindsByNamePagesOnScrollAndSaysNotFound() throws Exception {
        SearchActivity search = launch(SearchActivity.class);
        RecyclerView results = products(search);
        enter(search, "");
        // An empty query, after a second of idle time, leaves no spinner and no results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(visible(search.findViewById(R.id.progressBar)));
        assertEquals(0, results.getAdapter().getItemCount());

        // With the server stopped the search shows the no-internet panel, and the next search
        // after the restart hides it again.
        backend.stop();
        try {
            enter(search, "water");
            await(() -> visible(search.findViewById(R.id.layout_no_internet)));
        } finally {
            backend.start();
        }
        enter(search, "water");
        await(() -> results.getAdapter().getItemCount() == 2);
        assertFalse(visible(search.findViewById(R.id.layout_no_internet)));
        for (int pass = 0; pass < 2; pass++) {
            enter(search, "a");
            await(() -> results.getAdapter().getItemCount() == 6);
            results.scrollToPosition(5);
            shadowOf(Looper.getMainLooper()).idle();
            results.smoothScrollBy(0, 20);
            if (pass == 0) {
                // A new query while the next page of the last one is on its way: that page is dropped.
                assertEquals(7, results.getAdapter().getItemCount());
                enter(search, "water");
                await(() -> results.getAdapter().getItemCount() == 2);
                // Idles for half a second so that a late page for "a" would have arrived; the list
                // must still hold only the 2 results of "water".
                long end = System.currentTimeMillis() + 500;
                await(() -> System.currentTimeMillis() > end);
                assertEquals(2, results.getAdapter().getItemCount());
            }
        }
        // On pass 1 the next page is kept, which brings "a" to 10 results.
        await(() -> results.getAdapter().getItemCount() == 10);
        assertFalse(visible(search.findViewById(R.id.tv_search_not_found)));

        // A query with no match shows the not-found text and an empty list.
        enter(search, "durian");
        await(() -> visible(search.findViewById(R.id.tv_search_not_found)));
        assertEquals(0, results.getAdapter().getItemCount());

        // The close icon empties the box, and cancel finishes the screen.
        click(search, R.id.img_close);
        assertEquals("", text(search, R.id.ed_search));
        click(search, R.id.txt_cancel);
        assertTrue(search.isFinishing());
    }

    @Test
    public void productDetailAddsPlusesAndMinusesTheCartAndBuyNowNeedsUserAndCart() {
        MainActivity main = main();
        // The first product card on home opens the detail screen for Cucumber.
        all(main.findViewById(R.id.recycler_home), R.id.view_main).get(0).performClick();
        ProductDetail detail = launch(ProductDetail.class, started(ProductDetail.class));
        assertEquals("Cucumber", text(detail, R.id.tv_title));
        assertEquals("Vegetables", text(detail, R.id.tv_category));

        // Buy now while signed out goes to sign-in before it looks at the cart.
        click(detail, R.id.view_buy_now);
        started(SignInActivity.class);

        // Add gives quantity 1 and plus gives 2; two minus taps reach 0, which removes the line
        // from the cart and brings the add button back.
        click(detail, R.id.tv_add_to_card);
        click(detail, R.id.view_plus);
        assertEquals("2", text(detail, R.id.tvQTY));
        assertEquals(2, ProductCalulate.shared().data.get(0).getQty());
        click(detail, R.id.view_minus);
        click(detail, R.id.view_minus);
        assertEquals("0", text(detail, R.id.tvQTY));
        assertTrue(ProductCalulate.shared().data.isEmpty());
        assertTrue(visible(detail.findViewById(R.id.tv_add_to_card)));

        signIn(BUYER, BUYER_PASSWORD);
        click(detail, R.id.view_buy_now);
        // Signed in with an empty cart, buy now only shows a toast; after one add it opens
        // checkout and finishes the detail screen.
        assertEquals(string(R.string.message_cart_empty_button_buy), ShadowToast.getTextOfLatestToast());
        click(detail, R.id.tv_add_to_card);
        click(detail, R.id.view_buy_now);
        started(CheckoutActivity.class);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void cardsOfEveryListShareTheCartAndTheBadgeCountsItsLines() {
        MainActivity main = main();
        RecyclerView home = main.findViewById(R.id.recycler_home);
        // The cart icon sends a signed-out user to sign-in first.
        click(main, R.id.view_card);
        started(SignInActivity.class);

        all(home, R.id.tv_add_to_card).get(0).performClick();
        await(() -> text(main, R.id.tv_card).equals("1"));
        // The badge counts cart lines, not units: raising the first line to 2 still shows "1".
        all(home, R.id.view_plus).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ProductCalulate.shared().data.get(0).getQty());
        assertEquals("1", text(main, R.id.tv_card));

        click(main, R.id.tab_product);
        await(() -> products(main) != null && products(main).getAdapter().getItemCount() == 6);
        // Adding the first card of the product tab appends a second line, so the badge shows "2"
        // and the item is at index 1.
        all(products(main), R.id.tv_add_to_card).get(0).performClick();
        await(() -> text(main, R.id.tv_card).equals("2"));
        assertEquals("Bok Choy", ProductCalulate.shared().data.get(1).getName());
        // The first minus on the product tab takes that line from 1 to 0 and removes it, so the
        // badge drops to "1".
        all(products(main), R.id.view_minus).get(0).performClick();
        await(() -> text(main, R.id.tv_card).equals("1"));

        signIn(BUYER, BUYER_PASSWORD);
        click(main, R.id.view_card);
        started(CheckoutActivity.class);
        // Emptying the cart directly makes the cart icon show the empty-cart toast instead of
        // opening checkout.
        ProductCalulate.shared().data.clear();
        click(main, R.id.view_card);
        assertEquals(string(R.string.message_cart_empty), ShadowToast.getTextOfLatestToast());
    }
}
