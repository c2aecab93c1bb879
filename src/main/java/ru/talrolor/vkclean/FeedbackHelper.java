package ru.talrolor.vkclean;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * Plays the click sound and vibration, honoring the same preference flags the settings screen
 * shows.
 */
public class FeedbackHelper
{	static MediaPlayer p;
	SharedPreferences prefs;
	boolean soundEnabled;

	SharedPreferences prefs2;
	boolean vibroEnabled;

	Context ctx;

	static void stopSound()
	{	try {
         if(p!=null) {
             p.stop();
             p.release();
             p = null;
         }}catch (Exception e){}
	}
	
	Vibrator v;

	FeedbackHelper(Context c)
	{	ctx = c;
	}
	
	@SuppressWarnings("deprecation")
	void playClick()
	{	vibrate();
		try {
            prefs = ctx.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE);
            soundEnabled = prefs.getBoolean("true", true);
            if (soundEnabled) {

                // The previous click's player is released before p takes the new one.
                stopSound();

                // create returns null when it fails.
                p = MediaPlayer.create(ctx, R.raw.buttonpress);
                if (p != null)
                    p.start();
			}
		} catch (Exception ignored) { }
	}

    public void vibrate() {
        try {

            prefs2 = ctx.getSharedPreferences("Pref_vibro", Context.MODE_PRIVATE);
            vibroEnabled = prefs2.getBoolean("true", false);
            if (vibroEnabled) {
                v = ((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE));
                if (v != null)
                    v.vibrate(40);
            }
        } catch (Exception e) {
        }
    }
}
