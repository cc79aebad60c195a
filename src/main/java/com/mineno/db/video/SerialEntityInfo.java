/*
 * Describes the Serial entity to ObjectBox: its name, class, long _id key, the six ordered
 * properties, and the factory and id getter used to create cursors and read ids. The members are
 * static singletons, and the Property fields rely on instance being assigned before them.
 */
package com.mineno.db.video;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ENTITY_INFO
 */

public final class SerialEntityInfo implements EntityInfo {

    /**
     * CLASS
     */

    public final static Class entityClass = Serial.class;

    /**
     * ENTITY_NAME
     */
    @Override
    public String getDbName() {
        // The database name is the entity name itself.
        return getEntityName();
    }

    @Override
    public Property getIdProperty() {
        return idProperty;
    }

    @Override
    public String getEntityName() {
        return "Serial";
    }

    /**
     * ENTITY_CLASS
     */
    @Override
    public Class getEntityClass() {
        return entityClass;
    }

    /**
     * CURSOR_FACTORY
     */
    public final static CursorFactory cursorFactory = new SerialCursor.SerialCursorFactory();

    @Override
    public CursorFactory getCursorFactory() {
        return cursorFactory;
    }

    /**
     * ID_GETTER
     */
    final static SerialIdGetter idGetter = new SerialIdGetter();

    @Override
    public IdGetter getIdGetter() {
        return idGetter;
    }

    /**
     * ENTITY_INSTANCE
     */
    public final static SerialEntityInfo instance = new SerialEntityInfo();

    /**
     * Static fields initialise in order, so instance must already be set here; placed after these
     * lines, each Property would get a null entity. The arguments give the ordinal, property id,
     * type and name.
     */
    public final static Property idProperty = new Property(instance, 0, 1, long.class, "_id", true, "_id");

    /**
     * The Java field drama_id is stored under the database name "id"; false marks it as not the
     * key.
     */
    public final static Property dramaIdProperty = new Property(instance, 1, 2, String.class, "drama_id", false,"id");

    public final static Property nameProperty = new Property(instance, 2, 3, String.class, "name");

    /**
     * The one numeric property besides _id; SerialCursor writes it in its completing call.
     */
    public final static Property indexProperty = new Property(instance, 3, 4, int.class, "index");

    public final static Property pageProperty = new Property(instance, 4, 5, String.class, "page");

    public final static Property urlProperty = new Property(instance, 5, 6, String.class, "url");

    @Override
    public Property[] getAllProperties() {
        return allProperties;
    }

    /**
     * ALL_PROPERTY
     */
    public final static Property[] allProperties = new Property[]{idProperty, dramaIdProperty, nameProperty, indexProperty, pageProperty, urlProperty};

    /**
     * An alias: it refers to the same object as idProperty.
     */
    public final static Property primaryKeyProperty = idProperty;

    /**
     * ENTITY_ID
     */
    @Override
    public int getEntityId() {
        return 15;
    }

    /**
     * ID_GETTER_CLASS
     */
    final static class SerialIdGetter implements IdGetter {

        @Override
        public long getId(Object first) {
            // The cast throws ClassCastException for any object that is not a Serial.
            return idOf((Serial) first);
        }

        public long idOf(Serial entity) {
            return entity.get_id();
        }
    }
}
