// Stand-in for MSDK, the QQ and WeChat sign-in and sharing service, which can't be had here.
// It keeps the observers that it is handed, logs each call with its arguments under the tag "MSDK",
// and answers as a device with neither QQ, WeChat nor the app store, where nobody has signed in:
// queries give false, 0 or empty, and each request whose result comes through an observer
// answers that observer at once with a failed result for its platform.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.myapp.autoupdate.WGSaveUpdateObserver;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import java.util.function.BiConsumer;

public class WGPlatform
{
	private static final int FAILED = -1;

	public static WGPlatformObserver sObserver;
	public static WGGroupObserver sGroupObserver;
	public static WGSaveUpdateObserver sSaveUpdateObserver;
	private static LoginRet sLoginRecord;
	private static Context sContext;

	private static void log(String call, Object... args)
	{
		Log.i("MSDK", call + " " + Arrays.toString(args));
	}

	// Only a test's own call sets a login record; the SDK never signs anybody in here.
	public static void setLoginRecordForTest(LoginRet ret)
	{
		sLoginRecord = ret;
	}

	public static void Initialized(Activity activity, MsdkBaseInfo baseInfo)
	{
		log("Initialized", activity.getClass().getName());
		sContext = activity.getApplicationContext();
	}

	public static void WGSetPermission(int permission)
	{
		log("WGSetPermission", permission);
	}

	public static void WGSetObserver(WGPlatformObserver observer)
	{
		log("WGSetObserver");
		sObserver = observer;
	}

	public static void WGSetGroupObserver(WGGroupObserver observer)
	{
		log("WGSetGroupObserver");
		sGroupObserver = observer;
	}

	public static void WGSetSaveUpdateObserver(WGSaveUpdateObserver observer)
	{
		log("WGSetSaveUpdateObserver");
		sSaveUpdateObserver = observer;
	}

	public static void handleCallback(Intent intent)
	{
		log("handleCallback", intent);
	}

	public static void onResume()
	{
		log("onResume");
	}

	public static void onPause()
	{
		log("onPause");
	}

	public static void onStop()
	{
		log("onStop");
	}

	public static void onRestart()
	{
		log("onRestart");
	}

	public static void onDestory(Activity activity)
	{
		log("onDestory", activity.getClass().getName());
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		log("onActivityResult", requestCode, resultCode);
	}

