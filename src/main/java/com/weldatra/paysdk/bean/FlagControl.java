/*
 * Holds process-wide static booleans that screens read and set to steer jumps to the login screen
 * and to track login and startup state.
 */
package com.weldatra.paysdk.bean;

public class FlagControl {
	/**
	 * 由启动屏进入到登陆界面，跳转标志，true为跳转，false为不跳转
	 */
	public static boolean isJump = false;
	
	/**
	 * 由注册界面、九宫格小游戏界面、各种个人中心界面进入到登陆界面，跳转标志，true为跳转，false为不跳转
	 */
	public static boolean isJump2 = false;
	
	/**
	 * 是否已登录,true为已登录,false为未登录
	 */
	public static boolean isLogin = false; 
	
	/**
	 * 是否已启动,true为已启动,false为未启动
	 */
	public static boolean isStart = false; 
	/**
	 * Unlike the other flags, this one starts as true.
	 */
	public static boolean flag = true; 
	
	/**
	 * 由启屏页中的注册按钮跳转到注册主界面的标志位，true为跳转，false为不跳转
	 */
	public static boolean isJumpFromBaseToBase = false;
}
