/*
 * Checks that the launcher opens login while the logged-in flag is clear, and home once it is set,
 * each run creating a new SplashActivity.
 */
package com.gardatec.spinpolicy;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends ScreenTestBase {

    @Test
    public void launcherOpensLoginWhenLoggedOutAndHomeWhenLoggedIn() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);

        new AppPreferences(app).setLogedIn(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(SpinTradeOptActivity.class);
    }
}
