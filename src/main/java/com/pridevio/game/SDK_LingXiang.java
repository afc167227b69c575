/*
 * Adapts the game's SDK_Interface calls to the calridex SDK singletons. Login, Logout, Pay and
 * UploadUserData turn JSON strings from the game into GameRoleInfo and OrderInfo objects and hand
 * them to User or Payment. Their results come back later through notifiers registered in onCreate
 * and are forwarded to QYMainActivity.mQYMainActivity.DoCallBack. onCreate must run first: it
 * reads the product code and key from app config, registers the notifiers, and starts Sdk init
 * either directly or after the permission request returns. The init notifier and DoInit share init
 * state through m_isSDKInitSuccess and m_initFlag, and the lifecycle methods pass activity events
 * on to Sdk.
 */
package com.pridevio.game;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.calridex.Payment;
import com.calridex.Platform;
import com.calridex.Sdk;
import com.calridex.User;
import com.calridex.entity.GameRoleInfo;
import com.calridex.entity.OrderInfo;
import com.calridex.entity.UserInfo;
import com.calridex.notifier.ExitNotifier;
import com.calridex.notifier.InitNotifier;
import com.calridex.notifier.LoginNotifier;
import com.calridex.notifier.LogoutNotifier;
import com.calridex.notifier.PayNotifier;
import com.calridex.notifier.SwitchAccountNotifier;

import org.json.JSONObject;

/**
 * Binds the game's SDK_Interface calls and activity lifecycle to the calridex SDK, reporting
 * results through QYMainActivity.DoCallBack under the names "DoInit", "Login", "LoginCallback",
 * "Logout", "Pay" and "Error".
 */
public class SDK_LingXiang implements SDK_Interface{
	/**
	 * Set true by the init notifier's onSuccess and read only when that notifier builds its
	 * "DoInit" callback.
	 */
	private boolean m_isSDKInitSuccess = false;
	/**
	 * Zero until the first init success; while zero, DoInit does nothing and the init notifier
	 * sends "DoInit" itself, and once it is 1 each DoInit call sends it instead.
	 */
	private int m_initFlag=0;

	/**
	 * Static, so the values read in onCreate are still there when onRequestPermissionsResult calls
	 * init later.
	 */
	private static String productCode;
	private static String productKey;

	public SDK_LingXiang(){
	}

	@Override
	public void Login(String ExtendData) {
		ToolActivity.Logger("执行Login登录");
		try{
			// Only starts the login; the outcome arrives through the LoginNotifier as a
			// "LoginCallback" or "Login" callback, and only exceptions thrown right here reach the
			// catch below as "Error".
			User.getInstance().login(QYMainActivity.mActivity);
		}
		catch (Exception e){
			ToolActivity.Logger(String.format("登录发生错误：%s", e.toString()));
			QYMainActivity.mQYMainActivity.DoCallBack("Error",false,e.toString());
		}
	}

	@Override
	public void DoInit(){
		ToolActivity.Logger("DoInit");
		// Whichever comes last, this call or the first init success, sends "DoInit": before
		// success this returns silently and the init notifier reports it, after success this call
		// reports it.
		if (m_initFlag==0) return;  //需要等到初始化后才能执行DoInit
		try{
			QYMainActivity.mQYMainActivity.DoCallBack("DoInit",true,"");
		}
		catch (Exception e){
			ToolActivity.Logger(String.format("初始化发生错误：%s", e.toString()));
			QYMainActivity.mQYMainActivity.DoCallBack("Error",false,e.toString());
		}
	}

