/*
 * Shows one college item: a video player at the top plays a URL passed in the bundle, and a list
 * below shows the item's details, praises and comments. onReloadPage runs one reused
 * CollegeDetailTask that stores the result in mInfo, then creates or refreshes the adapter; the
 * adapter reads mInfo directly when it counts and builds rows. Praising through the popup and
 * deleting a comment each send a local COLLEGE_LIST_REFRESH broadcast and then reload this page. A
 * click on a comment row records its list position in mSelectIndex, and deleteComment maps that
 * position back to a comment index using the adapter's row layout.
 */
package com.weltaren.College.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.weltaren.College.model.CollegeCommentPraiseInfo;
import com.weltaren.College.model.CollegetListInfo;
import com.weltaren.College.view.EasyPopup;
import com.weltaren.Me.model.UserInfo;
import com.weltaren.R;
import com.weltaren.api.College.CollegeDeleteCommentTask;
import com.weltaren.api.College.CollegeDetailTask;
import com.weltaren.api.College.CollegePraiseCommentTask;
import com.lhx.library.dialog.AlertController;
import com.lhx.library.fragment.AppBaseFragment;
import com.lhx.library.http.HttpJsonAsyncTask;
import com.lhx.library.image.ImageLoaderUtil;
import com.lhx.library.listView.AbsListViewAdapter;
import com.lhx.library.viewHoler.ViewHolder;
import com.lhx.library.widget.OnSingleClickListener;

import org.json.JSONObject;

public class CollegeDetailFragment extends AppBaseFragment implements View.OnClickListener {
    ListView mListView;
    CollegeDetailAdapter mAdapter;
    /**
     * Created on the first reload and reused afterwards; only collegeID is reset before each
     * start.
     */
    CollegeDetailTask mTask;
    String mCollegeID;
    /**
     * Null until the first successful load, and replaced on each reload; the adapter and every
     * action read it.
     */
    CollegetListInfo mInfo;
    /**
     * A list position, not a comment index; deleteComment subtracts the fixed rows in front of the
     * comments.
     */
    int mSelectIndex = 0;
    /**
     * When false, the list shows only the author and time rows.
     */
    Boolean mIsStore;
    JZVideoPlayerStandard mVideoPlayer;
    String mPlayURL;
    private EasyPopup mCirclePop;

