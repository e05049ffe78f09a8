// Stand-in for MSDK's key and value pair.
package com.tencent.msdk.api;

public class KVPair
{
	public String key;
	public String value;
}
