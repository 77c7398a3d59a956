/*
 * Stand-in for AndroidX's FragmentManager, on the platform one.
 */
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}
