/*
 * Exercises SQLiteDbService's mapping of model fields to columns against a Robolectric database:
 * NotesDb creates both tables in onCreate and adds typed query helpers, and the tests insert with
 * replaceModel, read back, update by rowid and then by the data primary key, delete by key, and
 * count with a scalar query. Note maps its fields through DbRowId, DbAlias and DbDataPrimaryKey
 * and keeps one field out with DbIgnore. Unkeyed has neither a rowid nor a key, so an update on it
 * must fail with its class name in the message. Each test opens and closes its own NotesDb.
 */
package com.android.commonlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.commonlib.ApplicationBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ORM over SQLite that the app's local stores (user, settings, chat) are built on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBase.class)
public class SQLiteDbServiceTest {

    /**
     * The key column note_key is declared unique in the table, which is why replaceModel with an
     * existing key leaves one row instead of adding a second.
     */
    @DbDataPrimaryKey("note_key")
    public static class Note implements IDbModel {
        /**
         * Starts at 0, which the test treats as no rowid yet; replaceModel writes the generated
         * rowid back here.
         */
        @DbRowId
        @DbAlias("id")
        public Long id = 0L;
        @DbAlias("note_key")
        public String key;
        /**
         * Unannotated fields map to a column of the same name; done goes to an integer column and
         * reads back as a boolean.
         */
        public String body;
        public boolean done;
        @DbIgnore
        public String scratch;
    }

    public static class Unkeyed implements IDbModel {
        public String body;
    }

    static class NotesDb extends SQLiteDbService {
        NotesDb(Context context) {
            super(context, "notes.db", null, 1);
        }

        @Override
        protected int getDbVersion() {
            return 1;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The bracketed table names are the model classes' simple names, and the mapping
            // writes Note rows to [Note], as the queries show.
            db.execSQL("create table [Note] (id integer primary key autoincrement, note_key text unique, body text, done integer)");
            db.execSQL("create table [Unkeyed] (body text)");
        }

        /**
         * Version 1 is the only version, so there is nothing to migrate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        List<Note> all() {
            return query(Note.class, "select * from [Note] order by note_key");
        }

        Note byKey(String key) {
            return firstOrDefault(Note.class, "select * from [Note] where note_key = ?", key);
        }
    }

    private static Note note(String key, String body) {
        Note n = new Note();
        n.key = key;
        n.body = body;
        // scratch is set on every note so that reading it back as null proves DbIgnore kept it out
        // of the table.
        n.scratch = "not stored";
        return n;
    }

    @Test
    public void insertQueryUpdateAndDeleteThroughTheMapping() {
        NotesDb db = new NotesDb(RuntimeEnvironment.getApplication());
        Note a = note("a", "first");
        Note b = note("b", "second");
        // Both models go in one call; their rowids come back in the order given, so b.id is
        // greater than a.id.
        db.replaceModel(a, b);
        assertTrue("the new rowid is written back", a.id > 0 && b.id > a.id);

        List<Note> rows = db.all();
        assertEquals(2, rows.size());
        assertEquals("a", rows.get(0).key);
        assertEquals("second", rows.get(1).body);
        assertFalse(rows.get(0).done);
        assertNull("DbIgnore fields are not stored", rows.get(0).scratch);

        a.body = "edited";
        a.done = true;
        db.updateModel(a);
        Note read = db.byKey("a");
        assertEquals("edited", read.body);
        assertTrue(read.done);

        // Without a rowid the data primary key finds the row.
        Note byKey = note("b", "second again");
        // This new note has id 0, so only its key "b" can locate the row to update.
        db.updateModel(byKey);
        assertEquals("second again", db.byKey("b").body);
        // The body is null and the id 0, so the delete can only match on the key.
        db.deleteModel(note("b", null));
        assertEquals(1, db.all().size());

        // REPLACE on the unique key leaves one row.
        db.replaceModel(note("a", "replaced"));
        rows = db.all();
        assertEquals(1, rows.size());
        assertEquals("replaced", rows.get(0).body);

        // A scalar query maps its single column to Integer; after the replace, exactly one row has
        // key "a".
        assertEquals(Integer.valueOf(1), db.query(Integer.class, "select count(*) from [Note] where note_key = ?", "a").get(0));
        db.close();
    }

    @Test
    public void modelWithoutRowIdOrKeyCannotBeUpdated() {
        NotesDb db = new NotesDb(RuntimeEnvironment.getApplication());
        Unkeyed u = new Unkeyed();
        u.body = "x";
        // Inserting needs no key; only an update must locate an existing row.
        db.replaceModel(u);
        try {
            db.updateModel(u);
            fail("an update needs a rowid or a data primary key");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains(Unkeyed.class.getName()));
        }
        db.close();
    }
}
