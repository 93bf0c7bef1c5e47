/*
 * Stand-in for the receipt printer's Bluetooth link: the printer device is not here, so no device
 * is paired, Bluetooth counts as off and every connect attempt fails ("未连接打印机").
 */
package com.weltaren.OpenOrder.utils;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.weltaren.Run;

import java.util.ArrayList;
import java.util.List;

public class BluetoothUtil {

    /**
     * No printer is paired here, so the list is always empty.
     */
    public static List<BluetoothDevice> getPairedDevices() {
        return new ArrayList<>();
    }

    public static boolean isBluetoothOn() {
        return false;
    }

    /**
     * Cannot switch Bluetooth on; tells the user that no printer is connected.
     */
    public static void openBluetooth(Activity activity) {
        Run.alert(activity, "未连接打印机");
    }

    /**
     * Returns null: there is no printer to connect to.
     */
    public static BluetoothSocket connectDevice(BluetoothDevice device) {
        return null;
    }
}
