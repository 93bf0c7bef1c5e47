/*
 * Deletes a comment by id on behalf of the logged-in user.
 */
package com.weltaren.api.College;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.api.HttpTask;

public abstract class CollegeDeleteCommentTask extends HttpTask {

	public String commentID;

	public CollegeDeleteCommentTask(Context context) {
		super(context);
	}

	@Override
	public ContentValues getParams() {
		ContentValues values = super.getParams();
		values.put("method", "pos.cashier.del_comment");
		values.put("comment_id", commentID);
		// The member id is read from the current login info each time getParams runs, so a user
		// must be logged in.
		values.put("member_id", UserInfo.getLoginUserInfo().memberID);
		return values;
	}
}
