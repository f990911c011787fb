/*
 * Connects the game's SDKReceiveInterf callbacks to SFOnlineHelper. init registers a login
 * listener, login opens the platform login, and the role and payment methods forward role data or
 * payment requests. Login state lives in three static fields shared by the listener and the
 * methods. platformUserId is set on platform login and copied to userId when a role is selected,
 * and all three are cleared on logout. On a fresh login the listener sends app, sdk, uin and sess
 * as JSON to SDKNative.verifyLogin. A login that differs from a non-empty userId while isLogined
 * is set only clears state and queues nativeLogoutCallback on the GL thread.
 */
package com.syrevo.mof.sdk;

import android.app.Activity;
import android.util.Log;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;
import com.syrevo.mof.mof;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxNativeInterface;
import org.json.JSONException;
import org.json.JSONObject;
import org.syrevo.mof.sdk.lib.SDKNative;
import org.syrevo.mof.sdk.lib.SDKReceiveInterf;

public class GameSdk implements SDKReceiveInterf{
	public static String TAG = "platform_yijie";
	public static String userId = "";  //储存game自己的登录帐号
	/**
	 * Empty rather than null means no user; onLoginSuccess tests the length.
	 */
	public static String platformUserId = "";  //储存平台的登录帐号
	/**
	 * Set right after verifyLogin is requested, not when verification succeeds.
	 */
	public static boolean isLogined = false;  //游戏自己的登录状态
	
