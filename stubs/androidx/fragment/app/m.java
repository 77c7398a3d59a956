/*
 * Stand-in for AndroidX's FragmentPagerAdapter under its short name: the pages of a ViewPager,
 * each a fragment with a title.
 */
package androidx.fragment.app;

import android.view.ViewGroup;

public abstract class m {
    private final FragmentManager fragmentManager;

    public m(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Shows the page's fragment in the container. */
    public void instantiateItem(ViewGroup container, int position) {
        fragmentManager.manager.beginTransaction().replace(container.getId(), getItem(position)).commit();
    }
}
