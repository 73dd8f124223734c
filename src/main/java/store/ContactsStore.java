/*
 * Keeps chosen contacts in a local SQLite table, where the autoincrement id records the order of
 * saving. save deletes any row with the same name and mobile before it inserts, so each pair
 * appears once and its latest save has the highest id. getHistory then reads the rows by id,
 * descending.
 */
package store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts chosen before, newest first; a contact saved again moves to the top.
 */
public class ContactsStore extends SQLiteOpenHelper {

    public ContactsStore(Context context) {
        super(context, "contacts_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising even after deletes, so a contact saved again always sorts
        // above the older rows.
        db.execSQL("CREATE TABLE contacts (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, mobile TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<ContactInfo> getHistory() {
        List<ContactInfo> list = new ArrayList<ContactInfo>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name, mobile FROM contacts ORDER BY id DESC", null);
        while (cursor.moveToNext()) {
            ContactInfo contact = new ContactInfo();
            contact.name = cursor.getString(0);
            contact.mobile = cursor.getString(1);
            list.add(contact);
        }
        cursor.close();
        return list;
    }

    public void save(ContactInfo contact) {
        SQLiteDatabase db = getWritableDatabase();
        // The old row is dropped only when both name and mobile match; the same name with another
        // mobile stays as a separate entry.
        db.execSQL("DELETE FROM contacts WHERE name = ? AND mobile = ?", new Object[] {contact.name, contact.mobile});
        db.execSQL("INSERT INTO contacts (name, mobile) VALUES (?, ?)", new Object[] {contact.name, contact.mobile});
    }
}
