// Stand-in for MSDK's token: its type, value and expiration.
package com.tencent.msdk.api;

public class TokenRet
{
	public int type;
	public String value = "";
	public long expiration;
}
