/*
 * Converts a string-to-string map to and from a JSON text column, writing a null map as an empty
 * JSON object and reading a null column as an empty map.
 */
package com.mineno.db

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.objectbox.converter.PropertyConverter

class HashMapConverter : PropertyConverter<HashMap<String, String>, String> {
    override fun convertToDatabaseValue(entityProperty: HashMap<String, String>?): String {
        return if (entityProperty == null) {
            "{}"
        } else {
            Gson().toJson(entityProperty)
        }
    }

    override fun convertToEntityProperty(databaseValue: String?): HashMap<String, String> {
        return if (databaseValue == null) {
            HashMap()
        } else {
            // The TypeToken carries the key and value types that Gson needs to build a HashMap of
            // strings.
            val mapType = object : TypeToken<HashMap<String, String>>() {}.type
            Gson().fromJson<HashMap<String, String>>(databaseValue, mapType)
        }
    }
}
