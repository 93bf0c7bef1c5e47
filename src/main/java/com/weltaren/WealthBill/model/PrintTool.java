/*
 * Drives receipt printing over Bluetooth. onResumeAction fills the device dialog from the paired
 * devices and preselects a saved one. When a device is confirmed, the logged-in user's weChatCode
 * is fetched as an image into mBitmap on a background task. The handler then starts a second task
 * that replaces mSocket with a new connection, runs the print callback and reports the result.
 * mBitmap, mSocket and mDevice are shared between the UI thread and these tasks, and mCallBack
 * must be set before any device is confirmed.
 */
package com.weltaren.WealthBill.model;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weltaren.Me.model.UserInfo;
import com.weltaren.OpenOrder.utils.BluetoothUtil;
import com.weltaren.OpenOrder.view.SelectGroupDialog;
import com.weltaren.R;
import com.weltaren.Run;
import com.lhx.library.util.CacheUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PrintTool {

    /**
     * Written on the download task's background thread; read later by whoever prints.
     */
    public Bitmap mBitmap;

    SelectGroupDialog mDialog;

    public PrintCallBack mCallBack;
    private AsyncTask mConnectTask;
    AsyncTask mImageTask;

    /**
     * Replaced on every connect attempt after the previous socket is closed.
     */
    public BluetoothSocket mSocket;
    BluetoothDevice mDevice;
    Context mContext;
    Activity mActivity;
    public PrintTool(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        this.mDialog = new SelectGroupDialog(mContext, R.style.select_bottom_dialog);
        this.mDialog.mCallBack = new SelectGroupDialog.ConfirmCallBack() {
            @Override
            public void confirmSelectAction(BluetoothDevice device) {
                connectDevice(device);
            }
        };

    }

    public void showDialog () {
        this.mDialog.show();
    }

    /**
     * After a successful close the reference is kept; it is set to null only when close throws.
     */
    public void closeSocket () {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                mSocket = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels both the download and the connect task with thread interruption, then drops their
     * references so they are not cancelled twice.
     */
    public void cancelConnectTask () {
        if (mConnectTask != null) {
            mConnectTask.cancel( true );
            mConnectTask = null;
        }

        if (mImageTask != null) {
            mImageTask.cancel( true );
            mImageTask = null;
        }
    }

    public void onResumeAction () {
        // 选择蓝牙
        List<BluetoothDevice> pairedDevices = BluetoothUtil.getPairedDevices();
        ArrayList<BluetoothDevice> deviceArr = new ArrayList<>(pairedDevices);
        if (mDialog != null) {
            // Reset first so the dialog shows no preselection when neither saved address matches a
            // paired device.
            mDialog.mIndex = -1;
            String deviceAddress = CacheUtil.loadPrefsString(mContext,"selected_device",null);
            String printDevice = CacheUtil.loadPrefsString(mContext,"printed_device",null);
            if (!TextUtils.isEmpty(deviceAddress)) {
                for (int i = 0; i < deviceArr.size(); i ++) {
                    BluetoothDevice device = deviceArr.get(i);
                    if (device.getAddress().equals(deviceAddress)) {
                        mDialog.mIndex = i;
                        break;
                    }
                }
            }

            // Checked after "selected_device", so a match here overrides the earlier index when
            // both addresses are paired.
            if (!TextUtils.isEmpty(printDevice)) {
                for (int j = 0; j < deviceArr.size(); j ++) {
                    BluetoothDevice device = deviceArr.get(j);
                    if (device.getAddress().equals(printDevice)) {
                        mDialog.mIndex = j;
                        break;
                    }
                }
            }
            mDialog.refreshListViewArr(deviceArr);
        }
    }

    /**
     * When Bluetooth is off, this asks for it to be turned on and returns false at once, so the
     * current connect request is dropped and the user must confirm again.
     */
    public boolean checkBluetoothState () {
        if(!BluetoothUtil.isBluetoothOn()){
            BluetoothUtil.openBluetooth(mActivity);
            return false;
        }
        return true;
    }

    // 连接打印机
    void connectDevice (BluetoothDevice manager) {
        if (checkBluetoothState()) {
            if (manager != null) {
                mDevice = manager;
                // The weChatCode value is passed as the URL the download task fetches.
                String authCode = UserInfo.getLoginUserInfo().weChatCode;
                mImageTask = new Task().execute(authCode);
            }
        }
    }

    public interface PrintCallBack {
        void printActionCallBack ();
    }

    /**
     * Downloads and decodes an image with a 6000 ms connect timeout and caching off. Any exception
     * is logged and null is returned, so a bad URL or a failed decode gives null.
     */
    public Bitmap GetImageInputStream(String imageurl){
        Bitmap bitmap=null;
        HttpURLConnection connection=null;
        InputStream inputStream=null;
        try {
            URL url=new URL(imageurl);
            connection=(HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            inputStream=connection.getInputStream();
            bitmap= BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Built with no Looper argument, so it binds to the thread that creates PrintTool. Any message
     * starts a connect task for the current mDevice.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mConnectTask = new ConnectBluetoothTask().execute(mDevice);
        }
    };

    class Task extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {

            mBitmap = GetImageInputStream(params[0]);
            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread and posts even when the bitmap is null, so connecting and
            // printing go ahead whether or not the download worked.
            Message message = new Message();
            handler.sendMessage(message);

        }
    }


    class ConnectBluetoothTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {

        public ConnectBluetoothTask() {
        }

        @Override
        protected void onPreExecute() {
            Run.alert(mContext, "请稍候");
            super.onPreExecute();

        }

        @Override
        protected BluetoothSocket doInBackground(BluetoothDevice... params) {
            // Closes any earlier socket before opening a new one, so only one printer connection
            // stays open.
            if(mSocket!=null){
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mSocket = BluetoothUtil.connectDevice(params[0]);
            // The print callback runs on this background thread before the result is checked, so
            // it runs even when connecting failed and mSocket is null or unconnected.
            mCallBack.printActionCallBack(); // 打印动作
            return mSocket;
        }

        @Override
        protected void onPostExecute(BluetoothSocket bluetoothSocket) {
            // Success is reported only for a non-null, connected socket; in that case the device
            // dialog is also dismissed.
            if(bluetoothSocket!=null && bluetoothSocket.isConnected()){
                mDialog.dismiss();
                Run.alert(mContext, "打印小票成功！");
            }else{
                Run.alert(mContext, "连接打印机失败");
            }
            super.onPostExecute(bluetoothSocket);
        }
    }
}
