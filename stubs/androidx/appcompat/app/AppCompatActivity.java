/*
 * Stand-in for AppCompat's AppCompatActivity: a platform Activity whose getSupportActionBar() gives
 * the action bar and getSupportFragmentManager() the fragment manager.
 */
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
