/*
 * Checks that FragmentManagerUtils.getSupportFragmentManager returns the support fragment manager
 * of a MainActivity hosting a framework fragment. It returns null when the host is a plain
 * Activity or when the fragment was never attached.
 */
package com.velmeren.isskit.Helpers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Fragment;

import com.velmeren.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentManagerUtilsTest {
    private static Fragment attach(Activity activity) {
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it is already attached when the helper is
        // called.
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        return fragment;
    }

    @Test
    public void supportManagerOnlyFromAppCompatActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity.getSupportFragmentManager(), FragmentManagerUtils.getSupportFragmentManager(attach(activity)));

        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(FragmentManagerUtils.getSupportFragmentManager(attach(plain)));
        assertNull(FragmentManagerUtils.getSupportFragmentManager(new Fragment()));
    }
}
