package macos.howtodraw.tattoos.DatabaseHandler;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Bookmarks (Draw) and unlocks of the local database.
 */
@Dao
public interface DrawDao {
    @Insert
    void insertItem(Draw draw);

    /**
     * Removes every bookmark row of the tattoo.
     */
    @Query("DELETE FROM Draw WHERE tattooId = :tattooId")
    void delete(String tattooId);

    /**
     * Number of bookmark rows of the tattoo; more than 0 means bookmarked.
     */
    @Query("SELECT COUNT(*) FROM Draw WHERE tattooId = :tattooId")
    int getBookMarked(String tattooId);

    @Query("SELECT * FROM Draw")
    List<Draw> getAll();

    @Insert
    void insertUnlockItem(unlock item);

    @Query("SELECT * FROM unlock")
    List<unlock> getUnlocks();
}
