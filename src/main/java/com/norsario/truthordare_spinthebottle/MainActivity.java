/*
 * Runs a truth-or-dare spin game on one screen. The start button rotates an image by a random
 * angle while the background fades between two random colours. When the rotation ends, the start
 * button is hidden and the truth and dare buttons appear. Choosing truth or dare logs an analytics
 * event, picks a random string from the matching resource array and shows it in a dialog whose
 * Done button returns to the spin state. The animation listener methods toggle the flag that
 * blocks new spins and turn the stored resting angle into a sector number, while the spin and win
 * sounds share one MediaPlayer field.
 */
package com.norsario.truthordare_spinthebottle;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

public class MainActivity extends Activity implements Animation.AnimationListener {

    private AdView adView;
    /**
     * One interstitial object serves the whole activity; each qualifying truth or dare pick
     * requests a new ad through load().
     */
    private PublisherInterstitialAd mPublisherInterstitialAd = new PublisherInterstitialAd(this);
    Button b_start;
    Button b_truth;
    Button b_dare;
    TextView txt_title;

    ImageView imageRoulette;
    RelativeLayout rel_bg;
    SharedPreferences sharedPreferences;

    int trollmode = 0;
    /**
     * True while no spin is running; onAnimationStart clears it, onAnimationEnd sets it again, and
     * onClickButtonRotation ignores taps while it is false.
     */
    boolean blnButtonRotation = true;
    /**
     * Replaced in onCreate by the stored INT_NUMBER preference; it divides 360 in the spin and
     * result code, so it must be above zero.
     */
    int intNumber = 6; // the number of items


    /**
     * Resting angle of the image after the latest spin, kept in 0..359 by the modulo in
     * onClickButtonRotation; the next spin starts from it, so the image turns on from where it
     * stopped.
     */
    long lngDegrees = 0;
    // Obtain the Firebase Analytics instance.
    private FirebaseAnalytics mFirebaseAnalytics;


    Context context = this;
    String result_text = "aa";
    /**
     * Sector number from 1 to intNumber, set in onAnimationEnd.
     */
    int result_value = 1;
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        b_start = findViewById(R.id.buttonStart);
        b_truth = findViewById(R.id.buttontruth);
        b_dare = findViewById(R.id.buttondare);
        txt_title = findViewById(R.id.TextViewTitle);


        adView = findViewById(R.id.adView);



        AdRequest adRequest = new AdRequest.Builder().build();


        adView.loadAd(adRequest);

        // Starts in the spin state with only the start button visible.
        onbuttonspin();
        // fetch image to rotate
        imageRoulette = findViewById(R.id.rouletteImage);
        // load the number of items from shared preferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // Falls back to 6 when the key has never been written.
        intNumber = sharedPreferences.getInt("INT_NUMBER", 6);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    /**
     * Restores the spin state; called at startup and from each dialog's Done button.
     */
    public void onbuttonspin()
    {
        b_start.setVisibility(View.VISIBLE);
        b_dare.setVisibility(View.GONE);
        b_truth.setVisibility(View.GONE);
        txt_title.setText("Spin the wheel. Click the button.") ;

    }

    /**
     * Switches to the choice state once the bottle stops; only onAnimationEnd calls it.
     */
    public void offbuttonspin()
    {
        b_start.setVisibility(View.GONE);
        b_dare.setVisibility(View.VISIBLE);
        b_truth.setVisibility(View.VISIBLE);
        txt_title.setText("Truth or Dare?");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // disable the button
        blnButtonRotation = false;
        b_start.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        blnButtonRotation = true;


        result_text = "";

        // Here integer is ok because of the smallness of our value !
        // map the final angle to the sector index
        result_value = intNumber - (int) Math.floor(lngDegrees / (360.0 / intNumber));
        offbuttonspin();
        winsound();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }




