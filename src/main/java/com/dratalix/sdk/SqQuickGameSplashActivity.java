/*
 * Splash activity with a white background that, when the splash ends, makes entry to the game
 * depend on privacy consent. If privacy.html is among the top-level asset files and no consent is
 * stored in the PRIVACY preferences, a near-full-screen dialog shows that page with agree and
 * disagree buttons. Otherwise, or after agreeing, it starts the activity named by the
 * main_activity config key and finishes itself.
 */
package com.dratalix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dratalix.sdk.tools.SqConfig;
import com.dratalix.sdk.tools.SqLog;
import com.dratalix.sdk.tools.SqTool;
import com.calridex.GameSplashActivity;

import java.io.IOException;

public  class SqQuickGameSplashActivity extends GameSplashActivity {


    @Override
    public int getBackgroundColor() {
        // 返回闪屏的背景色
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
         // getPrivacyInfo returns null until savePrivacyInfo has stored a value, so after one
         // agreement the dialog is not shown again.
         if (isAssetsFileExists(this,"privacy.html") && getPrivacyInfo(this,"PRIVACY")== null){
            SqLog.d("存在 privacy.html文件,且还未同意隐私政策------------------");
            showNormalDialog(SqQuickGameSplashActivity.this);
        }else {
             SqLog.d("不存在 privacy.html文件，或者用户已同意隐私政策------------------");
             jumpToMainActivity();
         }
    }



    private  void jumpToMainActivity() {
        Intent intent = new Intent();

        // The target class name comes from the main_activity config value and is resolved inside
        // this app's package.
        intent.setClassName(SqTool.getAppPackageName(this), SqConfig.instance(this).getString("main_activity"));
        startActivity(intent);
        // Finishing removes the splash from the back stack, so backing out of the game does not
        // return here.
        finish();
    }


    private static boolean isAssetsFileExists(Activity context,String file) {
        AssetManager am = context.getAssets();

        try {
            // Only the asset root is listed, so a privacy.html in a subfolder is not found; a
            // listing error counts as absent.
            String[] assetsFiles = am.list("");

            for(int i = 0; i < assetsFiles.length; ++i) {
                if(assetsFiles[i].equals(file.trim())) {
                    System.out.println(file + "存在");
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(file + "不存在");
            return false;
        }

        System.out.println(file + "不存在");
        return false;
    }

    private static String getPrivacyInfo(Activity context,String PREFS_NAME) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String privacy = settings.getString("privacy",null);
        SqLog.d("同意隐私政策: "+privacy);
        return privacy;
    }

   private void showNormalDialog(final Activity context) {
       SqLog.d("showNormalDialog====");
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        int w = SqTool.getWidth(context);
        int h = SqTool.getHeight(context);
        // Sized to 14/15 of the screen in each direction, e.g. 1080 by 1920 gives 1008 by 1792;
        // show comes first because AlertDialog installs its own layout when shown, which would
        // replace content set earlier.
        dialog.getWindow().setLayout(w*14/15, h*14/15);        //这两行一定要写在前面
        dialog.setContentView(SqTool.getLayoutId(context,"dratalix_privacy_view"));//这行一定要写在前面
        // Neither the back key nor an outside touch closes the dialog, so one of the two buttons
        // must be pressed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final Button agree = dialog.findViewById(SqTool.getResId(context,"dratalix_is_agree"));
        final Button disagree = dialog.findViewById(SqTool.getResId(context,"dratalix_no_agree"));
       final WebView webView = dialog.findViewById(SqTool.getResId(context,"dratalix_privacy"));
       webView.loadUrl("file:///android_asset/privacy.html");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SqLog.d("用户同意");

                savePrivacyInfo(context,"PRIVACY");
                webView.clearCache(true);
                webView.destroy();
                jumpToMainActivity();

            }
        });
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SqLog.d("用户不同意隐私政策，则退出游戏");
                // Disagreeing sends the user to the home screen and then ends the whole process
                // with System.exit.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startMain);
                System.exit(0);
            }
        });

    }

    private static void savePrivacyInfo(Activity context, String PREFS_NAME){
        SqLog.d("同意隐私政策");
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The stored text is only tested for presence, never compared; commit writes
        // synchronously, so the value is saved before the main activity starts.
        editor.putString("privacy","同意隐私政策");
        editor.commit();
    }


}
