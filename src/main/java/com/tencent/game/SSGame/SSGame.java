/*
 * Prepares a Unity game on Android through a launcher activity and a set of static helpers.
 * onCreate either passes a re-entering intent to WGPlatform and closes, or registers push, records
 * the signing certificate digest and CPU frequency, then starts one of two Unity player activities
 * and finishes itself. The static helpers copy bundled assets into SSGamePluginManager's cache
 * directory: PrepareGame gates font and sound copying on storage size, and PrepareAssetBundle
 * fills the shared mAbPathList that CopyAssetBundle later reads one index at a time. Progress and
 * failures reach Unity through UnitySendMessage to the object named Cloud.
 */
package com.tencent.game.SSGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.api.WGPlatform;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class SSGame extends Activity
{
    public static final String kLogTag = "====";

    Dialog mDialog;

    // Asset bundle paths under the assets' AssetBundles folder, read from its List.txt.
    static ArrayList<String> mAbPathList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When SSGamePluginManager already holds an activity, this launch is treated as a callback
        // into a running game: the intent goes to WGPlatform.handleCallback and this activity
        // closes without starting another player.
        if (null != SSGamePluginManager.GetInstance().GetActivity()) {
            Log.d(kLogTag, "Finish SSGame Activity!");
            SSGamePluginManager.GetInstance().SetHandleURLScheme(true);

            WGPlatform.handleCallback(getIntent());

            finish();
            return;
        }
        Log.d(kLogTag, "************************");
        Log.d(kLogTag, "*        start         *");
        Log.d(kLogTag, "************************");

        XGPushConfig.enableDebug(this, false);
        XGPushManager.registerPush(getApplicationContext());

        // The digest covers only the first signature; any failure, including a missing signature
        // array, stores "N/A" instead.
        try {
            PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            byte[] certMD5 = pi.signatures[0].toByteArray();
            SSGamePluginManager.SetCertMD5(MD5.md5sum(certMD5));
        } catch (Exception e) {
            SSGamePluginManager.SetCertMD5("N/A");
        }
        SSGamePluginManager.CacheMaxCPUFreq();
        final String[] cUnityPlayerClass = {
                "com.tencent.game.SSGame.SSGameUnityPlayerActivity",
                "com.tencent.game.SSGame.UnityPlayerNativeActivity"
        };
        boolean bLowerVersionSystem = false;
        // API levels prior 9 does not support Unity native activity.
        if (Build.VERSION.SDK_INT < 9) {
            bLowerVersionSystem = true;
        }

        try {
            // The flag picks the array index: SDK 8 gives index 0, SSGameUnityPlayerActivity,
            // while SDK 9 or above gives index 1, UnityPlayerNativeActivity.
            Class<?> theClass = Class.forName(cUnityPlayerClass[bLowerVersionSystem ? 0 : 1]);
            Intent myIntent = new Intent(this, theClass);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Launch extras are forwarded so the player activity receives the same data this
            // activity was started with.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                myIntent.putExtras(bundle);

            }
            startActivity(myIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // finish sits in the finally block, so this activity closes even when the player class
            // cannot be loaded.
            finish();
        }
    }

    /**
     * Copies the font and sound assets only when GetStorageSize returns more than 40, so a value
     * of exactly 40 takes the warning path; there a non-cancelable dialog is shown and its button
     * calls PrepareGamePlugin without copying anything.
     */
    public static void PrepareGame(final Activity activity)
    {
        if(SSGamePluginManager.GetStorageSize() > 40){
            InitFont(activity);
            InitSounds(activity);
        }else{
            AlertDialog.Builder adb = new AlertDialog.Builder(activity);

            adb.setTitle(R.string.WarningDialogTitle);
            adb.setMessage(R.string.StorageSizeTooSmall);
            adb.setCancelable(false);
            adb.setPositiveButton(R.string.ContinueBtn, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int i){
                    SSGamePluginManager.PrepareGamePlugin();
                }
            });
            adb.show();
            return;
        }
    }

    /**
     * Deletes the cached font when its MD5.md5sum result differs, ignoring case, from the FontMD5
     * string resource; a missing file is left alone.
     */
    static void CheckFont(Activity activity){
        final String desDir = SSGamePluginManager.GetCacheDir() + "/Assets/ssFont";
        final File desFile = new File(desDir);
        if(desFile.exists()){
            String fontMD5 = MD5.md5sum(desDir);
            String BaseMD5 = activity.getResources().getString(R.string.FontMD5);
            if(!fontMD5.equalsIgnoreCase(BaseMD5)){
                desFile.delete();
            }
        }
    }

    /**
     * Copies each sound named in Sounds/List.txt, one name per line without extension, from
     * Sounds/<name>.ogg into the cache's Assets/Sounds_Ogg folder, then copies List.txt itself
     * there. Any IOException stops the copy and sends OnInitSoundFailed to Cloud, and files
     * already written stay.
     */
    static void InitSounds(Activity activity){
        if(null != activity){
            InputStream in = null;
            FileOutputStream fs = null;
            BufferedReader br = null;
            AssetManager am = activity.getAssets();
            try{
                // ExtSoundsVer.txt is opened and closed only as a presence check: if the asset is
                // missing, open throws and the method fails before copying anything.
                InputStream is = am.open("ExtSoundsVer.txt");
                // One 10240-byte buffer serves every copy loop below.
                byte[] buffer = new byte[10240];
                is.close();
                is = am.open("Sounds/List.txt");
                InputStreamReader inR = new InputStreamReader( is );
                br = new BufferedReader( inR );
                String filePath = br.readLine();
                // A null line means the list is exhausted; for a list reading "a" then "b", a.ogg
                // and b.ogg are written in that order.
                do{
                    if(filePath == null)
                        break;
                    in = am.open("Sounds/" + filePath + ".ogg");
                    File f = new File(SSGamePluginManager.GetCacheDir() + "/Assets/Sounds_Ogg/" + filePath + ".ogg");
                    f.getParentFile().mkdirs();
                    // Each target is opened with truncation, so a rerun overwrites earlier copies.
                    fs = new FileOutputStream(f.getPath());
                    while(true)
                    {
                        int tByteread = in.read(buffer);
                        if(tByteread == -1) {
                            break;
                        }
                        fs.write(buffer, 0, tByteread);
                    }
                    fs.close();
                    in.close();
                    filePath = br.readLine();
                }while(true);
                File f = new File(SSGamePluginManager.GetCacheDir() + "/Assets/Sounds_Ogg/List.txt");
                f.getParentFile().mkdirs();
                fs = new FileOutputStream(f.getPath());
                // Rewind the list so it can be copied alongside the sounds.
                is.reset();
                while(true){
                    int tByteread = is.read(buffer);
                    if(tByteread == -1) {
                        break;
                    }
                    fs.write(buffer, 0, tByteread);
                }
                br.close();
                fs.close();
            }
            catch(IOException e1){
                UnityPlayer.UnitySendMessage("Cloud", "OnInitSoundFailed", "");
                e1.printStackTrace();
            }
            finally{
                try {
                    if(fs != null)
                        fs.close();
                    if(in != null)
                        in.close();
                    if(br != null)
                        br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins the numbered font assets into one cache file, Assets/ssFont, creating the Assets
     * folder first, and logs the elapsed milliseconds; an IOException sends OnInitFontFailed to
     * Cloud.
     */
    static void InitFont(Activity activity){
        if(null != activity){
            InputStream in = null;
            FileOutputStream fs = null;
            try {
                long s = System.currentTimeMillis();
                String desDir = SSGamePluginManager.GetCacheDir() + "/Assets/ssFont";
                final File desFile = new File(SSGamePluginManager.GetCacheDir() + "/Assets");
                Log.d("====", desFile.getAbsolutePath());
                if(!desFile.exists()) {
                    desFile.mkdirs();
                }
                int count = 0;
                // The output is opened before any part is found, so with no ssFont0 asset the loop
                // ends at once and an empty ssFont remains.
                fs = new FileOutputStream(desDir);
                AssetManager am = activity.getAssets();
                byte[] buffer = new byte[10240];
                // The font is split into numbered assets (ssFont0, ssFont1, ...) and joined here.
                do{
                    // count++ yields the current value, so the names tried are ssFont0, ssFont1
                    // and so on; with parts 0 and 1 present, the third pass finds no ssFont2 and
                    // stops. A gap ends the join, so parts after it are skipped.
                    String tmpFile = "ssFont" + count++;
                    String[] fileNames = am.list("");
                    // binarySearch needs the listing sorted, and a negative result means the name
                    // is absent.
                    Arrays.sort(fileNames);
                    if(Arrays.binarySearch(fileNames, tmpFile) < 0)
                        break;
                    in = am.open(tmpFile);
                    while(true)
                    {
                        int tByteread = in.read(buffer);
                        if(tByteread == -1) {
                            break;
                        }
                        fs.write(buffer, 0, tByteread);
                    }
                    in.close();
                }while(true);
                fs.close();
                long e = System.currentTimeMillis();
                long delta = e-s;
                Log.d("====", " Write Font Time in Millis: " + delta);
            } catch (IOException e1) {
                UnityPlayer.UnitySendMessage("Cloud", "OnInitFontFailed", "");
                e1.printStackTrace();
            }
            finally{
                try {
                    if(fs != null)
                        fs.close();
                    if(in != null)
                        in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * PrepareAssetBundle only appends, so without this a second call repeats every entry and
     * reports double the count.
     */
    static void ClearAbPathList(){
        mAbPathList.clear();
    }

    /**
     * Reads one asset-bundle path per line into mAbPathList and reports the list size to Cloud.
     * The size is sent even after an IOException, so Unity receives however many lines were read
     * before the error.
     */
    static void PrepareAssetBundle(Activity activity){
        try{
            BufferedReader br = new BufferedReader(new InputStreamReader(activity.getAssets().open("AssetBundles/List.txt")));
            for(String abPath = br.readLine(); abPath != null; abPath = br.readLine()){
                mAbPathList.add(abPath);
            }
            br.close();
        }catch(IOException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("Cloud", "OnPrepareAssetBundleFinished", String.valueOf(mAbPathList.size()));
    }

    /**
     * Copies the bundle at position abIndex of mAbPathList from assets into the cache's
     * Assets/AssetBundles folder, keeping its relative path, and reports the index to Cloud as
     * finished or failed. Valid indexes run from 0 to one less than the count PrepareAssetBundle
     * sent; any other index throws IndexOutOfBoundsException, which the IOException handler does
     * not catch, so no message is sent.
     */
    static void CopyAssetBundle(Activity activity, int abIndex){
        InputStream in = null;
        FileOutputStream fs = null;
        try{
            String abPath = mAbPathList.get(abIndex);
            in = activity.getAssets().open("AssetBundles/" + abPath);
            File f = new File(SSGamePluginManager.GetCacheDir() + "/Assets/AssetBundles/" + abPath);
            // Bundle paths may contain subfolders, so parent directories are created before
            // writing.
            f.getParentFile().mkdirs();
            fs = new FileOutputStream(f);
            byte[] buffer = new byte[10240];
            for(int n = in.read(buffer); n != -1; n = in.read(buffer)){
                fs.write(buffer, 0, n);
            }
            UnityPlayer.UnitySendMessage("Cloud", "OnCopyAssetBundleFinished", String.valueOf(abIndex));
        }catch(IOException e){
            UnityPlayer.UnitySendMessage("Cloud", "OnCopyAssetBundleFailed", String.valueOf(abIndex));
            e.printStackTrace();
        }finally{
            try{
                if(fs != null)
                    fs.close();
                if(in != null)
                    in.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The menu key opens a dialog whose positive button finishes this activity, and returning true
     * keeps the key from the default handling; other keys fall through to Activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(kLogTag, "Key : " + keyCode);
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setPositiveButton("", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SSGame.this.finish();
                }
            });
            adb.setNegativeButton("", null);
            adb.setTitle("");
            adb.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the lifecycle overrides below only call the superclass and log the event under
     * kLogTag.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(kLogTag, "SSGame : onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(kLogTag, "SSGame : onStart, Thread ID : " + Thread.currentThread().getId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(kLogTag, "SSGame : onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(kLogTag, "SSGame : onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(kLogTag, "SSGame : onDestroy");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(kLogTag, "SSGame : onRestoreInstanceState");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(kLogTag, "SSGame : onSaveInstanceState");
    }
}
