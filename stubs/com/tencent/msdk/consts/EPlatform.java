// Stand-in for MSDK's platforms; val() is the platform id that results carry.
package com.tencent.msdk.consts;

public enum EPlatform
{
	ePlatform_None, ePlatform_Weixin, ePlatform_QQ;

	public int val()
	{
		return ordinal();
	}
}