    @Override
    protected void initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.college_detail_content_view);
        // The title text comes from a bundle extra, not from the loaded data.
        getNavigationBar().setTitle(getExtraStringFromBundle("com.qianseit.EXTRA_MOBILE"));
        getNavigationBar().setBackgroundColor(getColor(R.color.white));
        getNavigationBar().getTitleTextView().setTextColor(getColor(R.color.black));
        getNavigationBar().setShadowColor(getColor(R.color.transparent));
        getNavigationBar().setNavigationItem(null,
                getDrawable(R.drawable.back_icon_gray)
                , 0).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                back();
            }
        });

        mVideoPlayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);

        mListView = (ListView) findViewById(R.id.college_detail_list_view);
        mListView.setDividerHeight(0);

        mCollegeID = getExtraStringFromBundle("com.qianseit.EXTRA_ID");
        mPlayURL = getExtraStringFromBundle("com.qianseit.EXTRA_VALUE");
        mIsStore = getExtraBooleanFromBundle("isStore");

        // Playback starts straight away from the passed URL, before the detail data has loaded.
        mVideoPlayer.setUp(mPlayURL, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        mVideoPlayer.startVideo();

        setPageLoading(true);
        onReloadPage();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped whenever the fragment pauses.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The popup is built here, after the activity is created, and its content view is inflated
        // with mActivity.
        initCirclePop();
    }


    private void initCirclePop() {
        mCirclePop = EasyPopup.create()
                .setContentView(mActivity, R.layout.layout_circle_comment)
                .setAnimationStyle(R.style.RightPopAnim)
                .setFocusAndOutsideEnable(true)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, EasyPopup popup) {
                        view.findViewById(R.id.tv_zan).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                                // A null content makes praiseCollegeAction send a praise rather
                                // than a comment.
                                praiseCollegeAction(null);
                            }
                        });
                        view.findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                            }
                        });
                    }
                })
                .apply();
    }

    /**
     * Requires mInfo to be loaded, because listID is read from it; empty or null content is sent
     * as a praise.
     */
    void praiseCollegeAction(String content) {
        CollegePraiseCommentTask task = new CollegePraiseCommentTask(mContext) {
            @Override
            public void onSuccess(HttpJsonAsyncTask task, JSONObject rootData) {
                Intent intent = new Intent();
                intent.setAction("COLLEGE_LIST_REFRESH");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                onReloadPage();
            }
        };

        task.collegeID = mInfo.listID;
        task.isPraise = TextUtils.isEmpty(content);
        task.content = content;
        task.setShouldAlertErrorMsg(true);
        task.setShouldShowLoadingDialog(true);
        task.start();
    }

    void deleteComment() {
        // Uses the same offset as the adapter: 4 fixed rows when a praise row exists, otherwise 3.
        // For example, with praises present, position 5 maps to comment 1.
        final int infoIndex = mSelectIndex - (mInfo.praiseInfosArr.size() != 0 ? 4 : 3);
        // Only the logged-in user's own comments can be deleted; for any other comment, nothing
        // happens.
        if (!mInfo.commentInfosArr.get(infoIndex).memberID.equals(UserInfo.getLoginUserInfo().memberID))
            return;

        AlertController mActionSheet = AlertController.buildActionSheet(mContext, "确定删除该评论吗？", "确定");
        mActionSheet.setOnItemClickListener(new AlertController.OnItemClickListener() {
            @Override
            public void onItemClick(AlertController alertController, int itemIndex) {
                // Item 0 is the confirm entry; any other choice closes the sheet without deleting.
                if (itemIndex != 0)
                    return;

                CollegeDeleteCommentTask task = new CollegeDeleteCommentTask(mContext) {
                    @Override
                    public void onSuccess(HttpJsonAsyncTask task, JSONObject rootData) {
                        Intent intent = new Intent();
                        intent.setAction("COLLEGE_LIST_REFRESH");
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

                        onReloadPage();
                    }
                };
                task.setShouldShowLoadingDialog(true);
                // The comment is read again from mInfo when the user confirms, using the index
                // captured earlier.
                task.commentID = mInfo.commentInfosArr.get(infoIndex).contentID;
                task.setShouldAlertErrorMsg(true);
                task.start();
            }
        });
        mActionSheet.show();
    }

    @Override
    protected void onReloadPage() {
        // The task is built once; later reloads start the same instance again with the current id.
        if (mTask == null) {
            mTask = new CollegeDetailTask(mContext) {
                @Override
                public void getCollegeDetailSuccess(CollegetListInfo allCollegeListInfo) {
                    setPageLoading(false);
                    // A null result counts as a failed load, and the list keeps whatever it showed
                    // before.
                    if (allCollegeListInfo == null) {
                        setPageLoadFail(true);
                    } else {
                        mInfo = allCollegeListInfo;
                        // The adapter is created only after mInfo exists, because every adapter
                        // method reads it.
                        if (mAdapter == null) {
                            mAdapter = new CollegeDetailAdapter(mContext);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFail(HttpJsonAsyncTask task, JSONObject rootData) {
                    super.onFail(task, rootData);
                    setPageLoading(false);
                    setPageLoadFail(true);
                }
            };
        }
        mTask.collegeID = mCollegeID;
        mTask.start();
    }

    /**
     * Fixed list positions: the author row, the time row and the arrow row occupy positions 0 to
     * 2, and position 3 holds either the praise row or the first comment.
     */
    static final int COLLEGE_DETAIL_AUTHOR_SECTION = 0;
    static final int COLLEGE_DETAIL_TIME_SECTION = 1;
    static final int COLLEGE_DETAIL_ARROW_SECTION = 2;
    static final int COLLEGE_COMMENT_SECTION = 4;
    static final int COLLEGE_PRAISE_COMMENT_SECTION = 3;

    /**
     * View type ids returned by getItemViewTypeForIndexPath; they lie below numberOfItemViewTypes.
     */
    static final int COLLEGE_DETAIL_AUTHOR_VIEW = 0;
    static final int COLLEGE_DETAIL_TIME_VIEW = 1;
    static final int COLLEGE_DETAIL_ARROW_VIEW = 2;
    static final int COLLEGE_PRAISE_VIEW = 3;
    static final int COLLEGE_COMMENT_VIEW = 4;

    /**
     * Builds one section whose rows depend on mInfo's praise and comment lists and on mIsStore.
     */
    class CollegeDetailAdapter extends AbsListViewAdapter {

        public CollegeDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int numberOfItemInSection(int section) {
            // Store mode: 2 rows when there are no praises and no comments; 3 rows plus the
            // comments when there are comments only; 4 rows when there are praises only; and
            // comments plus 4 rows when there are both. For example, 2 comments and some praises
            // give 6 rows.
            if (mIsStore == true) {
                if (mInfo.commentInfosArr.size() == 0 && mInfo.praiseInfosArr.size() == 0) {
                    return 2;
                } else if ((mInfo.commentInfosArr.size() != 0 && mInfo.praiseInfosArr.size() == 0) || (mInfo.commentInfosArr.size() == 0 && mInfo.praiseInfosArr.size() != 0)) {
                    return mInfo.commentInfosArr.size() == 0 ? 4 : mInfo.commentInfosArr.size() + 3;
                } else {
                    return mInfo.commentInfosArr.size() + 4;
                }
            } else {
                return 2;
            }

        }

        @Override
        public int getItemViewTypeForIndexPath(int position, int section, int itemSection) {
            if (position == COLLEGE_DETAIL_AUTHOR_SECTION) {
                return COLLEGE_DETAIL_AUTHOR_VIEW;
            } else if (position == COLLEGE_DETAIL_TIME_SECTION) {
                return COLLEGE_DETAIL_TIME_VIEW;
            } else if (position == COLLEGE_DETAIL_ARROW_SECTION) {
                return COLLEGE_DETAIL_ARROW_VIEW;
            }

            // Position 3 is the praise row only when praises exist; otherwise it, and every later
            // position, is a comment.
            if (position == COLLEGE_PRAISE_COMMENT_SECTION && mInfo.praiseInfosArr.size() != 0) {
                return COLLEGE_PRAISE_VIEW;
            }

            return COLLEGE_COMMENT_VIEW;
        }

        @Override
        public View getViewForIndexPath(int position, int section, View convertView, ViewGroup parent) {
            if (position == COLLEGE_DETAIL_AUTHOR_SECTION) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.college_detail_author_info_view, parent, false);
                }

                ImageView image = ViewHolder.get(convertView, R.id.author_detail_avatar);
                ImageLoaderUtil.displayImage(image, mInfo.avatar);

                TextView textView = ViewHolder.get(convertView, R.id.author_detail_name);
                textView.setText(mInfo.author);

                textView = ViewHolder.get(convertView, R.id.college_detail_info);
                textView.setText(mInfo.title);
            } else if (position == COLLEGE_DETAIL_TIME_SECTION) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.college_detail_time_view, parent, false);
                }

                TextView textView = ViewHolder.get(convertView, R.id.college_time);
                textView.setText(mInfo.publishTime);
            } else if (position == COLLEGE_DETAIL_ARROW_SECTION) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.college_detail_single_arrow_view, parent, false);
                }
            } else if (position == COLLEGE_PRAISE_COMMENT_SECTION) {
                // The praise line shows only when no comments follow the praise row.
                if (mInfo.praiseInfosArr.size() != 0) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.college_detail_praise_view, parent, false);
                    }

                    TextView textView = ViewHolder.get(convertView, R.id.college_praise);
                    textView.setText(mInfo.praiseSpannableString);

                    ViewHolder.get(convertView, R.id.college_praise_line_view)
                            .setVisibility(mInfo.commentInfosArr.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    // With no praise row, position 3 holds the first comment, and its line shows
                    // only if it is the sole comment.
                    CollegeCommentPraiseInfo info = mInfo.commentInfosArr.get(0);

                    if (convertView == null) {
                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.college_detail_comment_view, parent, false);
                    }

                    TextView textView = ViewHolder.get(convertView, R.id.college_comment);
                    textView.setText(info.spannableContent);

                    ViewHolder.get(convertView, R.id.college_comment_line_view)
                            .setVisibility(mInfo.commentInfosArr.size() == 1 ? View.VISIBLE : View.GONE);
                }
            } else {
                // Subtracts the fixed rows: 4 with a praise row, otherwise 3. The line under a
                // comment shows only on the last comment.
                final int infoIndex = position - (mInfo.praiseInfosArr.size() != 0 ? 4 : 3);
                CollegeCommentPraiseInfo info = mInfo.commentInfosArr.get(infoIndex);

                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.college_detail_comment_view, parent, false);
                }

                TextView textView = ViewHolder.get(convertView, R.id.college_comment);
                textView.setText(info.spannableContent);

                ViewHolder.get(convertView, R.id.college_comment_line_view)
                        .setVisibility(infoIndex == mInfo.commentInfosArr.size() - 1 ? View.VISIBLE : View.GONE);
            }

            return convertView;
        }

        @Override
        public int numberOfItemViewTypes() {
            // Non-store mode only ever shows the author and time rows, so two types cover it.
            return mIsStore ? 5 : 2;
        }

        @Override
        public void onItemClick(int position, int section) {
            // The author, time and arrow rows cannot be clicked.
            if (position < 3)
                return;

            // Position 3 counts as a comment only when there is no praise row; every position from
            // 4 on is always a comment.
            if (position == 3) {
                if (mInfo.praiseInfosArr.size() == 0) {
                    mSelectIndex = position;
                    deleteComment();
                }
            } else {
                mSelectIndex = position;
                deleteComment();
            }
        }
    }
}
