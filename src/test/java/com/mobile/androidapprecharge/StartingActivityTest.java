/*
 * Tests the splash screen's routing against the local Firestore data file. The tests check the
 * privacy consent round trip, the routes chosen by saved login and intro flags, and the toast
 * shown when the service URL cannot be read. Each test builds activities by hand, so results
 * between activities are handed over explicitly with receiveResult.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The splash job on the Firestore stand-in's data: consent, then the route by saved login. */
@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so both prefs files start empty in every
     * test.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    private final SharedPreferences prefs2 = app.getSharedPreferences("MyPrefs2", Context.MODE_PRIVATE);

    @After
    public void defaultData() {
        System.clearProperty("firestore.data");
    }

    private StartingActivity launch() {
        StartingActivity splash = Robolectric.buildActivity(StartingActivity.class).setup().get();
        // The splash reads Firestore through a task, so draining the looper lets its listener run
        // before the test looks at what was started.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The short class name is relative to the package, as in .MainActivity. This call also
        // takes the intent off the queue, so a second call returns the next one or null.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void freshPhoneAgreesToPrivacyThenSeesTheIntroOnce() {
        StartingActivity splash = launch();
        assertEquals("http://localhost:8090/", clsVariables.DomailUrl(app));
        ShadowActivity.IntentForResult asked = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(StartPrivacyActivity.class.getName(), asked.intent.getComponent().getClassName());

        Activity privacy = Robolectric.buildActivity(StartPrivacyActivity.class, asked.intent).setup().get();
        privacy.findViewById(R.id.bttnAgree).performClick();
        assertTrue(privacy.isFinishing());
        // Activities built separately are not linked, so the privacy screen's result code has to
        // be passed to the splash by hand.
        shadowOf(splash).receiveResult(asked.intent, shadowOf(privacy).getResultCode(), null);

        assertEquals("on", prefs2.getString("Privacy", ""));
        assertEquals("on", prefs2.getString("Remember2", ""));
        // With consent saved, the splash marks the intro as seen in Remember2 and opens
        // ScreenPlay2 once.
        assertEquals(".ScreenPlay2", started(splash));
        assertTrue(splash.isFinishing());

        // On a second launch Privacy and Remember2 are already saved, so the splash skips both the
        // privacy screen and the intro and opens the login.
        assertEquals(".ActivityLogin", started(launch()));
    }

    @Test
    public void backOnThePrivacyScreenClosesTheSplashWithoutConsent() {
        StartingActivity splash = launch();
        // getNextStartedActivity also returns intents that were started for a result, here the
        // privacy request.
        Intent asked = shadowOf(splash).getNextStartedActivity();
        ActivityController<StartPrivacyActivity> privacy = Robolectric.buildActivity(StartPrivacyActivity.class, asked).setup();
        // Going back leaves the privacy screen without the Agree result, so the splash saves no
        // consent, finishes and starts nothing.
        privacy.get().onBackPressed();
        shadowOf(splash).receiveResult(asked, shadowOf(privacy.get()).getResultCode(), null);
        assertEquals("", prefs2.getString("Privacy", ""));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void rememberedLoginGoesHomeOrToThePin() {
        // Consent is saved ahead of time, so launch() goes straight to routing by the saved login.
        prefs2.edit().putString("Privacy", "on").commit();
        prefs.edit().putString("Username", "9000000001").putString("Remember", "On").commit();
        // A saved user name with Remember "On" opens the home screen directly.
        assertEquals(".MainActivity", started(launch()));

        // Adding a HomePin sends the same login to the PIN screen, tagged Type=Login.
        prefs.edit().putString("HomePin", "1234").commit();
        Intent pin = shadowOf(launch()).getNextStartedActivity();
        assertEquals(ActivitySecurityPin.class.getName(), pin.getComponent().getClassName());
        assertEquals("Login", pin.getStringExtra("Type"));

        // The value is compared with its case: lowercase "on" leads to ScreenPlay2 and not home,
        // even though HomePin is still set.
        prefs.edit().putString("Remember", "on").commit();
        assertEquals(".ScreenPlay2", started(launch()));
    }

    @Test
    public void missingFieldOrUnreadableDataShowsAToastAndTheSplashStays() throws Exception {
        File data = File.createTempFile("firestore", ".properties");
        // The Users/Url document exists but holds only otherField, so the field the splash looks
        // up comes back null.
        Files.writeString(data.toPath(), "Users/Url/otherField=x\n");
        System.setProperty("firestore.data", data.getPath());
        StartingActivity splash = launch();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
        // The URL stays empty, so the splash stores no value from the incomplete document.
        assertEquals("", clsVariables.DomailUrl(app));

        data.delete();
        splash = launch();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(data.getName()));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
    }
}
