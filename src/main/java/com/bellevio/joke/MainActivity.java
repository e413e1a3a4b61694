/*
 * Only inflates activity_main in onCreate. The lists are loaded by the fragments that layout
 * holds, such as fragment_pic, not by this class.
 */
package com.bellevio.joke;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the text jokes and the picture jokes, one fragment each.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
