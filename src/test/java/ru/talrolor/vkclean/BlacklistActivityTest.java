/*
 * Checks the blacklist screen on the blacklist.json account. The filter's butt_2 choice narrows
 * three users to one. Confirming the delete on that row then unbans the user, and the result is
 * read back from both the list and the server's ban list.
 */
package ru.talrolor.vkclean;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

public class BlacklistActivityTest extends Screens {

    @Test
    public void filtersThenUnbansTheSelectedUsers() throws Exception {
        serve("blacklist.json");
        BlacklistActivity screen = open(BlacklistActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(asList("Anna Orlova", "Boris Popov", "Gleb Sokolov"), rows(list, R.id.checkedTextView));

        filter(screen, R.id.butt_2);
        assertEquals(asList("Anna Orlova"), rows(list, R.id.checkedTextView));

        tap(list, 0);
        assertEquals(content(screen)[66] + " 1 " + content(screen)[67],
                confirm(screen, R.id.delView, content(screen)[64]));
        assertEquals(emptyList(), rows(list, R.id.checkedTextView));
        // The ban list keeping only ids 3 and 5 shows that the server itself dropped the unbanned
        // user, not just the adapter's rows.
        assertEquals(asList(3L, 5L), ids("account.getBanned"));
    }
}
