/*
 * Room entity for the unlock table, written through DrawDao.insertUnlockItem and read back in full
 * by getUnlocks.
 */
package macos.howtodraw.tattoos.DatabaseHandler;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One tattoo unlocked by a rewarded ad.
 */
@Entity
public class unlock {
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Stored as text, unlike the int tattooId of Draw.
     */
    private String tattooId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTattooId() {
        return tattooId;
    }

    public void setTattooId(String tattooId) {
        this.tattooId = tattooId;
    }
}
