/*
 * Shows the goods a user has picked in a dialog at the bottom of the screen, where each row's
 * quantity can be raised, lowered or typed in, and the whole selection can be cleared. The dialog
 * edits the list passed to its constructor in place, so every change is visible to the caller. It
 * reports each change through ActionCallBack, and mCallBack must be set before any button is
 * tapped because it is called without a null check. The inner adapter reads the same list for its
 * rows and sends plus and minus taps back to onClick, using the row position stored as each
 * button's tag.
 */
package com.weltaren.Require.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.Require.model.RequireGoodInfo;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;

import java.util.ArrayList;

public class HaveSelectGoodView extends Dialog implements View.OnClickListener {

	
	public ActionCallBack mCallBack;
	
	HaveSelectGoodAdapter mAdapter;
	
	ListView mListView;
	
	/**
	 * The caller's list, held by reference; the adapter, the count label and the callbacks all
	 * read it.
	 */
	ArrayList<RequireGoodInfo> mInfosArr;
	
	TextView mGoodCountView;
	
	/**
	 * Display mode passed by the caller; the adapter only checks it for the value 5.
	 */
	int mType;
	
	public HaveSelectGoodView(Context context, int theme,
			ArrayList<RequireGoodInfo> infosArr, int type) {
		super(context, theme);
		
		mInfosArr = infosArr;
		mType = type;
		
		View view = LayoutInflater.from(context).inflate(R.layout.have_select_good_content_view, null);
        setContentView(view);
        // Stretches the dialog to full width, with height fitting its content, and pins it to the
        // bottom of the screen.
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
        		android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        // Gives the content view a white background with 8dp rounded corners, converted to pixels
        // for the device density.
        CornerBorderDrawable drawable = new CornerBorderDrawable();
		int radius =  SizeUtil.pxFormDip(8, context);
		drawable.setBackgroundColor(context.getResources().getColor(R.color.white));
		drawable.setCornerRadius(radius);
		drawable.attatchView(view);
		
		mListView = (ListView) view.findViewById(R.id.good_list_view);
		view.findViewById(R.id.close_dialog).setOnClickListener(this);
		mGoodCountView = (TextView) view.findViewById(R.id.select_good_count);
		mGoodCountView.setOnClickListener(this);
		view.findViewById(R.id.clear).setOnClickListener(this);
		// These two buttons are looked up through the dialog rather than the inflated view; both
		// lookups work because setContentView has already run.
		findViewById(R.id.cancel_button).setOnClickListener(this);
		findViewById(R.id.save_button).setOnClickListener(this);
        
        mAdapter = new HaveSelectGoodAdapter(context);
        mListView.setAdapter(mAdapter);
        
        // Sets the count label once at creation; later changes update it through updateSelect,
        // refresh or successClear.
        updateSelect();
	}
	
