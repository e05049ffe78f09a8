// Stand-in for MSDK's group result.
package com.tencent.msdk.api;

public class GroupRet
{
	public int flag;
	public int errorCode;
	public String desc = "";
	public int platform;
	private WXGroupInfo wxGroupInfo = new WXGroupInfo();
	private QQGroupInfo qqGroupInfo = new QQGroupInfo();

	public WXGroupInfo getWXGroupInfo()
	{
		return wxGroupInfo;
	}

	public QQGroupInfo getQQGroupInfo()
	{
		return qqGroupInfo;
	}
}
