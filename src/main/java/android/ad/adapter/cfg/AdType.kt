/*
 * Ad formats; their lowercased names key type entries in AdConfig.
 */
package android.ad.adapter.cfg

enum class AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED_VIDEO,
    SPLASH,
    FLOW_VIDEO
}
