/*
 * Drives WallActivity against the account served from wall.json. The tests check four things: the
 * list under each filter check box, deleting two tapped posts after a confirmation, counting only
 * the deletions that take effect, and closing with a toast when no profile is served. Each test
 * opens its own screen, and the rows are compared in the wall's order.
 */
package ru.talrolor.vkclean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WallActivityTest extends Screens {

    @Before
    public void account() {
        serve("wall.json");
    }

    @Test
    public void eachFilterListsItsPosts() throws Exception {
        WallActivity screen = open(WallActivity.class);
        ListView list = screen.findViewById(R.id.listView);

        filter(screen, R.id.wallCheck);
        assertEquals(asList("mine one", "mine two"), rows(list, R.id.text));
        filter(screen, R.id.repostCheck);
        assertEquals(asList("from Anna", "from a club", "from Boris"), rows(list, R.id.text));
        // A post whose author has no profile gives an empty name row, as the club's post does
        // here.
        assertEquals(asList("Anna Orlova", "", "Boris Popov"), rows(list, R.id.first_name));
        filter(screen, R.id.vseCheck);
        // The all filter interleaves both kinds in wall order, so own posts and reposts alternate
        // as stored.
        assertEquals(asList("mine one", "from Anna", "from a club", "mine two", "from Boris"), rows(list, R.id.text));
    }

    @Test
    public void deletesTheSelectedPosts() throws Exception {
        WallActivity screen = open(WallActivity.class);
        ListView list = screen.findViewById(R.id.listView);

        // With no filter chosen the list holds all five posts, so rows 0 and 1 are "mine one" and
        // "from Anna", the two that the later row check no longer lists.
        tap(list, 0, 1);
        assertEquals(content(screen)[49] + " 2 " + content(screen)[50],
                confirm(screen, R.id.delView, content(screen)[47]));
        assertEquals(asList("from a club", "mine two", "from Boris"), rows(list, R.id.text));
        assertEquals(asList(5L, 3L, 4L), ids("wall.get"));
    }

    @Test
    public void aPostDeletedElsewhereIsNotCountedAsDeleted() throws Exception {
        WallActivity screen = open(WallActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        // Post 2 is deleted before the screen deletes it, so the confirmation reports 1 rather
        // than 2.
        ask("wall.delete", "owner_id", 1, "post_id", 2);

        tap(list, 0, 1);
        assertEquals(content(screen)[49] + " 1 " + content(screen)[50],
                confirm(screen, R.id.delView, content(screen)[47]));
        assertEquals(asList("from a club", "mine two", "from Boris"), rows(list, R.id.text));
    }

    @Test
    public void withoutASignedInProfileTheScreenSaysSoAndCloses() throws Exception {
        serve("missing.json");
        WallActivity screen = Robolectric.buildActivity(WallActivity.class).setup().get();

        // Waits until the screen is finishing before reading the latest toast.
        waitFor(screen::isFinishing);
        assertEquals(content(screen)[16] + " " + content(screen)[17], ShadowToast.getTextOfLatestToast());
    }
}
