/*
 * Builds the app's Gson, where StringTypeAdapter reads and writes every String value instead of
 * Gson's built-in handling.
 */
package com.mineno.net.sync

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mivozo.net.StringTypeAdapter

object GsonProvider : () -> Gson {
    override fun invoke(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(String::class.java, StringTypeAdapter())
            .create()
    }
}
