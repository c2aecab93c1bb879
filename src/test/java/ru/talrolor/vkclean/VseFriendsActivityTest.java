/*
 * Tests the all-friends screen on vse.json. It covers the filter choices, removing selected
 * friends, and a batch in which the server refuses one removal. Each filter call reopens the
 * filter dialog and applies one choice, and the rows are read back after every reload.
 */
package ru.talrolor.vkclean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class VseFriendsActivityTest extends Screens {

    @Before
    public void account() {
        serve("vse.json");
    }

    @Test
    public void aFilterNarrowsTheList() throws Exception {
        VseFriendsActivity screen = open(VseFriendsActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());

        // blockCheck, butt_2 and butt_3 each leave a different subset of the four friends; the
        // last keeps three of them.
        filter(screen, R.id.blockCheck);
        assertEquals(asList("Gleb Sokolov"), rows(list, R.id.checkedTextView));
        filter(screen, R.id.butt_2);
        assertEquals(asList("Anna Orlova"), rows(list, R.id.checkedTextView));
        filter(screen, R.id.butt_3);
        assertEquals(asList("Boris Popov", "Dan Deleted", "Gleb Sokolov"), rows(list, R.id.checkedTextView));
    }

    @Test
    public void removesTheSelectedFriends() throws Exception {
        VseFriendsActivity screen = open(VseFriendsActivity.class);
        ListView list = screen.findViewById(R.id.listView);

        tap(list, 0, 1);
        assertEquals(content(screen)[22] + " 2 " + content(screen)[23],
                confirm(screen, R.id.delView, content(screen)[21]));
        assertEquals(asList("Dan Deleted", "Gleb Sokolov"), rows(list, R.id.checkedTextView));
        // Removing rows 0 and 1 leaves friend ids 4 and 5 on the server.
        assertEquals(asList(4L, 5L), ids("friends.get"));
    }

    @Test
    public void aRemovalThatTheServerRefusesReachesOnErrorAndTheBatchStillEnds() throws Exception {
        VseFriendsActivity screen = open(VseFriendsActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        // Friend 2 is removed by a second client first, so the screen's own request for that
        // friend is refused.
        ask("friends.delete", "user_id", 2);

        tap(list, 0, 1);
        // The toast counts 1 removed out of the 2 selected.
        assertEquals(content(screen)[22] + " 1 " + content(screen)[23],
                confirm(screen, R.id.delView, content(screen)[21]));
        // The refusal is logged under tag VK with VKError 100, and the batch still ends by
        // reloading the list without both rows.
        assertTrue(ShadowLog.getLogsForTag("VK").stream().anyMatch(log -> log.msg.contains("VKError 100")));
        assertEquals(asList("Dan Deleted", "Gleb Sokolov"), rows(list, R.id.checkedTextView));
    }
}
