/*
 * Shows a three-column grid of product types taken from JSON objects, where tapping one highlights
 * it and records its "type_id" in mTypeID for the owner to read. The tapped position is kept in
 * mIndex, and the bind step colours every cell from it, so a tap followed by a full refresh moves
 * the highlight.
 */
package com.weltaren.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.R;
import com.lhx.library.recyclerView.RecyclerViewGridAdapter;
import com.lhx.library.viewHoler.RecyclerViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class FilterContentView extends LinearLayout{
    ArrayList<JSONObject> mGoodTypesArr = new ArrayList<>();
    public String mTypeID;
    public View mBlank;
    FilterAdpater mAdapter;
    RecyclerView mRecyclerView;
    /**
     * -1 matches no position, so every cell starts unhighlighted and mTypeID stays null until the
     * first tap.
     */
    public int mIndex=-1;

    public FilterContentView(Context context, ArrayList<JSONObject> goodTypesArr) {
        super(context);
        // The list is copied, so later changes to the caller's list don't appear here; reload only
        // redraws this copy.
        this.mGoodTypesArr.addAll(goodTypesArr);
        inflate(context, R.layout.fitler_content_view,this);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.fitler_recycler);
        this.mBlank = findViewById(R.id.blank);
        mAdapter = new FilterAdpater(mRecyclerView);
        mAdapter .setItemSpace(10);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void reload(){
        mAdapter.notifyDataSetChanged();
    }

    class FilterAdpater extends RecyclerViewGridAdapter{

        public FilterAdpater(RecyclerView mRecyclerView) {
            super(mRecyclerView);
        }

        @Override
        public int numberOfItemInSection(int section) {
            return mGoodTypesArr.size();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolderForViewType(int viewType, ViewGroup parent) {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.filter_item_container,parent,false);
            return new RecyclerViewHolder(convertView);
        }

        @Override
        public void onBindItemViewHolderForIndexPath(RecyclerViewHolder holder, int position, int section) {
            JSONObject jsonObject = mGoodTypesArr.get(position);
            TextView nameView = (TextView) holder.getView(R.id.spec_value_name);
            // The selected cell gets white text on orange and all others black text on the gray
            // background, so rebinding the whole grid also clears the previous highlight.
            nameView.setTextColor(getContext().getResources().getColor(position==mIndex?R.color.white:R.color.black));
            nameView.setBackgroundColor(getContext().getResources().getColor(position==mIndex?R.color.college_orange:R.color.fragment_gray_background));
            nameView.setText(jsonObject.optString("name"));
        }

        @Override
        public void onItemClick(int position, int section) {
            // Tapping the selected cell again keeps it selected; nothing here resets the choice to
            // -1.
            mIndex = position;
            mTypeID = mGoodTypesArr.get(mIndex).optString("type_id");
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public int getDifferentColumnProduct() {
            return 3;
        }

        @Override
        public int numberOfColumnInSection(int i) {
            return 3;
        }
    }
}
