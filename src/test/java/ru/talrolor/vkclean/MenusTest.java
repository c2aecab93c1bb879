/*
 * Tests the friends and followers menus on menus.json. friendsMenu waits until linearLayout_1
 * turns invisible before any count is read. opened takes the next activity the menu started, so
 * each tap is matched with the screen it launches. One test runs the lifecycle again to show that
 * the counts are fetched afresh. Another serves denied.json to show that a refused count blanks
 * only its own row.
 */
package ru.talrolor.vkclean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MenusTest extends Screens {

    @Before
    public void account() {
        serve("menus.json");
    }

    /**
     * Each call consumes the next recorded start, so calls must follow the taps one for one and in
     * order.
     */
    private static String opened(Activity menu) {
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    private static ActivityController<FriendsMenuActivity> friendsMenu() throws InterruptedException {
        ActivityController<FriendsMenuActivity> controller = Robolectric.buildActivity(FriendsMenuActivity.class).setup();
        // Waits on linearLayout_1 going INVISIBLE rather than on loaded. It returns the controller
        // so a test can drive the lifecycle itself.
        waitFor(() -> controller.get().findViewById(R.id.linearLayout_1).getVisibility() == View.INVISIBLE);
        return controller;
    }

    @Test
    public void friendsMenuShowsOutgoingIncomingAndAllFriendsCountsAndOpensEachScreen() throws Exception {
        FriendsMenuActivity menu = friendsMenu().get();
        ListView list = menu.findViewById(R.id.listView);

        assertEquals(asList(menu.getResources().getStringArray(R.array.MENU_FRIENDS)), rows(list, R.id.nameView));
        // The rows carry counts 1, 2 and 3 and open FriendsActivity, VxodFriendsActivity and
        // VseFriendsActivity in that order.
        assertEquals(asList("1", "2", "3"), rows(list, R.id.countView));
        tap(list, 0);
        assertEquals(FriendsActivity.class.getName(), opened(menu));
        tap(list, 1);
        assertEquals(VxodFriendsActivity.class.getName(), opened(menu));
        tap(list, 2);
        assertEquals(VseFriendsActivity.class.getName(), opened(menu));
    }

    @Test
    public void friendsMenuCountsAfreshWhenShownAgain() throws Exception {
        ActivityController<FriendsMenuActivity> controller = friendsMenu();
        ListView list = controller.get().findViewById(R.id.listView);
        // Deletes user 5 through a second client, so the screen can learn of it only by asking the
        // server again.
        ask("friends.delete", "user_id", 5);

        // A full pause-to-resume cycle; afterwards the first count must fall from 1 to 0 while the
        // other two stay the same.
        controller.pause().stop().restart().start().resume();

        // Polled, because the new counts appear only once the requests made on the restart have
        // finished.
        waitFor(() -> rows(list, R.id.countView).equals(asList("0", "2", "3")));
    }

    @Test
    public void friendsMenuLeavesRefusedCountsEmptyInTheirOwnRows() throws Exception {
        serve("denied.json");
        ListView list = friendsMenu().get().findViewById(R.id.listView);

        // Under denied.json the first two counts are empty strings, while the third still reads 3.
        assertEquals(asList("", "", "3"), rows(list, R.id.countView));
    }

    @Test
    public void followersMenuOpensTheAddAndRemoveScreens() throws Exception {
        // Checked right after setup, without waiting for a progress panel.
        FollowerMenuActivity menu = Robolectric.buildActivity(FollowerMenuActivity.class).setup().get();
        ListView list = menu.findViewById(R.id.listView);

        assertEquals(asList(menu.getResources().getStringArray(R.array.MENU_FOLLOWER)), rows(list, R.id.nameView));
        tap(list, 0);
        assertEquals(FollowerAddActivity.class.getName(), opened(menu));
        tap(list, 1);
        assertEquals(FollowerDelActivity.class.getName(), opened(menu));
    }
}
