/*
 * Tests the photo and video grid screens. cells reads each adapter item as it is, and the photo
 * tests compare the grid to file:p strings. The photo tests cover the repostCheck filter, which
 * also retitles the screen, deleting a selected photo, and a photo that a second client removes
 * before the batch runs. The video test selects all and deletes both videos.
 */
package ru.talrolor.vkclean;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PhotoAndVideoTest extends Screens {

    /**
     * Compares items, not views, so equality with strings holds only while the adapter stores the
     * same strings.
     */
    private static List<Object> cells(GridView grid) {
        List<Object> urls = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            urls.add(grid.getAdapter().getItem(i));
        }
        return urls;
    }

    @Test
    public void theSavedFilterListsOnlySavedPhotosUnderThePhotosTitle() throws Exception {
        serve("photos.json");
        PhotoActivity screen = open(PhotoActivity.class);
        GridView grid = screen.findViewById(R.id.gridView);
        assertEquals(asList("file:p20", "file:p21", "file:p22"), cells(grid));

        filter(screen, R.id.repostCheck);

        assertEquals(asList("file:p21", "file:p22"), cells(grid));
        // After filtering, titleView shows MENU entry 4 in place of a selection count.
        assertEquals(screen.getResources().getStringArray(R.array.MENU)[4], text(screen.findViewById(R.id.titleView)));
    }

    @Test
    public void deletesTheSelectedPhotos() throws Exception {
        serve("photos.json");
        PhotoActivity screen = open(PhotoActivity.class);
        GridView grid = screen.findViewById(R.id.gridView);

        tap(grid, 0);
        assertEquals(content(screen)[58] + " 1 " + content(screen)[59],
                confirm(screen, R.id.delView, content(screen)[56]));
        assertEquals(asList("file:p21", "file:p22"), cells(grid));
        // Photos are listed for owner 1; after deleting the first one, 21 and 22 remain.
        assertEquals(asList(21L, 22L), ids("photos.getAll", "owner_id", 1));
    }

    @Test
    public void aPhotoDeletedElsewhereIsNotCountedAsDeleted() throws Exception {
        serve("photos.json");
        PhotoActivity screen = open(PhotoActivity.class);
        GridView grid = screen.findViewById(R.id.gridView);
        // Photo 21 is deleted by a second client after the grid loaded, so the screen still shows
        // it and lets it be selected.
        ask("photos.delete", "owner_id", 1, "photo_id", 21);

        tap(grid, 0, 1);
        // Two cells are selected, but the toast reports 1, because the photo that was already gone
        // is not counted.
        assertEquals(content(screen)[58] + " 1 " + content(screen)[59],
                confirm(screen, R.id.delView, content(screen)[56]));
        // Both cells leave the reloaded grid, leaving only p22.
        assertEquals(asList("file:p22"), cells(grid));
    }

    @Test
    public void deletesTheSelectedVideos() throws Exception {
        serve("videos.json");
        VideoActivity screen = open(VideoActivity.class);

        // selectView checks every cell, so the title shows the full count of 2.
        screen.findViewById(R.id.selectView).performClick();
        assertEquals("2", text(screen.findViewById(R.id.titleView)));
        assertEquals(content(screen)[62] + " 2 " + content(screen)[63],
                confirm(screen, R.id.delView, content(screen)[60]));
        assertEquals(0, ((GridView) screen.findViewById(R.id.gridView)).getAdapter().getCount());
        // An emptied grid brings up linearLayout_3, and video.get for owner 1 lists nothing.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout_3).getVisibility());
        assertEquals(emptyList(), ids("video.get", "owner_id", 1));
    }
}
