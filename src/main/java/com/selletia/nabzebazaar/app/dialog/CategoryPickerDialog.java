/*
 * Builds a dialog with a search field stacked above a list of the categories under the given
 * parent. Typing in the field runs the adapter's filter on each change. Tapping a row dismisses
 * the dialog and fires a view intent for the category id stored in that row's tag. The search icon
 * at the field's right end is removed as soon as the text changes and put back when the field is
 * empty again.
 */
package com.selletia.nabzebazaar.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.CategoryFilterAdapter;
import com.selletia.nabzebazaar.model.Category;

final public class CategoryPickerDialog extends BaseDialog {

    public CategoryPickerDialog(Activity activity, Category parentCategory) {
        super(activity, R.string.choose_category);

        // A zero divider height removes the lines between rows, and a zero cache colour hint stops
        // the list from assuming a solid background while it scrolls.
        ListView listView = new ListView(this.activity);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);

        final EditText editText = new EditText(this.activity);
        editText.setSingleLine();
        editText.setHint(R.string.search_in);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_action_search_light, 0);

        final LinearLayout layout = new LinearLayout(this.activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText);
        layout.addView(listView);

        // The adapter is final because the text watcher below captures it in order to filter it.
        final CategoryFilterAdapter adapter = new CategoryFilterAdapter(this.activity, parentCategory);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read from the tapped row view rather than from the position, so the
                // click handler only needs the view to open the category.
                dismiss();
                openCategory(view);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is cleared on every change and restored only by afterTextChanged when
                // the text is empty. Typing "a" hides it, and deleting back to "" shows it again.
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_action_search_light, 0);
            }
        });

        addContentView(layout);

        setNegativeButton(R.string.cancel_informal, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * A static helper that works on any row view tagged with tag_id_cat_id, which makes it usable
     * outside this dialog. String.valueOf turns a missing tag into the text "null" in the URI.
     * setPackage limits the intent to this app's own package, so only its activities can resolve
     * the category URI.
     */
    public static void openCategory(View categoryRow) {
        String catId = String.valueOf(categoryRow.getTag(R.string.tag_id_cat_id));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("nabz://cat/?id="+catId));
        intent.setPackage("com.selletia.nabzebazaar");
        categoryRow.getContext().startActivity(intent);
    }
}
