/*
 * Robolectric tests that call MainActivity as the Unity game does and check what comes back. They
 * look at the messages in GameHost.messages(), the dialogs on screen, and the state held by the
 * com.quicksdk singletons User, Payment and QuickSDK. Each test launches a fresh activity, and
 * most first agree to the privacy dialog through GameHost.agreed. Those singletons keep state
 * between calls, so a test sets failNextLogin, cancelNextLogin or answerNextPay just before the
 * call it should affect. The exit-dialog flag is restored in finally.
 */
package com.dortavia.xingzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.OrderInfo;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Start-up, sign-in, billing, roles and exit through the channel SDK, and Unity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    @Test
    public void startUpShowsUnityAndAgreeingToPrivacyInitsTheSdk() {
        MainActivity activity = GameHost.launch().get();
        // The intent comes from the manifest's launch entry, so this checks that MainActivity is
        // that entry.
        assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // Unity's player must be the content's first child and hold focus.
        assertTrue(content.getChildAt(0).isFocused());
        // Before the privacy choice the flag reads "0" and nothing has been sent to the game.
        assertEquals("0", activity.GetSdkParam("IsFirstAuthorizationSuccess"));
        assertEquals(Collections.emptyList(), GameHost.messages());

        // Pressing "同意" closes the dialog and sends exactly one FIRST_AUTHORIZATION_SUCCESS
        // message with an empty body; the flag then reads "1".
        assertTrue(GameHost.press("同意"));
        assertNull(GameHost.dialog());
        assertEquals(Arrays.asList("FIRST_AUTHORIZATION_SUCCESS#"), GameHost.messages());
        assertEquals("1", activity.GetSdkParam("IsFirstAuthorizationSuccess"));
    }

    @Test
    public void decliningPrivacyQuits() {
        MainActivity activity = GameHost.launch().get();
        // "不同意" ends in System.exit, which GameHost.exits intercepts; the activity is finishing
        // and the game heard nothing.
        assertTrue(GameHost.exits(() -> GameHost.press("不同意")));
        assertTrue(activity.isFinishing());
        assertEquals(Collections.emptyList(), GameHost.messages());
    }

    @Test
    public void loginAnswersTheAccountOrItsFailure() throws Exception {
        MainActivity activity = GameHost.agreed();
        activity.Login();
        JSONObject login = GameHost.last("LOGIN_SUCCESS");
        // A successful login carries exactly four keys: openid, user_name and access_token
        // non-empty, and channel equal to Extend.CHANNEL_TYPE as a string.
        assertEquals(4, login.length());
        assertFalse(login.getString("openid").isEmpty());
        assertFalse(login.getString("user_name").isEmpty());
        assertFalse(login.getString("access_token").isEmpty());
        assertEquals(String.valueOf(Extend.CHANNEL_TYPE), login.getString("channel"));

        // failNextLogin makes only the next login fail; through GuestLogin it reaches the game as
        // LOGIN_FAIL with result "-1" and the SDK's own message as msg.
        User.getInstance().failNextLogin("网络异常");
        activity.GuestLogin();
        JSONObject failed = GameHost.last("LOGIN_FAIL");
        assertEquals("-1", failed.getString("result"));
        assertEquals("网络异常", failed.getString("msg"));

        // A cancelled login is reported with result "-2" and the fixed msg "登录取消", not a message
        // from the SDK.
        User.getInstance().cancelNextLogin();
        activity.Login();
        JSONObject cancelled = GameHost.last("LOGIN_FAIL");
        assertEquals("-2", cancelled.getString("result"));
        assertEquals("登录取消", cancelled.getString("msg"));
    }

    @Test
    public void switchAccountLogsOutThenInAndLogoutLogsOut() throws Exception {
        MainActivity activity = GameHost.agreed();
        activity.GuestLogin();
        String first = GameHost.last("LOGIN_SUCCESS").getString("openid");
        int before = GameHost.messages().size();

        activity.Login();
        List<String> messages = GameHost.messages();
        // With a user already signed in, Login sends exactly two messages: first LOGOUT_SUCCESS,
        // then a LOGIN_SUCCESS whose openid differs from the first account's.
        assertEquals(before + 2, messages.size());
        assertEquals("LOGOUT_SUCCESS#", messages.get(before));
        assertNotEquals(first, GameHost.last("LOGIN_SUCCESS").getString("openid"));

        activity.Logout();
        // Logout adds one more LOGOUT_SUCCESS, right after those two.
        assertEquals("LOGOUT_SUCCESS#", GameHost.messages().get(before + 2));
    }

    @Test
    public void payHandsTheOrderToTheSdkAndAnswersItsResult() throws Exception {
        MainActivity activity = GameHost.agreed();
        // The role is submitted before paying, so the pay below can show that it carries the
        // create time "1700000000" from this submit.
        activity.SubmitRoleLogin("openid", 7, "role_1", "勇者", 12, "s1", "一服", 0, 0, "1700000000", "1700000100");
        // The amount string "30" becomes 30.0 for both amount and price, the count is 1, and the
        // game's order id is used both as the cp order id and as extras.
        activity.Pay("openid", "月卡", "goods_30", "30", "order_1", "s1", "一服", "role_1", "勇者", 12);
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals("goods_30", order.getGoodsID());
        assertEquals(30.0, order.getAmount(), 0);
        assertEquals(30.0, order.getPrice(), 0);
        assertEquals(1, order.getCount());
        assertEquals("order_1", order.getCpOrderID());
        assertEquals("order_1", order.getExtrasParams());
        assertEquals("1700000000", Payment.getInstance().getRoleInfo().getRoleCreateTime());
        // With no answer set beforehand, the pay ends unpaid and reaches the game as PAY_FAIL with
        // result "-2".
        JSONObject unpaid = GameHost.last("PAY_FAIL");
        assertEquals("-2", unpaid.getString("result"));
        assertEquals("未支付", unpaid.getString("msg"));

        // answerNextPay decides only the next pay: PAID gives PAY_SUCCESS with result "0",
        // CANCELLED gives PAY_FAIL with "-1".
        Payment.getInstance().answerNextPay(Payment.PAID);
        activity.Pay("openid", "月卡", "goods_30", "30", "order_2", "s1", "一服", "role_1", "勇者", 12);
        // sorted puts the keys in a fixed order and marks any extra key, so this checks for
        // exactly result and msg.
        assertEquals("{\"result\":\"0\",\"msg\":\"支付成功\"}", sorted(GameHost.last("PAY_SUCCESS")));

        Payment.getInstance().answerNextPay(Payment.CANCELLED);
        activity.Pay("openid", "月卡", "goods_30", "30", "order_3", "s1", "一服", "role_1", "勇者", 12);
        assertEquals("{\"result\":\"-1\",\"msg\":\"取消支付\"}", sorted(GameHost.last("PAY_FAIL")));

        int before = GameHost.messages().size();
        // An amount that is not a number never reaches the SDK: no message is sent, and the SDK's
        // last order is still order_3.
        activity.Pay("openid", "月卡", "goods_30", "三十", "order_4", "s1", "一服", "role_1", "勇者", 12);
        assertEquals(before, GameHost.messages().size());
        assertEquals("order_3", Payment.getInstance().getOrderInfo().getCpOrderID());
    }

    @Test
    public void roleSubmitsReachTheSdkByKindAndAllKeepTheCreateTime() {
        MainActivity activity = GameHost.agreed();
        // Only SubmitRoleCreate sets the creation mark; the level and login submits below clear
        // it.
        activity.SubmitRoleCreate("openid", 7, "role_create", "勇者", 1, "s1", "一服", 0, 0, "100");
        assertEquals("role_create", User.getInstance().getGameRoleInfo().getGameRoleID());
        assertTrue(User.getInstance().isRoleCreate());

        activity.SubmitRoleLevel("openid", 7, "role_level", "勇者", 2, "s1", "一服", 0, 0, "200", 1, 2, "201");
        assertEquals("role_level", User.getInstance().getGameRoleInfo().getGameRoleID());
        assertFalse(User.getInstance().isRoleCreate());

        activity.SubmitRoleLogin("openid", 7, "role_login", "勇者", 2, "s1", "一服", 0, 0, "300", "301");
        assertEquals("role_login", User.getInstance().getGameRoleInfo().getGameRoleID());
        // The login submit keeps its first time argument, "300", as the create time, not the later
        // "301".
        assertEquals("300", User.getInstance().getGameRoleInfo().getRoleCreateTime());
        assertFalse(User.getInstance().isRoleCreate());

        activity.SubmitRoleYuanbao("openid", 7, "role_yuanbao", "勇者", 2, "s1", "一服", 0, 50, "400", 0, 50, 1, "401", "充值");
        activity.SubmitRoleLogout("openid", 7, "role_logout", "勇者", 2, "s1", "一服", 0, 50, "500", "501");
        // Yuanbao and logout submits leave the SDK's role info at role_login. Yet the pay after
        // them carries "500" from the logout submit, so every kind of submit updates the create
        // time that Pay uses.
        assertEquals("role_login", User.getInstance().getGameRoleInfo().getGameRoleID());
        activity.Pay("openid", "月卡", "goods_30", "30", "order_1", "s1", "一服", "role_1", "勇者", 2);
        assertEquals("500", Payment.getInstance().getRoleInfo().getRoleCreateTime());
    }

    @Test
    public void askExitAppAsksLocallyUnlessTheChannelHasItsOwnDialog() throws Exception {
        MainActivity activity = GameHost.agreed();
        int before = GameHost.messages().size();
        activity.AskExitApp();
        // Without a channel exit dialog, AskExitApp shows a local dialog; pressing "取消" sends
        // nothing.
        assertEquals("退出", shadowOf(GameHost.dialog()).getTitle().toString());
        assertEquals("是否退出游戏?", shadowOf(GameHost.dialog()).getMessage().toString());
        GameHost.press("取消");
        assertEquals(before, GameHost.messages().size());

        activity.AskExitApp();
        GameHost.press("确定");
        // Confirming sends EXIT_SUCCESS with exit_existed "1" and leaves the activity running.
        assertEquals("1", GameHost.last("EXIT_SUCCESS").getString("exit_existed"));
        assertFalse(activity.isFinishing());

        // When the channel shows its own exit dialog, no local dialog appears and exit_existed is
        // "0"; finally restores the default even if an assertion fails.
        QuickSDK.getInstance().setShowExitDialog(true);
        try {
            activity.AskExitApp();
            assertNull(GameHost.dialog());
            assertEquals("0", GameHost.last("EXIT_SUCCESS").getString("exit_existed"));
        } finally {
            QuickSDK.getInstance().setShowExitDialog(false);
        }
    }

    @Test
    public void exitBeforeInitQuits() {
        // Before privacy is agreed, confirming exit quits the process outright and the game is
        // sent nothing.
        MainActivity activity = GameHost.launch().get();
        activity.AskExitApp();
        assertTrue(GameHost.exits(() -> GameHost.press("确定")));
        assertTrue(activity.isFinishing());
        assertEquals(Collections.emptyList(), GameHost.messages());
    }

    @Test
    public void unityPlayerGetsTheLifecycleAndTheInput() {
        ActivityController<MainActivity> controller = GameHost.launch();
        MainActivity activity = controller.get();
        // The log is cleared so that calls made to the player during launch are not counted.
        ShadowLog.clear();
        controller.pause().resume();
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Three memory calls give only two lowMemory entries below, so one of the two trim levels
        // is not passed to the player.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onConfigurationChanged(new Configuration());
        // The expected list shows windowFocusChanged twice: once after resume, and once from this
        // call.
        activity.onWindowFocusChanged(false);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // Two key events, one character-string key event and two motion events give the five
        // injectEvent entries; each one must report handled.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "字", 0, 0)));
        long now = SystemClock.uptimeMillis();
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 10, 10, 0)));
        // pause and destroy add the final pause and quit; stop adds no entry.
        controller.pause().stop().destroy();

        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // Only each line's first word, the name of the player call, is compared.
            calls.add(item.msg.split(" ")[0]);
        }
        assertEquals(Arrays.asList("pause", "resume", "windowFocusChanged", "lowMemory", "lowMemory",
                "configurationChanged", "windowFocusChanged", "injectEvent", "injectEvent", "injectEvent",
                "injectEvent", "injectEvent", "pause", "quit"), calls);
    }

    /** The object's JSON with result before msg, for objects whose key order is not fixed. */
    private static String sorted(JSONObject object) throws Exception {
        // result and msg are read by name, so the object's key order doesn't matter; any third key
        // appends " and more", which makes an equality check fail.
        return "{\"result\":" + JSONObject.quote(object.getString("result")) + ",\"msg\":"
                + JSONObject.quote(object.getString("msg")) + "}" + (object.length() == 2 ? "" : " and more");
    }
}
