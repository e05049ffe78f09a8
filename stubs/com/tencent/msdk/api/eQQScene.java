// Stand-in for MSDK's QQ share scenes: index 1 is the QQ zone, index 2 the chat.
package com.tencent.msdk.api;

public enum eQQScene
{
	QQScene_None, QQScene_QZone, QQScene_Session
}
