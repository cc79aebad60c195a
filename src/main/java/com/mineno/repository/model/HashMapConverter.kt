/*
 * Converts string maps to JSON text and back so ObjectBox can store Book.ext and Chapter.ext in
 * one column. A null map is written as "{}", and a null column comes back as an empty map.
 */
package com.mineno.repository.model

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
            hashMapOf()
        } else {
            // The TypeToken subclass carries HashMap<String, String> at runtime so Gson builds
            // string values.
            Gson().fromJson<HashMap<String, String>>(databaseValue, object : TypeToken<HashMap<String, String>>() {

            }.type)
        }
    }
}
