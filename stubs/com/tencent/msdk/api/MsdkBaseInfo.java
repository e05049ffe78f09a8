// Stand-in for MSDK's set-up information.
package com.tencent.msdk.api;

public class MsdkBaseInfo
{
	public String qqAppId;
	public String wxAppId;
	public String msdkKey;
	public String offerId;
}
