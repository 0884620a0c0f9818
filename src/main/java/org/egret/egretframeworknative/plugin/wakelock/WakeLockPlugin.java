/*
 * Runtime plugin that keeps the screen bright while the app is in the foreground. onCreate creates
 * a screen-bright wake lock only if the WAKE_LOCK permission is granted. onResume acquires it, and
 * onPause or onDestory releases it, so without the permission every hook does nothing.
 */
package org.egret.egretframeworknative.plugin.wakelock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.Log;

import org.egret.egretframeworknative.RuntimePlugin;

public class WakeLockPlugin implements RuntimePlugin
{
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    public WakeLockPlugin()
    {
    }

    @Override
    public void onCreate(Context context)
    {
        int result = context.getPackageManager().checkPermission("android.permission.WAKE_LOCK", context.getPackageName());
        if (result == PackageManager.PERMISSION_GRANTED)
        {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getName());
        }
        else
        {
            Log.w("SystemIdlePlugin", "未提供权限");
        }
    }

    @Override
    public void onResume()
    {
        if (wakeLock != null)
        {
            // acquire has no timeout, so the lock stays held until onPause or onDestory releases
            // it.
            wakeLock.acquire();
        }

    }

    @Override
    public void onDestory()
    {
        // isHeld guards release, which throws if the lock is not held, for example in onDestory
        // after onPause has already released it.
        if (wakeLock != null && wakeLock.isHeld())
        {
            wakeLock.release();
        }

    }

    @Override
    public void onPause()
    {
        if (wakeLock != null && wakeLock.isHeld())
        {
            wakeLock.release();
        }

    }

}
