/*
 * Adapter that binds a list of ShareItem objects to the share grid, one icon and label per
 * position, reusing recycled cells through a ShareItemHolder tag.
 */
package com.pribenia.cg.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gameengine.cm.R;

import java.util.List;

class ShareGridAdapter extends BaseAdapter {
    List items;
    int layoutRes = 0;
    private Context context;

    public ShareGridAdapter(final Context context, final List items, final int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Positions double as ids, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, final View contentView, final ViewGroup parent) {

        View v = contentView;
        ShareItemHolder holder;
        // A new cell is inflated and its views looked up once; recycled cells reuse the holder in
        // their tag, so every cell must come from this method.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.share_popup_dialog_item60, null);
            holder = new ShareItemHolder();
            holder.title = (TextView) v.findViewById(R.id.text);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            v.setTag(holder);
        } else {
            holder = (ShareItemHolder) v.getTag();
        }

        // Entries must be ShareItem; resources are resolved on each bind.
        ShareItem item = (ShareItem) this.items.get(position);
        holder.title.setText(context.getResources().getText(item.textRes));
        holder.icon.setImageDrawable(context.getResources().getDrawable(item.iconRes));
        return v;
    }
}
