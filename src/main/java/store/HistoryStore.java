/*
 * Stores entered texts in a SQLite table ordered by autoincrement id. save removes an equal text
 * and inserts it again, which gives it the newest id. getHistory returns the texts newest first,
 * and clear empties the table.
 */
package store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bean.ContactHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts entered before, newest first; a text saved again moves to the top.
 */
public class HistoryStore extends SQLiteOpenHelper {

    public HistoryStore(Context context) {
        super(context, "input_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<ContactHistoryItem> getHistory() {
        List<ContactHistoryItem> list = new ArrayList<ContactHistoryItem>();
        // Descending id gives newest first, because every save inserts a row with a higher id than
        // any before it.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT text FROM history ORDER BY id DESC", null);
        while (cursor.moveToNext()) {
            list.add(new ContactHistoryItem(cursor.getString(0)));
        }
        cursor.close();
        return list;
    }

    public void save(ContactHistoryItem item) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps each text once: "abc" saved twice leaves one row, with the newer
        // id. The match is exact, so texts that differ in case or spaces stay separate.
        db.execSQL("DELETE FROM history WHERE text = ?", new Object[] {item.text});
        db.execSQL("INSERT INTO history (text) VALUES (?)", new Object[] {item.text});
    }

    public void clear() {
        // The table is emptied, but ids go on counting from the old highest.
        getWritableDatabase().execSQL("DELETE FROM history");
    }
}
