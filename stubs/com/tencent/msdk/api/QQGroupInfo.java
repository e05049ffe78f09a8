// Stand-in for MSDK's QQ group information.
package com.tencent.msdk.api;

public class QQGroupInfo
{
	public String groupOpenid = "";
	public String groupKey = "";
}
