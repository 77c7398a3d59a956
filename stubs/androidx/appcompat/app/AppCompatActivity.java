/*
 * Stand-in for AppCompat's AppCompatActivity, also named d: a platform Activity whose m() gives
 * the action bar and getSupportFragmentManager() the fragment manager.
 */
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public ActionBar m() {
        return new ActionBar(getActionBar());
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
