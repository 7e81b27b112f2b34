// Stand-in for ir.mirrajabi:searchdialog (BaseSearchDialogCompat), which no registry serves:
// a dialog with a title, a search field and a list of the items' titles that contain the typed
// text (case-insensitively); a tap reports the item and its position in the items given.
package ir.mirrajabi.searchdialog.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import java.util.ArrayList;
import java.util.Locale;

public class BaseSearchDialogCompat<T extends Searchable> extends AppCompatDialog {
    private final ArrayList<T> items;
    private final ArrayList<Integer> shown = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    /** A non-null filter is handed the typed text instead of the built-in title filtering. */
    public BaseSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                  ArrayList<T> items, SearchResultListener<T> listener) {
        super(context);
        this.items = items;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        EditText search = new EditText(context);
        search.setHint(searchHint);
        search.setSingleLine(true);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            int index = shown.get(position);
            listener.onSelected(this, items.get(index), index);
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (filter != null) filter.filter(s);
                else filterItems(s.toString());
            }
        });
        root.addView(titleView);
        root.addView(search);
        root.addView(list);
        setContentView(root);
        filterItems("");
    }

    private void filterItems(String query) {
        String q = query.toLowerCase(Locale.getDefault());
        shown.clear();
        adapter.clear();
        for (int i = 0; i < items.size(); i++) {
            String title = items.get(i).getTitle();
            if (title == null) title = "";
            if (title.toLowerCase(Locale.getDefault()).contains(q)) {
                shown.add(i);
                adapter.add(title);
            }
        }
    }
}
