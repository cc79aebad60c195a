/*
 * Base class for string entries with a time, indexed data text and a type stored by its enum name.
 */
package com.mineno.db.browser

import io.objectbox.annotation.Convert
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.NameInDb
import io.objectbox.converter.PropertyConverter

abstract class StringPojo {
    @NameInDb("_id")
    @Id
    var _id = 0L

    @NameInDb("time")
    var time = System.currentTimeMillis()

    @NameInDb("data")
    @Index
    var data = ""

    @NameInDb("type")
    @Convert(converter = TypeConverter::class, dbType = String::class)
    var type = PojoType.INPUT


    enum class PojoType {
        INPUT
    }

    /**
     * Writes the enum name and reads it back with valueOf; null maps to INPUT both ways, while a
     * name not in the enum makes valueOf throw.
     */
    class TypeConverter : PropertyConverter<PojoType, String> {
        override fun convertToDatabaseValue(type: PojoType?): String {
            return type?.name ?: PojoType.INPUT.name
        }

        override fun convertToEntityProperty(value: String?): PojoType {
            return value?.let { PojoType.valueOf(it) } ?: PojoType.INPUT
        }

    }
}
