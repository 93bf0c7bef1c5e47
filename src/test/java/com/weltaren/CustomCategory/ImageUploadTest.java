package com.weltaren.CustomCategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.InOutStock.StockShopTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** J25 submitting a good's images for audit (the photo comes from the album). */
public class ImageUploadTest extends StockShopTest {

    /** The album app's provider: answers the file path of its photo. */
    public static class AlbumProvider extends ContentProvider {
        static String sPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {sPath});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's album hands back one photo (a content uri whose file path its provider answers). */
    private void pickFromAlbum() throws Exception {
        Activity screen = app.current();
        File file = new File(screen.getCacheDir(), "album_photo.jpg");
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AlbumProvider.sPath = file.getAbsolutePath();
        Robolectric.setupContentProvider(AlbumProvider.class, "g4b.album");
        Uri uri = Uri.parse("content://g4b.album/photo/1");
        ShadowActivity.IntentForResult album = app.outside.get(app.outside.size() - 1); // the album's pick
        shadowOf(screen).callOnActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        app.settle(2000);
    }

    @Test
    public void submittedPhotoWaitsForAudit() throws Exception {
        openGrid("商品管理");
        app.tap("自定义热卖");
        app.tap("热卖奶粉");
        app.tap("有机奶粉 800g");
        app.expect("上传图片");
        RecyclerView tiles = app.view("recycler_view");
        app.tap(tiles.getChildAt(0)); // the add tile
        app.tap("从手机相册选择");
        pickFromAlbum();
        app.tap("提交");
        app.waitFor(() -> !app.shows("上传图片"), 8000);
        assertEquals("商品图已提交，请等待审核", toast());

        app.back(); // the category's goods
        ViewGroup bar = (ViewGroup) app.find("商品管理").getParent();
        app.tap(bar.getChildAt(bar.getChildCount() - 1)); // the image-audit icon
        app.expect("图片审核");
        assertTrue(app.screenText(), app.shows("有机奶粉 800g"));
    }
}
