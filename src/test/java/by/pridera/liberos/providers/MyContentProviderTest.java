/*
 * Robolectric tests of the content provider's main table through the ContentResolver. They cover
 * insert, query by table or row URI, update, delete, type lookup and the refusal of unsupported
 * URIs. Every read goes through texts, which joins each row's amount and text in id order. Each
 * expectation is therefore the whole table written as one string, such as 3bread;5milk;, and
 * assumes the table starts empty in each test.
 */
package by.pridera.liberos.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.pridera.liberos.db.DBUtil.Table;

@RunWith(RobolectricTestRunner.class)
public class MyContentProviderTest {

    /**
     * The application's resolver routes these calls to the provider registered for the app's URIs.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues row(int amount, String text) {
        ContentValues values = new ContentValues();
        values.put(Table.Main.F_AMOUNT, amount);
        values.put(Table.Main.F_TEXT, text);
        return values;
    }

    /** The texts of the rows that the URI selects, in id order. */
    private String texts(Uri uri) {
        StringBuilder sb = new StringBuilder();
        // Sorting by the id column fixes the row order, and a row URI narrows the cursor to that
        // one row. try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor c = resolver.query(uri, null, null, null, Table.F_ID)) {
            while (c.moveToNext()) {
                sb.append(c.getInt(c.getColumnIndexOrThrow(Table.Main.F_AMOUNT)))
                        .append(c.getString(c.getColumnIndexOrThrow(Table.Main.F_TEXT))).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void insertedRowComesBackFromTableAndRowUri() {
        Uri first = resolver.insert(MyContentProvider.MAIN_CONTENT_URI, row(3, "bread"));
        Uri second = resolver.insert(MyContentProvider.MAIN_CONTENT_URI, row(5, "milk"));

        // The URI returned by insert is the table URI with the new row's id appended; later calls
        // use it to address that row.
        assertEquals(ContentUris.withAppendedId(MyContentProvider.MAIN_CONTENT_URI, ContentUris.parseId(second)), second);
        assertEquals("3bread;5milk;", texts(MyContentProvider.MAIN_CONTENT_URI));
        // A query on a row URI returns only that row, whichever order the rows were inserted in.
        assertEquals("5milk;", texts(second));
        assertEquals("3bread;", texts(first));
    }

    @Test
    public void updateChangesMatchedRowOrInsertsWhenNoneMatched() {
        Uri uri = resolver.insert(MyContentProvider.MAIN_CONTENT_URI, row(3, "bread"));

        // Updating through a matched row URI reports one changed row and replaces both fields.
        assertEquals(1, resolver.update(uri, row(4, "rye bread"), null, null));
        assertEquals("4rye bread;", texts(MyContentProvider.MAIN_CONTENT_URI));

        Uri missing = ContentUris.withAppendedId(MyContentProvider.MAIN_CONTENT_URI, 999);
        // For an id with no row the count is 0, but the values are still added as a new row, as
        // the table read below shows.
        assertEquals(0, resolver.update(missing, row(7, "tea"), null, null));
        assertEquals("4rye bread;7tea;", texts(MyContentProvider.MAIN_CONTENT_URI));
    }

    @Test
    public void deleteOfRowUriRemovesThatRowOnly() {
        Uri first = resolver.insert(MyContentProvider.MAIN_CONTENT_URI, row(3, "bread"));
        resolver.insert(MyContentProvider.MAIN_CONTENT_URI, row(5, "milk"));
        Uri third = resolver.insert(MyContentProvider.MAIN_CONTENT_URI, row(7, "tea"));

        assertEquals(1, resolver.delete(first, null, null));
        assertEquals("5milk;7tea;", texts(MyContentProvider.MAIN_CONTENT_URI));

        // The id limits the whole caller selection, an OR included.
        assertEquals(1, resolver.delete(third, Table.Main.F_AMOUNT + " = 5 OR " + Table.Main.F_AMOUNT + " = 7", null));
        // The count of 1 and the surviving milk row show the OR did not widen the delete beyond
        // the row named in the URI.
        assertEquals("5milk;", texts(MyContentProvider.MAIN_CONTENT_URI));
    }

    @Test
    public void insertOnRowUriAndUnknownPathAreRefused() {
        Uri uri = resolver.insert(MyContentProvider.MAIN_CONTENT_URI, row(3, "bread"));
        try {
            // A row URI is refused for insert with an IllegalArgumentException whose message
            // starts as checked below.
            resolver.insert(uri, row(5, "milk"));
            fail("insert on a row URI");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Wrong URI insert"));
        }
        try {
            // createSomeStartURI with an unrecognised path yields a URI that query must refuse.
            resolver.query(MyContentProvider.createSomeStartURI("other"), null, null, null, null);
            fail("query of an unknown path");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Wrong URI make TableName"));
        }
        // Neither refused call changed the table, so only the first row remains.
        assertEquals("3bread;", texts(MyContentProvider.MAIN_CONTENT_URI));
    }

    @Test
    public void getTypeTellsTableFromRow() {
        // The table URI maps to the directory type and a row URI to the item type. An unknown path
        // gives null here, whereas query throws for the same URI.
        assertEquals(MyContentProvider.MAIN_CONTENT_TYPE, resolver.getType(MyContentProvider.MAIN_CONTENT_URI));
        assertEquals(MyContentProvider.MAIN_CONTENT_ITEM_TYPE,
                resolver.getType(ContentUris.withAppendedId(MyContentProvider.MAIN_CONTENT_URI, 2)));
        assertNull(resolver.getType(MyContentProvider.createSomeStartURI("other")));
    }
}
