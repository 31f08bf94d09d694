/*
 * Carries one install-referrer reading; isClickThrough defaults to true when not given.
 */
package installreferrer

data class InstallReferrerResult(
    val appStore: String?,
    val latestInstallTimestamp: Long,
    val latestRawReferrer: String?,
    val latestClickTimestamp: Long,
    val isClickThrough: Boolean = true
)
