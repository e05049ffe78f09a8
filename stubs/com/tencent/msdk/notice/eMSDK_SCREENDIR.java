// Stand-in for MSDK's web view screen directions.
package com.tencent.msdk.notice;

public enum eMSDK_SCREENDIR
{
	eMSDK_SCREENDIR_SENSOR, eMSDK_SCREENDIR_PORTRAIT, eMSDK_SCREENDIR_LANDSCAPE
}
