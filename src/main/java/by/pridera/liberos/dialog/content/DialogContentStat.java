/*
 * A list view that shows every row of the provider's main table, one item_stat item per row. A
 * SimpleCursorAdapter maps the amount and text columns to two text views, and MyViewBinder sets
 * their text. updateAdapter runs a fresh query and swaps the adapter's cursor for it.
 */
package by.pridera.liberos.dialog.content;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import by.pridera.liberos.R;
import by.pridera.liberos.db.DBUtil.Table;
import by.pridera.liberos.providers.MyContentProvider;

public class DialogContentStat extends ListView {

    private SimpleCursorAdapter adapter;

    public DialogContentStat(Context context) {
        super(context);
        init();
    }

    public DialogContentStat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialogContentStat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            // A null projection, selection and sort order return all columns and all rows;
            // CursorAdapter needs the _id column among them.
            Cursor cursor = getContext().getContentResolver().query(MyContentProvider.MAIN_CONTENT_URI, null, null, null, null);

            String[] from = new String[]{Table.Main.F_AMOUNT, Table.Main.F_TEXT};

            // Flags 0 registers no content observer, so the list only refreshes when updateAdapter
            // is called.
            adapter = new SimpleCursorAdapter(getContext(),
                    R.layout.item_stat,
                    cursor,
                    from,
                    new int[]{R.id.item_stat_amount, R.id.item_stat_text},
                    0);

            adapter.setViewBinder(new MyViewBinder());
            setAdapter(adapter);
        }
    }

    public void updateAdapter() {
        // adapter stays null when the view was built in edit mode.
        if (adapter != null) {
            // changeCursor closes the previous cursor after switching to the new one.
            adapter.changeCursor(getContext().getContentResolver().query(MyContentProvider.MAIN_CONTENT_URI, null, null, null, null));
        }
    }

    private class MyViewBinder implements SimpleCursorAdapter.ViewBinder {
        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

            // Returning true for the two known ids tells the adapter that the view is bound; false
            // leaves any other view to the default binding.
            boolean res = true;
            switch (view.getId()) {
                case R.id.item_stat_text:
                    ((TextView) view).setText("" + cursor.getString(columnIndex));
                    break;
                case R.id.item_stat_amount:
                    ((TextView) view).setText("" + cursor.getString(columnIndex));
                    break;
                default:
                    res = false;
            }
            return res;
        }
    }

}
