/*
 * Lists CaiLieBean names, each row with a color swatch chosen by row position. getView inflates
 * the row layout when no recycled view is supplied and otherwise reuses the holder stored in its
 * tag. It then sets the swatch background and the name text.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gs.DataBean.CaiLieBean;

import fkg.client.side.activity.R;

import java.util.List;

public class GodsShowRightAdapter extends BaseAdapter {
    private List<CaiLieBean> listMap;
    private Context mContext;
    /**
     * Six hex colors repeated five times; getView indexes with position % 6, so only the first six
     * entries are read and rows cycle through them, e.g. row 7 takes index 1.
     */
    String colors[] = { "#1c81bc", "#98ca3c", "#5ebd6e", "#f15e33", "#fabe93", "#1fb992","#1c81bc", "#98ca3c", "#5ebd6e", "#f15e33", "#fabe93", "#1fb992","#1c81bc", "#98ca3c", "#5ebd6e", "#f15e33", "#fabe93", "#1fb992","#1c81bc", "#98ca3c", "#5ebd6e", "#f15e33", "#fabe93", "#1fb992","#1c81bc", "#98ca3c", "#5ebd6e", "#f15e33", "#fabe93", "#1fb992",};
    public GodsShowRightAdapter(List<CaiLieBean> listMap, Context mContext) {
        this.listMap = listMap;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return listMap != null ? listMap.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on each call, but on the recycled path it is replaced by the one
        // stored in the view's tag.
        menuViewHolder holder = new menuViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_right_item, null);
            holder.tv_text_goods= (TextView) convertView.findViewById(R.id.tv_text_goods);
            holder.tv_yanses= (TextView) convertView.findViewById(R.id.tv_yanses);
            convertView.setTag(holder);
        } else {
            holder = (menuViewHolder) convertView.getTag();
        }
        
        // parseColor turns the "#rrggbb" string into a color int, so every entry read must keep
        // that form.
        holder.tv_yanses.setBackgroundColor(Color.parseColor(colors[ position%6]));
        
        holder.tv_text_goods.setText(listMap.get(position).getCaileiName());
        return convertView;
    }
}
