// Stand-in for MSDK's notice types.
package com.tencent.msdk.notice;

public enum eMSG_NOTICETYPE
{
	eMSG_NOTICETYPE_ALERT, eMSG_NOTICETYPE_SCROLL, eMSG_NOTICETYPE_ALL
}
