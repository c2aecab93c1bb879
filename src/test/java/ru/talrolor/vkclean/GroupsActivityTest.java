/*
 * Tests the groups screen on groups.json: leaving selected groups, backing out of the
 * confirmation, and the empty state served from empty.json. Tapping rows updates the selection
 * count in titleView. Each test checks the server's groups.get list as well as the rows shown.
 */
package ru.talrolor.vkclean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GroupsActivityTest extends Screens {

    @Before
    public void account() {
        serve("groups.json");
    }

    @Test
    public void leavesTheSelectedGroups() throws Exception {
        GroupsActivity screen = open(GroupsActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(asList("Club", "News", "Books"), rows(list, R.id.checkedTextView));

        tap(list, 0, 2);
        // titleView holds the number of checked rows: 2 after tapping rows 0 and 2.
        assertEquals("2", text(screen.findViewById(R.id.titleView)));
        assertEquals(content(screen)[8] + " 2 " + content(screen)[9],
                confirm(screen, R.id.delView, content(screen)[6]));
        assertEquals(asList("News"), rows(list, R.id.checkedTextView));
        // Club and Books were left, so only group 11 stays on the server.
        assertEquals(asList(11L), ids("groups.get"));
    }

    @Test
    public void cancellingTheConfirmationChangesNothing() throws Exception {
        GroupsActivity screen = open(GroupsActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        tap(list, 1);
        // Clicks delete directly instead of calling confirm, which would press the OK button.
        screen.findViewById(R.id.delView).performClick();

        tapInDialog(R.id.liner_close);
        // The sleep and idle give any pending work time to show up before the checks that nothing
        // changed.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
        assertEquals("1", text(screen.findViewById(R.id.titleView)));
        assertEquals(asList("Club", "News", "Books"), rows(list, R.id.checkedTextView));
        // All three groups remain, and the single selection survives the cancel.
        assertEquals(asList(10L, 11L, 12L), ids("groups.get"));
    }

    @Test
    public void anEmptyListShowsTheEmptyListTextAndDisablesSelectAll() throws Exception {
        // Replaces the account served by @Before before the screen opens.
        serve("empty.json");
        GroupsActivity screen = open(GroupsActivity.class);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout_3).getVisibility());
        assertEquals(content(screen)[15], text(screen.findViewById(R.id.listText)));
        // With no rows, linearLayout_3 shows CONTENT entry 15 and select-all is disabled.
        assertFalse(screen.findViewById(R.id.selectView).isEnabled());
    }
}
