package android.ad.adapter

/**
 * The ad platforms that AdAdapter.init loads by reflection, one IPlatform class each.
 */
object Constant {
    val PLATFORMS: List<String?> = listOf(
        "android.ad.admob.AdmobPlatform",
        "android.ad.pangle.PAGPlatform",
        "android.ad.unity.UnityPlatform",
        "android.ad.vungle.VunglePlatform",
        "android.ad.applovin.AppLovinPlatform",
        "android.ad.ironsource.IronSourcePlatform",
        "android.ad.mopub.MopubPlatform"
    )
}
