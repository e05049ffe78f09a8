// Stand-in for MSDK's WeChat group information.
package com.tencent.msdk.api;

public class WXGroupInfo
{
	public String openIdList = "";
}
