/*
 * Sets up Robolectric's Bluetooth state with one bonded device named 票据打印机 and the adapter
 * switched off. It then sells BN507 to the member by card (刷卡) and asks for a receipt. Confirming
 * the chooser with no printer picked is refused. Picking the paired device while Bluetooth is off
 * must send an ACTION_REQUEST_ENABLE intent, read from the last entry of app.outside.
 */
package com.weltaren.OrderManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.weltaren.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

/** J12: printing the receipt after a card sale: the chooser lists the adapter's paired devices. */
public class ReceiptTest extends AppTest {

    @Test
    public void receiptOffersThePairedPrinterAndAsksToSwitchBluetoothOn() {
        // Granted before anything opens, because reading bonded devices and their names needs this
        // permission on recent Android levels.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("票据打印机");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // With the adapter disabled, choosing the printer has to end in a request to switch
        // Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        openAsMember("开单", MEMBER);
        app.expect("智慧购");
        // Searching by the code BN507 puts the good straight into the cart, as the 加入购物车成功 toast
        // shows; no row is tapped.
        search("good_search_input", "BN507");
        assertEquals("加入购物车成功", toast());
        app.tap(app.view("finish_select"));
        app.expect("结算信息");
        app.settle(1000);
        app.tap(app.view("submit_btn"));
        app.expect("刷卡");
        app.tap("刷卡");
        app.tap(app.view("save_action"));
        app.settle(2000);
        app.tap(app.view("print_ticket"));
        app.tap(app.view("confirm_text"));
        assertEquals("请选择打印机", toast());
        app.tap("票据打印机");
        app.tap(app.view("confirm_text"));
        app.settle(500);
        // The newest intent sent outside the app is the last element of app.outside, so that is
        // the one the printer choice produced.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, app.outside.get(app.outside.size() - 1).intent.getAction());
    }
}
