/*
 * A scroll view that inflates the contact-dialog layout and fills five text views with their
 * strings through MainActivity.fillTextView. The filling is skipped in the layout editor, and
 * every constructor goes through the same init.
 */
package by.pridera.liberos.dialog.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import by.pridera.liberos.MainActivity;
import by.pridera.liberos.R;

public class DialogContentContact extends ScrollView {

    public DialogContentContact(Context context) {
        super(context);
        init();
    }

    public DialogContentContact(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialogContentContact(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.dialog_content_contact, this, true);
        // In the layout editor's preview the fill calls are skipped, so only the inflated layout
        // is drawn.
        if (!isInEditMode()) {
            // Each call pairs a view id in the inflated layout with the string resource that has
            // the same suffix.
            MainActivity.fillTextView(this, R.id.dialog_contact_msg1, R.string.dialog_contact_msg1);
            MainActivity.fillTextView(this, R.id.dialog_contact_msg2, R.string.dialog_contact_msg2);
            MainActivity.fillTextView(this, R.id.dialog_contact_msg3, R.string.dialog_contact_msg3);
            MainActivity.fillTextView(this, R.id.dialog_contact_msg4, R.string.dialog_contact_msg4);
            MainActivity.fillTextView(this, R.id.dialog_contact_msg5, R.string.dialog_contact_msg5);
        }
    }
}
