/*
 * A drop-down panel that lists the sort types from GoodSortCategoryInfo.getSortTypeInfosArr(),
 * ticks and highlights the selected one, and reports a tap through SelectCallBack. The selection
 * is held only in mSelectIndex, which starts at 0, so the first sort type appears selected before
 * any tap. mCallBack must be assigned before a row is tapped, because onItemClick calls it without
 * a null check.
 */
package com.weltaren.Require.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Require.model.GoodSortCategoryInfo;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

public class SortTypeDropView extends RelativeLayout{

	
    public SelectCallBack mCallBack;
    
    SortTypePopAdapter mAdapter;
    
	ArrayList<GoodSortCategoryInfo> mInfosArr = GoodSortCategoryInfo.getSortTypeInfosArr();
	
	/**
	 * Public handle to the blank area of the inflated layout.
	 */
	public View mBlankView;
	
	ListView mListView;
	
	int mSelectIndex = 0;
	
	public interface SelectCallBack {
		public void selectSort(GoodSortCategoryInfo info);
	}
	
	public SortTypeDropView(Context context) {
		super(context);
		
		inflate(context, R.layout.drop_down_content, this);
		
		
		mListView = (ListView) findViewById(R.id.type_list_view);
		
		// Rounds the line view with a white background; the radius is 10dp converted to pixels.
		CornerBorderDrawable  drawable = new CornerBorderDrawable();
		int radius =  SizeUtil.pxFormDip(10, context);
		drawable.setBackgroundColor(context.getResources().getColor(R.color.white));
		drawable.setCornerRadius(0,radius,0,radius);
		drawable.attatchView(findViewById(R.id.line_view));
		
		mBlankView = findViewById(R.id.blank);
		
		mAdapter = new SortTypePopAdapter(getContext());
		mListView.setAdapter(mAdapter);
		
	}

	class SortTypePopAdapter extends AbsListViewAdapter{

		public SortTypePopAdapter(Context context) {
			super(context);
		}

		@Override
		public int numberOfItemInSection(int section) {
			return mInfosArr.size();
		}
		
	    @Override public View getViewForIndexPath(final int position,int section,View convertView,ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(SortTypeDropView.this.getContext()).inflate(R.layout.pop_select_item_view, parent,false);
			}
			
			GoodSortCategoryInfo info = mInfosArr.get(position);
			
			ImageView tickView = (ImageView) ViewHolder.get(convertView, R.id.pop_tick);
			// The tick, highlight colour and bold text all follow mSelectIndex, so once the list
			// redraws after a tap, only that row shows them.
			tickView.setVisibility(mSelectIndex == position ? View.VISIBLE:View.GONE);
			TextView nameView = (TextView) ViewHolder.get(convertView, R.id.name);
			nameView.setText(info.name);
			nameView.setTextColor(SortTypeDropView.this.getContext().getResources().getColor(mSelectIndex == position ? R.color.default_scanner_bgcolor:R.color.color_666));
			nameView.getPaint().setFakeBoldText(info.isSelect);
			nameView.getPaint().setFakeBoldText(mSelectIndex == position ? true :false);
			
			return convertView;
		}
	    
		 @Override
		public void onItemClick(int position, int section) {
			 // Records the tapped row, redraws so the tick moves, then passes the chosen sort info
			 // to the callback.
			 mSelectIndex = position;
			 mAdapter.notifyDataSetChanged();
			 mCallBack.selectSort(mInfosArr.get(position));
		}
	}
	
}