	/**
	 * 初始化sdk
	 */
	public static void init(){
		// The context is cast to Activity, so mof.getContext() must return an Activity here.
		SFOnlineHelper.setLoginListener((Activity)mof.getContext(), new SFOnlineLoginListener(){

			@Override
			public void onLoginFailed(String reason, Object extraData) {
				Log.i(TAG, "--onLoginFailed-->reason=" + reason+", "+extraData);
			}
			@Override
			public void onLoginSuccess(SFOnlineUser user, Object extraData) {
				Log.i(TAG,"--old userid-->"+userId);
				Log.i(TAG,"--new userid-->"+user.getChannelUserId());
				
				// Example: userId "A" after role selection and a new login as "A" changes nothing.
				// A login as "B" while isLogined clears the state and notifies the engine, and
				// verifyLogin is not called for "B".
				if(userId!=null && userId.length()>0 && userId.equals(user.getChannelUserId())){
					//切换账号之后又登录了同一个账号，登录回调通知游戏不需要重新登录
					Log.i(TAG,"--onLoginSuccess-->切换账号以后登录同一账号，游戏不需要重新登录");
				}else{
					if(isLogined){
						// The fields are cleared at once; the engine is told on the GL thread.
						isLogined = false;
						userId = "";
						platformUserId = "";
						// queueEvent runs the native logout callback on the GL render thread
						// rather than on the listener's thread.
						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() { //切换账号完成通知游戏切换了
							@Override
							public void run() {
								Cocos2dxNativeInterface.nativeLogoutCallback();
							}
						});
					}else{
						// productCode, channelId, channelUserId and token map to the JSON keys
						// app, sdk, uin and sess.
						String appId = user.getProductCode();
						String channelId = user.getChannelId();

						platformUserId = user.getChannelUserId();
						String token = user.getToken();
						Log.i(TAG, "--loginSuccess-->appId="+appId);
						Log.i(TAG, "--loginSuccess-->channelId="+channelId);
						Log.i(TAG, "--loginSuccess-->userId="+platformUserId);
						Log.i(TAG, "--loginSuccess-->token received");
						JSONObject data=new JSONObject();
						try {
							data.put("app",appId);
							data.put("sdk",channelId);
							data.put("uin",platformUserId);
							data.put("sess",token);						
						} catch (JSONException e) {
							e.printStackTrace();
						}
							// If a put failed above, the JSON sent holds only the keys added
							// before the failure.
							SDKNative.verifyLogin(data.toString(),"yijie_rd_ios");
						isLogined = true;
					}
				}
			}

			@Override
			public void onLogout(Object extraData) {
				Log.i(TAG, "--onLogout-->success");
				// This matches the account-switch branch: all state is cleared and the engine is
				// told on the GL thread.
				isLogined = false;
				userId = "";
				platformUserId = "";
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
					@Override
					public void run() {
						Cocos2dxNativeInterface.nativeLogoutCallback();
					}
				});
			}
		});

	}
		

	/**
	 * 创建角色  角色建立成功以后 回调
	 */
	@Override
	public void createRoleCallback() {
		JSONObject data=new JSONObject();
		try {
			// createRoleCallback, notifyLevelUpCallback and selectRoleCallback build the same ten
			// keys with fixed balance, vip and partyName values; only the setData key and the
			// roleCTime source differ.
			data.put("roleId", String.valueOf(SDKNative.getRoleObj().getRoleId()));
			data.put("roleName", SDKNative.getRoleObj().getRoleName());
			data.put("roleLevel", String.valueOf(SDKNative.getRoleObj().getRoleLvl()));
			data.put("zoneId", String.valueOf(SDKNative.getRoleObj().getServerId()));
			data.put("zoneName", SDKNative.getRoleObj().getServerName());
			data.put("balance", "0");
			data.put("vip", "1");
			data.put("partyName", "无帮派");
			// The role was just created, so both times are the current epoch seconds; dividing by
			// 1000 turns 5000 ms into 5.
			data.put("roleCTime", String.valueOf(System.currentTimeMillis() / 1000l));
			data.put("roleLevelMTime", String.valueOf(System.currentTimeMillis() / 1000l));
			Log.i(TAG, "---->createRoleCallback roleCTime="+data.getString("roleCTime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SFOnlineHelper.setData(mof.getContext(), "createrole", data.toString());
	}

	@Override
	public void finishMainUI() {
		
	}

	/**
	 *  登录
	 */
	@Override
	public void login() {
		SFOnlineHelper.login((Activity)mof.getContext(), "Login");					
	}

	/**
	 *  注销
	 */
	@Override
	public void logout() {
		// Only local state is reset; neither SFOnlineHelper nor the native logout callback is
		// called.
		userId = "";  //清空用户名
		platformUserId = "";
		isLogined = false;
		Log.i(TAG, "--gameself logout-->");
	}

	/**
	 * 升级   角色等级有改变 回调
	 */
	@Override
	public void notifyLevelUpCallback() {
		JSONObject data=new JSONObject();
		try {
			data.put("roleId", String.valueOf(SDKNative.getRoleObj().getRoleId()));
			data.put("roleName", SDKNative.getRoleObj().getRoleName());
			data.put("roleLevel", String.valueOf(SDKNative.getRoleObj().getRoleLvl()));
			data.put("zoneId", String.valueOf(SDKNative.getRoleObj().getServerId()));
			data.put("zoneName", SDKNative.getRoleObj().getServerName());
			data.put("balance", "0");
			data.put("vip", "1");
			data.put("partyName", "无帮派");
			// Unlike createRoleCallback, the creation time comes from the stored role object.
			data.put("roleCTime", String.valueOf(SDKNative.getRoleObj().getCreateRoleTime()));
			data.put("roleLevelMTime", String.valueOf(System.currentTimeMillis()/1000L));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SFOnlineHelper.setData(mof.getContext(), "levelup", data.toString());
	}

	/**
	 * 打开平台论坛
	 */
	@Override
	public void openPlatformBBS() {
		
	}

	/**
	 * 打开平台账户中心
	 */
	@Override
	public void openUserCenter() {
		
	}

	/**
	 *  支付
	 *  price: 价格，乘以10得到金钻数量
	 *  extraInfo: 扩展字段,如果需要，传入平台会返回
	 */

	@Override
	public void pay(int price, int extraInfo) {		
		// Example: price 6 gives payAmount 60 and description "60金钻". A price above 214748364
		// overflows int.
		int payAmount = 10*price;
		String des =  String.valueOf(payAmount) + "金钻";
		// extraInfo becomes a decimal string, so 42 becomes "42".
		String platformCode = String.valueOf(extraInfo);
		// The result listener only logs, so payment success or failure does not reach the game
		// through this code.
		SFOnlineHelper.pay(mof.getContext(), 10, des, payAmount, platformCode, "http://pay.game.example/payment/yijie_rd_ios/pay.php",new SFOnlinePayResultListener(){
			@Override
			public void onFailed(String msg) {
				Log.i(TAG, "--pay onFailed-->"+msg);
			}
			@Override
			public void onOderNo(String msg) {
				Log.i(TAG, "--pay onOderNo-->"+msg);
			}

			@Override
			public void onSuccess(String msg) {
				Log.i(TAG, "--pay onSuccess-->");
			}
		});		
	}

	@Override
	public void saveLoginInfo(String info) {
		
	}

	/**
	 *  选角   玩家选完角色以后   并确定进入的时候  回调
	 */
	@Override
	public void selectRoleCallback() {		
		// Copying the platform id here lets onLoginSuccess treat a later login to the same account
		// as no change.
		userId = platformUserId;  //将平台user id赋值给game user id
		
		String roleId = String.valueOf(SDKNative.getRoleObj().getRoleId());//角色ID
		String roleName = SDKNative.getRoleObj().getRoleName();//角色名称
		String roleLevel = String.valueOf(SDKNative.getRoleObj().getRoleLvl());//等级
		String zoneId = String.valueOf(SDKNative.getRoleObj().getServerId());//服务器Id
		String zoneName = SDKNative.getRoleObj().getServerName();//服务器名称
		// The role is also pushed through setRoleData with the same five values that go into the
		// JSON below.
		SFOnlineHelper.setRoleData(mof.getContext(), roleId, roleName, roleLevel, zoneId, zoneName);
		JSONObject data=new JSONObject();
		try {
			
			data.put("roleId", String.valueOf(SDKNative.getRoleObj().getRoleId()));
			data.put("roleName", SDKNative.getRoleObj().getRoleName());
			data.put("roleLevel", String.valueOf(SDKNative.getRoleObj().getRoleLvl()));
			data.put("zoneId", String.valueOf(SDKNative.getRoleObj().getServerId()));
			data.put("zoneName", SDKNative.getRoleObj().getServerName());
			data.put("balance", "0");
			data.put("vip", "1");
			data.put("partyName", "无帮派");
			data.put("roleCTime", String.valueOf(SDKNative.getRoleObj().getCreateRoleTime()));
			data.put("roleLevelMTime", String.valueOf(System.currentTimeMillis() / 1000l));
			Log.i(TAG, "---->roleCTime:"+data.getString("roleCTime"));
			Log.i(TAG, "---->roleLevelMTime:"+data.getString("roleLevelMTime"));		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SFOnlineHelper.setData(mof.getContext(), "enterServer", data.toString());
	}

	/**
	 * 解压数据
	 */
	@Override
	public void unZipData() {
		
	}

}
