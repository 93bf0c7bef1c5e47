package com.weltaren.College;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.weltaren.AppTest;
import com.weltaren.R;

import org.junit.Test;

/** J19: the college: course tabs, a video course's detail opened and closed, an audio course played and stopped. */
public class CollegeTest extends AppTest {

    @Test
    public void videoTabOpensTheCourseDetail() {
        openGrid("学院");
        app.expect("精选");
        app.expect("门店陈列要点");
        app.tap("视频");
        app.settle(1500);
        app.expect("会员营销技巧");
        app.tap("播放");
        app.settle(1500);
        app.expect("李老师");
        assertTrue(app.screenText(), app.shows("会员营销技巧"));
        app.back(); // the detail releases its player as it closes: the course list shows again
        app.expect("门店陈列要点");
    }

    @Test
    public void audioCoursePlaysAndStops() {
        openGrid("学院");
        app.tap("音频");
        app.expect("育婴知识音频");
        View audio = app.view("audio_image");
        ImageView action = app.near(audio, "audio_action_image");
        app.tap(audio);
        assertEquals(R.drawable.audio_pause, shadowOf(action.getDrawable()).getCreatedFromResId());
        app.tap(audio);
        assertEquals(R.drawable.audio_play, shadowOf(action.getDrawable()).getCreatedFromResId());
        app.tap("精选"); // the pager made 精选's view again: its courses still show
        app.expect("门店陈列要点");
    }
}
