// Stand-in for Midas pay's goods request.
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest
{
	public int tokenType;
	public String goodsTokenUrl;
}
