package ru.talrolor.vkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vkserver.AccountServer;

/**
 * Drives the app's screens under Robolectric as a person would, on an account file of
 * src/test/resources/accounts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    /** Serves the account file to the app from its next sign-in on. */
    static void serve(String account) {
        // Tests that call serve again in their body override the file chosen in @Before, as long
        // as they do so before opening a screen.
        System.setProperty(AccountServer.ACCOUNT_PROPERTY, "src/test/resources/accounts/" + account);
        AccountServer.reset();
    }

    /** Runs the main looper, while the screens' worker threads go on, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 20-second limit. The final assert turns a timeout into a failure instead of returning as
        // if done.
        long end = System.currentTimeMillis() + 20000;
        do {
            // The sleep lets worker threads post their results before the looper runs them.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        assertTrue("the screen did not get there in time", done.getAsBoolean());
    }

    /** Opens a list screen and waits until its list has loaded. */
    static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen).setup().get();
        waitFor(() -> loaded(activity));
        return activity;
    }

    /**
     * The list's panel shows and the progress panel is gone. (The panels are found through the views
     * they hold, as wall rows have panels of the same ids.)
     */
    static boolean loaded(Activity screen) {
        // List screens use listView; photo and video screens use gridView.
        View list = screen.findViewById(R.id.listView) != null ? screen.findViewById(R.id.listView)
                : screen.findViewById(R.id.gridView);
        return ((View) list.getParent()).getVisibility() == View.VISIBLE
                && ((View) screen.findViewById(R.id.progresText).getParent()).getVisibility() == View.INVISIBLE;
    }

    /**
     * Taps the button, checks the confirmation's message, confirms, and waits for the batch's toast
     * and the reloaded list.
     */
    static String confirm(Activity screen, int button, String message) throws InterruptedException {
        screen.findViewById(button).performClick();
        assertEquals(message, dialogText(R.id.message));
        ShadowDialog.getLatestDialog().findViewById(R.id.liner_ok).performClick();
        // The toast marks the batch's end. The list was already loaded before the click, so
        // loaded() alone would pass at once.
        waitFor(() -> ShadowToast.getLatestToast() != null && loaded(screen));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the screen's filter dialog, makes the choice and applies it. */
    static void filter(Activity screen, int choice) throws InterruptedException {
        screen.findViewById(R.id.nastroiView).performClick();
        tapInDialog(choice);
        tapInDialog(R.id.liner_primenit);
        waitFor(() -> loaded(screen));
    }

    static void tap(AdapterView<?> list, int... positions) {
        for (int position : positions) {
            // Each tap builds a fresh row view from the adapter and passes the position as the id
            // as well.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
    }

    static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The text of view textId in each row of the list. */
    static List<String> rows(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list).findViewById(textId)));
        }
        return texts;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String[] content(Activity screen) {
        return screen.getResources().getStringArray(R.array.CONTENT);
    }

    /** Asks the served account, as a second client would, and gives its response. */
    static Object ask(String method, Object... params) throws JSONException {
        StringBuilder answer = new StringBuilder();
        // The call completes before it returns, so answer is filled when read. On an error
        // onComplete is not called, answer stays empty, and the JSONObject constructor throws.
        new VKRequest(method, VKParameters.from(params)).executeSyncWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                answer.append(response.responseString);
            }
        });
        return new JSONObject(answer.toString()).get("response");
    }

    /** The ids of the items that method lists (users, groups, posts, photos, videos or peers). */
    static List<Long> ids(String method, Object... params) throws JSONException {
        JSONArray items = ((JSONObject) ask(method, params)).getJSONArray("items");
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Conversations keep their id in conversation.peer.id. Other items use id, or user_id
            // when id is absent, and 0 if neither is present.
            ids.add(item.has("conversation") ? item.getJSONObject("conversation").getJSONObject("peer").getLong("id")
                    : item.optLong("id", item.optLong("user_id")));
        }
        return ids;
    }
}
