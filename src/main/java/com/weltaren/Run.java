package com.weltaren;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.weltaren.Login.fragment.LoginFragment;
import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.dialog.AlertController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * App-wide helpers and the little global state the screens share.
 */
public class Run {

    /**
     * DingXiang captcha app id. No key is configured for this build.
     */
    public static final String CAPTCHA_APPID = "";

    /**
     * Customer-service phone, null until b2c.activity.cs has answered once.
     */
    public static String customPhone;

    /**
     * Time in ms when the last SMS code was sent, for the 120 s resend countdown.
     */
    public static long countdown_time;

    public static boolean isFinishShare = false;

    /**
     * A short toast. Some callers run on a worker thread, so the toast is posted to the main thread.
     */
    public static void alert(final Context context, final CharSequence msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens the login screen as a new task, so nothing from the previous session stays behind it.
     */
    public static void showLogin(Context context) {
        Intent intent = AppBaseActivity.getIntentWithFragment(context, LoginFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the main tabs after login; the login screen is cleared away.
     */
    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Shown when the logged-in staff has no bound member account.
     */
    public static void showBindAlert(Context context) {
        AlertController.buildAlert(context, "当前账号未绑定会员，暂不能使用该功能", "确定").show();
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void hideSoftInputMethod(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The Activity behind a context, e.g. a Dialog's themed wrapper; null if there is none.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * "3.5" -> "￥3.50"; text that is not a number is shown as it is.
     */
    public static String formatPrice(String price) {
        try {
            return "￥" + String.format("%.2f", Double.parseDouble(price));
        } catch (NumberFormatException e) {
            return "￥" + price;
        }
    }

    /**
     * Shows only the last four digits: "**** **** **** 1234".
     */
    public static String formatBankCardNumber(String number) {
        if (number == null || number.length() <= 4) {
            return number;
        }
        return "**** **** **** " + number.substring(number.length() - 4);
    }

    /**
     * Draws every row of the list's adapter into its own bitmap, at the list's width.
     */
    public static ArrayList<Bitmap> shotListView(ListView listView) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        ListAdapter adapter = listView.getAdapter();
        int width = listView.getMeasuredWidth();
        if (adapter == null || width <= 0) {
            return bitmaps;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = adapter.getView(i, null, listView);
            itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
            if (itemView.getMeasuredHeight() <= 0) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(itemView.getMeasuredWidth(), itemView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            itemView.draw(new Canvas(bitmap));
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    /**
     * Stacks the bitmaps top to bottom, each scaled to the given width.
     */
    public static Bitmap getLongBitmap(int width, ArrayList<Bitmap> bitmaps) {
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            height += bitmap.getHeight() * width / bitmap.getWidth();
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap longBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(longBitmap);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            int itemHeight = bitmap.getHeight() * width / bitmap.getWidth();
            canvas.drawBitmap(bitmap, null, new Rect(0, top, width, top + itemHeight), null);
            top += itemHeight;
        }
        return longBitmap;
    }

    /**
     * Saves the bitmap as dir/fileName.jpg on external storage; null when it cannot be written.
     */
    public static File saveBitmapToSdCard(Context context, Bitmap bitmap, String fileName, String dir) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A content:// Uri for the file through the app's FileProvider, readable by the app that
     * receives a share intent with FLAG_GRANT_READ_URI_PERMISSION.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        return FileProvider.getUriForFile(context, "com.weltaren.fileprovider", imageFile);
    }
}
