// Stand-in for MSDK's platform observer, which the plug-in implements.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver
{
	void OnLoginNotify(LoginRet ret);

	void OnShareNotify(ShareRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(RelationRet relationRet);

	void OnLocationNotify(RelationRet relationRet);

	void OnLocationGotNotify(LocationRet locationRet);

	void OnFeedbackNotify(int ret, String info);

	String OnCrashExtMessageNotify();

	byte[] OnCrashExtDataNotify();

	void OnAddWXCardNotify(CardRet cardRet);
}
