/*
 * Robolectric tests drive MainActivity through a full round: launch to the spin screen, a click on
 * start, a truth or dare pick shown in a dialog, then a return to spinning. Each test builds the
 * activity, clicks its views and idles the main looper so that posted work, such as the end of the
 * spin and the ad load callback, runs before the asserts. Sound, ads and analytics are checked
 * from outside: opened media sources through a shadow provider, and the stub ad and analytics
 * classes through their log tags. The helpers spun and assertSpinState hold the shared setup and
 * the expected spin screen.
 */
package com.norsario.truthordare_spinthebottle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Media sources opened during one test, in order; JUnit makes a new test object for each test,
     * so the list starts empty every time.
     */
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void setUp() {
        // The device's side: the media info for the raw sounds, recording which ones were opened.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            // Returning a default MediaInfo for every source means no sound has to be registered
            // with the shadow one by one.
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    /**
     * Builds the resource-URI form that a raw sound id is expected to be recorded under, so the
     * spin test can compare sources with equals.
     */
    private static DataSource sound(int id) {
        return DataSource.toDataSource("android.resource://com.norsario.truthordare_spinthebottle/" + id);
    }

    /**
     * Creates, starts and resumes the activity, clicks start and drains the main looper, leaving a
     * finished spin with truth and dare on offer.
     */
    private static MainActivity spun(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.setup().get();
        activity.findViewById(R.id.buttonStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Expected both at launch and after the dialog is closed with its negative button.
     */
    private static void assertSpinState(MainActivity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonStart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttontruth).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttondare).getVisibility());
        assertEquals("Spin the wheel. Click the button.",
                ((TextView) activity.findViewById(R.id.TextViewTitle)).getText().toString());
    }

    @Test
    public void launchShowsTheSpinScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSpinState(activity);
        // 6 is the item count when no INT_NUMBER preference is stored.
        assertEquals(6, activity.intNumber);
        // A banner log line shows that setup already called loadAd on the AdView.
        assertFalse(ShadowLog.getLogsForTag("AdView").isEmpty());
    }

    @Test
    public void spinOffersTruthOrDareOnTheSectorItStopsAt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.buttonStart).performClick();
        // Read before idling, since another player is opened for the win sound; END then shows the
        // spin player was released.
        MediaPlayer spinPlayer = activity.mp;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(spinPlayer).getState());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonStart).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttontruth).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttondare).getVisibility());
        assertEquals("Truth or Dare?",
                ((TextView) activity.findViewById(R.id.TextViewTitle)).getText().toString());
        // Each 60 degrees of the stopped angle moves the sector down by one from 6; in integer
        // arithmetic 0 to 59 gives 6, and 130 gives 6 - 2 = 4.
        assertEquals(6 - activity.lngDegrees / 60, activity.result_value);
        // Exactly two players are opened: the spin sound first, then the win sound.
        assertEquals(Arrays.asList(sound(R.raw.spinsound), sound(R.raw.win)), sounds);
    }

    @Test
    public void truthShowsATruthAndDoneGoesBackToSpinning() {
        MainActivity activity = spun(Robolectric.buildActivity(MainActivity.class));
        activity.findViewById(R.id.buttontruth).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.random_truth))
                .contains(shadowOf(dialog).getMessage().toString()));
        // 20sp converted to pixels for the test display's density; the message view must match
        // within 0.01.
        float twentySp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                activity.getResources().getDisplayMetrics());
        assertEquals(twentySp, ((TextView) dialog.findViewById(android.R.id.message)).getTextSize(), 0.01f);
        // The Bundle's text form lists each param as key=value, which is what this match relies
        // on.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("spin_bottle") && log.msg.contains("spin_value=Truth")));

        // The negative button closes the dialog and must restore the spin screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertSpinState(activity);
    }

    @Test
    public void dareShowsADare() {
        MainActivity activity = spun(Robolectric.buildActivity(MainActivity.class));
        activity.findViewById(R.id.buttondare).performClick();
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.random_dare))
                .contains(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void loadShowsTheInterstitialOnceItHasLoaded() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.load();
        // Nothing is shown yet, because the load's callback still waits on the main looper.
        assertTrue(ShadowLog.getLogsForTag("PublisherInterstitialAd").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("PublisherInterstitialAd").size());

        // A later pick loads again on the same ad object.
        activity.load();
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching this point also shows that the second load() did not set the ad unit ID again,
        // since the stub throws on a repeat.
        assertEquals(2, ShadowLog.getLogsForTag("PublisherInterstitialAd").size());
    }

    @Test
    public void stopReleasesTheLastPlayerAndNeedsNone() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = spun(controller);
        controller.pause().stop();
        // The field is cleared on stop, not only the player released.
        assertNull(activity.mp);

        // An activity that never spun has no player, and stopping it must still finish without
        // throwing.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
    }

    @Test
    public void storedItemCountBoundsTheSector() {
        // commit() writes synchronously before the activity is built, so the activity reads 4
        // items when set up.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("INT_NUMBER", 4).commit();
        MainActivity activity = spun(Robolectric.buildActivity(MainActivity.class));
        assertEquals(4, activity.intNumber);
        // The sector always lands in 1 to intNumber, here 1 to 4.
        assertTrue(activity.result_value >= 1 && activity.result_value <= 4);
    }
}
