/*
 * Turns a JSON array of comment or praise entries into model objects, one per element and in
 * order, reading each key with optString so a missing key becomes an empty string. When an entry
 * has real content, it also builds display text of name, full-width colon, then content, with the
 * name and colon tinted in the college blue colour.
 */
package com.weltaren.College.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.weltaren.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollegeCommentPraiseInfo {
    public String name;
    public String content;
    /**
     * Left null when content is empty or is the literal text "null", so callers must check it
     * before display.
     */
    public SpannableString spannableContent;
    public String contentID;
    public String memberID;


    public static ArrayList<CollegeCommentPraiseInfo> parseInfosArrWithArr(JSONArray commentArr, Context context ){

        ArrayList infosArr = new ArrayList<CollegeCommentPraiseInfo>();
        for (int i = 0; i < commentArr.length(); i++){
            JSONObject jsonObject = commentArr.optJSONObject(i);
            CollegeCommentPraiseInfo info = new CollegeCommentPraiseInfo();
            info.name = jsonObject.optString("name");
            info.content = jsonObject.optString("content");
            info.contentID = jsonObject.optString("comment_id");
            info.memberID = jsonObject.optString("member_id");
            if (!TextUtils.isEmpty(info.content) && ! info.content.equals("null")){
                info.spannableContent = new SpannableString(info.name + "："+info.content);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.college_blue_color));
                // The end index name.length()+1 covers the name plus the colon; for name "Ann" the
                // span runs from 0 to 4, so the content keeps the default colour.
                info.spannableContent.setSpan(colorSpan,0,info.name.length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            infosArr.add(info);

        }
        return infosArr;

    }


}
