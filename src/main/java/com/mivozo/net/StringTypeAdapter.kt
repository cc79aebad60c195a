/*
 * Gson adapter that turns JSON null into an empty string when reading and writes a null String as
 * an empty string, so neither side sees null.
 */
package com.mivozo.net

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class StringTypeAdapter : TypeAdapter<String>() {
    override fun write(out: JsonWriter, value: String?) {
        if (value == null) {
            out.value("")
            return
        }

        out.value(value)
    }

    override fun read(`in`: JsonReader): String {
        if (`in`.peek() == JsonToken.NULL) {
            `in`.nextNull()
            return ""
        }

        return `in`.nextString()
    }

}
