// Stand-in for MSDK's group observer, which the plug-in implements.
package com.tencent.msdk.api;

public interface WGGroupObserver
{
	void OnCreateWXGroupNotify(GroupRet groupRet);

	void OnJoinWXGroupNotify(GroupRet groupRet);

	void OnJoinQQGroupNotify(GroupRet groupRet);

	void OnQueryWXGroupStatusNotify(GroupRet groupRet);

	void OnQueryGroupInfoNotify(GroupRet groupRet);

	void OnQueryQQGroupKeyNotify(GroupRet groupRet);

	void OnUnbindGroupNotify(GroupRet groupRet);

	void OnBindGroupNotify(GroupRet groupRet);

	void OnCreateGroupV2Notify(GroupRet groupRet);

	void OnJoinGroupV2Notify(GroupRet groupRet);

	void OnQueryGroupInfoV2Notify(GroupRet groupRet);

	void OnUnbindGroupV2Notify(GroupRet groupRet);

	void OnGetGroupCodeV2Notify(GroupRet groupRet);

	void OnQueryBindGuildV2Notify(GroupRet groupRet);

	void OnBindExistGroupV2Notify(GroupRet groupRet);

	void OnGetGroupListV2Notify(GroupRet groupRet);

	void OnRemindGuildLeaderV2Notify(GroupRet groupRet);
}
