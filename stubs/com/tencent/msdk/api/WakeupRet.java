// Stand-in for MSDK's wakeup result, given when QQ or WeChat starts the game.
package com.tencent.msdk.api;

import java.util.Vector;

public class WakeupRet
{
	public int flag;
	public int platform;
	public String open_id = "";
	public String media_tag_name = "";
	public String messageExt = "";
	public Vector<KVPair> extInfo = new Vector<KVPair>();
}
