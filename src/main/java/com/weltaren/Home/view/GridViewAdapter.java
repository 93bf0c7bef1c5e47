package com.weltaren.Home.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Home.model.HomeItemInfo;
import com.weltaren.R;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

/**
 * One page of the home function grid. The list given is the page's own items; at most pageSize of
 * them are shown, so a grid position is also the index into that list.
 */
public class GridViewAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<HomeItemInfo> mInfosArr;
    int mPageSize;

    public GridViewAdapter(Context context, ArrayList<HomeItemInfo> infosArr, int pageIndex, int pageSize) {
        mContext = context;
        mInfosArr = infosArr;
        mPageSize = pageSize;
    }

    @Override
    public int getCount() {
        return Math.min(mInfosArr.size(), mPageSize);
    }

    @Override
    public Object getItem(int position) {
        return mInfosArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_grid_item, parent, false);
        }
        HomeItemInfo info = mInfosArr.get(position);
        ImageView iconView = ViewHolder.get(convertView, R.id.home_grid_item_icon);
        // A local drawable wins over the server image; blank entries show nothing.
        if (info.drawableRes != 0) {
            iconView.setImageResource(info.drawableRes);
        } else if (!TextUtils.isEmpty(info.image)) {
            ImageLoaderUtil.displayImage(iconView, info.image);
        } else {
            iconView.setImageDrawable(null);
        }
        TextView titleView = ViewHolder.get(convertView, R.id.home_grid_item_title);
        titleView.setText(info.title);
        return convertView;
    }
}