	void updateSelect() {
		// The label shows the number of distinct goods, not the total quantity; for example, two
		// goods with quantities 3 and 5 show a count of 2.
		mGoodCountView.setText("共选择"+mInfosArr.size()+"种商品");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// There is no break here, so closing falls through to the count label's case and both
		// dismiss the dialog without calling back.
		case R.id.close_dialog:
			
		case R.id.select_good_count:
			dismiss();
			break;
			
		case R.id.good_minus:{
			// getViewForIndexPath stored the row position as the tag, so it indexes mInfosArr
			// directly.
			int position = (Integer) v.getTag();
			RequireGoodInfo info = mInfosArr.get(position);
			// Quantity is kept as a string; at 1 the good is removed from the list instead of
			// dropping to 0, and minusZero tells the caller which bn code left.
			if (Integer.valueOf(info.quantity) == 1) {
				mInfosArr.remove(info);
				updateSelect();
				mAdapter.notifyDataSetChanged();
				mCallBack.minusZero(info.bnCode);
				return;
			}
			// Otherwise the quantity goes down by one, for example "3" becomes "2", and the caller
			// is told to recount.
			info.quantity = (Integer.valueOf(info.quantity)-1)+"";
			mCallBack.refreshGoodQuantity();
			mAdapter.notifyDataSetChanged();
			}
			break;
			
		case R.id.good_plus: {
			int position = (Integer) v.getTag();
			RequireGoodInfo info = mInfosArr.get(position);
			// No upper bound is applied here, so "3" simply becomes "4".
			info.quantity = (Integer.valueOf(info.quantity)+1)+"";
			mCallBack.refreshGoodQuantity();
			mAdapter.notifyDataSetChanged();
			}
			break;
			
		case R.id.cancel_button:
			// Cancel and save both close the dialog first and then notify the caller.
			dismiss();
			mCallBack.cancelTap();
			break;
			
		case R.id.save_button:
			dismiss();
			mCallBack.saveTap();
			break;
			
		case R.id.clear: {
			
			successClear();
			}
			break;

		default:
			break;
		}
	}
	
    /**
     * For callers that changed the shared list themselves: redraws the rows and recounts.
     */
    public void refresh() { 
		 mAdapter.notifyDataSetChanged();
		updateSelect();
	}
	
	public void successClear() {
		// Empties the shared list in place, so the caller's list is emptied too, then redraws,
		// notifies the caller and sets the count to 0.
		mInfosArr.clear();
		mAdapter.notifyDataSetChanged();
		mCallBack.clear();
		updateSelect();
	}
	
	/**
	 * Callbacks for changes made inside the dialog; minusZero receives the bn code of a good
	 * removed by the minus button at quantity 1.
	 */
	public interface ActionCallBack {
		public void minusZero(String bnode);
		public void refreshGoodQuantity();
		
		public void saveTap();
		public void cancelTap();
		
		public void clear();
	}
	
	/**
	 * Rows come straight from mInfosArr in a single section, and each recycled row is rebound to
	 * the good at its position.
	 */
	class HaveSelectGoodAdapter extends AbsListViewAdapter {
		  
		public HaveSelectGoodAdapter(Context context) {
			super(context);
		}

		@Override
		public int numberOfItemInSection(int section) {
			return mInfosArr.size();
		}

		@Override
		public View getViewForIndexPath(int position, int section, View convertView,
				ViewGroup parent) {			
			
			if (convertView == null) {
				convertView = LayoutInflater.from(HaveSelectGoodView.this.getContext()).inflate(R.layout.current_order_good_item_view, parent,false);
			}
			
			ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.good_image);
			final RequireGoodInfo info = mInfosArr.get(position);
			ImageLoaderUtil.displayImage(imageView, info.imageURL);
			
		    TextView nameView = (TextView)ViewHolder.get(convertView, R.id.good_name);
				nameView.getPaint().setFakeBoldText(true);
			
			nameView.setText(info.name);
			
			ViewHolder.get(convertView, R.id.good_quantity).setVisibility(View.GONE);
			((LinearLayout)ViewHolder.get(convertView, R.id.good_quantity_action_view)).setVisibility(View.VISIBLE);
				
			TextView codeView = (TextView) ViewHolder.get(convertView, R.id.bn_code);
			codeView.setVisibility(View.VISIBLE);
			codeView.setText(info.bnCode);
			
			TextView priceView = (TextView)ViewHolder.get(convertView, R.id.price);
			priceView.setText("￥"+info.price);
			
			EditText quantityView = (EditText) ViewHolder.get(convertView, R.id.good_quantity_action);
			quantityView.getPaint().setFakeBoldText(true);
			// A recycled row's old watcher is still attached at this point, so isChange must be
			// true during setText or that watcher would copy this good's quantity into the
			// previous row's good.
			isChange = true;
			quantityView.setText(info.quantity);
			isChange = false;
			// The watcher is kept in the view's tag under this id, so a recycled row drops it
			// before getting a new one bound to the new good.
			Object oldWatcher = quantityView.getTag(R.id.good_quantity_action);
			if (oldWatcher instanceof TextWatcher) {
				quantityView.removeTextChangedListener((TextWatcher) oldWatcher);
			}
			TextWatcher watcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
	                    int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Typed values are written back only when they are non-empty and not "0", so
					// clearing the field or typing 0 leaves the stored quantity unchanged.
					if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals("0") && !isChange) {
						info.quantity = s.toString();
						mCallBack.refreshGoodQuantity();
					}
				}
			};
			quantityView.addTextChangedListener(watcher);
			quantityView.setTag(R.id.good_quantity_action, watcher);
			quantityView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Redraws the list when the keyboard action fires, which rewrites each field
					// from its stored quantity; returning false leaves the default action handling
					// in place.
					mAdapter.notifyDataSetChanged();
					return false;
				}
			});
			
			ImageView plusView = (ImageView) ViewHolder.get(convertView, R.id.good_plus);
			// These position tags let the dialog's onClick find the good behind each plus and
			// minus tap.
			plusView.setTag(position);
			plusView.setOnClickListener(HaveSelectGoodView.this);
			
			ImageView minusView = (ImageView) ViewHolder.get(convertView, R.id.good_minus);
			minusView.setTag(position);
			minusView.setOnClickListener(HaveSelectGoodView.this);
			
			// type 5 only allows removing goods, so just the minus button is shown
			if (mType == 5) {
				minusView.setVisibility(View.VISIBLE);
				plusView.setVisibility(View.GONE);
				quantityView.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		/**
		 * Shared by every row's watcher; after the first row is bound it is true only while
		 * getViewForIndexPath sets a field's text.
		 */
		private boolean isChange = true;
	}
}
