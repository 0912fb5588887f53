/*
 * Tests favourites on the details screen, the Room DAO behind them, and two model predicates. The
 * screen test tells favourite from not-favourite by sampling one pixel of the icon, then checks
 * the stored row through the DAO. The DAO tests insert their own rows and check ordering,
 * replacement, paging and counts. Every test gets the DAO from AppDatabase.getDb(app), so the
 * screen and the direct calls share one store.
 */
package com.rallarix.killerskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.rallarix.killerskin.model.Category;
import com.rallarix.killerskin.model.SearchFilter;
import com.rallarix.killerskin.model.Tag;
import com.rallarix.killerskin.room.AppDatabase;
import com.rallarix.killerskin.room.DAO;
import com.rallarix.killerskin.room.table.NotificationEntity;
import com.rallarix.killerskin.room.table.WallpaperEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Favourites on the screen, the Room store behind them and the model rules. */
public class LocalStoreTest extends AppTestBase {

    /**
     * Reads the pixel at (12, 12) of the favourite icon's bitmap. The tests only compare these
     * values, so they need the two states to differ at that point, not any particular colour. A
     * drawable that is not a BitmapDrawable throws ClassCastException here.
     */
    private static int favoriteColor(ActivityWallpaperDetails activity) {
        ImageView image = activity.findViewById(R.id.img_favorite);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(12, 12);
    }

    @Test
    public void aFavouriteIsStoredWithTheSkinsFiguresAndOutlivesTheScreen() {
        DAO dao = AppDatabase.getDb(app).getDAO();
        ActivityWallpaperDetails activity = open(3);
        // The colour before any tap is the baseline for "not a favourite".
        int notFavorite = favoriteColor(activity);
        activity.findViewById(R.id.lyt_favorite).performClick();
        assertTrue(favoriteColor(activity) != notFavorite);
        // The click writes a row under the skin's id, 3, holding the name and figures the screen
        // showed.
        WallpaperEntity row = dao.getWallpaper(3);
        assertEquals("Diver", row.getName());
        assertEquals(4.5, row.getAvg_rate(), 0);
        assertEquals(26, row.getTotal_view());
        assertEquals(9, row.getTotal_download());

        // A fresh screen for the same id must read the favourite back from the store, so its icon
        // starts changed. Its click then deletes the row, and getWallpaper gives null.
        ActivityWallpaperDetails again = open(3);
        assertTrue(favoriteColor(again) != notFavorite);
        again.findViewById(R.id.lyt_favorite).performClick();
        assertEquals(notFavorite, favoriteColor(again));
        assertNull(dao.getWallpaper(3));
    }

    private static WallpaperEntity favorite(long id, String name, long savedDate) {
        WallpaperEntity entity = new WallpaperEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setSavedDate(savedDate);
        return entity;
    }

    private static List<String> names(List<WallpaperEntity> rows) {
        List<String> names = new ArrayList<>();
        for (WallpaperEntity row : rows) names.add(row.getName());
        return names;
    }

    @Test
    public void favouritesComeNewestSavedFirstAndAKnownIdIsReplaced() {
        DAO dao = AppDatabase.getDb(app).getDAO();
        // The rows go in out of savedDate order (100, 300, 200), so the listing can only pass if
        // it sorts by savedDate, newest first, and not by insertion order.
        dao.insertWallpaper(favorite(1, "old", 100));
        dao.insertWallpaper(favorite(2, "newest", 300));
        dao.insertWallpaper(favorite(3, "middle", 200));
        assertEquals(List.of("newest", "middle", "old"), names(dao.getAllWallpaper()));

        // A second insert with id 1 replaces the old row rather than failing or adding a fourth.
        // "old" is gone, and "saved again", with savedDate 400, now comes first.
        dao.insertWallpaper(favorite(1, "saved again", 400));
        assertEquals(List.of("saved again", "newest", "middle"), names(dao.getAllWallpaper()));

        dao.deleteAllWallpaper();
        assertTrue(dao.getAllWallpaper().isEmpty());
    }

    /**
     * read is a Boolean, so it can hold null, as the third notification does.
     */
    private static NotificationEntity notification(String title, long createdAt, Boolean read) {
        NotificationEntity entity = new NotificationEntity();
        entity.title = title;
        entity.created_at = createdAt;
        entity.read = read;
        return entity;
    }

    @Test
    public void notificationsPageNewestFirstAndCountOnlyUnreadRows() {
        DAO dao = AppDatabase.getDb(app).getDAO();
        dao.insertNotification(notification("1", 1, false));
        dao.insertNotification(notification("2", 2, true));
        dao.insertNotification(notification("3", 3, null));
        dao.insertNotification(notification("4", 4, false));
        dao.insertNotification(notification("5", 5, false));

        List<String> titles = new ArrayList<>();
        // Offsets 0, 2 and 4 with a page size of 2 give pages of 2, 2 and 1 rows: "5","4", then
        // "3","2", then "1". That is newest created_at first, and no page goes over the limit.
        for (int offset = 0; offset < 6; offset += 2) {
            List<NotificationEntity> page = dao.getNotificationByPage(2, offset);
            assertTrue(page.size() <= 2);
            for (NotificationEntity row : page) titles.add(row.title);
        }
        assertEquals(List.of("5", "4", "3", "2", "1"), titles);
        assertEquals(Integer.valueOf(5), dao.getNotificationCount());
        // Only rows 1, 4 and 5 have read false, so the unread count is 3. Row 2, which is read,
        // and row 3, whose read is null, are not counted.
        assertEquals(Integer.valueOf(3), dao.getNotificationUnreadCount());

        // One row at offset 2 is the third newest, "3", the row whose read is null. Fetching it by
        // id keeps that null. An id that was never stored gives null.
        NotificationEntity unread = dao.getNotificationByPage(1, 2).get(0);
        assertNull(dao.getNotification(unread.id).read);
        assertNull(dao.getNotification(999));

        dao.deleteNotification(unread.id);
        assertEquals(Integer.valueOf(4), dao.getNotificationCount());
        dao.deleteAllNotification();
        assertEquals(Integer.valueOf(0), dao.getNotificationCount());
    }

    @Test
    public void aCategoryWithNoNameIsADraft() {
        // isDraft depends only on the missing name: a null name is a draft whether or not an id is
        // set.
        assertTrue(new Category(4, null).isDraft());
        assertTrue(new Category().isDraft());
        assertFalse(new Category(4, "Mobs").isDraft());
    }

    @Test
    public void onlyAFilterWithNoCategoryAndNoTagsIsTheDefault() {
        assertTrue(new SearchFilter().isDefault());
        assertFalse(new SearchFilter(new Category(4, "Mobs")).isDefault());
        // A filter holding a single empty Tag is already not the default, so the check is whether
        // the tag set is empty, not what its tags contain.
        assertFalse(new SearchFilter(Collections.singleton(new Tag())).isDefault());
    }
}
