// Stand-in for GCloud's Unity player activity: a plain activity.
package com.tencent.gcloud.unity;

import android.app.Activity;

public class GCloudPlayerActivity extends Activity
{
}
