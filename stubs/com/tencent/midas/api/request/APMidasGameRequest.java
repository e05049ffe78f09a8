// Stand-in for Midas pay's game currency request.
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest
{
}
