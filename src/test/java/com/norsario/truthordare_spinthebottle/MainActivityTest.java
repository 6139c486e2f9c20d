package com.norsario.truthordare_spinthebottle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
        assertEquals(6, activity.intNumber);
        assertFalse(ShadowLog.getLogsForTag("AdView").isEmpty());
    }
}
