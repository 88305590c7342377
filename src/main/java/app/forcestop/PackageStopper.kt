/*
 * Force-stops a named package through ActivityManager's hidden method, used as a function from
 * package name to Boolean.
 */
package app.forcestop

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import config.Environment

internal class PackageStopper(private val context: Context, private val force: Boolean): (String) -> Boolean {

    override fun invoke(packageName: String): Boolean {
        // All three conditions must hold, so with force set, an empty setting, or Oreo and later,
        // nothing is stopped.
        if (!TextUtils.isEmpty(Environment.settingValue()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !force) {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).let {
                try {
                    // forceStopPackage is a hidden API, so it is reached through reflection
                    with(it.javaClass.getDeclaredMethod("forceStopPackage", String::class.java)) {
                        isAccessible = true
                        invoke(it, packageName)
                    }
                } catch (e: Exception) {
                    // A missing method or refused call is only printed.
                    e.printStackTrace()
                }
            }
        }
        // The result is true whether the stop ran, was skipped or failed.
        return true
    }
}
