/*
 * Replacement for appcompat's SearchView: a query text field in a row. Focus changes of the field
 * are reported, as changes of the SearchView, to the query-focus listener held in
 * mOnQueryTextFocusChangeListener.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import unnamed.SearchFocusListener;

public class SearchView extends LinearLayout {
    public final EditText queryText;
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context) {
        super(context);
        queryText = new EditText(context);
        addView(queryText);
        queryText.setOnFocusChangeListener(new SearchFocusListener(this));
    }
}
