/*
 * Fetches a remote script that reports the device IP and location, parses its variable assignments
 * into key/value pairs and publishes them as one key=value; string. setLocation also copies that
 * string into Repo.location. fetchLocation runs asynchronously and calls itself again after a
 * network failure or an empty reply.
 */
package com.mivozo.ireader

import com.mineno.Repo
import com.mivozo.net.HostRedirect
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStreamReader
import java.net.Proxy
import java.nio.charset.Charset

object LocationFetcher {
    /**
     * Mirrored into Repo.location by setLocation; stays empty until a reply is parsed.
     */
    private var location = ""

    private var isBeijingOrShanghai = false

    private var ip = ""
    fun fetchLocation() {
        val request = Request.Builder().url("http://nstool.netease.com/info.js").build()
        val builder: OkHttpClient.Builder =
            OkHttpClient.Builder().proxy(Proxy.NO_PROXY).followRedirects(true).addInterceptor(HostRedirect)
        val okHttpClient = builder.build()
        val call = okHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Retry after one minute
                Thread.sleep(60000L)
                fetchLocation()
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is decoded with the GBK charset, not the charset the response declares.
                val lines = response.body
                    ?.byteStream()
                    ?.let { InputStreamReader(it, Charset.forName("GBK")) }
                    ?.readLines()
                System.err.println("lines: " + lines)
                if (lines.isNullOrEmpty()) {
                    // Retry after ten minutes
                    Thread.sleep(600000L)
                    fetchLocation()
                    return
                }
                val parsedLine = lines.map {
                    it.replace("var", "")
                        .replace("'", "")
                        .replace(";", "")
                }
                val parsedMap = mutableMapOf<String, String>()
                parsedLine.forEach {
                    val s = it.split("=")
                    if (s.size == 2) {
                        parsedMap[s[0].trim()] = s[1].trim()
                    }
                }
                // Matches the raw lines against either of two city names and sets the flag only on
                // a match.
                val beijing = lines.filter { "北京" in it || "上海" in it }
                if (beijing.isNotEmpty()) {
                    setBeijingOrShanghai(true)
                }
                setIp(parsedMap["ip"] ?: "")
                val str = buildString {
                    parsedMap.forEach { (k, v) ->
                        append("$k=$v;")
                    }
                }
                setLocation(str)
                System.err.println("location: " + getLocation())
            }

        })
    }

    fun setLocation(value: String) {
        location = value;
        Repo.location = value;
    }

    fun getLocation(): String {
        return location
    }

    fun setBeijingOrShanghai(b: Boolean) {
        isBeijingOrShanghai = b;
    }

    fun setIp(ip: String) {
        com.mivozo.ireader.LocationFetcher.ip = ip;
    }
}
