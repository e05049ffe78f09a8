// Stand-in for Midas pay's response: unpaid unless a test sets resultCode to 0.
package com.tencent.midas.api;

public class APMidasResponse
{
	public int resultCode = -1;
}
