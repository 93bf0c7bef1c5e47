package com.weltaren.Appointment;

import static org.junit.Assert.assertEquals;

import com.weltaren.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J8: the appointment poster is saved as an image (drawn, so native graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppointmentShareTest extends AppTest {

    @Test
    public void posterIsSaved() {
        openGrid("预约");
        app.tapNavRight();
        app.expect("分享预约");
        app.tap("保存二维码");
        assertEquals("保存成功", toast());
    }
}
