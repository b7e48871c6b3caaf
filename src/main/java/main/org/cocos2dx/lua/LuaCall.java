/*
 * Gives Lua static entry points into the Android side. getMac and getSystemInfo return a value at
 * once on the caller's thread. Every other method packs its arguments into a Bundle under fixed
 * string keys, tags a Message with its own what code and sends it to GameBase.handler. It then
 * returns before any of the work is done. The handler must read the same code and keys, and any
 * result reaches Lua later through the luaFunctionId carried in the Bundle; no two methods share a
 * what code, and 18 is unused.
 */
package main.org.cocos2dx.lua;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import main.org.cocos2dx.returngpkeep.DeviceInfo;

public class LuaCall {

    /**
     * 上传用户头像（URL 从lua传入）
     * @param url
     * @param uid
     * @param type
     * @param luaFunctionId
     */
	public static void pickImage(String url,int uid, int type,int luaFunctionId) {
		// Code 1 carries url, uid, type and luaFunctionId under those key names. The upload in
		// GameActivity later reads its own keys from the picker result's extras.
		Log.i("lua LuaCall", "pickImage");
		Bundle bundle = new Bundle();
		bundle.putInt("luaFunctionId", luaFunctionId);
		bundle.putString("url", url);
		bundle.putInt("uid",uid);
		bundle.putInt("type",type);

		Message msg = new Message();
		msg.what = 1;
		msg.setData(bundle);
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 震动
     * @param time
     */
	public static void vibrate(int time) {
		// time is passed through unchanged; its unit is set by whatever reads code 2.
		Log.i("lua LuaCall", "vibrate");
		Bundle bundle = new Bundle();
		bundle.putInt("time", time);
		Message msg = new Message();
		msg.what = 2;
		msg.setData(bundle);
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 获取设备ID
     * @return
     */
	public static String getMac() {
		// Runs on the calling thread, not through the handler, so the value returns to Lua
		// straight away.
		return DeviceInfo.getDeviceId();
	}

    /**
     * 获取设备系统信息
     * @return
     */
	public static String getSystemInfo() {
		return DeviceInfo.getDeviceInfoJson();
	}

    /**
     * 购买商品
     * @param order_id
     * @param payload
     * @param luaFunctionId
     */
	public static void buyGoods(String order_id, String payload, int luaFunctionId) {
		// order_id and payload travel under code 3, together with the callback id that lets the
		// handler answer Lua later.
		Log.i("lua LuaCall", "buyGas");

		Message msg = new Message();
		msg.what = 3;
		Bundle bundle = new Bundle();
		bundle.putInt("luaFunctionId",luaFunctionId);
		bundle.putString("order_id",order_id);
		bundle.putString("payload",payload);
		msg.setData(bundle);
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 消费商品
     * @param sku
     */
	public static void consumeSku(String sku) {
		Log.i("lua LuaCall", "consumeSku");

		// Code 21 carries only the sku and no callback id.
		Message msg = new Message();
		msg.what = 21;
		Bundle bundle = new Bundle();
		bundle.putString("sku",sku);
		msg.setData(bundle);
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 消费所有商品
     * @param luaFunctionId
     */
	public static void consumeAllSku(int luaFunctionId) {
		// Code 22 carries only the callback id.
		Message msg = new Message();
		msg.what = 22;
		Bundle bundle = new Bundle();
		bundle.putInt("luaFunctionId",luaFunctionId);
		msg.setData(bundle);
		GameBase.handler.sendMessage(msg);
	}

    /**
     * admob 广告
     * @param luaFunctionId
     */
	public static void lookAdmob(int luaFunctionId) {
		// lookAdmob (code 4) and lookUnity (code 23) send the same single key and differ only in
		// the code.
		Message msg = new Message();
		msg.what = 4;
		Bundle bundle = new Bundle();
		bundle.putInt("luaFunctionId", luaFunctionId);
		msg.setData(bundle);
		GameBase.handler.sendMessage(msg);
	}

    /**
     * Unity 广告
     * @param luaFunctionId
     */
	public static void lookUnity(int luaFunctionId) {
		Message msg = new Message();
		msg.what = 23;
		Bundle bundle = new Bundle();
		bundle.putInt("luaFunctionId", luaFunctionId);
		msg.setData(bundle);
		GameBase.handler.sendMessage(msg);
	}

    /**
     * line 登陆
     * @param luaFunctionId
     */
	public static void lineLogin(int luaFunctionId) {
		// Code 29 pairs with lineLogout's code 30.
		Message msg = new Message();
		msg.what = 29;
		Bundle bundle = new Bundle();
		bundle.putInt("luaFunctionId", luaFunctionId);
		msg.setData(bundle);
		GameBase.handler.sendMessage(msg);
	}

    /**
     * line 登出
     */
	public static void lineLogout() {
		// No Bundle is attached, so Message.getData on the receiving side returns an empty Bundle
		// rather than null.
		Message msg = new Message();
		msg.what = 30;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * facebook 登陆
     * @param luaFunctionId
     */
	public static void facebookLogin(int luaFunctionId) {
		Message msg = new Message();
		msg.what = 5;
		Bundle bundle = new Bundle();
		bundle.putInt("luaFunctionId", luaFunctionId);
		msg.setData(bundle);
		GameBase.handler.sendMessage(msg);
	}

    /**
     * facebook 登出
     */
	public static void facebookLogout() {
		// Code 6, like the other calls with no arguments, reaches the handler with an empty
		// Bundle.
		Message msg = new Message();
		msg.what = 6;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 获取UUID
     * @param luaFunctionId
     */
	public static void getUUid(int luaFunctionId) {

		Log.i("lua LuaCall", "getUUid");
		// Here setData comes before what; the order of the two makes no difference as long as both
		// come before sendMessage.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("luaFunctionId", luaFunctionId);
		msg.setData(bundle);
		msg.what = 7;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 存放密码文件路劲
     * @param path1
     * @param path2
     * @param file1
     * @param file2
     */
	public static void initPasswordPath(String path1,String path2,String file1,String file2) {
		Log.i("lua LuaCall", "initPasswordPath");
		// Code 17 sends two directories and two file names. savePassword (code 9) and getPassword
		// (code 8) carry no paths of their own.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("path1", path1);
		bundle.putString("path2", path2);
		bundle.putString("file1", file1);
		bundle.putString("file2", file2);
		msg.setData(bundle);
		msg.what = 17;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 把密码存放在指定路劲
     * @param pwd
     */
	public static void savePassword(String pwd) {
		Log.i("lua LuaCall", "savePassword");
		// The password string travels in the Message Bundle under the key pwd.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("pwd", pwd);
		msg.setData(bundle);
		msg.what = 9;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 从本地获取密码
     * @param luaFunctionId
     */
	public static void getPassword(int luaFunctionId) {
		Log.i("lua LuaCall", "getPassword");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("luaFunctionId", luaFunctionId);
		msg.setData(bundle);
		msg.what = 8;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * MTA 上报自定义事件
     * @param eventString
     * @param status
     */
	public static void reportCustomEvent(String eventString, String status) {
		Log.i("lua LuaCall", "reportCustomEvent");

		// eventString and status are sent as given, and mtaInitialized is not checked on this
		// side.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("eventString", eventString);
		bundle.putString("status", status);
		msg.setData(bundle);
		msg.what = 10;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 上报userID
     * @param userId
     */
	public static void reportUserId(String userId) {
		Log.i("lua LuaCall", "reportUserId");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		msg.setData(bundle);
		msg.what = 11;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 获取MTA mid
     * @param luaFunctionId
     */
	public static void getMTAMid(int luaFunctionId) {
		Log.i("lua LuaCall", "getMTAMid");
		// Code 12 carries only the callback id.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("luaFunctionId", luaFunctionId);
		msg.setData(bundle);
		msg.what = 12;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 下载图片并存放在指定路劲
     * @param url 下载地址
     * @param directory 存放文件的路劲
     * @param luaFunctionId
     */
	public static void downLoadImage(String url, String directory, int luaFunctionId) {
		Log.i("lua LuaCall", "downLoadImage");
		// The directory goes under the key path, not directory, so the handler must read it by
		// that name.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("path", directory);
		bundle.putInt("luaFunctionId", luaFunctionId);
		msg.setData(bundle);
		msg.what = 13;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 打开网页链接
     * @param url 链接地址
     */
	public static void goToWeb(String url) {
		// goToWeb (code 14) and goToBrowser (code 16) send the same url key and are told apart
		// only by the code.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		msg.setData(bundle);
		msg.what = 14;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 跳到GooglePlay
     */
	public static void goToGooglePlay() {
		// Code 15 carries no Bundle.
		Message msg = new Message();
		msg.what = 15;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 跳到浏览器
     * @param url
     */
	public static void goToBrowser(String url) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		msg.setData(bundle);
		msg.what = 16;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * facebook  分享
     * @param path
     * @param type
     * @param luaFunctionId
     */
	public static void shareFaceBook(String path,int type, int luaFunctionId) {
		// type is an int passed through unchanged, next to the file path and callback id.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		bundle.putInt("type",type);
		bundle.putInt("luaFunctionId", luaFunctionId);
		msg.setData(bundle);
		msg.what = 19;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 跳转至短信界面
     * @param sms
     * @param content
     */
	public static void goToSms(String sms,String content) {
		Log.i("lua LuaCall", "goToSms");
		// Code 20 sends the sms and content strings under keys of the same names.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("sms",sms);
		bundle.putString("content",content);
		msg.setData(bundle);
		msg.what = 20;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * facebook 邀请朋友
     * @param friendIds
     * @param luaFunctionId
     */
	public static void inviteFriends(String friendIds ,int luaFunctionId) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// The friend id string is stored under the key userToken, which is the key the handler for
		// code 24 must read.
		bundle.putString("userToken",friendIds);
		bundle.putInt("luaFunctionId", luaFunctionId);
		msg.setData(bundle);
		msg.what = 24;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 检测邀请结果
     * @param luaFunctionId
     */
	public static void inviteCheck(int luaFunctionId){
		// Code 26 carries only the callback id; the log line is written at error level.
		Log.e("invite:", "inviteCheck");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("luaFunctionId", luaFunctionId);
		msg.setData(bundle);
		msg.what = 26;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 分享好友
     * @param message
     */
	public static void shareToFriend(String message){
		// shareToFriend and reportAdjust both use the key message, and codes 25 and 27 tell them
		// apart.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("message",message);
		msg.setData(bundle);
		msg.what = 25;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * Adjust 上报
     * @param message
     */
	public static void reportAdjust(String message){
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("message",message);
		msg.setData(bundle);
		msg.what = 27;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 触发横竖屏转化
     * @param orientation
     */
	public static void orientationChange(String orientation){
		// orientation is sent as a string and is not parsed here.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("orientation",orientation);
		msg.setData(bundle);
		msg.what = 28;
		GameBase.handler.sendMessage(msg);
	}

	public static void toSetContentView() {
		// Code 33 carries no Bundle.
		Message msg = new Message();
		msg.what = 33;
		GameBase.handler.sendMessage(msg);
	}

    /**
     * 隐藏启动动画
     */
    public static void closeSplash() {
		// Code 31 carries no Bundle, and the method returns at once.
		Message msg = new Message();
		msg.what = 31;
		GameBase.handler.sendMessage(msg);
    }

    /**
     * AdMob 插屏广告
     */
	public static void showInterstitialAd() {
		// Codes 32 and 34 carry no callback id, so the message itself names no Lua function to
		// answer.
		Message msg = new Message();
		msg.what = 32;
		GameBase.handler.sendMessage(msg);
	}

	/**
	 * Unity 插页视频广告
	 */
	public static void lookUnityInterstitialAd() {
		Message msg = new Message();
		msg.what = 34;
		GameBase.handler.sendMessage(msg);
	}
};
