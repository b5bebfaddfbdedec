package macos.howtodraw.tattoos.DatabaseHandler;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's local database. One instance serves the whole app; callers query on the main thread
 * and use the results at once.
 */
@Database(entities = {Draw.class, unlock.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    public abstract DrawDao drawDao();

    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "tattoos-db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
