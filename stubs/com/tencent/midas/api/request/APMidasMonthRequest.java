// Stand-in for Midas pay's monthly service request.
package com.tencent.midas.api.request;

public class APMidasMonthRequest extends APMidasBaseRequest
{
	public String serviceCode;
	public String serviceName;
	public int serviceType;
	public String remark;
	public boolean autoPay;
}
