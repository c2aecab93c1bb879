/*
 * Tests the add and delete follower screens on followers.json, and the add screen when no profile
 * can be read. Each test selects rows and confirms through the shared confirm helper. It then
 * compares the reloaded rows with the server's friends, followers or ban lists, which ids fetches
 * as a second client.
 */
package ru.talrolor.vkclean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FollowersTest extends Screens {

    /**
     * Runs before each test, so every test starts on followers.json unless it calls serve again.
     */
    @Before
    public void account() {
        serve("followers.json");
    }

    @Test
    public void addsTheSelectedLiveFollowersAsFriends() throws Exception {
        FollowerAddActivity screen = open(FollowerAddActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        // The add screen shows two of the three followers that the delete screen lists below.
        assertEquals(asList("Zoya Lebedeva", "Ilya Morozov"), rows(list, R.id.checkedTextView));

        tap(list, 0);
        assertEquals(content(screen)[39] + " 1 " + content(screen)[40],
                confirm(screen, R.id.delView, content(screen)[38]));
        assertEquals(asList("Ilya Morozov"), rows(list, R.id.checkedTextView));
        // Tapping row 0 makes follower 8 a friend and takes it off the followers, leaving 4, 5 and
        // 9.
        assertTrue(ids("friends.get").contains(8L));
        assertEquals(asList(4L, 5L, 9L), ids("users.getFollowers"));
    }

    @Test
    public void withoutASignedInProfileTheAddScreenSaysSoAndCloses() throws Exception {
        serve("missing.json");
        // Built directly rather than through open, because this screen never reaches a loaded list
        // and closes instead.
        FollowerAddActivity screen = Robolectric.buildActivity(FollowerAddActivity.class).setup().get();

        waitFor(screen::isFinishing);
        // The toast joins CONTENT entries 16 and 17 with one space.
        assertEquals(content(screen)[16] + " " + content(screen)[17], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bansTheSelectedFollowersWhoLeaveTheList() throws Exception {
        FollowerDelActivity screen = open(FollowerDelActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(asList("Zoya Lebedeva", "Gleb Sokolov", "Ilya Morozov"), rows(list, R.id.checkedTextView));

        tap(list, 0, 2);
        assertEquals(content(screen)[45] + " 2 " + content(screen)[46],
                confirm(screen, R.id.delView, content(screen)[43]));
        assertEquals(asList("Gleb Sokolov"), rows(list, R.id.checkedTextView));
        // Both tapped followers, 8 and 9, end up banned and off the followers, leaving 4 and 5.
        assertEquals(asList(8L, 9L), ids("account.getBanned"));
        assertEquals(asList(4L, 5L), ids("users.getFollowers"));
    }
}
