/*
 * Shows the main screen and opens a dialog for each of its four buttons; the activity is the click
 * listener for all of them and routes by view id in onClick. Settings are initialised first, so
 * dialogs built on later clicks can read and write them. The Statistics dialog and its content are
 * kept in fields and reused; the other three dialogs are rebuilt on every click. Content views use
 * the static fillTextView helper to show HTML strings with links that can be tapped.
 */
package by.pridera.liberos;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import by.pridera.liberos.dialog.content.DialogContentAbout;
import by.pridera.liberos.dialog.content.DialogContentContact;
import by.pridera.liberos.dialog.content.DialogContentNotify;
import by.pridera.liberos.dialog.content.DialogContentStat;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Null until the first Statistics click; after that the same dialog is shown again rather than
     * built again.
     */
    private AlertDialog statDialog;
    private DialogContentStat statContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and before any listener is attached, so no click can reach a
        // dialog before prefs exist.
        MySettings.init(this);
        setContentView(R.layout.activity_main);

        findViewById(R.id.main_about).setOnClickListener(this);
        findViewById(R.id.main_contact).setOnClickListener(this);
        findViewById(R.id.main_notify).setOnClickListener(this);
        findViewById(R.id.main_stat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id that matches none of the four cases does nothing.
        switch (v.getId()) {
            case R.id.main_about:
                openDialog(R.string.main_about, new DialogContentAbout(this));
                break;
            case R.id.main_contact:
                openDialog(R.string.main_contact, new DialogContentContact(this));
                break;
            case R.id.main_notify:
                openDialog(R.string.main_notify, new DialogContentNotify(this));
                break;
            case R.id.main_stat:
                // One Statistics dialog is kept; shown again, it re-reads the rows first.
                if (statDialog == null) {
                    statContent = new DialogContentStat(this);
                    statDialog = openDialog(R.string.main_stat, statContent);
                } else {
                    statContent.updateAdapter();
                    statDialog.show();
                }
                break;
        }
    }

    /**
     * Builds and shows in one step and returns the shown dialog, so the Statistics branch can keep
     * it. The close button has a null listener, so pressing it only dismisses the dialog, which
     * can then be shown again.
     */
    private AlertDialog openDialog(int titleId, View content) {
        return new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setView(content)
                .setPositiveButton(R.string.dialog_close, null)
                .show();
    }

    /**
     * Sets the string as HTML on the TextView under parent, with its links made clickable.
     */
    public static void fillTextView(View parent, int textViewId, int stringId) {
        TextView tv = parent.findViewById(textViewId);
        // Html.fromHtml turns anchor tags into URLSpans; the movement method set on the next line
        // makes those spans respond to taps.
        tv.setText(Html.fromHtml(parent.getContext().getString(stringId)));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
