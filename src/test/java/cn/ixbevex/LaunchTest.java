/*
 * Starts the splash screen and lets 900 ms of main-looper time pass so that it finishes itself. It
 * then opens the main activity with the intent the splash started, and checks the bottom
 * navigation's three tabs, the title and a card count of 0.
 */
package cn.ixbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void splashOpensMainWithThreeTabsAndTheTestingTitle() {
        LunchScreen splash = launch(LunchScreen.class);
        // Only the looper's virtual clock moves, so delayed posts due within 900 ms run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(splash.isFinishing());
        MainActivity main = launch(MainActivity.class, started(MainActivity.class));
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        assertEquals(3, navigation.getMenu().size());
        assertEquals("APP TESTING", ((TextView) main.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_card)).getText().toString());
    }
}
