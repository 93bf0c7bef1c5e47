/*
 * Covers 新增会员. It registers through the 开会员 form with an SMS code, registers a member with a
 * recommender, checks the form's inputs, and saves the invite poster by long press. New members
 * are looked up afterwards under 我的会员 → 全部会员. The class runs with Robolectric's native graphics
 * mode.
 */
package com.weltaren.Partner;

import com.weltaren.AppDriver;
import com.weltaren.AppTest;
import com.weltaren.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J16: inviting or registering a new member (新增会员 / 开会员). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddMemberTest extends AppTest {

    /**
     * The fields are typed in a fixed order, nick name always 小美, and 确定 is tapped last, so each
     * call is one submit. The code field is not filled here; a caller that needs it types
     * code_number first.
     */
    private void fill(String phone, String recommend, String password) {
        app.type("phone", phone);
        app.type("recommend", recommend);
        app.type("password", password);
        app.type("nick_name", "小美");
        app.tap("确定");
    }

    private void openForm() {
        openGrid("新增会员");
        app.tap("开会员");
        app.expect("获取验证码");
    }

    @Test
    public void registeredMemberShowsUnderMyMembers() {
        openForm();
        app.type("phone", "13700000009");
        app.tap("获取验证码");
        // 000000 does not match the code that was sent, so the first submit ends in 验证码错误.
        app.type("code_number", "000000");
        fill("13700000009", "", "123456");
        app.expect("验证码错误");
        app.tap("确定"); // closes the message
        // the code the phone received by SMS: the stand-in's record of it
        app.type("code_number", StubServer.start(AppDriver.PORT).store.find("vcodes", "phone", "13700000009").optString("vcode"));
        app.tap("确定");
        assertEquals("添加会员成功", toast());
        app.expect("二维码邀请");
        app.back();
        openGrid("我的会员");
        app.tap("全部会员");
        app.expect("13700000009");
    }

    @Test
    public void recommendedMemberJoinsTheRecommendersTeam() {
        openForm();
        fill("13700000008", "13900000001", "123456");
        assertEquals("添加会员成功", toast());
        app.back();
        openGrid("我的会员");
        app.tap("全部会员");
        // Opens the member row showing ￥61.10, whose team must now count the new member 小美.
        app.tap("￥61.10");
        app.expect("团队1人");
        assertTrue(app.shows("小美"));
    }

    @Test
    public void wrongInputsAreRefused() {
        openForm();
        // Each fill is one submit, and the checks are met in turn: a seven-digit phone, a
        // three-digit recommender, a three-character password (outside 6-20), and last a phone
        // already registered.
        fill("1370000", "", "123456");
        assertEquals("请输入有效的手机号", toast());
        fill("13700000009", "139", "123456");
        assertEquals("请输入有效的推荐人号码", toast());
        fill("13700000009", "", "123");
        assertEquals("请输入6-20位密码", toast());
        fill("13900000002", "", "123456");
        // This phone passes the earlier checks and is refused by a message on screen rather than a
        // toast.
        app.expect("该手机号已注册");
    }

    @Test
    public void longPressSavesThePoster() {
        openGrid("新增会员");
        // The poster is saved straight from the 新增会员 page, without opening the form.
        app.longPress(app.view("image_layout"));
        assertEquals("图片保存成功!", toast());
    }
}
