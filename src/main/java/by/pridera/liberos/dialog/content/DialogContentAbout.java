/*
 * A scroll view that inflates the about-dialog layout into itself, whichever of the three
 * constructors builds it; it adds no behavior of its own.
 */
package by.pridera.liberos.dialog.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import by.pridera.liberos.R;

public class DialogContentAbout extends ScrollView {

    public DialogContentAbout(Context context) {
        super(context);
        init();
    }

    public DialogContentAbout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialogContentAbout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated tree to this view as its child, so nothing else has
        // to add it.
        li.inflate(R.layout.dialog_content_about, this, true);
    }
}
