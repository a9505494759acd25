/*
 * Calls onUpgrade if the stored version is below 1000501, then saves 1000501.
 */
package app.local

object AppVersionMigrator {
    fun upgradeIfNeeded() {
        if (LocalConfig.appVersion < 1000501) {
            onUpgrade(LocalConfig.appVersion, 1000501)
            LocalConfig.appVersion = 1000501
        }
    }

    fun onUpgrade(oldVersion: Int, newVersion: Int) {
    }
}
