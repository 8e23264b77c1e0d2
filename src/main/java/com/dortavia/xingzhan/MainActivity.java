/*
 * Hosts the Unity game view and connects it to the QuickSDK channel SDK and the CabbageSDK
 * helpers. onCreate builds the UnityPlayer and starts a privacy-consent step. An optional
 * permission request follows, and only then does initQuickSDK register its notifiers and
 * initialise the SDK. SDK results flow through onCabbageCallBack, which turns bundles into JSON,
 * and then through onCallbackResult, which sends them to the Unity object CabbageSdkMgr as
 * "NAME#json". The public bridge methods post their SDK work to the UI thread. Lifecycle callbacks
 * go to both the UnityPlayer and Sdk, and input events go to the UnityPlayer. Further helpers
 * cover APK install, saving images to the gallery, notch insets and local notifications.
 */
package com.dortavia.xingzhan;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.jedi.cabbagesdk.module.model.CabbageSDKACHV;
import com.jedi.cabbagesdk.module.util.CabbageUtil;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;
import com.dortavia.notchtools.NotchTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity
{
    /**
     * Created once in InitUnityPlayer and used as the content view; the overrides that forward to
     * it null-check it first.
     */
    protected UnityPlayer mUnityPlayer = null;
    private boolean mIsUnityPlayerInited = false;
    private String mInstallApkPath = "";
    /**
     * Set to 1 by the FIRST_AUTHORIZATION_SUCCESS path in onCallbackResult. While it is still 0,
     * an EXIT_SUCCESS quits the app instead of going to Unity. GetSdkParam reports it as "0" or
     * "1".
     */
    private int mIsFirstAuthorizationSuccess = 0;
    private boolean mIsStarted = false;
    private static final String TAG = "intiny";
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * passed to Sdk.
     */
    private static int MY_PERMISSIONS_REQUEST = 9999;
    private Activity mActivity = null;
    private boolean isLandscape = false;
    /**
     * Static, so one list is shared by every instance in the process; onCreate replaces it with a
     * fresh list before filling it.
     */
    private static List<String> mPermissions = new ArrayList<>();
    /**
     * Only assigned at its declaration, so it stays false and the permission callbacks take the
     * afterGetPermissions route rather than delayActivation.
     */
    private boolean isDelayP = false;
    private boolean isEmptyPermission = false;
    /**
     * Static; set to true by every path that leads to afterGetPermissions, including the denial
     * callback.
     */
    private static boolean isAllGranted = false;
    /**
     * Guards afterGetPermissions so the first-permission flag and initQuickSDK run at most once
     * per activity instance, even if more than one permission callback fires.
     */
    private boolean isAfterInit = false;
    /**
     * Static flag set after hasPermission has run its follow-up; noPermission checks it so a later
     * denial in the same process does not start the follow-up again.
     */
    private static boolean permissionHandled = false;
    
    /**
     * uid, userName, token and channelid are overwritten by the login and switch-account notifiers
     * and then packed into the LOGIN_SUCCESS bundle.
     */
    private String uid;
    private String userName;
    private String token;
    private String channelid;
    private String productCode;
    private String productKey;
    /**
     * Remembered from the latest role report in doSubmitQuickSDKACHV and reused by doQuickSDKPay;
     * it is null until a report arrives.
     */
    private String roleCreatTime;

    @Override protected void onCreate(Bundle bundle)
    {
        // Must run before any content view is set, which InitUnityPlayer does a few steps later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(bundle);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // Creates and attaches the Unity view before the consent and SDK steps begin.
        InitUnityPlayer();

        mActivity = this;
        
        // 动态加载权限, 客户可根据需求添加需要的权限
        String[] permissionList = new String[]{
        		Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		};

		// Only entries added to this list reach mPermissions. As written it is empty, which sets
		// isEmptyPermission and lets agreementPrivacy skip the runtime request.
		List<String> addedPermissions = new ArrayList<>();

		mPermissions = new ArrayList<>();

		if (addedPermissions.isEmpty()) {
            isEmptyPermission = true;
		}

		// Runs size+1 times and skips the final index, so each element is copied in order. For the
		// empty list the single pass adds nothing.
		for (int i = 0; i < addedPermissions.size() + 1; i++) {
			if (i != addedPermissions.size()) {
				mPermissions.add(i, addedPermissions.get(i));
			}
		}

		//渠道在这里配置是横屏竖屏，“true”：横屏； “false”：竖屏；
		isLandscape = true;
		// Orientation is handed to QuickSDK before showPrivacy, because showPrivacy can lead
		// straight into initQuickSDK.
		QuickSDK.getInstance().setIsLandScape(isLandscape);

        // Starts the chain showPrivacy, then agreementPrivacy, then afterGetPermissions, then
        // initQuickSDK. Any step may pause there for a dialog or permission callback.
        showPrivacy();

		//刘海屏显示方案上
		NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(this);

		// When no dialog is needed, initQuickSDK has already run synchronously inside showPrivacy
		// by the time Sdk receives onCreate.
		Sdk.getInstance().onCreate(mActivity);
    }

	// 初始化UnityPlayer
    public void InitUnityPlayer() {
        // An existing player is reused, but the content view and focus are set again on every
        // call.
        if(mUnityPlayer == null) {
            mUnityPlayer = new UnityPlayer(this);
        }

        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        mIsUnityPlayerInited = true;
    }

    //展示QuickSdk得隐私授权弹框
    public void showPrivacy(){
		String isAgreePrivacy = CabbageUtil.checkIsAgreePrivacy(mActivity);
		// A stored value of "0" skips the dialog and goes straight to agreementPrivacy. Any other
		// value shows the consent dialog on the UI thread.
		if (isAgreePrivacy.equals("0")) {
            agreementPrivacy();
		} else {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "showPrivacy");
                    MainActivity.this.showQuickSdkPrivace();
				}
			});
		}
    }

    public void agreementPrivacy() {
		// Records consent through CabbageUtil before any permission or SDK step runs.
		CabbageUtil.setIsAgreePrivacy(mActivity);
		Log.d(TAG, "agreementPrivacy");
		String isFirstPermission = CabbageUtil.checkIsFirstPermission(mActivity);
		// Proceeds without asking when the first-permission check reads "0" or mPermissions is
		// empty. Since onCreate sets isEmptyPermission before showPrivacy, this branch is the one
		// taken here.
		if (isFirstPermission.equals("0") || isEmptyPermission) {
			isAllGranted = true;
			Log.d(TAG, "without permission");
			afterGetPermissions();
		} else {
			// Runtime permissions apply only when both the device and the app's target SDK are at
			// API 23 (M) or higher; otherwise everything counts as granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mActivity.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
				if (isDelayP) {
					Log.d(TAG, "isDelay permission ");
					isAllGranted = true;
					afterGetPermissions();
				} else {
					getPermissions();
				}
			} else {
				Log.d(TAG, "api<23");
				isAllGranted = true;
				afterGetPermissions();
			}
		}
	}

	// 权限授权
	private void getPermissions() {
		Log.d(TAG, "getPermissions8");
		// Requests the whole mPermissions list at once. Both callbacks lead on to
		// afterGetPermissions, so start-up continues even when permissions are denied.
		XXPermissions.with(mActivity)
				// 申请多个权限
				.permission(mPermissions)
				.request(new OnPermission() {
					@Override
					public void hasPermission(List<String> granted, boolean all) {
						Log.d(TAG, "hasAllPermissio");
						isAllGranted = true;
						if (!isDelayP) {
							afterGetPermissions();
						} else {
							delayActivation();
						}
						permissionHandled = true;
					}

					@Override
					public void noPermission(List<String> denied, boolean never) {
						Log.d(TAG, "noPermission");
						isAllGranted = true;

						// Skips the follow-up if a grant earlier in this process has already run
						// it.
						if (!permissionHandled) {
							if (!isDelayP) {
								afterGetPermissions();
							} else {
								delayActivation();
							}
						}

					}
				});
	}


	private void afterGetPermissions() {

    	Log.d(TAG, "isDelay permission ===>>>" + isDelayP);

		// A second call only logs and returns, leaving the SDK untouched.
		if (!isAfterInit) {
			isAfterInit = true;
			Log.d(TAG, "获取数据");
			CabbageUtil.setIsFirstPermission(mActivity);
			initQuickSDK();
		}
	}

    private void delayActivation() {

    }

    public void onCallbackResult(String name, JSONObject jsonObject)
    {	
    	// INIT_SUCCESS arrives here under this name. It sets the flag and is forwarded as
    	// "FIRST_AUTHORIZATION_SUCCESS#" because its payload is null.
    	if (name.equals("FIRST_AUTHORIZATION_SUCCESS")) 
    	{
    		Log.i(TAG, "FIRST_AUTHORIZATION_SUCCESS");
    		mIsFirstAuthorizationSuccess = 1;
    		String result = "";
    		if(jsonObject != null)
    			result = jsonObject.toString();
	    	// Payload format is NAME#json, for example LOGIN_SUCCESS#{"openid":"42",...}. With a
	    	// null object, nothing follows the #.
	    	result = name + "#" + result;
	    	UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", result);
	    }
    	else if (mIsFirstAuthorizationSuccess == 0 && name.equals("EXIT_SUCCESS"))
    	{
    		// Before init success, an exit ends the process directly. After it, EXIT_SUCCESS falls
    		// to the else branch and goes to Unity like any other event.
    		this.QuitGameApp();
	    }
	    else 
		{ 
			// All other events are logged and forwarded in the same NAME#json form.
			String result = "";
	    	if(jsonObject != null)
	    		result = jsonObject.toString();
	        Log.i(TAG, "CabbageSDKCallback"+name+result);
		    result = name + "#" + result;
	        UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", result);
	    }
    }

    public void onCabbageCallBack(String name, Bundle mBundle){
    	// Converts SDK event bundles to JSON with renamed keys: extend_1 becomes channel, and
    	// error_tips and transNo become msg. Names not listed here are ignored.
    	switch (name){
			// INIT_SUCCESS, LOGOUT_SUCCESS, LOGOUT_FAIL and EXIT_FAIL never read mBundle, which is
			// why their callers can pass null. The other cases dereference it.
			case "INIT_SUCCESS":
				Log.d(TAG, "INIT_SUCCESS");
				onCallbackResult("FIRST_AUTHORIZATION_SUCCESS", null);
				break;

			case "LOGIN_SUCCESS":
				Log.d(TAG, "LOGIN_SUCCESS");
				Map<String, String> loginSuccess = new HashMap<String, String>();
				loginSuccess.put("openid", mBundle.getString("openid"));
				loginSuccess.put("user_name", mBundle.getString("user_name"));
				loginSuccess.put("access_token", mBundle.getString("access_token"));
				loginSuccess.put("channel", mBundle.getString("extend_1"));
				onCallbackResult("LOGIN_SUCCESS", new JSONObject(loginSuccess));
				break;

			case "PAY_SUCCESS":
				Map<String, String> paySuccess = new HashMap<String, String>();
				// result "0" marks success. msg carries whatever the pay notifier put in transNo,
				// which is a fixed success text rather than an order number.
				paySuccess.put("result", "0");
				paySuccess.put("msg", mBundle.getString("transNo"));
				onCallbackResult("PAY_SUCCESS", new JSONObject(paySuccess));
				break;

			case "EXIT_SUCCESS":
				Map<String, String> exitSuccess = new HashMap<String, String>();
				// exit_existed is "0" when it comes from the SDK exit notifier and "1" when it
				// comes from the local exit dialog in doQuickSDKExitApp.
				exitSuccess.put("exit_existed", mBundle.getString("exit_existed"));
				onCallbackResult("EXIT_SUCCESS", new JSONObject(exitSuccess));
				break;

			case "LOGIN_FAIL":
				Log.d(TAG, "LOGIN_FAIL");
				Map<String, String> loginFail = new HashMap<String, String>();
				loginFail.put("result", mBundle.getString("result"));
				loginFail.put("msg", mBundle.getString("error_tips"));
				onCallbackResult("LOGIN_FAIL", new JSONObject(loginFail));
				break;

			case "PAY_FAIL":
				Map<String, String> payFail = new HashMap<String, String>();
				payFail.put("result", mBundle.getString("result"));
				payFail.put("msg", mBundle.getString("transNo"));
				onCallbackResult("PAY_FAIL", new JSONObject(payFail));
				break;

			case "LOGOUT_SUCCESS":
				onCallbackResult("LOGOUT_SUCCESS", null);
				break;

			case "LOGOUT_FAIL":
				onCallbackResult("LOGOUT_FAIL", null);
				break;

			case "EXIT_FAIL":
				onCallbackResult("EXIT_FAIL", null);
				break;
		}
	}

    // 展示quickSdkPrivace
	public void showQuickSdkPrivace() {
		// Agreeing continues the start-up chain; declining ends the process through QuitGameApp.
		Sdk.getInstance().showPrivace(this, new BaseCallBack() {
			@Override
			public void onSuccess(Object... args) {
            	MainActivity.this.agreementPrivacy();
			}

			@Override
			public void onFailed(Object... args) {
				MainActivity.this.QuitGameApp();
			}

		});
	}


	// 初始化QuickSdk
    public void initQuickSDK() {

		//初始化监听
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onSuccess() {
				// This is the only place that leads to mIsFirstAuthorizationSuccess being set. An
				// init failure is only logged, so exits keep quitting directly.
				Log.d(TAG, "sample init success");
				onCabbageCallBack("INIT_SUCCESS", null);
			}

			@Override
			public void onFailed(String msg, String code) {
				Log.d(TAG, "sample init fail" + ">>>" + "msg:" + msg + "," + code);
			}
		});

		//登陆监听
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				uid = userInfo.getUID();
				userName = userInfo.getUserName();
				token = userInfo.getToken();
				// The channel type comes from Extend and is converted to a string before being
				// sent as extend_1.
				channelid = Extend.getInstance().getChannelType() + "";
				Log.d(TAG, "channel login success" + "====>>>>" + "uid:" + uid);

				Bundle loginInfo = new Bundle();
				loginInfo.putString("access_token", token);
				loginInfo.putString("openid", uid);
				loginInfo.putString("user_name", userName);
				loginInfo.putString("extend_1", channelid);
				onCabbageCallBack("LOGIN_SUCCESS", loginInfo);
			}

			@Override
			public void onFailed(String msg, String code) {
				Bundle loginFail = new Bundle();
				// Login failure uses result "-1" and cancel uses "-2". Both reach Unity as
				// LOGIN_FAIL, with the text in msg.
				loginFail.putString("result", "-1");
				loginFail.putString("error_tips", msg);
				onCabbageCallBack("LOGIN_FAIL", loginFail);
			}

			@Override
			public void onCancel() {
				Bundle loginCancel = new Bundle();
				loginCancel.putString("result", "-2");
				loginCancel.putString("error_tips", "登录取消");
				onCabbageCallBack("LOGIN_FAIL", loginCancel);
			}
		});


		//登出监听
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "channel logout success");
				onCabbageCallBack("LOGOUT_SUCCESS", null);
			}

			@Override
			public void onFailed(String msg, String code) {
				Log.d(TAG, "channel logout fail" + ">>>" + msg);
			}
		});

		// 切换账号监听器
		QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				uid = userInfo.getUID();
				userName = userInfo.getUserName();
				token = userInfo.getToken();
				channelid = Extend.getInstance().getChannelType() + "";
				Log.d(TAG, "channel switch account success" + "====>>>>" + "uid:" + uid);
				// A switch reaches Unity as two ordinary events, LOGOUT_SUCCESS first and then
				// LOGIN_SUCCESS with the new account.
				onCabbageCallBack("LOGOUT_SUCCESS", null);

				Bundle loginInfo = new Bundle();
				loginInfo.putString("access_token", token);
				loginInfo.putString("openid", uid);
				loginInfo.putString("user_name", userName);
				loginInfo.putString("extend_1", channelid);
				onCabbageCallBack("LOGIN_SUCCESS", loginInfo);

			}

			@Override
			public void onFailed(String msg, String code) {
				Log.d(TAG, "channel switch account fail" + "====>>>>" + msg + ";" + code);
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "channel switch account cancel");
			}
		});


		//支付监听器
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
				Bundle paySuccess = new Bundle();
				// The order IDs passed in are not forwarded; transNo holds a fixed success text.
				paySuccess.putString("transNo", "支付成功");
				onCabbageCallBack("PAY_SUCCESS", paySuccess);
			}

			@Override
			public void onFailed(String sdkOrderID, String errorMsg, String extrasParams) {
				Bundle payFail = new Bundle();
				// Pay failure uses "-2" and pay cancel uses "-1", the reverse of the login codes;
				// errorMsg travels on as msg.
				payFail.putString("result", "-2");
				payFail.putString("transNo", errorMsg);
				onCabbageCallBack("PAY_FAIL", payFail);
			}

			@Override
			public void onCancel(String cpOrderID) {
				Bundle payCancel = new Bundle();
				payCancel.putString("result", "-1");
				payCancel.putString("transNo", "取消支付");
				onCabbageCallBack("PAY_FAIL", payCancel);
			}
		});

		//退出监听
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				Bundle exitSuccess = new Bundle();
				exitSuccess.putString("exit_existed", "0");
				onCabbageCallBack("EXIT_SUCCESS", exitSuccess);
			}

			@Override
			public void onFailed(String msg, String code) {
				return;
			}
		});

		// 初始化sdk的方法
		Sdk.getInstance().init(mActivity, "PRODUCT_CODE_PLACEHOLDER", "PRODUCT_KEY_PLACEHOLDER");
    }

    public void doQuickSDKLogin()
	{
		// The result comes back through the LoginNotifier that initQuickSDK registers.
		User.getInstance().login(mActivity);
    }

    public void doQuickSDKLogout()
	{
        // The result comes back through the LogoutNotifier that initQuickSDK registers.
        User.getInstance().logout(mActivity);
    }


	/**
	 * Builds role and order info from the bundle that Pay fills. If amount is null or text such as
	 * "abc", parsing throws. The exception is caught and logged, and neither a payment nor a
	 * callback follows.
	 */
	public void doQuickSDKPay(final Bundle bundle){
		try {
			String roleCTime = roleCreatTime;
			// A null create time, meaning no role report has arrived yet, becomes an empty string.
			if (roleCTime == null || roleCTime == "") {
				roleCTime = "";
			}
			GameRoleInfo gameRoleInfo = new GameRoleInfo();
			String goods_id = bundle.getString("goods_id");
			String goods_name = bundle.getString("goods_name");
			String role_id = bundle.getString("role_id");
			String role_level = bundle.getString("role_level");
			String role_name = bundle.getString("role_name");
			String server_id = bundle.getString("server_id");
			String server_name = bundle.getString("server_name");
			String vip = bundle.getString("vip");
			String game_trade_no = bundle.getString("game_trade_no");
			String amount = bundle.getString("amount");
			// Example: amount "6.00" gives 6.0, which is used below as both the total and the unit
			// price because the count is fixed at 1.
			double payAmount = Double.valueOf(amount);
			Log.d(TAG, "payAmount===>>>" + payAmount);

			gameRoleInfo.setServerID(server_id);
			gameRoleInfo.setServerName(server_name);
			gameRoleInfo.setGameRoleName(role_name);
			gameRoleInfo.setGameRoleID(role_id);
			gameRoleInfo.setGameUserLevel(role_level);
			gameRoleInfo.setRoleCreateTime(roleCTime); // 创建角色的时间
			gameRoleInfo.setGameUserLevel(role_level);
			gameRoleInfo.setVipLevel(vip);  // 游戏中Vip 等级
			gameRoleInfo.setGameBalance("0"); // 元宝
			gameRoleInfo.setPartyName("无"); // 没有可传 “无”

			OrderInfo orderInfo = new OrderInfo();
			// The game's order number is sent both as the CP order ID and as the pass-through
			// extras.
			orderInfo.setCpOrderID(game_trade_no);

			orderInfo.setGoodsName(goods_name); // 商品名称
			orderInfo.setCount(1);  // 购买数量
			orderInfo.setAmount(payAmount);  // 订单的总金额

			orderInfo.setGoodsID(goods_id); // 购买商品的商品id
			orderInfo.setGoodsDesc(goods_name); // 商品描述
			orderInfo.setPrice(payAmount); // 购买商品的商品单价
			orderInfo.setExtrasParams(game_trade_no); // 透传参数

			// The outcome arrives through the PayNotifier set in initQuickSDK.
			Payment.getInstance().pay(mActivity, orderInfo, gameRoleInfo);
		} catch (Exception e) {
			Log.e(TAG, "pay error===>>>" + e.toString());
		}
	}


	public void doSubmitQuickSDKACHV(CabbageSDKACHV achv){
		// dataType comes from the Submit* wrappers as 1 to 5. Only 1, 2 and 3 reach
		// setGameRoleInfo, with the create flag true for 1 alone.
		String dataType = achv.getDataType() + "";
		// Stored for every data type, so the next doQuickSDKPay uses the most recent create time.
		roleCreatTime = achv.getRoleCTime();
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(achv.getServerID());
		roleInfo.setServerName(achv.getServerName());
		roleInfo.setGameRoleName(achv.getRoleName());
		roleInfo.setGameRoleID(achv.getRoleId());
		roleInfo.setGameBalance("0");  // 元宝
		roleInfo.setVipLevel(achv.getVip() + "");  // 游戏中Vip 等级
		roleInfo.setGameUserLevel(achv.getLevel() + "");
		roleInfo.setPartyName("无"); // 没有可传 “无”

		roleInfo.setRoleCreateTime(roleCreatTime); //可选 创建角色的时间
		roleInfo.setPartyId("1"); //可选 工会ID  ，没有 默认为1
		roleInfo.setGameRoleGender("男"); //可选 角色性别
		roleInfo.setGameRolePower("1"); //可选 角色战力 ，没有 默认为1
		roleInfo.setPartyRoleId("1"); //可选 角色所属工会Id  ，没有 默认为1
		roleInfo.setPartyRoleName("无"); //可选 角色所属工会名称
		roleInfo.setProfessionId("1"); //可选 角色职业id 没有 默认为1
		roleInfo.setProfession("无"); // 可选 角色职业名称
		roleInfo.setFriendlist("无"); // 可选 角色好友关系 没有 请填无

		// 创建角色时第三个参数传 true，登录和升级时传 false
		if("1".equals(dataType)){
			User.getInstance().setGameRoleInfo(mActivity, roleInfo, true);
		} else if("2".equals(dataType)) {
			User.getInstance().setGameRoleInfo(mActivity, roleInfo, false);
		} else if("3".equals(dataType)) {
			User.getInstance().setGameRoleInfo(mActivity, roleInfo, false);
		}
	}

	// 退出询问框
	public void doQuickSDKExitApp() {
		// When the channel supplies its own exit dialog, Sdk.exit handles the exit. Otherwise a
		// local confirm dialog sends EXIT_SUCCESS, and its cancel button does nothing.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(mActivity);
		} else {
			new AlertDialog.Builder(this).setTitle("退出").setMessage(
					"是否退出游戏?").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Bundle exitSuccess = new Bundle();
							exitSuccess.putString("exit_existed", "1");
							onCabbageCallBack("EXIT_SUCCESS", exitSuccess);
						}
					}).setNegativeButton("取消", null).show();
		} 
	}


	//设置白色背景
    public void SetWhiteBackground() {
        // The colour is looked up by resource name at run time through ResourcesManager.
        getWindow().setBackgroundDrawableResource(ResourcesManager.getColorId(this, "wdxm_white"));
    }
    
    //设置透明背景
    public void SetTransparentBackground() {
        getWindow().setBackgroundDrawableResource(ResourcesManager.getColorId(this, "wdxm_transparent"));
    }

    @Override protected void onStart()
    {
        super.onStart();
        if (mUnityPlayer != null)
        {
            //androidunity恢复
            mUnityPlayer.resume();
        }
        // Reapplies the fullscreen notch layout and reports focus to Unity without waiting for the
        // system focus event.
        onWindowFocusChanged(true);

		Sdk.getInstance().onStart(mActivity);

        mIsStarted = true;
    }    
    @Override protected void onRestart()
    {
        super.onRestart();
		Sdk.getInstance().onRestart(mActivity);
    }        
    
    @Override protected void onResume()
    {
        super.onResume();
		if (mUnityPlayer != null) 
		{
	        //androidunity恢复
			mUnityPlayer.resume();
		}
		Sdk.getInstance().onResume(mActivity);

        onWindowFocusChanged(true);
    }    
        
    @Override protected void onPause()
    {
        super.onPause();
        if (mUnityPlayer != null)
        {
            mUnityPlayer.pause();
        }
		Sdk.getInstance().onPause(mActivity);
    }
        
    @Override protected void onStop()
    {
        super.onStop();
		Sdk.getInstance().onStop(mActivity);

    }
            
    @Override protected void onDestroy()
    {
        // Unity is shut down before super.onDestroy, and Sdk receives its destroy call last.
        if (mUnityPlayer != null)
        {
            // androidunity回收游戏资源
            mUnityPlayer.quit();
        }
        super.onDestroy();
		Sdk.getInstance().onDestroy(mActivity);
    }

	@Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
		Sdk.getInstance().onNewIntent(intent);

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//注意：在MainActivity中加上这句话;
		Sdk.getInstance().onActivityResult(mActivity,requestCode, resultCode, data);
	}
    
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        if (mUnityPlayer != null)
        {
            // androidunity高低内存处理
            mUnityPlayer.lowMemory();
        }
    }    
    
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the RUNNING_CRITICAL level is passed to Unity; milder trim levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            if (mUnityPlayer != null)
            {
                // androidunity内存情况不好的处理
                mUnityPlayer.lowMemory();
            }
        }
    }    
    
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null)
        {
            // androidunity系统配置改变的处理
            mUnityPlayer.configurationChanged(newConfig);
        }
    }    
    
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
		if(hasFocus){
			NotchTools.getFullScreenTools().fullScreenUseStatusForOnWindowFocusChanged(this);
		}
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null)
        {
            // androidunity窗体焦点改变时处理
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }    
    
    @Override public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);

        // Only MY_PERMISSIONS_REQUEST is handled here. A denial either asks for CAMERA again, when
        // the system wants a rationale shown, or offers a dialog that opens this app's settings
        // page.
        if (MY_PERMISSIONS_REQUEST == requestCode) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST);
                } else {
                    new AlertDialog.Builder(this).setMessage("请在应用设置里面开启权限。").setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which)
                        {
                            // A package: URI opens the system details page for this app, and
                            // NEW_TASK starts it as its own task.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }).create().show();
                }
            }
        }
        else
        {
            Sdk.getInstance().onRequestPermissionsResult(requestCode, permission, grantResults);
        }
    }    
    
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events are delivered through onKeyMultiple rather than onKeyDown or
        // onKeyUp, so they are injected into Unity here. All other key events take the normal path
        // to those overrides.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }    

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Without a player this returns false, so the event gets the default handling.
        if (mUnityPlayer == null)
            return false;
        return mUnityPlayer.injectEvent(event);
    }  
     
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (mUnityPlayer == null) {
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }    
    
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        if (mUnityPlayer == null)
            return false;
        return mUnityPlayer.injectEvent(event);
    }    

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        if (mUnityPlayer == null)
            return false;
        return mUnityPlayer.injectEvent(event);
    }    
    
    public String GetSdkParam(String paramName)
    {
    	// Unknown names return an empty string; version_code is the integer version code as text.
    	String resValue = "";
    	switch(paramName)
    	{
    	case "IsFirstAuthorizationSuccess":
			resValue = mIsFirstAuthorizationSuccess + "";
			break;

        case "version_code":
			resValue = GetVersionCode();
			break;
    	}
    	 
    	return resValue;
    }

	private String GetThirdChanellId() {

		return AppUtils.getMetaData(MainActivity.this, "THIRD_CHANNEL_APP_ID");
	}

	private String GetThirdChannelFlag() {
		return AppUtils.getMetaData(MainActivity.this, "THIRD_CHANNEL_NAME");
	}

	private String GetGameId() {
		return AppUtils.getMetaData(MainActivity.this, "CABBAGE_GAME_ID");
	}

	private String GetVersionCode() {
		int versionCode = AppUtils.getVersionCode(MainActivity.this);
		return "" + versionCode;
	}

    public void Login() {
        Log.i(TAG, "CabbageSDK Login()");
        // Posts to the UI thread, so the SDK is called on the main thread whichever thread invoked
        // this method.
        runOnUiThread(new Runnable() {
            public void run(){
                MainActivity.this.doQuickSDKLogin();
            }
            });
     }

     public void GuestLogin() {
         Log.i(TAG, "CabbageSDK GuestLogin()");
         // Guest login uses the same SDK login flow as Login.
         runOnUiThread(new Runnable() {
             public void run(){
                 MainActivity.this.doQuickSDKLogin();
             }
         });
     }
    
    public void Logout() {
        Log.i(TAG, "CabbageSDK Logout()");
        runOnUiThread(new Runnable() {
        	public void run(){
        		MainActivity.this.doQuickSDKLogout();
            }
            });
    }
    
    public void AccountSetting() {
        Log.i(TAG, "CabbageSDK AccountSetting()");
        runOnUiThread(new Runnable() {
        	public void run(){
            }
            });
    }

    public void AskExitApp() {
        Log.i(TAG, "CabbageSDK ExitApp()");
        runOnUiThread(new Runnable() {
            public void run(){
                MainActivity.this.doQuickSDKExitApp();
            }
            });
    }
    
    public void Pay(String chanelOpenId, String productName, String productId, String productPrice, String orderId, String serverArea, String serverName, String roleId, String roleName, int roleLevel) {
    	Log.i(TAG, "CabbageSDK Pay()");
		// The int level becomes text, for example 35 becomes "35". vip is fixed to "0" for every
		// order.
		String role_leve = roleLevel + "";
		final Bundle bundle = new Bundle();
		bundle.putString("channel_openid", chanelOpenId);
		bundle.putString("goods_name", productName);
		bundle.putString("goods_id", productId);
		bundle.putString("amount", productPrice);
		bundle.putString("game_trade_no", orderId);
		bundle.putString("server_id", serverArea);
		bundle.putString("server_name", serverName);
		bundle.putString("role_id", roleId);
		bundle.putString("role_name",roleName);
		bundle.putString("role_level", role_leve);
		bundle.putString("vip", "0");
        runOnUiThread(new Runnable() {
            public void run(){
				MainActivity.this.doQuickSDKPay(bundle);
            }
        });
    }
    
	public void SubmitRoleCreate(String openUID, int user_id, String roleId, String roleName, int level, String serverID, String serverName, int vip, int yuanbao, String roleCTime){
    	CabbageSDKACHV sdkAchv = new CabbageSDKACHV();
		sdkAchv.setOpenUID(openUID);
		sdkAchv.setUser_id(user_id);
		sdkAchv.setRoleId(roleId);
		sdkAchv.setRoleName(roleName);
		sdkAchv.setLevel(level);
		sdkAchv.setServerID(serverID);
		sdkAchv.setServerName(serverName);
		sdkAchv.setVip(vip);
		sdkAchv.setYuanbao(yuanbao);
		sdkAchv.setRoleCTime(roleCTime);
		// Type 1 is the only one that doSubmitQuickSDKACHV reports with the create flag set to
		// true.
		sdkAchv.setDataType(1);
		runOnUiThread(new Runnable() {
			public void run(){
				MainActivity.this.doSubmitQuickSDKACHV(sdkAchv);
			}
		});
    }
    
	public void SubmitRoleLogin(String openUID, int user_id, String roleId, String roleName, int level, String serverID, String serverName, int vip, int yuanbao, String roleCTime, String roleLoginMTime){
    	CabbageSDKACHV sdkAchv = new CabbageSDKACHV();
		sdkAchv.setOpenUID(openUID);
		sdkAchv.setUser_id(user_id);
		sdkAchv.setRoleId(roleId);
		sdkAchv.setRoleName(roleName);
		sdkAchv.setLevel(level);
		sdkAchv.setServerID(serverID);
		sdkAchv.setServerName(serverName);
		sdkAchv.setVip(vip);
		sdkAchv.setYuanbao(yuanbao);
		sdkAchv.setRoleCTime(roleCTime);
		// Type 2 is reported as a role login with the create flag false.
		sdkAchv.setDataType(2);
		sdkAchv.setLoginTime(roleLoginMTime);
		runOnUiThread(new Runnable() {
			public void run(){
				MainActivity.this.doSubmitQuickSDKACHV(sdkAchv);
			}
		});
    }
    
	public void SubmitRoleLevel(String openUID, int user_id, String roleId, String roleName, int level, String serverID, String serverName, int vip, int yuanbao, String roleCTime, int lv_first, int lv_last, String roleLvMTime){
    	CabbageSDKACHV sdkAchv = new CabbageSDKACHV();
		sdkAchv.setOpenUID(openUID);
		sdkAchv.setUser_id(user_id);
		sdkAchv.setRoleId(roleId);
		sdkAchv.setRoleName(roleName);
		sdkAchv.setLevel(level);
		sdkAchv.setServerID(serverID);
		sdkAchv.setServerName(serverName);
		sdkAchv.setVip(vip);
		sdkAchv.setYuanbao(yuanbao);
		sdkAchv.setRoleCTime(roleCTime);
		// Type 3 is also sent with the create flag false. The old and new levels are stored on the
		// object, but doSubmitQuickSDKACHV reads only getLevel.
		sdkAchv.setDataType(3);
		sdkAchv.setLevelOld(lv_first);
		sdkAchv.setLevelNew(lv_last);
		sdkAchv.setRoleLevelMTime(roleLvMTime);

		runOnUiThread(new Runnable() {
			public void run(){
				MainActivity.this.doSubmitQuickSDKACHV(sdkAchv);
			}
		});
    }
    
	public void SubmitRoleYuanbao(String openUID, int user_id, String roleId, String roleName, int level, String serverID, String serverName, int vip, int yuanbao, String roleCTime, int yuanbao_first, int yuanbao_last, int currency_type, String r_currency_mtime, String currency_increase_msg){
    	CabbageSDKACHV sdkAchv = new CabbageSDKACHV();
		sdkAchv.setOpenUID(openUID);
		sdkAchv.setUser_id(user_id);
		sdkAchv.setRoleId(roleId);
		sdkAchv.setRoleName(roleName);
		sdkAchv.setLevel(level);
		sdkAchv.setServerID(serverID);
		sdkAchv.setServerName(serverName);
		sdkAchv.setVip(vip);
		sdkAchv.setYuanbao(yuanbao);
		sdkAchv.setRoleCTime(roleCTime);
		// Type 4 matches no branch in doSubmitQuickSDKACHV, so there it only refreshes
		// roleCreatTime.
		sdkAchv.setDataType(4);
		sdkAchv.setYuanbaoTime(r_currency_mtime);
		sdkAchv.setYuanbaoOld(yuanbao_first);
		sdkAchv.setYuanbaoChange(yuanbao_last);
		sdkAchv.setYuanbaoType(currency_type);
		sdkAchv.setYuanbaoChangeMsg(currency_increase_msg);
		runOnUiThread(new Runnable() {
			public void run(){
				MainActivity.this.doSubmitQuickSDKACHV(sdkAchv);
			}
		});
    }
    
	public void SubmitRoleLogout(String openUID, int user_id, String roleId, String roleName, int level, String serverID, String serverName, int vip, int yuanbao, String roleCTime, String roleLogoutMTime){
    	CabbageSDKACHV sdkAchv = new CabbageSDKACHV();
		sdkAchv.setOpenUID(openUID);
		sdkAchv.setUser_id(user_id);
		sdkAchv.setRoleId(roleId);
		sdkAchv.setRoleName(roleName);
		sdkAchv.setLevel(level);
		sdkAchv.setServerID(serverID);
		sdkAchv.setServerName(serverName);
		sdkAchv.setVip(vip);
		sdkAchv.setYuanbao(yuanbao);
		sdkAchv.setRoleCTime(roleCTime);
		// Type 5 likewise matches no branch and only refreshes roleCreatTime.
		sdkAchv.setDataType(5);
		sdkAchv.setLogoutTime(roleLogoutMTime);
		runOnUiThread(new Runnable() {
			public void run(){
				MainActivity.this.doSubmitQuickSDKACHV(sdkAchv);
			}
		});
    }

	/**
	 * permissions is a single permission string. The outcome is shown only as a toast and is not
	 * reported to Unity.
	 */
	public void Authorize(final String permissions, final boolean isMust)
	{
		// 当前版本是否需要动态权限授权？
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}

		runOnUiThread(new Runnable() {
			public void run() {
				XXPermissions.with(MainActivity.this)
						// 申请单个权限
						.permission(permissions)
						// 设置权限申请结果回调
						.request(new OnPermission() {
							@Override
							public void hasPermission(List<String> granted, boolean all) {
								toast("获取权限成功");
							}

							@Override
							public void noPermission(List<String> denied, boolean never) {

								if (never) {
									toast("被永久拒绝授权，请手动授予权限");

								} else {
									toast("获取权限失败");
								}
							}
						});
			}
		});
	}

	/**
	 * Called when consent is declined and when an exit arrives before init success.
	 */
	public void QuitGameApp() {
		Log.i(TAG, "CabbageSDK QuitApp()");
        runOnUiThread(new Runnable() {
        	public void run(){
        		MainActivity.this.finish();
        		android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
		    }
		});
	}

	public void Verify() {
		Log.i(TAG, "CabbageSDK Verify()");
	}

	public void ApkReinstallActive(String apkPath) {
		// Kept in a field because the permission callback later calls ReallyInstallApk without
		// arguments.
		mInstallApkPath = apkPath;

		// Android O 及以上需要安装未知来源应用的权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 检查安装未知来源应用的权限
			boolean installPermissionCheck = getPackageManager().canRequestPackageInstalls();
			// From API 26, installing an APK needs the unknown-sources permission. Both grant and
			// denial still call ReallyInstallApk, so the install intent is sent either way.
			if(installPermissionCheck) {
				ReallyInstallApk();
			} else {
				// 申请安装未知来源应用的权限
				XXPermissions.with(this)
						// 申请安装包权限
						.permission("android.permission.REQUEST_INSTALL_PACKAGES")
						// 设置权限申请结果回调
						.request(new OnPermission() {
							@Override
							public void hasPermission(List<String> granted, boolean all) {

								toast("获取安装下载包的权限成功");
								ReallyInstallApk();
							}

							@Override
							public void noPermission(List<String> denied, boolean never) {

								if (never) {
									toast("被永久拒绝授权，请手动授予安装下载包的权限");

								} else {
									toast("获取安装下载包的权限失败");
								}

								ReallyInstallApk();
							}
						});
			}
		} else {
			ReallyInstallApk();
		}
	}

	private void toast(String msg) {
		Toast toast = Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	private void ReallyInstallApk() {
		// A missing file returns silently, with no toast or callback.
		File apkFile = new File(mInstallApkPath);
		if (!apkFile.exists()) {
			return;
		}

		try {
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 适配android N应用间共享文件问题,需要安装fileprovider
				installIntent.addCategory(Intent.CATEGORY_DEFAULT);
				installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// The authority is the package name plus ".fileprovider" and must match a provider
				// declared in the manifest. The URI grant flags let the installer open the file.
				installIntent.setDataAndType(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
			} else {
				installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			}

			this.startActivity(installIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean IsInstalled(String packname) {
		boolean hasInstalled = false;

		final PackageManager packageManager = getPackageManager();// 获取packagemanager
		// Scans every installed package by name; flags 0 asks for no extra metadata.
		List<ApplicationInfo> pinfo = packageManager.getInstalledApplications(0);// 获取所有已安装程序的包信息

		for(int i=0;i<pinfo.size();i++){
			String appName = pinfo.get(i).packageName;
			if (packname.equals(appName)) {
				hasInstalled = true;
				break;
			}
		}

		// The running-process list is only logged and has no effect on the result.
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcessInfoList = activityManager.getRunningAppProcesses();
	
		for(int i = 0; i < runningProcessInfoList.size(); ++i){
			Log.i(TAG, runningProcessInfoList.get(i).processName);
		}

		return hasInstalled;
	}
	
	public String ReadMetaDataFromApplication(String key) {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),  
					PackageManager.GET_META_DATA);
			// Bundle.getString returns null for a missing key, so an absent entry comes back as
			// null. An empty string is returned only when the package lookup fails.
			String value = appInfo.metaData.getString(key);
			Log.i(TAG, "readMetaDataFromApplication" + key + value);
			return value;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return  "";
	}

	//拨打电话
	public void CallPhone(String phoneNum) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// phoneNum is parsed as a complete URI, so it must carry its scheme, such as tel:.
		intent.setData(Uri.parse(phoneNum));
		startActivity(intent);
	}
	
	//打开qq
	public void OpenQQ(String qqNum) {
		// Either of the two package names counts as installed. Each IsInstalled call scans the
		// full package list again.
		if(IsInstalled("com.tencent.qqlite")||IsInstalled("com.tencent.mobileqq")){
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(qqNum)));
			}catch (Exception e){

			}
		}else{
			Toast.makeText(MainActivity.this, "抱歉！请先安装QQ!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public String NotchScreen() {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;

		boolean safe = NotchTools.getFullScreenTools().isNotchEnable(MainActivity.this);
		if(safe){
			Rect safeAreaRect = NotchTools.getFullScreenTools().getSafeArea(MainActivity.this);
			left = safeAreaRect.left;
			top = safeAreaRect.top;
			right = safeAreaRect.right;
			bottom = safeAreaRect.bottom;
		}

		// When the notch check is false the insets stay 0, giving "false#0#0#0#0". A safe area of
		// (0, 80, 1080, 2340) gives "true#0#80#1080#2340".
		String result = "" + safe + "#" + left + "#" + top + "#" + right + "#" + bottom;

		Log.i(TAG, result);

		return result;
    }
	
	public boolean EnableLocalNotification() {
		return NotifyAlarm.isNotificationOpen(this);
	}
	
	public void RequestLocalNotification() {
		boolean enable = NotifyAlarm.isNotificationOpen(this);
		if(enable)
			return;
		else {
			// Only opens the notification settings page for channel id "default_id"; it neither
			// waits for nor reports the user's choice.
			NotifyAlarm.goToNotificationSettings("default_id", this);
		}
	}

	public void SetLocalNotification(int interval, String title, String content, boolean repeat){
        // interval is in seconds. Multiplying by 1000L keeps the product a long: 3,000,000 s gives
        // 3,000,000,000 ms, which would overflow an int.
        Log.i(TAG, "SetLocalNotification:" + title + ","+ content);
        // 把秒转为毫秒
		NotifyAlarm.setNotifyAlarm(this, interval * 1000L, title, content, repeat);

	}

	public void ClearLocalNotification() {
		NotifyAlarm.clearAll(this);
	}
	
	public void OpenUrlInApp(String url, String title) {
		Intent intent = new Intent(MainActivity.this, MainWebViewActivity.class);
		intent.putExtra("url", url);
		// The title is passed under the extra key "type".
		intent.putExtra("type", title);
		startActivity(intent);
	}
	
	public String GeTuiClientId(){
		return "";
	}
	
	public void OpenServiceCenter(String gameId, String channelFlag, String openId, String serverId, String serverName, String roleId, String roleName, String vipLevel, String roleLevel, String socialInfo){
		try{
			int level = Integer.parseInt(roleLevel);
			CabbageSDKACHV sdkAchv = new CabbageSDKACHV();
			sdkAchv.setOpenUID(openId);
			sdkAchv.setRoleId(roleId);
			sdkAchv.setRoleName(roleName);
			sdkAchv.setLevel(level);
			sdkAchv.setServerID(serverId);
			sdkAchv.setServerName(serverName);

			runOnUiThread(new Runnable() {
				public void run(){
				}
			});
		} catch(Exception e)
		{

		}
	}
	
	public void ForceUpdateGame() {
		Log.i(TAG, "CabbageSDK ForceUpdateGame()");
		runOnUiThread(new Runnable() {
			public void run(){
			}
		});
	}

	public static long GetFreeDiskSpace()
	{
		try {
			StatFs rootStats = new StatFs(Environment.getDataDirectory().getPath());
			return rootStats.getAvailableBytes();
		}
		catch(Throwable t)
		{
			Log.e(TAG, t.getLocalizedMessage());
			// Any failure, including a StatFs error, returns Long.MAX_VALUE, so a failed query
			// reads as unlimited free space.
			return Long.MAX_VALUE;
		}
	}

	public void SaveImageToAlbum(final String filePath, final String albumName)
	{
		runOnUiThread(new Runnable() {
			public void run(){
				// The permission check, its toasts and the save all run on the UI thread.
				CheckSaveImageToAlbum(filePath, albumName);
			}
		});
	}

	private void CheckSaveImageToAlbum(final String filePath, final String albumName)
	{
		// An empty or null path only logs; no SAVE_IMAGE callback reaches Unity in that case.
		if (TextUtils.isEmpty(filePath)) {
			Log.e(TAG, "filePath is null");
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (XXPermissions.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == true) {
				ReallySaveImageToAlbum(filePath, albumName);
			}
			else {
				// The save is attempted after the request even when permission is denied; a failed
				// write then surfaces as SAVE_IMAGE_FAIL#1.
				XXPermissions.with(this)
						// 申请单个权限
						.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						// 设置权限申请结果回调
						.request(new OnPermission() {
							@Override
							public void hasPermission(List<String> granted, boolean all) {

								toast("获取写外部存储文件的权限成功");
								ReallySaveImageToAlbum(filePath, albumName);
							}

							@Override
							public void noPermission(List<String> denied, boolean never) {

								if (never) {
									toast("被永久拒绝授权，请手动授予写外部存储文件的权限");

								} else {
									toast("获取写外部存储文件的权限失败");
								}

								ReallySaveImageToAlbum(filePath, albumName);
							}
						});
			}
		}
		else {
			ReallySaveImageToAlbum(filePath, albumName);
		}
	}

	private boolean ReallySaveImageToAlbum(final String filePath, final String albumName)
	{
		File file = new File(filePath);
		// The source is read through the app's FileProvider, so filePath must lie inside a
		// directory that provider exposes, or getUriForFile throws.
		Uri fileUri = FileProvider.getUriForFile(MainActivity.this, MainActivity.this.getPackageName() + ".fileprovider", file);

		ContentResolver resolver = getContentResolver();
		Bitmap bitmapData = null;

		try (InputStream is = resolver.openInputStream(fileUri)) {
			bitmapData = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// From here on, each failure sends SAVE_IMAGE_FAIL#1 to Unity and success sends
		// SAVE_IMAGE_SUCCESS#1.
		if (bitmapData == null) {
			Log.e(TAG, "bitmapData is null, File Path=" + filePath);
			UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
			return false;
		}

		// Rejects paths with no dot and paths whose only dot is the first character, for example
		// "photo" or ".png".
		if (filePath.lastIndexOf(".") <= 0) {
			Log.e(TAG, "fileName must be end width'.jpg' or ‘.png’");
			UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
			return false;
		}

		String fileName = FileUtils.getFileNameFromPath(filePath);

		String fileExtension = FileUtils.getFileExtension(fileName);
		if (!TextUtils.isEmpty(fileExtension)) {
			fileExtension = fileExtension.toUpperCase();
		}

		// PNG is the starting choice. After upper-casing, "shot.jpg" maps to JPEG and "shot.png"
		// to PNG, while "shot.jpeg" or "shot.gif" fall to the failing default.
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		String mime = "image/png";

		switch (fileExtension) {
			case "JPG":
				mime = "image/jpeg";
				format = Bitmap.CompressFormat.JPEG;
				break;

			case "PNG":
				mime = "image/png";
				format = Bitmap.CompressFormat.PNG;
				break;

			default:
				Log.e(TAG, "fileName must be end width'.jpg' or ‘.png’");
				UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
				return false;
		}

		// From API 29 the image is inserted through MediaStore under Pictures/albumName. Older
		// versions write the file directly into the public Pictures directory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mime);
			contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + albumName);

			Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

			if (insertUri == null) {
				Log.e(TAG, "error at ContentResolver.insert");
				UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
			}
			else
			{
				try (OutputStream os = resolver.openOutputStream(insertUri)) {
					// Quality 100 is the maximum; PNG ignores the quality value since it is
					// lossless.
					bitmapData.compress(format, 100, os);
					// The source file is deleted through its FileProvider URI only after the copy
					// has been written.
					resolver.delete(fileUri, null, null);
					UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_SUCCESS#1");
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
					return false;
				}
			}
		}
		else
		{
			File pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
			if (!pictureDir.exists()) {
				boolean mkdirs = pictureDir.mkdirs();
				if (!mkdirs) {
					Log.e(TAG, "can`t mkdirs");
					UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
					return false;
				}
			}

			// An existing file with the same name in the album is deleted and replaced.
			File imageFile = new File(pictureDir, fileName);
			if (imageFile.exists()) {
				imageFile.delete();
			}

			try (FileOutputStream fos = new FileOutputStream(imageFile)) {
				bitmapData.compress(format, 100, fos);
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
				UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_FAIL#1");
				return false;
			}

			// 通知媒体库扫描新文件
			MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()}, null, null);

			// 删除缓存文件

			resolver.delete(fileUri, null, null);

			// The media scan is asynchronous; success is reported without waiting for it to
			// finish.
			UnityPlayer.UnitySendMessage("CabbageSdkMgr", "_CabbageSDKCallback", "SAVE_IMAGE_SUCCESS#1");
			return true;
		}

		// Reached only when the MediaStore insert returned null, after the failure message has
		// already been sent.
		return false;
	}

	public void AgreementPrivacy(){
	}
}
