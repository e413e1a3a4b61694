/*
 * Robolectric tests that run the app against a local ShowApiServer. Each test starts one on a free
 * port and points the showapi.url property at it, so every ShowApiRequest goes there. Loading is
 * asynchronous, so the tests click the list footer and then poll with loopUntil, which idles the
 * paused main looper so that posted response handlers run. failNextPage makes one page load fail
 * and then restarts the server, so the tests can check that a failure leaves paging usable.
 */
package com.bellevio.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.show.api.ShowApiServer;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class JokeAppTest {
    /**
     * Replaced by failNextPage on every restart; stopServer stops whichever one is current.
     */
    private HttpServer server;

    static HttpServer startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        HttpServer server = ShowApiServer.start(0);
        // ShowApiRequest reads this in its constructor, so it must be set before the app builds
        // its requests. A restarted server gets a new port and thus a new value.
        System.setProperty("showapi.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the paused main looper until done holds or millis pass, and tells whether it held. */
    static boolean loopUntil(long millis, BooleanSupplier done) throws InterruptedException {
        // done is checked first, so a condition that already holds returns true without idling.
        // With millis 0, as showPicture passes when there is no url, the time check usually passes
        // once, so the looper idles about once before false comes back.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    static int rows(ListView list) {
        // getCount includes footer views, so with the one More footer, 20 jokes read as 21 items.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View footer(ListView list) {
        // Asks the adapter for the last position instead of taking a child, so it works even when
        // the footer is scrolled off. The footer comes back as the same view object, so clicking
        // it reaches the real button.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    private void failNextPage(ListView list) throws Exception {
        server.stop(0);
        footer(list).performClick();
        // The footer re-enables only when loading ends, so this waits for the failed request to
        // finish.
        assertTrue(loopUntil(30000, () -> footer(list).isEnabled()));
        server = startServer();
    }

    @Test
    public void listsTextJokesThenAppendsNextPageFromFooter() throws Exception {
        ListView list = startApp().findViewById(R.id.joke_txt_list);
        assertTrue(loopUntil(30000, () -> rows(list) == 20));
        Map<?, ?> first = (Map<?, ?>) list.getItemAtPosition(0);
        assertEquals("Early bird", first.get("title"));
        assertEquals("　　It gets the worm.\nSo rise early.", first.get("text"));

        // After one failed page 2, the retry must still fetch page 2. The text data has 21 jokes,
        // so 20 rows become exactly 21, the one titled Last page.
        failNextPage(list);
        footer(list).performClick();
        assertTrue(loopUntil(30000, () -> rows(list) == 21));
        assertEquals("Last page", ((Map<?, ?>) list.getItemAtPosition(20)).get("title"));
        assertTrue(footer(list).isEnabled());
    }

    @Test
    public void addsNothingWhenResultCodeIsNotZero() throws Exception {
        // The stand-in has no data under /none, so it answers showapi_res_code -1.
        System.setProperty("showapi.url", System.getProperty("showapi.url") + "/none");
        ListView list = startApp().findViewById(R.id.joke_txt_list);
        // Waits a fixed second and ignores the result, since a rejected answer changes nothing
        // that could be polled.
        loopUntil(1000, () -> false);
        assertNull(list.getAdapter());
    }

    @Test
    public void listsPictureJokesPagesOpensTappedPictureAndRestartsInNewView() throws Exception {
        MainActivity activity = startApp();
        ListView list = activity.findViewById(R.id.pic_txt_list);
        // Also waits for the first row's picture, so PicAdapter's download and decode have run,
        // not only the page load.
        assertTrue(loopUntil(30000, () -> rows(list) == 5 && list.getChildCount() > 0
                && ((PicAdapter.ViewHolder) list.getChildAt(0).getTag()).img.getDrawable() != null));
        assertEquals("Red", ((ImageAndText) list.getItemAtPosition(0)).getText());

        failNextPage(list);
        footer(list).performClick();
        assertTrue(loopUntil(30000, () -> rows(list) == 6));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Robolectric records started activities instead of launching them, so the intent is read
        // back here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifShowView.class.getName(), started.getComponent().getClassName());
        assertEquals(((ImageAndText) list.getItemAtPosition(0)).getImageUrl(), started.getStringExtra("url"));

        // A recreated view starts again from page 1.
        Fragment pic = activity.getFragmentManager().findFragmentById(R.id.fragment_pic);
        // Removing and re-adding the same fragment instance recreates its view while the object
        // survives. Seeing 5 rows again, not 6, shows that paging restarts with the view.
        activity.getFragmentManager().beginTransaction().remove(pic).commitNow();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, pic).commitNow();
        assertTrue(loopUntil(30000, () -> rows(pic.getView().findViewById(R.id.pic_txt_list)) == 5));
    }

    private static ImageView showPicture(Intent intent) throws Exception {
        ImageView view = Robolectric.buildActivity(GifShowView.class, intent).setup().get().findViewById(R.id.info_gif1);
        // Without a url nothing will load, so it doesn't wait.
        loopUntil(intent.hasExtra("url") ? 30000 : 0, () -> view.getDrawable() != null);
        return view;
    }

    @Test
    public void showsGifAsGifDrawableOtherPicturesAsBitmapNoUrlAsNothingAndClosesOnTouch() throws Exception {
        String img = System.getProperty("showapi.url") + "/img/";
        assertTrue(showPicture(new Intent().putExtra("url", img + "1.gif")).getDrawable() instanceof GifDrawable);
        ImageView png = showPicture(new Intent().putExtra("url", img + "2.png"));
        assertTrue(png.getDrawable() instanceof BitmapDrawable && !(png.getDrawable() instanceof GifDrawable));
        assertNull(showPicture(new Intent()).getDrawable());

        // The png's view context is its GifShowView, reused here to check that a touch closes it.
        GifShowView activity = (GifShowView) png.getContext();
        assertFalse(activity.isFinishing());
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        assertTrue(activity.isFinishing());
    }
}
