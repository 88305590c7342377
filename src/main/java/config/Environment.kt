/*
 * Reads one optional setting from the JVM system properties on each call.
 */
package config

object Environment {
    // The setting is given as the JVM system property config.setting; null when unset
    fun settingValue(): String? = System.getProperty("config.setting")
}
