/*
 * Shows a list of AppsListItem entries as rows of icon and label: setItems swaps in a list and
 * notifies the attached list view, which then calls getCount and getView for each visible
 * position.
 */
package com.sytavia.vir.ett.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavia.vir.scanner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the results list: each app's icon and label.
 */
public class AppsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<AppsListItem> items = new ArrayList<>();

    public AppsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<AppsListItem> items) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show after the
        // next notify.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppsListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; inflating with the parent but false gets its
        // layout parameters without attaching it to the parent.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.list_item_app, parent, false);
        AppsListItem item = items.get(position);
        ((ImageView) row.findViewById(R.id.iv_app_icon)).setImageDrawable(item.getIcon());
        ((TextView) row.findViewById(R.id.tv_app_name)).setText(item.getApplicationName());
        return row;
    }

}
