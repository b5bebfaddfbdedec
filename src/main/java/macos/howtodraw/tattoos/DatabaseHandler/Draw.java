package macos.howtodraw.tattoos.DatabaseHandler;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One bookmark row. The tattoo id is not the key, so the same tattoo may have several rows.
 */
@Entity
public class Draw {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int tattooId;
    private String tattooName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTattooId() {
        return tattooId;
    }

    public void setTattooId(int tattooId) {
        this.tattooId = tattooId;
    }

    public String getTattooName() {
        return tattooName;
    }

    public void setTattooName(String tattooName) {
        this.tattooName = tattooName;
    }
}
