/*
 * Builds article models for the college screens from server JSON, either as a list from an array
 * or as one detail record from an object split into indexs and bodys parts. Both paths fill the
 * same fields, hand the comment and praise arrays to CollegeCommentPraiseInfo, then build a praise
 * line that starts with an icon and lists each praiser's name. A Context is needed for the colour
 * and drawable resources used in those styled strings.
 */
package com.weltaren.College.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.weltaren.R;
import com.lhx.library.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollegetListInfo {
    /**
     * Type codes stored in type; they decide which media keys supply playURL and poster.
     */
    public static final int COLLEGE_TYPE_VIDEO = 1;
    public static final int COLLEGE_TYPE_AUDIO = 2;


    public String playURL;
    public String poster;
    public Boolean isAudioPlay = false;
    public Boolean havePraise;
    /**
     * Null when nobody has praised; otherwise it holds the icon-prefixed name list built by the
     * parsers.
     */
    public SpannableString praiseSpannableString;

    public String listID;

    public String title;
    public String publishTime;
    public String brief;
    public String avatar;
    public String author;
    public int type;




    public ArrayList<CollegeCommentPraiseInfo> commentInfosArr;
    public ArrayList<CollegeCommentPraiseInfo> praiseInfosArr;

    public static ArrayList<CollegetListInfo> parseInfosArrWithArr(JSONArray collegeListArr, Context context){
        ArrayList<CollegetListInfo> infosArr = new ArrayList<>();
        for (int i = 0; i< collegeListArr.length(); i++){
            JSONObject jsonObject = collegeListArr.optJSONObject(i);
            CollegetListInfo info = new CollegetListInfo();
            info.listID = jsonObject.optString("article_id");
            info.publishTime = DateUtil.formatTime(jsonObject.optLong("pubtime"), "yyyy-MM-dd HH:mm");
            info.title= jsonObject.optString("title");
            info.brief = jsonObject.optString("brief");
            info.author = jsonObject.optString("author");
            info.avatar = jsonObject.optString("url");
            // Only the exact value "video" gives the video type; any other value, including a
            // missing key, is treated as audio.
            info.type = jsonObject.optString("media_type").equals("video") ?COLLEGE_TYPE_VIDEO:COLLEGE_TYPE_AUDIO;
            info.commentInfosArr = CollegeCommentPraiseInfo.parseInfosArrWithArr(jsonObject.optJSONArray("comment_list"),context);
            info.praiseInfosArr = CollegeCommentPraiseInfo.parseInfosArrWithArr(jsonObject.optJSONArray("praise_list"),context);
            // Keys are chosen by type, so an audio item reads audio_path and audio_poster, and a
            // video item reads video_path and video_poster.
            info.playURL = jsonObject.optString(info.type == COLLEGE_TYPE_AUDIO ? "audio_path" : "video_path");
            info.poster = jsonObject.optString(info.type == COLLEGE_TYPE_AUDIO ? "audio_poster" : "video_poster");
            // optBoolean yields false when ifpraise is absent.
            info.havePraise = jsonObject.optBoolean("ifpraise");
            if (info.praiseInfosArr.size()>0){
                // The first two characters are a placeholder that the praise icon later covers;
                // the space after them separates the icon from the names.
                StringBuilder stringBuilder = new StringBuilder("图片 ");
                for (int m=0; m<info.praiseInfosArr.size(); m++){
                    CollegeCommentPraiseInfo info1 = info.praiseInfosArr.get(m);
                    // Names are joined with an ideographic comma and none follows the last one;
                    // praisers A and B give the placeholder, a space, then "A、B".
                    if (m==info.praiseInfosArr.size()-1){
                        stringBuilder.append(info1.name);
                    } else {
                        stringBuilder.append(info1.name+"、");
                    }
                }

                info.praiseSpannableString = new SpannableString(stringBuilder);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.praise_icon);
                // An ImageSpan draws its drawable within the drawable's bounds, so they are set to
                // the intrinsic size before wrapping.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan_left=new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                // The span from 0 to 2 replaces exactly the two placeholder characters with the
                // icon, aligned to the text baseline.
                info.praiseSpannableString.setSpan(imageSpan_left,0,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            infosArr.add(info);

        }
        return infosArr;

    }

    /**
     * Expects an object holding indexs and bodys objects plus top-level comment_list and
     * praise_list arrays; article metadata comes from indexs and media fields come from bodys.
     */
    public static CollegetListInfo parseDetailInfoWithJSONObject(JSONObject jsonObject,
                                                              Context context) {
        CollegetListInfo info = null;
        JSONObject indexs = jsonObject.optJSONObject("indexs");
        JSONObject bodys = jsonObject.optJSONObject("bodys");
        info = new CollegetListInfo();

        info.listID = indexs.optString("article_id");
        info.publishTime = DateUtil.formatTime(indexs.optLong("pubtime"), "yyyy-MM-dd HH:mm");
        info.title = indexs.optString("title");
        info.brief = indexs.optString("brief");

        info.author = indexs.optString("author");
        // Unlike the list parser, the avatar here comes from the image_id key in bodys.
        info.avatar = bodys.optString("image_id");
        // The type is fixed to video, so the ternaries below always read video_path and
        // video_poster.
        info.type = 1;
        info.commentInfosArr = CollegeCommentPraiseInfo.parseInfosArrWithArr(jsonObject.optJSONArray("comment_list"),context);
        info.praiseInfosArr = CollegeCommentPraiseInfo.parseInfosArrWithArr(jsonObject.optJSONArray("praise_list"),context);
        info.playURL = bodys.optString(info.type == COLLEGE_TYPE_AUDIO ?"audio_path":"video_path");
        info.poster = bodys.optString(info.type == COLLEGE_TYPE_AUDIO ?"audio_poster":"video_poster");
        info.havePraise = indexs.optBoolean("ifpraise");

        // Builds the praise line the same way as the list parser, so a change to its format needs
        // making in both places.
        if (info.praiseInfosArr.size()>0){
            StringBuilder stringBuilder = new StringBuilder("图片 ");
            for (int m=0; m<info.praiseInfosArr.size(); m++){
                CollegeCommentPraiseInfo info1 = info.praiseInfosArr.get(m);
                if (m==info.praiseInfosArr.size()-1){
                    stringBuilder.append(info1.name);
                } else {
                    stringBuilder.append(info1.name+"、");
                }
            }

            info.praiseSpannableString = new SpannableString(stringBuilder);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.praise_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan_left=new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            info.praiseSpannableString.setSpan(imageSpan_left,0,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }



        return info;
    }
}
