// Stand-in for Midas pay's callback interface, which the plug-in implements.
package com.tencent.midas.api;

public interface IAPMidasPayCallBack
{
	void MidasPayCallBack(APMidasResponse response);

	void MidasPayNeedLogin();
}
