// Stand-in for MSDK's location result, which the plug-in's observer receives and ignores.
package com.tencent.msdk.api;

public class LocationRet
{
}
