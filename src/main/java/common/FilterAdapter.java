/*
 * Backs the editor's filter strip with one white, centred TextView per entry of
 * FilterList.filters, showing the filter's name. The position doubles as the item id, so a clicked
 * position indexes the same list.
 */
package common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import filters.ImageFilter;
import processing.FilterList;

/** The editor's filter strip: one item a filter of FilterList, by name. */
public class FilterAdapter extends BaseAdapter {

    private final Context context;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return FilterList.filters.size();
    }

    @Override
    public Object getItem(int position) {
        return FilterList.filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and every property is set again, so it has to be a TextView
        // made by this method.
        TextView item = convertView == null ? new TextView(context) : (TextView) convertView;
        item.setText(((ImageFilter) getItem(position)).name);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setPadding(24, 24, 24, 24);
        return item;
    }
}
