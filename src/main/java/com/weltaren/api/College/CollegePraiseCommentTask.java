/*
 * Sends a praise or un-praise for an article, with optional comment text.
 */
package com.weltaren.api.College;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.weltaren.api.HttpTask;

public abstract class CollegePraiseCommentTask extends HttpTask {

	public String collegeID;
	public String content;
	public Boolean isPraise;

	public CollegePraiseCommentTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues values = super.getParams();
		values.put("method", "content.article.addPraise");
		// content is left out entirely when null or empty, so no blank field is sent.
		if (!TextUtils.isEmpty(content)) {
			values.put("content", content);
		}
		values.put("article_id", collegeID);
		// isPraise is unboxed, so it must be set before getParams runs; it goes out as the text
		// true or false.
		values.put("ifpraise", isPraise ? "true" : "false");
		return values;
	}
}
