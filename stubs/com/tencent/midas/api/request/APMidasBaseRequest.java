// Stand-in for Midas pay's request: the fields that the plug-in fills.
package com.tencent.midas.api.request;

public class APMidasBaseRequest
{
	public String offerId;
	public String openId;
	public String openKey;
	public String sessionId;
	public String sessionType;
	public String zoneId;
	public String pf;
	public String pfKey;
	public String acctType;
	public int resId;
	public String saveValue;
	public boolean isCanChange;
	public MpInfo mpInfo = new MpInfo();

	public static class MpInfo
	{
		public String payChannel;
		public String discountType;
		public String discountUrl;
	}
}
