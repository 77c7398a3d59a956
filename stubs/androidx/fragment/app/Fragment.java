/*
 * Stand-in for AndroidX's Fragment, on the platform fragment: f() gives its activity, l() its
 * context, and c(bundle) is called when the activity is created.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {

    public Activity f() {
        return getActivity();
    }

    public Context l() {
        return getContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        c(savedInstanceState);
    }

    public void c(Bundle savedInstanceState) {
    }
}
