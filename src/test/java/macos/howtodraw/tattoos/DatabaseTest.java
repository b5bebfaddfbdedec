/*
 * Checks DrawDao on a fresh database. Three bookmark rows go in for tattoo ids 3, 5 and 3; the
 * test then reads per-id counts, deletes id 3 and reads the rows that are left.
 */
package macos.howtodraw.tattoos;

import static org.junit.Assert.assertEquals;

import macos.howtodraw.tattoos.DatabaseHandler.AppDatabase;
import macos.howtodraw.tattoos.DatabaseHandler.Draw;
import macos.howtodraw.tattoos.DatabaseHandler.DrawDao;

import org.junit.Test;

public class DatabaseTest extends AppTest {

    /** Rule: getBookMarked counts a tattoo's rows, duplicates too; delete removes that tattoo's rows only; getAll lists the rest. */
    @Test
    public void daoCountsAndDeletesByTattooId() {
        DrawDao dao = AppDatabase.getAppDatabase(app).drawDao();
        // Id 3 appears twice; tattooId is not the key, so both rows are kept and it counts as 2.
        for (int id : new int[] {3, 5, 3}) {
            Draw d = new Draw();
            d.setTattooId(id);
            d.setTattooName("t" + id);
            dao.insertItem(d);
        }
        assertEquals(2, dao.getBookMarked("3"));
        assertEquals(1, dao.getBookMarked("5"));
        // An id with no rows counts 0.
        assertEquals(0, dao.getBookMarked("7"));
        dao.delete("3");
        assertEquals(0, dao.getBookMarked("3"));
        assertEquals(1, dao.getAll().size());
        // The queries take the id as a String, while Draw reads it back as an int.
        assertEquals(5, dao.getAll().get(0).getTattooId());
        assertEquals("t5", dao.getAll().get(0).getTattooName());
    }
}
