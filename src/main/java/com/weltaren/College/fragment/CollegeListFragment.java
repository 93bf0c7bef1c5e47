/*
 * Shows a paged list of college entries fetched for one type, drawing each entry as its own
 * one-row section in either a video or an audio layout, and plays audio entries inline through one
 * shared MediaPlayer. onReloadPage drives a lazily built CollegeListTask; its success callback
 * replaces the data on page 1 or appends otherwise, then creates or refreshes the adapter, while
 * load-more bumps mCurPage and a failed load-more rolls it back. playSection and each entry's
 * isAudioPlay flag together record which row is playing and are cleared on completion, stop, error
 * or onStop. A local COLLEGE_LIST_REFRESH broadcast resets to page 1 and reloads, and onDestroy
 * unregisters it and releases the player.
 */
package com.weltaren.College.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltaren.College.model.CollegetListInfo;
import com.weltaren.College.view.EasyPopup;
import com.weltaren.R;
import com.weltaren.api.College.CollegeListTask;
import com.weltaren.api.College.CollegePraiseCommentTask;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.fragment.ListViewFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class CollegeListFragment extends ListViewFragment implements View.OnClickListener , MediaPlayer.OnCompletionListener {
    /**
     * Created once on the first reload and reused for every page; type and page are set on it
     * before each start.
     */
    CollegeListTask mTask;
    MediaPlayer mMediaPlayer;
    /**
     * Copied into the task on every reload; the pager assigns 1, 2 or 3 by tab position.
     */
    public int type;
    /**
     * Used both as the receiver's filter action and as the action sent after a successful praise,
     * so one success reloads every fragment registered for it.
     */
    public static final String COLLEGE_LIST_REFRESH = "COLLEGE_LIST_REFRESH";
    public LocalBroadcastManager mBroadCastManager;
    /**
     * Only forwarded as the "isStore" extra when opening the detail screen from the comment
     * action.
     */
    public Boolean isStore;

    public void setType(int Type) {
        this.type = Type;
    }
    public void setIsStore(Boolean Store) {
        this.isStore = Store;
    }

    @Override
    public void initialize(LayoutInflater inflater, ViewGroup rootView, Bundle savedBundle) {
        super.initialize(inflater, rootView, savedBundle);
        // The loading state is cleared by either the success or the failure callback of the first
        // request.
        setPageLoading(true);
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_gray_background));
        onReloadPage();
        receiveRefreshBroadcast();
        mMediaPlayer = new MediaPlayer();
        // Registered once here; onCompletion depends on playSection still naming the finished row.
        mMediaPlayer.setOnCompletionListener(this);
    }

    /**
     * mSelectIndex picks the entry the popup's praise and comment actions act on, and starts at 0,
     * the first entry.
     */
    private int mSelectIndex = 0,mSelectSection = 0;
    /**
     * -1 means no row is playing; otherwise it is the section index of the row being prepared or
     * played.
     */
    private int playSection = -1;
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Clears the finished row's flag and forgets the index so the list redraws that row with
        // the play icon.
        mInfosArr.get(playSection).isAudioPlay = false;
        playSection = -1;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One entry per adapter section, in server order, growing as pages are appended.
     */
    ArrayList<CollegetListInfo> mInfosArr = new ArrayList<CollegetListInfo>();
    CollegeListAdapter mAdapter;

    @Override
    protected boolean showNavigationBar() {
        return false;
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Page 1 makes the success callback clear the list before adding, so a refresh
            // replaces rather than duplicates entries.
            mCurPage = 1;
            onReloadPage();
        }
    };

    /**
     * Registers with the local broadcast manager; the matching unregister happens in onDestroy.
     */
    public void receiveRefreshBroadcast() {
        mBroadCastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(COLLEGE_LIST_REFRESH);
        mBroadCastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_image:
                // The tag is the section index set on the image when the row was bound.
                final int index = (int) view.getTag();
                final CollegetListInfo infos = mInfosArr.get(index);
                // Tapping the row that is already playing stops it; tapping any other row switches
                // playback to that one.
                if (infos.isAudioPlay) {
                    infos.isAudioPlay = false;
                    playSection = -1;
                    mMediaPlayer.stop();
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Set before preparing so onPrepared knows which row to flag, even though
                    // preparation finishes later.
                    playSection = index;
                    try {
                        // reset returns the player to its idle state, which setDataSource requires
                        // whether a track was playing, stopped or finished.
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(infos.playURL);
                        mMediaPlayer.prepareAsync();
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mMediaPlayer.start();
                                // only the selected item shows as playing
                                for (int i = 0; i < mInfosArr.size(); i++) {
                                    mInfosArr.get(i).isAudioPlay = i == playSection;
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (IOException e) {
                        // A bad source is logged and every flag is cleared so no entry shows as playing.
                        e.printStackTrace();
                        for (int i = 0; i < mInfosArr.size(); i++) {
                            mInfosArr.get(i).isAudioPlay = false;
                        }
                        playSection = -1;
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initCirclePop();
    }
    private EasyPopup mCirclePop;
    /**
     * Builds the popup once with two actions, praise and comment, each of which dismisses the
     * popup before acting on the entry at mSelectIndex.
     */
    private void initCirclePop() {
        mCirclePop = EasyPopup.create()
                .setContentView(mActivity, R.layout.layout_circle_comment)
                .setAnimationStyle(R.style.RightPopAnim)
                .setFocusAndOutsideEnable(true)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, final EasyPopup popup) {
                        view.findViewById(R.id.tv_zan).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup.dismiss();
                                // A null comment makes the task a praise rather than a comment.
                                praiseCollegeAction(null);
                            }
                        });
                        view.findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup.dismiss();
                                commentCollegeAction();
                            }
                        });
                    }
                })
                .apply();
    }

    /**
     * View type ids; getItemViewTypeForIndexPath returns the literal values 1 and 0 that match
     * these.
     */
    static final int COLLEGE_LIST_CONTENT_AUDIO_VIEW = 0;
    static final int COLLEGE_LIST_CONTENT_VIDEO_VIEW = 1;

    class CollegeListAdapter extends AbsListViewAdapter {
        public CollegeListAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfSection() {
            // Each entry is its own section holding exactly one row, so section equals the entry's
            // index in mInfosArr.
            return mInfosArr.size();
        }

        @Override
        public int numberOfItemInSection(int section) {
            return 1;
        }

        @Override
        public int numberOfItemViewTypes() {
            return 2;
        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int itemInsection) {
            // Only type 1 uses the video layout; any other value, for example 2 or 3, gets view
            // type 0 and the audio layout.
            return (mInfosArr.get(section).type == 1) ? 1 : 0;
        }

        @Override
        public View getViewForIndexPath(int position, final int section, View convertView, ViewGroup parent) {
            final  CollegetListInfo info = mInfosArr.get(section);
            // Uses the same test as the view type, so a recycled convertView always came from the
            // matching layout.
            if (info.type == 1) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.college_list_video_view, parent, false);
                }
                ImageView videoImage = ViewHolder.get(convertView, R.id.video_image);
                View videoActionView = ViewHolder.get(convertView, R.id.video_action_view);
                // A new rounded translucent overlay is attached to the row's alpha view on every
                // bind.
                CornerBorderDrawable decoration = new CornerBorderDrawable();
                decoration.setBackgroundColor(mContext.getResources().getColor(R.color.ten_black_alpah));
                decoration.setCornerRadius(SizeUtil.pxFormDip(5f,mContext));
                decoration.attachView(ViewHolder.get(convertView, R.id.alpha_view));
                // Recreated on each bind so the click opens the entry currently shown in this
                // recycled row.
                videoActionView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        startActivity(AppBaseActivity.getIntentWithFragment(mContext, CollegeDetailFragment.class)
                                .putExtra("com.qianseit.EXTRA_ID", info.listID)
                                .putExtra("com.qianseit.EXTRA_VALUE", info.playURL)
                                .putExtra("com.qianseit.EXTRA_MOBILE", info.title)
                        );
                    }
                });
                ImageLoaderUtil.displayRoundImage(videoImage, info.poster,
                        SizeUtil.pxFormDip(5f, mContext));
                TextView DynamicName = ViewHolder.get(convertView, R.id.video_name);
                DynamicName.setText(info.title);
                TextView authorName = ViewHolder.get(convertView, R.id.video_author_name);
                authorName.setText(info.author);
                TextView time = ViewHolder.get(convertView,R.id.time);
                time.setText(info.publishTime);
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.college_list_audio_view, parent, false);
                }
                ImageView audioImage = ViewHolder.get(convertView, R.id.audio_image);
                // The fragment handles audio taps itself, reading the section back from the tag.
                audioImage.setOnClickListener(CollegeListFragment.this);
                audioImage.setTag(section);
                ImageLoaderUtil.displayRoundImage(audioImage,info.poster,SizeUtil.pxFormDip(5f,mContext));
                ImageView audioActionImage = ViewHolder.get(convertView,R.id.audio_action_image);
                // The icon follows the entry's flag, which is why every flag change is followed by
                // notifyDataSetChanged.
                audioActionImage.setImageDrawable(info.isAudioPlay ?
                        getDrawable(R.drawable.audio_pause) : getDrawable(R.drawable.audio_play));
                final CornerBorderDrawable decoration = new CornerBorderDrawable();
                decoration.setCornerRadius(SizeUtil.pxFormDip(5f,mContext));
                decoration.setBackgroundColor(mContext.getResources().getColor(R.color.ten_black_alpah));
                decoration.attachView(ViewHolder.get(convertView, R.id.alpha_view));
                TextView audioName = ViewHolder.get(convertView, R.id.audio_name);
                audioName.setText(info.title);
                TextView authorName = ViewHolder.get(convertView, R.id.audio_author_name);
                authorName.setText(info.author);
                TextView time = ViewHolder.get(convertView,R.id.time);
                time.setText(info.publishTime);
            }
            return convertView;
        }

        @Override
        public void onItemClick(int position, int section) {
        }

        @Override
        public boolean loadMoreEnable() {
            return true;
        }

        @Override
        public void onLoadMore() {
            // Advances the page before reloading; a failed load-more steps it back in onFail.
            mCurPage++;
            onReloadPage();
        }
    }

    /**
     * An empty or null comment sends a praise, any other text sends that text as a comment for the
     * entry at mSelectIndex; on success it broadcasts a refresh instead of updating the list in
     * place.
     */
    void praiseCollegeAction(String comment) {
        CollegePraiseCommentTask commentTask = new CollegePraiseCommentTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject jsonObject) {
                Intent intent = new Intent();
                intent.setAction(COLLEGE_LIST_REFRESH);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            }
        };
        commentTask.collegeID = mInfosArr.get(mSelectIndex).listID;
        commentTask.isPraise = TextUtils.isEmpty(comment) ? true : false;
        commentTask.content=comment;
        commentTask.setShouldAlertErrorMsg(true);
        commentTask.setShouldShowLoadingDialog(true);
        commentTask.start();
    }

    /**
     * Opens the detail screen for the selected entry, passing its id, play URL, title and the
     * store flag, except for entries of type 2, where nothing happens.
     */
    void commentCollegeAction(){
        CollegetListInfo ID = mInfosArr.get(mSelectIndex);
        if (ID.type != 2) {
            startActivity(AppBaseActivity.getIntentWithFragment(mContext, CollegeDetailFragment.class)
                    .putExtra("com.qianseit.EXTRA_ID", ID.listID)
                    .putExtra("com.qianseit.EXTRA_VALUE", ID.playURL)
                    .putExtra("com.qianseit.EXTRA_MOBILE", ID.title)
                    .putExtra("isStore",isStore)
            );
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen stops playback and clears every flag so no row still shows a pause
        // icon on return.
        if (playSection != -1) {
            mMediaPlayer.stop();
            for (int i = 0; i < mInfosArr.size(); i++) {
                mInfosArr.get(i).isAudioPlay = false;
            }
            playSection = -1;
            mAdapter.notifyDataSetChanged();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Null when initialize never ran, since the receiver is registered there.
        if (mBroadCastManager != null) {
            mBroadCastManager.unregisterReceiver(mBroadcastReceiver);
        }
        if (mMediaPlayer != null) {
            // Releasing frees the player; nulling it marks it as gone.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onReloadPage() {
        if (mTask == null) {
            mTask = new CollegeListTask(mContext) {
                @Override
                public void getCollegListSuccess(ArrayList<CollegetListInfo> infos, int totalCount) {
                    // The task's own page value decides whether this result replaces the list or
                    // is appended to it.
                    if (mPage == 1) {
                        mInfosArr.clear();
                    }
                    mInfosArr.addAll(infos);
                    // Reloaded entries are new objects without the flag, so the playing row is
                    // marked again by index; for example, with row 2 playing and a refresh
                    // returning 10 entries, entry 2 is flagged again.
                    if (playSection != -1 && playSection < mInfosArr.size()) {
                        mInfosArr.get(playSection).isAudioPlay = true;
                    }
                    setPageLoading(false);
                    // The adapter is created only once data first arrives, so earlier code paths
                    // check it for null.
                    if (mAdapter == null) {
                        mAdapter = new CollegeListAdapter(mActivity);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // More pages remain while fewer entries are held than the total, e.g. 20 of 45
                    // loaded leaves load-more enabled.
                    mAdapter.loadMoreComplete(mInfosArr.size() >= totalCount ? false : true);
                }

                @Override
                public void onFail(HttpJsonAsyncTask httpJsonAsyncTask, JSONObject jsonObject) {
                    super.onFail(httpJsonAsyncTask, jsonObject);
                    setPageLoading(false);
                    // A failed load-more restores the previous page number so the next attempt
                    // retries the same page; any other failure shows the page-level failure state.
                    if (mAdapter != null && mAdapter.isLoadingMore()) {
                        mCurPage--;
                        mAdapter.loadMoreComplete(true);
                    } else {
                        setPageLoadFail(true);
                    }
                }
            };
        }
        mTask.type = type;
        mTask.setPage(mCurPage);
        mTask.start();
    }

}
