/*
 * Stand-in for AppCompat's ActionBar, on the platform action bar: a(title) sets the title, d(true)
 * shows the up arrow, i() hides the bar.
 */
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    public void d(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void i() {
        bar.hide();
    }
}
