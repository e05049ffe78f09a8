// Stand-in for MSDK's update observer, which the plug-in extends.
package com.tencent.msdk.myapp.autoupdate;

public abstract class WGSaveUpdateObserver
{
	public abstract void OnCheckNeedUpdateInfo(long newApkSize, String newFeature, long patchSize, int status,
			String updateDownloadUrl, int updateMethod);

	public abstract void OnDownloadAppProgressChanged(long receivedSize, long totalSize);

	public abstract void OnDownloadAppStateChanged(int status, int errorCode, String errorMsg);

	public abstract void OnDownloadYYBProgressChanged(String url, long receivedSize, long totalSize);

	public abstract void OnDownloadYYBStateChanged(String url, int status, int errorCode, String errorMsg);
}