    public void onClickButtonRotation(View view) {
        // the button does nothing while the bottle is still turning
        if (!blnButtonRotation) {
            return;
        }

        spinsound();

        int intRotateAngle = 360 / intNumber;
        // Ten full turns plus 0..359 extra degrees, for example 3600 + 130 = 3730.
        float fltTo = new Random().nextInt(360) + 3600;
        RotateAnimation rotate = new RotateAnimation(lngDegrees, lngDegrees
                + fltTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Updated before the animation runs, so onAnimationEnd reads the final angle; from a start
        // of 200 with 3730 degrees added, the new resting angle is 3930 % 360 = 330.
        lngDegrees = (lngDegrees + (long) fltTo) % 360;
        // Duration in milliseconds equals the degrees turned, so a spin lasts between 3600 and
        // 3959 ms.
        rotate.setDuration((long) fltTo);
        // Keeps the image at its final angle after the animation, which is where the next spin
        // continues from.
        rotate.setFillAfter(true);
        rotate.setInterpolator(new DecelerateInterpolator());
        // Routes start and end callbacks to this activity, which gate the button and compute the
        // result.
        rotate.setAnimationListener(this);
        imageRoulette.setAnimation(rotate);
        imageRoulette.startAnimation(rotate);

        Random rnd = new Random();
        // Fully opaque random colours; the background fades from color2 to color1 over five
        // seconds, independently of how long the spin lasts.
        int color1 = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        int color2 = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

        rel_bg = findViewById(R.id.bg_activity);
        ValueAnimator colorAnim = new ValueAnimator();
        colorAnim.setIntValues(color2, color1);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rel_bg.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });

        colorAnim.setDuration(5000);
        colorAnim.start();
    }


    public void load() {
        // The ad unit ID can be set only once on the ad object, so later picks just load again.
        if (mPublisherInterstitialAd.getAdUnitId() == null) {
            mPublisherInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        }
        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());

        // The listener shows the ad as soon as a load completes, so each load that succeeds is
        // displayed at once.
        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mPublisherInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
            }
        });
    }



    public void spinsound() {
        // The previous player is released first, so mp holds the only live one, which onStop releases.
        if (mp != null) {
            mp.release();
        }
        mp = MediaPlayer.create(MainActivity.this, R.raw.spinsound);

        mp.start();
    }
    /**
     * Same pattern as spinsound with the win clip; releasing the previous player cuts off any spin
     * sound still playing.
     */
    public void winsound() {
        if (mp != null) {
            mp.release();
        }
        mp = MediaPlayer.create(MainActivity.this, R.raw.win);

        mp.start();
    }


    @Override
    public void onStop(){
        super.onStop();
        // no sound may have been played yet
        if (mp != null) {
            mp.stop();
            mp.release();
            // Cleared so the next sound call does not release a player that is already freed.
            mp = null;
        }
    }



    public void onClickButtonTruth(View view){

        Bundle bundle = new Bundle();
        bundle.putString("action","spin");
        bundle.putString("spin_value", "Truth");
        // Both choice handlers log the same spin_bottle event and differ only in spin_value.
        mFirebaseAnalytics.logEvent("spin_bottle", bundle);


        final String[] randomStringArray = context.getResources().getStringArray(R.array.random_truth);


        int shownIndex = new Random().nextInt(randomStringArray.length);
        // Indices 0, 5, 10 and so on trigger an interstitial request, so roughly one pick in five
        // loads an ad, depending on the array length.
        if (shownIndex % 5 == 0) {

            load();

        }
        final String msg= randomStringArray[shownIndex];
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle).create();
        dialog.setTitle("Truth \uD83D\uDE07");
        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Done",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Returns to the spin state after the player closes the dialog.
                        onbuttonspin();

                    }

                });
// create and show the alert dialog
        dialog.show();
        // The zero multiply removes the background's own colour and the add supplies a fixed one,
        // giving a flat tint; this runs after show() because the dialog's window and views exist
        // from then on.
        dialog.getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(0xFF000000, 0xFF3B268C));
        TextView txt = dialog.findViewById(android.R.id.message);
        txt.setTextSize(20);
    }


    public void onClickButtonDare(View view){

        Bundle bundle = new Bundle();
        bundle.putString("action","spin");
        bundle.putString("spin_value", "Dare");
        mFirebaseAnalytics.logEvent("spin_bottle", bundle);


        final String[] randomStringArray = context.getResources().getStringArray(R.array.random_dare);

        int shownIndex = new Random().nextInt(randomStringArray.length);
        // Same one-in-five ad rule as the truth handler.
        if (shownIndex % 5 == 0){

            load();

        }
        final String msg= randomStringArray[shownIndex];

        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle).create();
        dialog.setTitle("Dare \uD83D\uDE08");
        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Done",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onbuttonspin();
                    }
                });

        // create and show the alert dialog
        dialog.show();

        // Same flat tint as the truth dialog, applied after show() for the same reason.
        dialog.getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(0xFF000000, 0xFF3B268C));
        TextView txt = dialog.findViewById(android.R.id.message);
        txt.setTextSize(20);
    }


}