	@Override
	public void Pay(String paramsString) {
		try {
			ToolActivity.Logger("执行Pay支付");
			// Every key read with getString or getInt is required; a missing key or a non-numeric
			// Amount throws, the catch sends "Error", and no payment starts.
			JSONObject params = new JSONObject(paramsString);
			GameRoleInfo gameRoleInfo = new GameRoleInfo();
			gameRoleInfo.setServerID(params.getString("SID"));
			gameRoleInfo.setServerName(params.getString("ServerName"));
			gameRoleInfo.setGameRoleName(params.getString("ActorName"));
			gameRoleInfo.setGameRoleID(params.getString("ActorID"));
			gameRoleInfo.setGameUserLevel(params.getString("ActorLevel"));
			gameRoleInfo.setVipLevel(params.getString("ActorVip"));
			gameRoleInfo.setGameBalance(params.getString("balance"));
			gameRoleInfo.setPartyName(params.getString("PartyName"));
			// The creation time is a fixed string here, while UploadUserData reads RoleCreateTime
			// from its input.
			gameRoleInfo.setRoleCreateTime("1111111111");
			OrderInfo orderInfo = new OrderInfo();
			// The CP order id is the current time in milliseconds as a decimal string; the
			// PayNotifier later logs it back as cpOrderID.
			orderInfo.setCpOrderID(""+System.currentTimeMillis());
			orderInfo.setGoodsName(params.getString("ItemName"));
			// One unit per order, so the price set below equals the amount.
			orderInfo.setCount(1);
			// Amount arrives in hundredths, so 650 becomes 6.5.
			orderInfo.setAmount(params.getInt("Amount")/100.0);
			orderInfo.setGoodsID(params.getString("ItemID"));
			// Balance and item name are joined with no separator, so balance "100" and ItemName
			// "Gems" give "100Gems".
			orderInfo.setGoodsDesc(params.getString("balance")+params.getString("ItemName"));
			// Dividing by 100.0 keeps the fraction, so an Amount of 99 gives 0.99 rather than 0.
			orderInfo.setPrice(params.getInt("Amount")/100.0);
			orderInfo.setExtrasParams(params.getString("CustomParam")); //透传参数
			// The result arrives later through the PayNotifier as a "Pay" callback.
			Payment.getInstance().pay(QYMainActivity.mActivity ,orderInfo,gameRoleInfo);

		} catch (Exception e) {
			QYMainActivity.mQYMainActivity.DoCallBack("Error",false,e.toString());
			ToolActivity.Logger(String.format("Pay ERROR：%s", e.toString()));

		}

	}

	@Override
	public void Logout(String ExtendData) {
		ToolActivity.Logger("执行Logout登出");
		try{
			// Success arrives through the LogoutNotifier as "Logout" with "{}"; that notifier's
			// onFailed sends nothing.
			User.getInstance().logout(QYMainActivity.mActivity);
		}
		catch (Exception e){
			ToolActivity.Logger(String.format("登出发生错误：%s", e.toString()));
			QYMainActivity.mQYMainActivity.DoCallBack("Error",false,e.toString());
		}
	}

	@Override
	public String UploadUserData(String paramsString) {
		try{
			ToolActivity.Logger("执行UploadUserData上报");
			// Unlike Pay, balance is read with optString and may be absent; vip, RoleCreateTime,
			// PartyId, RolePower, ProfessionId and Profession are required here.
			JSONObject params = new JSONObject(paramsString);
			GameRoleInfo gameRoleInfo = new GameRoleInfo();
			gameRoleInfo.setServerID(params.getString("SID"));
			gameRoleInfo.setServerName(params.getString("ServerName"));
			gameRoleInfo.setGameRoleName(params.getString("ActorName"));
			gameRoleInfo.setGameRoleID(params.getString("ActorID"));
			gameRoleInfo.setGameBalance(params.optString("balance"));
			gameRoleInfo.setVipLevel(params.getString("vip"));
			gameRoleInfo.setGameUserLevel(params.getString("ActorLevel"));
			gameRoleInfo.setPartyName(params.getString("PartyName"));
			gameRoleInfo.setRoleCreateTime(params.getString("RoleCreateTime"));
            gameRoleInfo.setPartyId(params.getString("PartyId"));
            gameRoleInfo.setGameRoleGender("");
            gameRoleInfo.setGameRolePower(params.getString("RolePower"));
            gameRoleInfo.setPartyRoleId("");
            gameRoleInfo.setPartyRoleName("");
            gameRoleInfo.setProfessionId(params.getString("ProfessionId"));
            gameRoleInfo.setProfession(params.getString("Profession"));
            gameRoleInfo.setFriendlist("无");
			// DataType 2 sends the role with the flag true, DataType 1, 3 and 4 send it with
			// false, and any other value builds the role but uploads nothing.
			if(params.getInt("DataType")==2){
				ToolActivity.Logger("创建角色上报");
				User.getInstance().setGameRoleInfo(QYMainActivity.mActivity,gameRoleInfo,true);
			}else if (params.getInt("DataType")==1||params.getInt("DataType")==3||params.getInt("DataType")==4){
				ToolActivity.Logger("其他情况上报");
				User.getInstance().setGameRoleInfo(QYMainActivity.mActivity,gameRoleInfo,false);	
			}
		} catch (Exception e) {
			QYMainActivity.mQYMainActivity.DoCallBack("Error",false,e.toString());
			ToolActivity.Logger(String.format("UploadUserData ERROR：%s", e.toString()));
		}


		// Empty whether the upload ran, was skipped or threw.
		return "";
	}

