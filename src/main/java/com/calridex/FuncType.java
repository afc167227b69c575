package com.calridex;

/**
 * 扩展功能类型，用于 {@link Extend#callFunction(android.app.Activity, int)} 等方法
 */
public class FuncType {

	/** 未定义，默认值 */
	public final static int UNDEFIEND               = 0;
	/** 进入论坛 */
	public final static int ENTER_BBS               = 101;
	/** 进入渠道用户中心 */
	public final static int ENTER_PLATFORM          = 102;
	/** 显示工具条 */
	public final static int SHOW_TOOLBAR            = 103;
	/** 隐藏工具条 */
	public final static int HIDE_TOOLBAR            = 104;
	/** 用户实名认证 */
	public final static int REAL_NAME_REGISTER      = 105;
	/** 防沉迷查询 */
	public final static int ANTI_ADDICTION_QUERY    = 106;
	/** 切换账号 */
	public final static int SWITCH_ACCOUNT          = 107;
	/** 分享 */
	public final static int SHARE          			= 108;
	/** 自定义 */
	public final static int CUSTOM          		= 109;
	/** 闪屏 */
	public final static int SPLASH         		    = 120;
}
