/*
 * Serves text assets either from ByteCache or from the app's bundled assets. refreshConfig loads
 * config.json, a map from asset path to version, taking it from cache if it is fresh or fetching
 * it in the background. readAsset calls refreshConfig first, then picks the cached or bundled
 * copy. It starts cacheAssetAsync when the config lists a newer version. Entries sit under the
 * md5Hex of their path next to a text tag: the fetch time for the config, the version for an
 * asset. doAsync blocks write the fields, and readAsset reads them.
 */
package com.mineno.net.sync

import app.base.App
import app.base.createLogger
import app.util.getVersionCode
import app.util.isDebuggableCached
import cache.ByteCache
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivozo.net.PageFetcher
import app.util.doAsync
import app.util.md5Hex

object NetAssets {
    val logger by lazy {
        "NetAssets".createLogger()
    }
    val assetsBaseUrl = "${ApiConfig.baseUrl}/static/assets/"
    val configUrl = "${ApiConfig.baseUrl}/static/assets/config.json"
    /**
     * Any path missing from this map counts as version 1 everywhere it is read.
     */
    private var assetVersions = HashMap<String, Int>()

    private fun cacheAssetAsync(path: String) {
        doAsync {
            // No asset is stored until the config has loaded, so the stored version tag comes from
            // known versions.
            if (configLoaded) {
                logger.warn("fetch assets: $path")
                val key = path.md5Hex();
                try {
                    val token = PageFetcher.fetchText("$assetsBaseUrl$path")
                    logger.warn("save assets cache : $path")
                    // The tag stored with the bytes is the config's version for this path, or 1 if
                    // the path is absent.
                    ByteCache.put(key,
                            (assetVersions[path] ?: 1).toString(),
                            token.toByteArray())
                } catch (e: Throwable) {
                    logger.error(e)
                }
            }
        }
    }

    private var configLoaded = false
    private var lastConfigCheck = -1L
    private fun refreshConfig() {
        // lastConfigCheck starts at -1, so the first call passes; after a check at time t, calls
        // before t + 300,000 ms do nothing while the config is still unloaded.
        if (!configLoaded && System.currentTimeMillis() - lastConfigCheck > 5 * 60 * 1000) {
            lastConfigCheck = System.currentTimeMillis()
            val key = ("config").md5Hex()
            var re = ByteCache.getString(key)
            if (re != null) {
                try {
                    assetVersions = Gson().fromJson(String(ByteCache.getBytes(key)!!), object : TypeToken<HashMap<String, Int>>() {}.type)
                    logger.debug("use cache asstes config : ${assetVersions}")
                    // a cached config younger than two hours is used without refetching
                    if (System.currentTimeMillis() - re.toLong() < 2 * 60 * 60 * 1000) {
                        configLoaded = true
                        return
                    }
                } catch (e: Throwable) {
                    logger.error(e)
                    // An unreadable cached config is dropped, and the method falls through to the
                    // network fetch.
                    ByteCache.remove(key)
                }
            }
            // A cached config older than two hours has already been placed in assetVersions, and
            // the fetch replaces it; if the fetch fails, configLoaded stays false and the next try
            // waits five minutes.
            doAsync {
                try {
                    var token = PageFetcher.fetchText(configUrl, null, 0L)
                    assetVersions = Gson().fromJson(token, object : TypeToken<HashMap<String, Int>>() {}.type)
                    logger.warn("save assets cache : ${"config"}")
                    ByteCache.put(key, System.currentTimeMillis().toString(), token.toByteArray())
                    logger.debug("fetch net asstes config : ${assetVersions}")
                    configLoaded = true
                } catch (e: Throwable) {
                    logger.warn("fetch net asstes config failed")
                    logger.error(e)
                }
            }
        }
    }

    fun readAsset(path: String): String {
        val key = path.md5Hex()
        refreshConfig()
        var ageStr = ByteCache.getString(key);
        // age is the version tag stored with the cached asset, or 1 when there is none.
        var age = ageStr?.toInt() ?: 1
        // the cached copy is used only when its version is above the installed app version
        if (ageStr != null && age > App.app.getVersionCode()
                && !App.app.isDebuggableCached()) {
            // If the cached copy is version 12 and the config says 13, a refetch starts in the
            // background while version 12 is still returned now.
            if ((ageStr?.toInt() ?: 1) < (assetVersions[path] ?: 1))
                cacheAssetAsync(path)
            logger.warn("assets use cache : $path")
            // A copy that a background fetch is rewriting at this moment reads as missing, and
            // the bundled asset is used this time.
            ByteCache.getBytes(key)?.let { return String(it) }
        } else {
            // A cached copy that is not newer than the app, or any copy in a debuggable build, is
            // deleted so the bundled asset is used.
            ByteCache.remove(key)
        }
        logger.warn("assets use local : $path")
        // With app version 10 and config version 11, the newer copy is downloaded for later calls,
        // and this call still returns the bundled file.
        if ((assetVersions[path] ?: 1) > App.app.getVersionCode())
            cacheAssetAsync(path)
        // Opening a path that is not bundled throws, and that exception is not caught here.
        return App.app.assets.open(path).reader().use { it.readText() }
    }
}
