/*
 * Tests the main menu PlayActivity on play.json. It covers the profile names, the ten rows and
 * their counts, the settings dialog and its stored flags, sign-out, the fallback names and tap
 * vibration. start launches through the package's launch intent, so it also checks that the
 * launcher maps to PlayActivity, and waits until the list has an adapter. Sound and vibration
 * flags live in the Pref_sound and Pref_vibro preferences under the key "true". The tests read and
 * write that key directly.
 */
package ru.talrolor.vkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import com.vk.sdk.VKSdk;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PlayActivityTest extends Screens {

    /**
     * Runs before each test; tests that need another account call serve again before starting the
     * menu.
     */
    @Before
    public void account() {
        serve("play.json");
    }

    /** Launches the manifest's launcher activity and waits for the menu. */
    private static PlayActivity start() throws InterruptedException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ru.talrolor.vkclean");
        assertEquals(PlayActivity.class.getName(), launch.getComponent().getClassName());
        PlayActivity menu = Robolectric.buildActivity(PlayActivity.class, launch).setup().get();
        // Waits only for an adapter to be set; each test reads rows and counts after that.
        waitFor(() -> ((ListView) menu.findViewById(R.id.listView)).getAdapter() != null);
        return menu;
    }

    /**
     * Renders the given settings row afresh and reports the drawable resource its icon background
     * was built from, for example R.drawable.sound_on for row 0 before any toggle.
     */
    private static int icon(ListView settings, int row) {
        return shadowOf(settings.getAdapter().getView(row, null, settings).findViewById(R.id.icon).getBackground())
                .getCreatedFromResId();
    }

    @Test
    public void showsTheProfileAndTheTenMenuRowsWithTheirCounts() throws Exception {
        PlayActivity menu = start();

        assertEquals("Ivan", text(menu.findViewById(R.id.name)));
        assertEquals("Petrov", text(menu.findViewById(R.id.last_name)));
        assertEquals(Arrays.asList(menu.getResources().getStringArray(R.array.MENU)),
                rows(menu.findViewById(R.id.listView), R.id.nameView));
        // Ten counts in MENU order; the last two rows show empty strings.
        assertEquals(Arrays.asList("2", "3", "1", "3", "1", "2", "1", "2", "", ""),
                rows(menu.findViewById(R.id.listView), R.id.countView));
    }

    @Test
    public void aCountThatTheServerRefusesLeavesOnlyItsOwnRowEmpty() throws Exception {
        serve("denied.json");
        PlayActivity menu = start();

        // Under denied.json only the sixth count is blank; the others match the play.json values.
        assertEquals(Arrays.asList("2", "3", "1", "3", "1", "", "1", "2", "", ""),
                rows(menu.findViewById(R.id.listView), R.id.countView));
    }

    @Test
    public void eachClickSoundReleasesThePreviousClicksPlayer() throws Exception {
        // Gives every data source empty media info, so the shadow player can prepare and start the
        // click sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        PlayActivity menu = start();
        // Row 8 plays a click and keeps the player in FeedbackHelper.player.
        tap(menu.findViewById(R.id.listView), 8);
        MediaPlayer first = FeedbackHelper.player;

        tap(menu.findViewById(R.id.listView), 8);
        // The second click must end the first player and start a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(FeedbackHelper.player).getState());
    }

    @Test
    public void settingsFlipSoundAndVibrationShareOpenThePolicyAndSwitchTheLanguage() throws Exception {
        PlayActivity menu = start();
        tap(menu.findViewById(R.id.listView), 8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView settings = dialog.findViewById(R.id.seting);
        assertEquals(content(menu)[1], dialogText(R.id.title));
        // Defaults are sound on and vibration off.
        assertEquals(R.drawable.sound_on, icon(settings, 0));
        assertEquals(R.drawable.vibro_off, icon(settings, 1));

        // Tapping rows 0 and 1 flips each flag once. The defaults passed to getBoolean below are
        // the opposite of the expected values, so the asserts fail if nothing was stored.
        tap(settings, 0, 1);
        assertFalse(menu.getSharedPreferences("Pref_sound", 0).getBoolean("true", true));
        assertTrue(menu.getSharedPreferences("Pref_vibro", 0).getBoolean("true", false));
        assertEquals(R.drawable.sound_off, icon(settings, 0));
        assertEquals(R.drawable.vibro_on, icon(settings, 1));

        // Row 3 starts a chooser that wraps an ACTION_SEND intent; row 4 opens an ACTION_VIEW
        // intent on a fixed address.
        tap(settings, 3);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tap(settings, 4);
        Intent browser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://privacy-policy.example/", browser.getDataString());

        // Row 2 closes the dialog and switches the menu rows to MENU_ENG, so it comes last among
        // the dialog taps.
        tap(settings, 2);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(menu.getResources().getStringArray(R.array.MENU_ENG)),
                rows(menu.findViewById(R.id.listView), R.id.nameView));
    }

    @Test
    public void signOutClosesTheMenuAndTheTrackerOpensGroups() throws Exception {
        PlayActivity menu = start();

        // Clicking money finishes the menu and signs out of VKSdk.
        menu.findViewById(R.id.money).performClick();

        assertTrue(menu.isFinishing());
        assertFalse(VKSdk.isLoggedIn());
        // The GroupsActivity start is recorded on the application's shadow, so it is looked up
        // there rather than on the menu's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutAReadableAccountTheMenuShowsTheFallbackNames() throws Exception {
        serve("missing.json");
        // Built without start; the names come from CONTENT entries 16 and 17 once linearLayout_1
        // goes INVISIBLE.
        PlayActivity menu = Robolectric.buildActivity(PlayActivity.class).setup().get();

        waitFor(() -> menu.findViewById(R.id.linearLayout_1).getVisibility() == View.INVISIBLE);

        assertEquals(content(menu)[16], text(menu.findViewById(R.id.name)));
        assertEquals(content(menu)[17], text(menu.findViewById(R.id.last_name)));
    }

    @Test
    public void aTapVibratesOnlyWithVibrationOn() throws Exception {
        PlayActivity menu = start();
        Vibrator vibrator = menu.getSystemService(Vibrator.class);

        menu.findViewById(R.id.level).performClick();
        // With vibration off by default, a click on level does not vibrate at all.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        // commit writes synchronously, so the next click already sees vibration on and vibrates
        // for 40 ms.
        menu.getSharedPreferences("Pref_vibro", 0).edit().putBoolean("true", true).commit();
        menu.findViewById(R.id.level).performClick();
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
    }
}
