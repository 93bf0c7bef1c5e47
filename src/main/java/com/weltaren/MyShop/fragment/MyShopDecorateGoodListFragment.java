/*
 * Lets the user edit the ordered list of goods for one shop section, where type 0 is 本店推荐 and any
 * other value is 热卖爆款; the type and the starting list come in through the fragment bundle. Each
 * row has delete, move-up and move-down buttons. These change the shared mInfosArr in place and
 * set mIsChange. The add button opens MyShopAddGoodFragment with the current list, and the list is
 * replaced when that screen returns a true flag. 完成 hands the list and type back to the calling
 * activity, and leaving with unsaved changes asks for confirmation first.
 */
package com.weltaren.MyShop.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.WealthBill.model.GoodItemInfo;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Collections;

public class MyShopDecorateGoodListFragment extends AppBaseFragment {

	ListView mListView;

	GoodListAdapter mAdapter;

	int mType = 0;//0:本店推荐 1：热卖爆款

	ArrayList<GoodItemInfo> mInfosArr = new ArrayList<>();

	/**
	 * Edits and accepted add results set this flag, and nothing clears it, so once it is set every
	 * back press shows the confirm dialog.
	 */
	Boolean mIsChange = false;

	@Override
	protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mType = getBundle().getInt("com.qianseit.EXTRA_ID");
		// The bundle must carry this list, because addAll throws on a null collection.
		mInfosArr.addAll(getBundle().<GoodItemInfo>getParcelableArrayList("com.qianseit.EXTRA_VALUE"));


