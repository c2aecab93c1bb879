/*
 * Tests the friend request screens on requests.json. FriendsActivity cancels selected outgoing
 * requests. VxodFriendsActivity accepts or deletes every incoming one. The accept test records the
 * progress text on each poll of the main looper, to see which step counts were shown while the
 * batch ran. Results are checked on the server through friends.getRequests and friends.get.
 */
package ru.talrolor.vkclean;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RequestsTest extends Screens {

    @Before
    public void account() {
        serve("requests.json");
    }

    @Test
    public void cancelsTheSelectedOutgoingRequests() throws Exception {
        FriendsActivity screen = open(FriendsActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(asList("Egor Kozlov", "Zoya Lebedeva"), rows(list, R.id.checkedTextView));

        tap(list, 0);
        assertEquals(content(screen)[13] + " 1 " + content(screen)[14],
                confirm(screen, R.id.delView, content(screen)[11]));
        assertEquals(asList("Zoya Lebedeva"), rows(list, R.id.checkedTextView));
        // out=1 lists outgoing requests; only 8 is left after cancelling the first row.
        assertEquals(asList(8L), ids("friends.getRequests", "out", 1));
    }

    @Test
    public void acceptsAllIncomingRequestsCountingTheRequestsSent() throws Exception {
        VxodFriendsActivity screen = open(VxodFriendsActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        TextView progress = screen.findViewById(R.id.progresText);
        assertEquals(asList("Gleb Sokolov", "Vera Ivanova"), rows(list, R.id.nameView));

        // No rows are tapped: delView here acts on every incoming request, and the dialog asks
        // with CONTENT entry 32.
        screen.findViewById(R.id.delView).performClick();
        assertEquals(content(screen)[32], dialogText(R.id.message));
        tapInDialog(R.id.liner_ok);
        Set<String> shown = new HashSet<>();
        // Records the progress text on every poll, because a value may show only between two
        // polls.
        waitFor(() -> {
            shown.add(text(progress));
            return ShadowToast.getLatestToast() != null && loaded(screen);
        });

        // The text is CONTENT entry 35 followed by the sent/total count. 1/2 must have appeared
        // and 0/2 never, so the count rises as each request is sent.
        assertTrue(shown.contains(content(screen)[35] + "\n1/2"));
        assertFalse(shown.contains(content(screen)[35] + "\n0/2"));
        assertEquals(content(screen)[33] + " 2 " + content(screen)[34], ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        // Both requesters, 5 and 6, are now friends alongside 2.
        assertEquals(asList(2L, 5L, 6L), ids("friends.get"));
    }

    @Test
    public void deletesAllIncomingRequests() throws Exception {
        VxodFriendsActivity screen = open(VxodFriendsActivity.class);

        // On this screen selectView deletes every incoming request; its toast uses CONTENT entries
        // 19 and 36.
        assertEquals(content(screen)[19] + " 2 " + content(screen)[36],
                confirm(screen, R.id.selectView, content(screen)[18]));
        assertEquals(0, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
        // out=0 lists incoming requests, now none, while the friends list stays at just 2.
        assertEquals(emptyList(), ids("friends.getRequests", "out", 0));
        assertEquals(asList(2L), ids("friends.get"));
    }
}
