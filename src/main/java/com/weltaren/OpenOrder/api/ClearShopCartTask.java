/*
 * Builds the parameters for a request that deletes a member's cart entries by adding the method
 * name and member_indent to the base task parameters.
 */
package com.weltaren.OpenOrder.api;

import android.content.ContentValues;
import android.content.Context;

import com.weltaren.api.HttpTask;

public abstract class ClearShopCartTask extends HttpTask {
  public ClearShopCartTask(Context context) {
    super(context);
  }

  /**
   * Read in getParams, so it must be set before the task starts.
   */
  public String memberInfo;

  @Override
  public ContentValues getParams() {
    ContentValues values = super.getParams();
    values.put("method", "pos.cartweb.delCartArr");
    values.put("member_indent", memberInfo);
    return values;
  }
}
