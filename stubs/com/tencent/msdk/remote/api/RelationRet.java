// Stand-in for MSDK's relation result, which the plug-in's observer receives and ignores.
package com.tencent.msdk.remote.api;

public class RelationRet
{
}