	/**
	 * Does nothing; all SDK notifiers are set in onCreate.
	 */
	@Override
		public void SetUserListener() {
	}

	@Override
	public String ExecCmd(String Cmd,String params) {
		// Every branch returns null; only unknown commands are logged.
		switch(Cmd){
			case "Destory":
				return null;
			case "Exit":
				return null;
			default:{
				ToolActivity.Logger("找不到ExecCmd："+Cmd);
			}
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ToolActivity.Logger("执行OnCreate");
		// Both keys are read before anything else, since init in either path below needs them.
		productCode = ToolActivity.GetAppConfig(QYMainActivity.mContext,"lingxiang_productCode","获取不到productCode");
		productKey = ToolActivity.GetAppConfig(QYMainActivity.mContext,"lingxiang_productKey","获取不到productKey");
		ToolActivity.Logger("productCode"+productCode);
		// The key is masked in the log; only whether it is null shows.
		ToolActivity.Logger("productKey"+(productKey == null ? "null" : "***"));
		try{
			ToolActivity.Logger("执行DoInit初始化");
			// 申请权限的结果在onRequestPermissionsResult方法中处理
			int read_phone_state = ContextCompat.checkSelfPermission(QYMainActivity.mActivity, Manifest.permission.READ_PHONE_STATE);
			int write_external_storage = ContextCompat.checkSelfPermission(QYMainActivity.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// Notifiers are registered first, so they also hear an init that the request result
			// starts later.
				Platform.getInstance().setInitNotifier(
						new InitNotifier() {

							@Override
							public void onSuccess() {
								//初始化成功
								ToolActivity.Logger("初始化成功");
								m_isSDKInitSuccess=true;
								// Only the first success sends "DoInit" here; setting the flag
								// next makes later successes silent and lets DoInit answer
								// directly.
								if (m_initFlag==0)	QYMainActivity.mQYMainActivity.DoCallBack("DoInit",m_isSDKInitSuccess,"");
								m_initFlag=1;
							}

							@Override
							public void onFailed(String message, String trace) {
								//初始化失败
								ToolActivity.Logger("初始化失败");
								// Failure is reported under "DoInit" with the SDK message and
								// leaves m_initFlag at 0, so DoInit stays silent.
								QYMainActivity.mQYMainActivity.DoCallBack("DoInit",false,message);
							}
						}
				);
				Platform.getInstance().setLoginNotifier(
						new LoginNotifier() {

							//登录时，会回调下列方法：
							@Override
							public void onSuccess(UserInfo userInfo) {//登录成功 回调
								ToolActivity.Logger("登录成功");
								// The token is masked in the log.
								ToolActivity.Logger("登录成功 uid:"+userInfo.getUID() +"  token:"+ (userInfo.getToken() == null ? "null" : "***"));
								JSONObject LoginObj = new JSONObject();
								try {
									LoginObj.put("token",userInfo.getToken());
									LoginObj.put("userName",userInfo.getUserName());
									LoginObj.put("uid",userInfo.getUID());
									// The payload is a JSON object with token, userName and uid.
									QYMainActivity.mQYMainActivity.DoCallBack("LoginCallback",true,LoginObj.toString());
								}
								catch (Exception e){
									ToolActivity.Logger(e.toString());
									QYMainActivity.mQYMainActivity.DoCallBack("LoginCallback",false,e.toString());
								}

							}

							@Override
							public void onCancel() {//登录取消 回调
								// A cancelled login sends no callback to the game.
								ToolActivity.Logger("登录取消");
							}

							@Override
							public void onFailed(String message, String trace) {//登录失败 回调

								ToolActivity.Logger("登录失败");
								ToolActivity.Logger("message:"+message+"  trace:"+trace);
								// Failure is reported as "Login", not "LoginCallback", with an
								// empty message.
								QYMainActivity.mQYMainActivity.DoCallBack("Login",false,"");
							}
						}
				);
				Platform.getInstance().setLogoutNotifier(//注销/登出
						new LogoutNotifier() {

							@Override
							public void onSuccess() {
								//注销成功
								ToolActivity.Logger("注销成功  ");
								QYMainActivity.mQYMainActivity.DoCallBack("Logout",true,"{}");

							}

							@Override
							public void onFailed(String message, String trace) {
							}
						}
				);
				Platform.getInstance().setSwitchAccountNotifier( //切换帐号
						new SwitchAccountNotifier() {

							@Override
							public void onSuccess(UserInfo userInfo) {//用户成功登录
								// Token and uid are put into LoginObj, but the callback sends a
								// fixed message, not this object.
								JSONObject LoginObj = new JSONObject();
								try {
									ToolActivity.Logger("切换成功");
									LoginObj.put("token",userInfo.getToken());
									LoginObj.put("uid",userInfo.getUID());
									QYMainActivity.mQYMainActivity.DoCallBack("Login",true,"切换账号成功");
								}
								catch (Exception e){
									ToolActivity.Logger(e.toString());
									QYMainActivity.mQYMainActivity.DoCallBack("Login",false,e.toString());

								}
							}

							@Override
							public void onCancel() {//用户取消登录切换
								ToolActivity.Logger("切换取消");
								QYMainActivity.mQYMainActivity.DoCallBack("Login",false,"切换账号取消");
							}

							@Override
							public void onFailed(String message, String trace) {//用户登录切换失败
								ToolActivity.Logger("切换失败");
								QYMainActivity.mQYMainActivity.DoCallBack("Login",false,"切换账号失败");
							}
						}
				);
				Platform.getInstance().setPayNotifier(//支付
						new PayNotifier() {

							//支付时，会回调下列方法：
							@Override
							public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {//支付成功
								ToolActivity.Logger("支付成功");
								ToolActivity.Logger("sdkOrderID"+sdkOrderID);
								ToolActivity.Logger("cpOrderID" +cpOrderID);
								// The order ids are only logged; the game receives a fixed
								// message.
								QYMainActivity.mQYMainActivity.DoCallBack("Pay",true,"支付成功");

							}

							@Override
							public void onCancel(String cpOrderID) {//支付取消
								ToolActivity.Logger("支付取消");
								ToolActivity.Logger("cpOrderID"+cpOrderID);
								QYMainActivity.mQYMainActivity.DoCallBack("Pay",false,"取消支付");
							}

							@Override
							public void onFailed(String cpOrderID, String message, String trace) {//支付失败
								ToolActivity.Logger("支付失败");
								ToolActivity.Logger("message"+message);
								ToolActivity.Logger("cpOrderID"+cpOrderID);
								ToolActivity.Logger("trace"+trace);
								QYMainActivity.mQYMainActivity.DoCallBack("Pay",false,"支付失败");
							}
						}
				);
				// Releases the SDK, finishes the activity, then ends the process, in that order,
				// so SDK teardown runs before the process dies.
				Platform.getInstance().setExitNotifier(new ExitNotifier() {
					@Override
					public void onSuccess() {
						ToolActivity.Logger("sdk callback : onExit");
						//直接关闭方式
						ToolActivity.Logger("kill 进程了");
						//注销SDK资源
						Sdk.getInstance().exit(QYMainActivity.mQYMainActivity);
						QYMainActivity.mActivity.finish();
						//结束进程之前可以把你游戏应该保存的数据保存好再退出
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);

					}

					// A failed exit is ignored and the game keeps running.
					@Override
					public void onFailed(String message, String trace) {

					}
				});
			// Init is called here only when both permissions are already granted; otherwise the
			// request result decides.
			if (read_phone_state== PackageManager.PERMISSION_GRANTED && write_external_storage == PackageManager.PERMISSION_GRANTED) {
				ToolActivity.Logger("有 则执行初始化");
				// All notifiers above are set before this call; the init notifier reports "DoInit".
				Sdk.getInstance().init(QYMainActivity.mActivity, productCode,productKey);
				ToolActivity.Logger("执行Sdk.getInstance().init");
				ToolActivity.Logger("执行初始化了");
			}else {
				ToolActivity.Logger(" 申请权限  权限数组");
				// Request code 1; onRequestPermissionsResult does not check it.
				ActivityCompat.requestPermissions(QYMainActivity.mActivity,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, 1);
			}

		}catch (Exception e){
			ToolActivity.Logger("异常  继续申请    ");
			// Any exception above also ends in a permission request, so init still runs from the
			// result handler; if it was thrown before all notifiers were set, only those already
			// registered will hear it.
			ActivityCompat.requestPermissions(QYMainActivity.mActivity,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1);
		}
		ToolActivity.Logger("执行OnCreate前");
		// Reached on every path, including the exception path, after init or the permission
		// request.
		Sdk.getInstance().onCreate(QYMainActivity.mActivity);
		ToolActivity.Logger("执行OnCreate完成");
	}

	@Override
	public void onResume() {
		ToolActivity.Logger("sdk callback : onResume");
		// Forwarded to Sdk with the shared main activity, as the other non-empty lifecycle methods
		// below do.
		Sdk.getInstance().onResume(QYMainActivity.mActivity);

	}

	@Override
	public void onPause() {
		ToolActivity.Logger("sdk callback : onPause");
		Sdk.getInstance().onPause(QYMainActivity.mActivity);
	}

	@Override
	public void onStop() {
		ToolActivity.Logger("sdk callback : onStop");
		Sdk.getInstance().onStop(QYMainActivity.mActivity);
	}

	@Override
	public void onStart() {
		ToolActivity.Logger("sdk callback : onStart");
		Sdk.getInstance().onStart(QYMainActivity.mActivity);
	}

	@Override
	public void onRestart() {
		ToolActivity.Logger("sdk callback : onRestart");
		Sdk.getInstance().onRestart(QYMainActivity.mActivity);
	}

	@Override
	public void onDestroy() {
		ToolActivity.Logger("sdk callback : onDestroy");
		Sdk.getInstance().onDestroy(QYMainActivity.mActivity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		ToolActivity.Logger("sdk callback : onNewIntent");
		// Only the intent is passed, without the activity.
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ToolActivity.Logger("sdk callback : onActivityResult");
		// Request and result codes reach the SDK unchanged.
		Sdk.getInstance().onActivityResult(QYMainActivity.mActivity,requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean  onKeyDown(int keyCode, KeyEvent event) {
		// Returns false, so the key event is not reported as handled here.
		return false;
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
		// Only the first result, READ_PHONE_STATE, is checked, and requestCode is ignored; an
		// interrupted request has no results and counts as a denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Uses the static productCode and productKey read in onCreate.
			Sdk.getInstance().init(QYMainActivity.mActivity, productCode,productKey);
		}else{
			// After a denial init still runs, with the same configured codes and notifiers.
			Sdk.getInstance().init(QYMainActivity.mActivity, productCode,productKey);
		}
	}
}