	public static boolean WGIsPlatformInstalled(EPlatform platform)
	{
		log("WGIsPlatformInstalled", platform);
		try
		{
			// The lookup uses the WeChat package for ePlatform_Weixin and the QQ package for every
			// other value, ePlatform_None included. It needs Initialized to have run first,
			// because sContext stays null until then.
			sContext.getPackageManager().getPackageInfo(platform == EPlatform.ePlatform_Weixin ? "com.tencent.mm" : "com.tencent.mobileqq", 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public static boolean WGIsPlatformSupportApi(EPlatform platform)
	{
		log("WGIsPlatformSupportApi", platform);
		return false;
	}

	public static int WGGetLoginRecord(LoginRet ret)
	{
		log("WGGetLoginRecord");
		// With no test record, ret is left untouched and 0 is returned. With a record, each field
		// is copied and ret.token gets a new Vector holding the same TokenRet objects, so adding
		// to or removing from ret.token leaves the record as it was.
		if (sLoginRecord == null)
		{
			return 0;
		}
		ret.flag = sLoginRecord.flag;
		ret.desc = sLoginRecord.desc;
		ret.platform = sLoginRecord.platform;
		ret.open_id = sLoginRecord.open_id;
		ret.user_id = sLoginRecord.user_id;
		ret.pf = sLoginRecord.pf;
		ret.pf_key = sLoginRecord.pf_key;
		ret.token = new Vector<TokenRet>(sLoginRecord.token);
		return sLoginRecord.platform;
	}

	private static void notifyLoginFailed(EPlatform platform)
	{
		if (sObserver != null)
		{
			LoginRet ret = new LoginRet();
			ret.flag = FAILED;
			ret.desc = "not installed";
			ret.platform = platform.val();
			// The observer runs on the caller's thread before WGLogin or WGQrCodeLogin returns,
			// since nothing here posts to a looper. For example, WGLogin(ePlatform_QQ) hands the
			// observer flag -1 and platform 2.
			sObserver.OnLoginNotify(ret);
		}
	}

	public static void WGLogin(EPlatform platform)
	{
		log("WGLogin", platform);
		notifyLoginFailed(platform);
	}

	public static void WGQrCodeLogin(EPlatform platform)
	{
		log("WGQrCodeLogin", platform);
		notifyLoginFailed(platform);
	}

	public static void WGLogout()
	{
		log("WGLogout");
	}

	public static boolean WGSwitchUser(boolean clear)
	{
		log("WGSwitchUser", clear);
		return false;
	}

	public static void WGRefreshWXToken()
	{
		log("WGRefreshWXToken");
	}

	public static void WGReportEvent(String name, HashMap<String, String> params, boolean isRealTime)
	{
		log("WGReportEvent", name, params, isRealTime);
	}

	public static void WGFeedback(String body)
	{
		log("WGFeedback", body);
	}

	public static void WGOpenFullScreenWebViewWithJson(String json)
	{
		log("WGOpenFullScreenWebViewWithJson", json);
	}

	public static String WGGetChannelId()
	{
		log("WGGetChannelId");
		return "";
	}

	public static String WGGetRegisterChannelId()
	{
		log("WGGetRegisterChannelId");
		return "";
	}

	public static void WGOpenUrl(String url, eMSDK_SCREENDIR dir)
	{
		log("WGOpenUrl", url, dir);
	}

	public static void WGOpenAmsCenter(String param)
	{
		log("WGOpenAmsCenter", param);
	}

	public static void WGShowNotice(String scene)
	{
		log("WGShowNotice", scene);
	}

	public static void WGHideScrollNotice()
	{
		log("WGHideScrollNotice");
	}

	public static Vector WGGetNoticeData(String scene)
	{
		log("WGGetNoticeData", scene);
		return new Vector();
	}

	private static void notifyShareFailed(EPlatform platform)
	{
		if (sObserver != null)
		{
			ShareRet ret = new ShareRet();
			ret.flag = FAILED;
			ret.platform = platform.val();
			// Share failures carry only flag -1 and the platform id: 2 for every QQ send and 1 for
			// every WeChat send, WGSendToWXGroup included.
			sObserver.OnShareNotify(ret);
		}
	}

	public static void WGSendToQQ(eQQScene scene, String title, String summary, String targetUrl, String imgUrl, int imgUrlLen)
	{
		log("WGSendToQQ", scene, title, summary, targetUrl, imgUrl, imgUrlLen);
		notifyShareFailed(EPlatform.ePlatform_QQ);
	}

	public static void WGSendToQQWithPhoto(eQQScene scene, String imgFilePath)
	{
		log("WGSendToQQWithPhoto", scene, imgFilePath);
		notifyShareFailed(EPlatform.ePlatform_QQ);
	}

	public static void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumbImgData, int thumbImgDataLen, String messageExt)
	{
		log("WGSendToWeixin", title, desc, mediaTagName, thumbImgDataLen, messageExt);
		notifyShareFailed(EPlatform.ePlatform_Weixin);
	}

	public static void WGSendToWeixinWithUrl(eWechatScene scene, String title, String desc, String url, String mediaTagName, byte[] thumbImgData, int thumbImgDataLen, String messageExt)
	{
		log("WGSendToWeixinWithUrl", scene, title, desc, url, mediaTagName, thumbImgDataLen, messageExt);
		notifyShareFailed(EPlatform.ePlatform_Weixin);
	}

	public static void WGSendToWeixinWithPhotoPath(eWechatScene scene, String mediaTagName, String imgPath, String messageExt, String messageAction)
	{
		log("WGSendToWeixinWithPhotoPath", scene, mediaTagName, imgPath, messageExt, messageAction);
		notifyShareFailed(EPlatform.ePlatform_Weixin);
	}

	public static void WGSendToWeixinWithPhoto(eWechatScene scene, String mediaTagName, byte[] imgData, int imgDataLen, String messageExt, String messageAction)
	{
		log("WGSendToWeixinWithPhoto", scene, mediaTagName, imgDataLen, messageExt, messageAction);
		notifyShareFailed(EPlatform.ePlatform_Weixin);
	}

	public static void WGSendToWXGroup(int msgType, int subType, String unionid, String title, String description, String messageExt, String mediaTagName, String imgUrl, String msdkExtInfo)
	{
		log("WGSendToWXGroup", msgType, subType, unionid, title, description, messageExt, mediaTagName, imgUrl, msdkExtInfo);
		notifyShareFailed(EPlatform.ePlatform_Weixin);
	}

	private static void notifyGroupFailed(EPlatform platform, BiConsumer<WGGroupObserver, GroupRet> notify)
	{
		if (sGroupObserver != null)
		{
			GroupRet ret = new GroupRet();
			ret.flag = FAILED;
			ret.errorCode = FAILED;
			ret.desc = "not installed";
			ret.platform = platform.val();
			notify.accept(sGroupObserver, ret);
		}
	}

	public static void WGCreateWXGroup(String unionid, String chatRoomName, String chatRoomNickName)
	{
		log("WGCreateWXGroup", unionid, chatRoomName, chatRoomNickName);
		notifyGroupFailed(EPlatform.ePlatform_Weixin, WGGroupObserver::OnCreateWXGroupNotify);
	}

	public static void WGJoinWXGroup(String chatRoomName, String chatRoomNickName)
	{
		log("WGJoinWXGroup", chatRoomName, chatRoomNickName);
		notifyGroupFailed(EPlatform.ePlatform_Weixin, WGGroupObserver::OnJoinWXGroupNotify);
	}

	public static void WGQueryWXGroupInfo(String unionid, String openIdList)
	{
		log("WGQueryWXGroupInfo", unionid, openIdList);
		// The WeChat and QQ group-info queries both answer through OnQueryGroupInfoNotify, so an
		// observer can tell them apart only by platform, 1 or 2.
		notifyGroupFailed(EPlatform.ePlatform_Weixin, WGGroupObserver::OnQueryGroupInfoNotify);
	}

	public static void WGBindQQGroup(String unionid, String unionName, String zoneid, String signature)
	{
		log("WGBindQQGroup", unionid, unionName, zoneid, signature);
		notifyGroupFailed(EPlatform.ePlatform_QQ, WGGroupObserver::OnBindGroupNotify);
	}

	public static void WGQueryQQGroupInfo(String unionid, String zoneid)
	{
		log("WGQueryQQGroupInfo", unionid, zoneid);
		notifyGroupFailed(EPlatform.ePlatform_QQ, WGGroupObserver::OnQueryGroupInfoNotify);
	}

	public static void WGQueryQQGroupKey(String groupOpenid)
	{
		log("WGQueryQQGroupKey", groupOpenid);
		notifyGroupFailed(EPlatform.ePlatform_QQ, WGGroupObserver::OnQueryQQGroupKeyNotify);
	}

	public static void WGJoinQQGroup(String qqGroupKey)
	{
		log("WGJoinQQGroup", qqGroupKey);
		notifyGroupFailed(EPlatform.ePlatform_QQ, WGGroupObserver::OnJoinQQGroupNotify);
	}

	public static void WGUnbindQQGroup(String groupOpenid, String unionid)
	{
		log("WGUnbindQQGroup", groupOpenid, unionid);
		notifyGroupFailed(EPlatform.ePlatform_QQ, WGGroupObserver::OnUnbindGroupNotify);
	}

	public static void WGCheckNeedUpdate()
	{
		log("WGCheckNeedUpdate");
		if (sSaveUpdateObserver != null)
		{
			// The update check reports status -1 with zero sizes, an empty feature text and URL,
			// and update method 0.
			sSaveUpdateObserver.OnCheckNeedUpdateInfo(0, "", 0, FAILED, "", 0);
		}
	}

	public static void WGStartSaveUpdate(boolean isUseYYB)
	{
		log("WGStartSaveUpdate", isUseYYB);
		if (sSaveUpdateObserver == null)
		{
			return;
		}
		// The plug-in reads status 5 of the app store's download, and 102 of the game's, as failed.
		if (isUseYYB)
		{
			sSaveUpdateObserver.OnDownloadYYBStateChanged("", 5, FAILED, "app store not installed");
		}
		else
		{
			sSaveUpdateObserver.OnDownloadAppStateChanged(102, FAILED, "update failed");
		}
	}

	// The plug-in reads 0 as installed; this device has no app store.
	public static int WGCheckYYBInstalled()
	{
		log("WGCheckYYBInstalled");
		return 1;
	}
}
