/*
 * Gives tap feedback: playClick first calls vibrate, then plays the button-press sound. Each is
 * switched by a boolean stored under the key "true" in its own preferences file: Pref_sound
 * defaults to on and Pref_vibro to off. The static player is shared by all instances, so
 * stopSound, which can also be called on its own, ends whichever click sound is still playing.
 */
package ru.talrolor.vkclean;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class FeedbackHelper
{	static MediaPlayer player;
	SharedPreferences soundPrefs;
	boolean soundEnabled;

	SharedPreferences vibroPrefs;
	boolean vibroEnabled;

	Context ctx;

	static void stopSound()
	{	try {
         if(player!=null) {
             player.stop();
             player.release();
             player = null;
         }}catch (Exception e){}
	}
	
	Vibrator vibrator;

	FeedbackHelper(Context context)
	{	ctx = context;
	}
	
	@SuppressWarnings("deprecation")
	void playClick()
	{	vibrate();
		// Any failure while reading preferences or creating the player is swallowed, so a click
		// never throws.
		try {
            soundPrefs = ctx.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE);
            // The setting is read again on every click, so a change in settings applies from the
            // next tap.
            soundEnabled = soundPrefs.getBoolean("true", true);
            if (soundEnabled) {

                // The previous click's player is released before player takes the new one.
                stopSound();

                // create returns null when it fails.
                player = MediaPlayer.create(ctx, R.raw.buttonpress);
                if (player != null)
                    player.start();
			}
		} catch (Exception ignored) { }
	}

    public void vibrate() {
        try {

            vibroPrefs = ctx.getSharedPreferences("Pref_vibro", Context.MODE_PRIVATE);
            vibroEnabled = vibroPrefs.getBoolean("true", false);
            if (vibroEnabled) {
                vibrator = ((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE));
                if (vibrator != null)
                    vibrator.vibrate(40);
            }
        } catch (Exception e) {
        }
    }
}
