/*
 * Abstract full-screen splash screen that either hands the splash to the channel adapter or plays
 * its own sequence of drawables named splash_img_0, splash_img_1 and so on. startSplash collects
 * resource ids up to the first missing index and builds a layout. showSplashImage then chains one
 * fade-in/fade-out animation per image, each animation end starting the next index. When the
 * images run out, or none exist, the subclass's onSplashStop runs; the subclass also supplies the
 * background color.
 */
package com.calridex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * splashImageIds is filled in index order by startSplash and read by position in showSplashImage;
 * animating blocks a second showSplashImage while an animation runs and is cleared in
 * onAnimationEnd.
 */
public abstract class GameSplashActivity extends Activity{

    //资源表中splash图片的id
    private List<Integer> splashImageIds = new ArrayList<Integer>();

    //闪屏布局
    private RelativeLayout splashLayout;

    //闪屏图片
    private ImageView splashImage;

    //是否正在播放动画
    private boolean animating = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title removal and full-screen flags are applied here, before createSplashView calls
        // setContentView, because window features must be requested before any content is set.
        super.onCreate(savedInstanceState);
        // 隐藏状态栏和标题栏，全屏显示闪屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.d("BaseLib", "splashActivity onCreate");
        //开始闪屏
		if(Extend.getInstance().isFunctionSupported(FuncType.SPLASH))
			Extend.getInstance().callFunction(GameSplashActivity.this, FuncType.SPLASH);
		else{
			startSplash();
		}
    }

    /**
     * 开始闪屏
     */
    public void startSplash(){

        //没有splash_img_0时直接结束闪屏
        if (getResources().getIdentifier("splash_img_0", "drawable", getPackageName()) == 0)
        {
            onSplashStop();
            return;
        }else{
            int i = 0;
            // Probes splash_img_0, splash_img_1 and onward, stopping at the first gap, so with
            // drawables 0, 1 and 3 only 0 and 1 are shown.
            while (true){
                int resourceId = getResources().getIdentifier("splash_img_" + i, "drawable", getPackageName());
                if(resourceId==0){
                    break;
                }else{
                    splashImageIds.add(resourceId);
                    i = i +1;
                }
            }
        }

        createSplashView();

        //开始显示闪屏
        showSplashImage(0);
    }

    /**
     * 退出闪屏
     */
    public void stopSplash(){
        onSplashStop();
    }


    /**
     * 闪屏结束
     */
    public abstract void onSplashStop();

    /**
     * 闪屏的背景色
     */
    public abstract int getBackgroundColor();


    /**
     * 初始化闪屏界面
     */
    private void createSplashView() {

        //创建闪屏布局
        splashLayout = new RelativeLayout(this);

        // The layout takes the subclass color and stays hidden until showSplashImage starts the
        // first animation.
        splashLayout.setBackgroundColor(getBackgroundColor());

        //隐藏布局
        splashLayout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams splashLayoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        //创建闪屏Image
        splashImage = new ImageView(this);
        // CENTER_CROP fills the whole screen, cropping the image's edges rather than leaving bars.
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams imageLayoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        splashLayout.addView(splashImage,imageLayoutParams);

        setContentView(splashLayout,splashLayoutParams);
    }

    /**
     * 创建切换图片时的动画
     */
    private static Animation createFadeAnimation() {
        // Builds the same two-phase fade that showSplashImage builds inline: a 500 ms fade in,
        // then after a 1500 ms offset a 500 ms fade out, ending at 2000 ms.
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(500);

        AlphaAnimation afterAnimation = new AlphaAnimation(1, 0);
        afterAnimation.setInterpolator(new AccelerateInterpolator());
        afterAnimation.setStartOffset(1500);
        afterAnimation.setDuration(500);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeInAnimation);
        animation.addAnimation(afterAnimation);
        return animation;
    }

    /**
     * 显示下一张闪屏图
     */
    private void showSplashImage(final int index){
        // An index past the list ends the sequence with onSplashStop; with three images the calls
        // run 0, 1, 2, then 3 stops.
        if(splashImageIds.size() > index){
            //设置图片

            if(!animating){
                animating = true;
                splashImage.setImageResource(splashImageIds.get(index));

                // Each image lasts 2000 ms: fade in from 0 to 500 ms, hold, fade out from 1500 to
                // 2000 ms; AnimationSet(false) lets each child keep its own interpolator.
                AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
                fadeInAnimation.setInterpolator(new DecelerateInterpolator());
                fadeInAnimation.setDuration(500);

                AlphaAnimation afterAnimation = new AlphaAnimation(1, 0);
                afterAnimation.setInterpolator(new AccelerateInterpolator());
                afterAnimation.setStartOffset(1500);
                afterAnimation.setDuration(500);

                AnimationSet animation = new AnimationSet(false);
                animation.addAnimation(fadeInAnimation);
                animation.addAnimation(afterAnimation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The layout is hidden between images so the next image is not seen before
                        // its fade-in, and animating is cleared first so the recursive call is not
                        // blocked.
                        splashLayout.setVisibility(View.INVISIBLE);
                        animating = false;
                        showSplashImage(index + 1);
                    }
                });

                splashLayout.startAnimation(animation);
                splashLayout.setVisibility(View.VISIBLE);
            }
        }else{

            onSplashStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * 展示第一张闪屏图片
     */
    private void showFirstSplash() {

        //创建闪屏布局
        splashLayout = new RelativeLayout(this);

        // Builds the same layout as createSplashView and starts at index 0 without collecting ids,
        // so it shows images only if splashImageIds was already filled.
        splashLayout.setBackgroundColor(getBackgroundColor());

        //隐藏布局
        splashLayout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams splashLayoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        //创建闪屏Image
        splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams imageLayoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        splashLayout.addView(splashImage,imageLayoutParams);

        setContentView(splashLayout,splashLayoutParams);
        showSplashImage(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any started activity runs startSplash again.
        startSplash();
    }
}
