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

        screen.findViewById(R.id.nastroiView).performClick();
        tapInDialog(R.id.butt_2);
        tapInDialog(R.id.liner_primenit);
        waitFor(() -> loaded(screen));
        assertEquals(asList("Anna Orlova"), rows(list, R.id.checkedTextView));

        tap(list, 0);
        screen.findViewById(R.id.delView).performClick();
        assertEquals(content(screen)[64], dialogText(R.id.message));

        assertEquals(content(screen)[66] + " 1 " + content(screen)[67], confirm(screen));
        assertEquals(emptyList(), rows(list, R.id.checkedTextView));
        assertEquals(asList(3L, 5L), ids("account.getBanned"));
    }
}
