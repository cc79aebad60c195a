/*
 * Converts a string list to and from a JSON text column, writing a null list as an empty JSON
 * array and reading a null column back as an empty list.
 */
package com.mineno.db

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.objectbox.converter.PropertyConverter

class ArrayListConverter : PropertyConverter<ArrayList<String>, String> {
    override fun convertToDatabaseValue(entityProperty: ArrayList<String>?): String {
        return if (entityProperty == null) {
            "[]"
        } else {
            Gson().toJson(entityProperty)
        }
    }

    override fun convertToEntityProperty(databaseValue: String?): ArrayList<String> {
        return if (databaseValue == null) {
            ArrayList()
        } else {
            // The TypeToken keeps the element type so Gson builds an ArrayList of strings.
            val mapType = object : TypeToken<ArrayList<String>>() {}.type
            Gson().fromJson(databaseValue, mapType)
        }
    }
}
