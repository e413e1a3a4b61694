package com.bellevio.joke;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starts the app and prints its screen, tall enough for both lists' first page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class JokeLauncher {
    @Test
    public void run() throws Exception {
        HttpServer server = JokeAppTest.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView jokes = activity.findViewById(R.id.joke_txt_list);
        ListView pics = activity.findViewById(R.id.pic_txt_list);
        // With out false, print only walks the tree, so the wait ends once no ImageView under pics
        // is missing a drawable.
        JokeAppTest.loopUntil(30000, () -> JokeAppTest.rows(jokes) > 0 && JokeAppTest.rows(pics) > 0
                && !print(pics, false));
        print(activity.getWindow().getDecorView(), true);
        server.stop(0);
    }

    /** Prints the texts and pictures under view if out; tells whether a picture is missing. */
    private static boolean print(View view, boolean out) {
        boolean missing = view instanceof ImageView && ((ImageView) view).getDrawable() == null;
        if (out && view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (out && view instanceof ImageView) {
            // For list pictures the tag is the url PicAdapter set.
            System.out.println(missing ? "(no picture)" : "(picture loaded: " + view.getTag() + ")");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // The |= carries missing up from any depth, so the root reports true if any ImageView
            // below it is empty.
            missing |= print(((ViewGroup) view).getChildAt(i), out);
        }
        return missing;
    }
}
