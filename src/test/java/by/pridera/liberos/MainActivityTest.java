/*
 * Robolectric tests that drive the main screen through real button clicks and inspect the dialogs
 * those clicks show. Each test starts from a fresh activity built in setUp. The open helper clicks
 * a button and takes the newest alert dialog, so it relies on the click showing its dialog at
 * once. Statistics rows are inserted through the content resolver at the main table URI and read
 * back through the list's adapter.
 */
package by.pridera.liberos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import by.pridera.liberos.db.DBUtil.Table;
import by.pridera.liberos.dialog.content.DialogContentAbout;
import by.pridera.liberos.dialog.content.DialogContentContact;
import by.pridera.liberos.dialog.content.DialogContentNotify;
import by.pridera.liberos.dialog.content.DialogContentStat;
import by.pridera.liberos.providers.MyContentProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs the activity lifecycle through onCreate, so settings are initialised and
        // listeners attached before any click.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the main screen's button and returns the content view of the dialog it shows. */
    private View open(int buttonId) {
        activity.findViewById(buttonId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks that the dialog is really showing, because getLatestAlertDialog alone could hand
        // back one that is already dismissed.
        assertTrue(dialog.isShowing());
        // The shadow returns the view passed to setView, which is the content object itself; that
        // is why callers can test it with instanceof or cast it.
        return shadowOf(dialog).getView();
    }

    private void storeRow(int amount, String text) {
        ContentValues values = new ContentValues();
        values.put(Table.Main.F_AMOUNT, amount);
        values.put(Table.Main.F_TEXT, text);
        activity.getContentResolver().insert(MyContentProvider.MAIN_CONTENT_URI, values);
    }

    @Test
    public void eachButtonOpensItsDialog() {
        // Earlier dialogs are never dismissed here, so each assertion only looks at the latest
        // one.
        assertTrue(open(R.id.main_about) instanceof DialogContentAbout);
        assertTrue(open(R.id.main_contact) instanceof DialogContentContact);
        assertTrue(open(R.id.main_notify) instanceof DialogContentNotify);
        assertTrue(open(R.id.main_stat) instanceof DialogContentStat);
    }

    @Test
    public void aboutShowsTheAboutText() {
        ScrollView about = (ScrollView) open(R.id.main_about);
        // Expects a ScrollView whose first child shows the about string as plain text.
        assertEquals(activity.getString(R.string.dialog_about_text), ((TextView) about.getChildAt(0)).getText().toString());
    }

    @Test
    public void contactShowsFiveTextsWithFollowableLinks() {
        View contact = open(R.id.main_contact);
        int[] ids = {R.id.dialog_contact_msg1, R.id.dialog_contact_msg2, R.id.dialog_contact_msg3,
                R.id.dialog_contact_msg4, R.id.dialog_contact_msg5};
        for (int id : ids) {
            // All five texts must be non-empty, but only the first is compared with its string
            // resource.
            assertTrue(((TextView) contact.findViewById(id)).getText().length() > 0);
        }
        assertEquals(activity.getString(R.string.dialog_contact_msg1),
                ((TextView) contact.findViewById(R.id.dialog_contact_msg1)).getText().toString());

        TextView mail = contact.findViewById(R.id.dialog_contact_msg2);
        // The mail text must carry a mailto URLSpan while its visible text has the markup
        // stripped; the movement method check confirms the link can be tapped.
        URLSpan[] links = ((Spanned) mail.getText()).getSpans(0, mail.length(), URLSpan.class);
        assertEquals("mailto:liberos@example.com", links[0].getURL());
        assertEquals("Mail: liberos@example.com", mail.getText().toString());
        assertTrue(mail.getMovementMethod() instanceof LinkMovementMethod);
    }

    /** The texts shown by the list's rows, amount then text. */
    private static String shownRows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Passing a null convertView makes the adapter build a fresh row for each position, so
        // rows are read without laying out the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) item.findViewById(R.id.item_stat_amount)).getText()).append(' ')
                    .append(((TextView) item.findViewById(R.id.item_stat_text)).getText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void statisticsListsStoredRowsAndRereadsWhenShownAgain() {
        storeRow(3, "bread");
        // The cast and the call to shownRows compile only because the Statistics content is a
        // ListView.
        DialogContentStat stat = (DialogContentStat) open(R.id.main_stat);
        assertEquals("3 bread;", shownRows(stat));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // After the dialog is dismissed and a second row is stored, the next click must return the
        // same content and the same dialog. The list must then show both rows in insertion order,
        // which proves the rows are re-read when the dialog is shown again.
        dialog.dismiss();
        storeRow(5, "milk");
        assertSame(stat, open(R.id.main_stat));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("3 bread;5 milk;", shownRows(stat));
    }
}