		getNavigationBar().setTitle(mType == 0 ? "本店推荐" : "热卖爆款");
		getNavigationBar().setBackgroundColor(getColor(R.color.white));
		getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));

		getNavigationBar().setNavigationItem(null, getDrawable(R.drawable.back_icon_gray), 0)
				.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void onSingleClick(View v) {
						// The top-left back item and the hardware back key follow the same rule,
						// so an edited list is never dropped without asking.
						if (mIsChange)
							showAlert();
						else
							back();
					}
				});

		// 完成 always reports isChange as true, even when nothing was edited, and sends mType back
		// so the caller knows which section the list belongs to.
		TextView mSaveTextView = (TextView)getNavigationBar().setNavigationItem("完成", null, 1);
		mSaveTextView.setTextColor(mContext.getResources().getColor(R.color.black));
		mSaveTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mInfosArr);
				intent.putExtra("isChange", true);
				intent.putExtra("com.qianseit.EXTRA_ID", mType);
				// The result has to be set before back() so that it is attached when the screen
				// closes.
				mActivity.setResult(Activity.RESULT_OK, intent);
				back();
			}
		});

		setContentView(R.layout.my_shop_good_list_fragment);

		mListView = (ListView) findViewById(R.id.list_view);

		// 添加商品
		TextView mAddTextView = (TextView) findViewById(R.id.add_button);
		mAddTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//添加商品
				startActivityForResult(AppBaseActivity.getIntentWithFragment(mContext, MyShopAddGoodFragment.class)
						.putExtra("com.qianseit.EXTRA_ID", mType)
						.putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mInfosArr), 1000);
			}
		});

		// Gives the add button a theme-coloured background with a 22dp corner radius, converted to
		// pixels for this display.
		CornerBorderDrawable cornerBorderDrawable = new CornerBorderDrawable();
		cornerBorderDrawable.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
		cornerBorderDrawable.setCornerRadius(SizeUtil.pxFormDip(22.0f, mContext));
		cornerBorderDrawable.attachView(mAddTextView);

		((TextView)findViewById(R.id.title)).setText(mType == 0 ? "本店推荐" : "热卖爆款");

		mAdapter = new GoodListAdapter(mContext);
		mListView.setAdapter(mAdapter);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1000 with RESULT_OK is handled here, and every other result goes to the
		// base class.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK){
			ArrayList<GoodItemInfo> goodItemInfos = data.getParcelableArrayListExtra("com.qianseit.EXTRA_VALUE");
			// The change flag is read as a boolean under the EXTRA_ID key, and when it is false
			// the returned list is ignored and mIsChange stays as it was.
			Boolean isChange = data.getBooleanExtra("com.qianseit.EXTRA_ID", false);
			if (isChange){
				mInfosArr.clear();
				mInfosArr.addAll(goodItemInfos);
				mAdapter.notifyDataSetChanged();
				mIsChange = true;
			}
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	void showAlert() {
		AlertController alert = AlertController.buildAlert(mContext, "你有变更还没保存，确定返回吗？", "返回", "保存");
		alert.setOnItemClickListener(new AlertController.OnItemClickListener() {
			@Override
			public void onItemClick(AlertController alert, int index) {
				// Index 1 is the 保存 button, which returns the list the same way 完成 does, and any
				// other index leaves without setting a result.
				if (index == 1){
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("com.qianseit.EXTRA_VALUE", mInfosArr);
					intent.putExtra("isChange", true);
					intent.putExtra("com.qianseit.EXTRA_ID", mType);
					mActivity.setResult(Activity.RESULT_OK, intent);
					back();
				}else {
					back();
				}
			}
		});
		alert.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsChange)
				showAlert();
			else
				back();
			// Returning true consumes the back key, so default handling cannot close the screen
			// while the dialog is up.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Has a single section backed directly by mInfosArr, so each change to that list must be
	 * followed by notifyDataSetChanged to refresh the rows.
	 */
	class GoodListAdapter extends AbsListViewAdapter {

		public GoodListAdapter(Context context) {
			super(context);
		}

		@Override
		public int numberOfItemInSection(int section) {
			return mInfosArr.size();
		}

		@Override
		public View getViewForIndexPath(int position, int section, View view, ViewGroup parent) {
			if (view == null)
				view = LayoutInflater.from(mActivity).inflate(R.layout.my_shop_decorate_good_line_item, parent, false);


			// Each row is labelled by its one-based position, so position 0 shows 商品1.
			GoodItemInfo goodItemInfo = mInfosArr.get(position);

			ImageLoaderUtil.displayRoundImage((ImageView) ViewHolder.get(view, R.id.good_image),
					goodItemInfo.imageURL, SizeUtil.pxFormDip(5.0f, mContext));
			((TextView)ViewHolder.get(view, R.id.good_index)).setText("商品" + String.valueOf(position + 1));
			((TextView)ViewHolder.get(view, R.id.bn_code)).setText(goodItemInfo.bnCode);
			((TextView)ViewHolder.get(view, R.id.good_name)).setText(goodItemInfo.name);
			((TextView)ViewHolder.get(view, R.id.good_price)).setText("￥" + goodItemInfo.singlePrice);

			View mDeleteButton = ViewHolder.get(view, R.id.delete);
			// The position is stored in the tag when the row is bound and read back on click, so a
			// recycled row always acts on its current index.
			mDeleteButton.setTag(position);
			mDeleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();
					// After a removal, notifyDataSetChanged rebinds the rows so every tag matches
					// the shifted indexes.
					mInfosArr.remove(index);
					mAdapter.notifyDataSetChanged();

					mIsChange = true;
				}
			});

			//向上
			View mUpGoodTextView = ViewHolder.get(view, R.id.up_good);
			mUpGoodTextView.setTag(position);
			mUpGoodTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer index = (Integer) v.getTag();
					// Swaps the row with the one above it, so index 2 trades places with index 1.
					Collections.swap(mInfosArr, index, index - 1);
					mAdapter.notifyDataSetChanged();
					mIsChange = true;
				}
			});
			// Inside this method the list holds at least one item, so in practice only the first
			// row hides its up button, which keeps index - 1 from going below 0.
			mUpGoodTextView.setVisibility(mInfosArr.size() == 0 || position == 0 ? View.GONE : View.VISIBLE);

			//向下
			View mDownGoodTextView = ViewHolder.get(view, R.id.down_good);
			mDownGoodTextView.setTag(position);
			mDownGoodTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer index = (Integer) v.getTag();
					Collections.swap(mInfosArr, index, index + 1);
					mAdapter.notifyDataSetChanged();
					mIsChange = true;
				}
			});
			// The last row hides its down button so that index + 1 stays in bounds; with three
			// goods, position 2 has no down button.
			mDownGoodTextView.setVisibility(mInfosArr.size() == 0 || position == mInfosArr.size() - 1 ? View.GONE : View.VISIBLE);

			return view;
		}
	}

}
