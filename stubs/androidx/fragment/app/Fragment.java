/*
 * Stand-in for AndroidX's Fragment: the platform fragment.
 */
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
