/*
 * Stores string values grouped by a type tag in the SpItem box. save adds a value under a
 * generated key, upsert writes a given key, and lookups match type and key together.
 */
package com.mineno.db

import com.mineno.db.sp.SpItem
import com.mineno.db.sp.SpItemEntityInfo

object SpStore {

    fun save(type: String, value: String) {
        // The key is the type plus the current row count, so with three rows of type "a" the new
        // key is "a_3".
        val key = "${type}_${count(type)}"
        upsert(key, value, type)
    }

    fun getValue(key: String, type: String): String? {
        return BookShelfDb.spItemBox.query(
            SpItemEntityInfo.typeProperty.equal(type).and(SpItemEntityInfo.keyProperty.equal(key))
        ).build().findFirst()?.value
    }

    fun listAll(type: String):List<Pair<String,String>>{
        return BookShelfDb.spItemBox.query(SpItemEntityInfo.typeProperty.equal(type))
            .build().find().map { Pair(it.key,it.value) }
    }

    fun count(type: String): Long {
        return BookShelfDb.spItemBox.query(SpItemEntityInfo.typeProperty.equal(type))
            .build().count()
    }

    fun upsert(key: String, value: String, type: String) {
        BookShelfDb.spItemBox.query(
            SpItemEntityInfo.typeProperty.equal(type).and(SpItemEntityInfo.keyProperty.equal(key))
        ).build().findFirst().let {
                (it ?: SpItem()).also {
                    it.key = key
                    it.type = type
                    it.value = value
                    BookShelfDb.spItemBox.put(it)
                }
            }
    }

    /**
     * Deletes every item of the type and returns how many were removed.
     */
    fun remove(type: String): Long {
        return BookShelfDb.spItemBox.query(SpItemEntityInfo.typeProperty.equal(type))
            .build().remove()
    }
}
