/*
 * Renders each data-dictionary entry as a single row that shows only its dict value, and reuses
 * row views through a ViewHolder kept in each view's tag.
 */
package com.valbetro.ui.plugin.title;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.R;
import com.valbetro.model.CicDatadictionary;
import com.ixdavan.lib.ui.BaseAdapter;

public class SelectTitleAdapter extends BaseAdapter<CicDatadictionary> {

    public SelectTitleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so inflation and findViewById run
        // only when a row view is first created.
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.view_select_title_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) contentView.findViewById(R.id.product_item_name);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        final CicDatadictionary product = getItem(position);
        // The text is reset on every call, so a recycled row never keeps the value of a previous
        // entry.
        holder.name.setText(product.getDictValue());
        return contentView;
    }

    static class ViewHolder {
        TextView name;
    }
}
