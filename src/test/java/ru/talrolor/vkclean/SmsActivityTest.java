/*
 * Tests the conversations screen on sms.json: deleting, marking as read and leaving chats. @Before
 * opens the screen for each test and checks the four titles, so every test starts from the same
 * list. ids reads back each conversation's peer id, one of which is -2000000012.
 */
package ru.talrolor.vkclean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class SmsActivityTest extends Screens {

    private SmsActivity screen;
    private ListView list;

    @Before
    public void openConversations() throws Exception {
        serve("sms.json");
        screen = open(SmsActivity.class);
        list = screen.findViewById(R.id.listView);
        assertEquals(asList("Anna Orlova", "Family", "email", "3"), rows(list, R.id.title));
    }

    @Test
    public void deletesTheSelectedConversations() throws Exception {
        tap(list, 0, 1);
        assertEquals(content(screen)[66] + " 2 " + content(screen)[73],
                confirm(screen, R.id.delView, content(screen)[71]));
        assertEquals(asList("email", "3"), rows(list, R.id.title));
        // Deleting the first two conversations leaves peers -2000000012 and 3 on the server.
        assertEquals(asList(-2000000012L, 3L), ids("messages.getConversations"));
    }

    @Test
    public void markingAsReadTakesTheUnreadBadgeAway() throws Exception {
        // Only the first conversation has an unread badge, and it reads 2.
        assertEquals(asList("2", "", "", ""), rows(list, R.id.count));

        tap(list, 0);
        assertEquals(content(screen)[76] + " 1 " + content(screen)[73],
                confirm(screen, R.id.prosmotrView, content(screen)[74]));
        assertEquals(asList("", "", "", ""), rows(list, R.id.count));
        JSONObject anna = ((JSONObject) ask("messages.getConversations")).getJSONArray("items").getJSONObject(0);
        // After marking as read, the server drops the unread_count field rather than setting it to
        // zero.
        assertFalse(anna.getJSONObject("conversation").has("unread_count"));
    }

    @Test
    public void leavesTheSelectedChats() throws Exception {
        tap(list, 1);
        assertEquals(content(screen)[79] + " 1 " + content(screen)[80],
                confirm(screen, R.id.vixodView, content(screen)[77]));
        // Leaving the chat in row 1 removes that row; the server keeps peers 2, -2000000012 and 3.
        assertEquals(asList("Anna Orlova", "email", "3"), rows(list, R.id.title));
        assertEquals(asList(2L, -2000000012L, 3L), ids("messages.getConversations"));
    }
}
