/*
 * Fills the region picker list: each row is inflated from the shared select-address item layout
 * and shows one Region's name.
 */
package com.valbetro.ui.plugin.selcetCity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.R;
import com.valbetro.model.Region;
import com.ixdavan.lib.ui.BaseAdapter;

public class SelectCityAdapter extends BaseAdapter<Region> {

    public SelectCityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no recycled row, a new view is inflated and its TextView cached as the view's tag.
        // A recycled row reuses that cached holder, so findViewById runs once per created row.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.view_select_address_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView
                    .findViewById(R.id.product_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Region item = getItem(position);
        holder.name.setText(item.getRegionName());
        return convertView;
    }

    static class ViewHolder {

        TextView name;

    }
}
