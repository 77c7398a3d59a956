/*
 * Stand-in for AndroidX's FragmentPagerAdapter: the pages of a ViewPager,
 * each a fragment with a title.
 */
package androidx.fragment.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Adds the page's fragment to the container. */
    public void instantiateItem(ViewGroup container, int position) {
        fragmentManager.manager.beginTransaction().add(container.getId(), getItem(position)).commit();
    }

    /** Shows the page's fragment and hides the others. */
    public void setPrimaryItem(ViewGroup container, int position) {
        android.app.FragmentTransaction transaction = fragmentManager.manager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            if (i == position) {
                transaction.show(getItem(i));
            } else {
                transaction.hide(getItem(i));
            }
        }
        transaction.commit();
    }
}
