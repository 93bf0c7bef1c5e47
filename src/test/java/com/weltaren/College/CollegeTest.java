package com.weltaren.College;

import static org.junit.Assert.assertTrue;

import com.weltaren.AppTest;

import org.junit.Test;

/** J19: the college: course tabs and a video course's detail, opened and closed. */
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
}
