package com.calridex.apiadapter.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.calridex.BaseCallBack;
import com.calridex.FuncType;
import com.calridex.Platform;
import com.calridex.User;
import com.calridex.apiadapter.IActivityAdapter;
import com.calridex.apiadapter.IAdapterFactory;
import com.calridex.apiadapter.IExtendAdapter;
import com.calridex.apiadapter.IPayAdapter;
import com.calridex.apiadapter.IUserAdapter;
import com.calridex.entity.GameRoleInfo;
import com.calridex.entity.OrderInfo;
import com.calridex.entity.UserInfo;
import com.calridex.notifier.LoginNotifier;
import com.calridex.notifier.LogoutNotifier;
import com.calridex.notifier.PayNotifier;

import java.util.UUID;

/**
 * Stand-in for the channel's SDK, a sign-in and billing service that can't be had here. Sign-in
 * signs a local account in, with a token made for each sign-in; billing answers unpaid, a failure,
 * unless a test's own call to setPaid says otherwise; it supports SWITCH_ACCOUNT and answers
 * REAL_NAME_REGISTER, and nothing else. Each call is logged under the tag "channel".
 */
public class AdapterFactory implements IAdapterFactory, IActivityAdapter, IUserAdapter, IPayAdapter, IExtendAdapter {

    private static final String TAG = "channel";

    private static boolean paid = false;

    /** For tests alone: whether billing reports the orders paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private int accounts = 0;
    private UserInfo signedIn;

    @Override
    public IActivityAdapter adtActivity() {
        return this;
    }

    @Override
    public IUserAdapter adtUser() {
        return this;
    }

    @Override
    public IPayAdapter adtPay() {
        return this;
    }

    @Override
    public IExtendAdapter adtExtend() {
        return this;
    }

    @Override
    public void onApplicationInit(Application application) {
        Log.d(TAG, "onApplicationInit " + application.getPackageName());
    }

    @Override
    public void init(Activity activity) {
        Log.d(TAG, "init");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }

    @Override
    public void exit(Activity activity) {
        Log.d(TAG, "exit");
    }

    private UserInfo signIn() {
        accounts++;
        signedIn = new UserInfo();
        signedIn.setUID("local-" + accounts);
        signedIn.setUserName("player" + accounts);
        signedIn.setToken(UUID.randomUUID().toString());
        Log.d(TAG, "signed in " + signedIn.getUID());
        return signedIn;
    }

    @Override
    public void login(Activity activity, LoginNotifier notifier) {
        notifier.onSuccess(signIn());
    }

    @Override
    public void logout(Activity activity, LogoutNotifier notifier) {
        Log.d(TAG, "signed out " + (signedIn == null ? "nobody" : signedIn.getUID()));
        signedIn = null;
        notifier.onSuccess();
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.d(TAG, (isCreate ? "role created: " : "role updated: ") + roleInfo.getServerID() + "/" + roleInfo.getServerName() + " "
                + roleInfo.getGameRoleID() + "/" + roleInfo.getGameRoleName() + " level " + roleInfo.getGameUserLevel() + " vip " + roleInfo.getVipLevel());
    }

    @Override
    public String getPayParams() {
        return null;
    }

    @Override
    public void pay(Activity activity, String sdkOrderID, String extrasParams, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.d(TAG, "pay order " + sdkOrderID + " " + orderInfo.getGoodsID() + " " + orderInfo.getPrice() + (paid ? " paid" : " unpaid"));
        PayNotifier notifier = Platform.getInstance().getPayNotifier();
        if (notifier == null) {
            return;
        }
        if (paid) {
            notifier.onSuccess(sdkOrderID, orderInfo.getCpOrderID(), extrasParams);
        } else {
            notifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "unpaid");
        }
    }

    @Override
    public boolean isFunctionSupported(int funcType) {
        return funcType == FuncType.SWITCH_ACCOUNT || funcType == FuncType.REAL_NAME_REGISTER;
    }

    @Override
    public String callFunction(Activity activity, int funcType) {
        if (funcType != FuncType.SWITCH_ACCOUNT) {
            Log.d(TAG, "function " + funcType + " not supported");
            return null;
        }
        UserInfo userInfo = signIn();
        User.getInstance().setUserInfo(userInfo);
        if (Platform.getInstance().getSwitchAccountNotifier() != null) {
            Platform.getInstance().getSwitchAccountNotifier().onSuccess(userInfo);
        }
        return userInfo.getUID();
    }

    @Override
    public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
        callFunction(activity, funcType);
    }

    /** REAL_NAME_REGISTER answers with the signed-in account's uid, or fails when nobody is signed in. */
    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callback, Object... params) {
        if (funcType != FuncType.REAL_NAME_REGISTER) {
            callback.onFailed("function " + funcType + " not supported");
        } else if (signedIn == null) {
            callback.onFailed("nobody is signed in");
        } else {
            callback.onSuccess(signedIn.getUID());
        }
    }
}
