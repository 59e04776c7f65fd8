/*
 * A single test that prints the visible texts of the first activity after the splash, then those
 * of HomeActivity once server data has filled it in. It gives a readable dump of the start
 * screens.
 */
package com.braneza.android;

import android.app.Activity;
import android.widget.TextView;

import com.braneza.android.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -q test -Dtest=AppStart` runs the app from its launcher activity on the backend
 * replacement, through the splash (and the introduction on a first start), and prints what
 * HomeActivity's first screen shows once the server's products have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity first = App.launch();
        System.out.println("== " + first.getClass().getSimpleName() + "\n" + App.screen(first.getWindow().getDecorView()));
        // App.home launches a second time, and finish resets the first run before that.
        HomeActivity home = App.home();
        TextView name = (TextView) home.findViewById(R.id.tv_animation_product_name_2);
        // The product name arrives from the server after the screen is shown, so it is awaited
        // before printing.
        App.waitUntil(() -> name.getText().length() > 0);
        System.out.println("== " + home.getClass().getSimpleName() + "\n" + App.screen(home.getWindow().getDecorView()));
    }
}
