package velvelin.vidinc.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Category filter of the theme list. The first row, "Select Theme", stands for all themes; the
 * callers compare the selected item with that text.
 */
public class SpinnerListAdapter extends ArrayAdapter<String> {

    static final String SELECT_ALL = "Select Theme";

    // prefixStr is the theme prefix ("n", "p" or "l") of the callers; the rows do not depend on it.
    public SpinnerListAdapter(Context context, String prefixStr) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add(SELECT_ALL);
    }

    /**
     * Replaces the categories, keeping "Select Theme" first.
     */
    public void addall(ArrayList<String> categories) {
        clear();
        add(SELECT_ALL);
        for (String category : categories) {
            // A category equal to SELECT_ALL is dropped so that row appears only once, as the
            // first. Other duplicates are kept.
            if (!category.equals(SELECT_ALL)) {
                add(category);
            }
        }
    }
}
