package ru.talrolor.vkclean;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: Robolectric creates the Application of the manifest and launches
 * the launcher activity, PlayActivity, on the account that -Dvk.account names (the sample account in
 * stubs/ by default). Prints the main menu and saves a screenshot to target/playactivity.png.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // A plain launcher intent, as the home screen sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, launch).setup().get();
        ListView menu = activity.findViewById(R.id.listView);
        // Waits for laid-out rows, not only the adapter, so the printout and screenshot have them.
        Screens.waitFor(() -> menu.getAdapter() != null && menu.getChildCount() > 0);
        // Counts can arrive after the first rows; the extra wait and idle let them reach the views
        // before printing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(text(activity.findViewById(R.id.name)) + " " + text(activity.findViewById(R.id.last_name)));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            System.out.println(text(row.findViewById(R.id.nameView)) + "  " + text(row.findViewById(R.id.countView)));
        }

        View window = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw() render real pixels; the size is that of the decor
        // view.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // target/ comes from the Maven build; without it the stream cannot be opened.
        try (OutputStream out = new FileOutputStream("target/playactivity.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/playactivity.png");
    }

    private static CharSequence text(View view) {
        return ((TextView) view).getText();
    }
}
