/*
 * Describes the DramaSerial entity to ObjectBox: its name, Java class, long _id key, the eight
 * ordered properties, and the factory and id getter the store uses to create cursors and read ids.
 * Every member is a static singleton. The Property fields take instance as an argument, so the
 * order of the static declarations matters.
 */
package com.mineno.db.video;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ENTITY_INFO
 */

public final class DramaSerialEntityInfo implements EntityInfo {

    /**
     * CLASS
     */

    public static final Class entityClass = DramaSerial.class;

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
        // Returns the long _id property, the only one built with the id flag set.
        return idProperty;
    }

    @Override
    public String getEntityName() {
        return "DramaSerial";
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
    public static final CursorFactory cursorFactory = new DramaSerialCursor.DramaSerialCursorFactory();

    @Override
    public CursorFactory getCursorFactory() {
        return cursorFactory;
    }

    /**
     * ID_GETTER
     */
    static final DramaSerialIdGetter idGetter = new DramaSerialIdGetter();

    @Override
    public IdGetter getIdGetter() {
        return idGetter;
    }

    /**
     * ENTITY_INSTANCE
     */
    public static final DramaSerialEntityInfo instance = new DramaSerialEntityInfo();

    /**
     * ID_PROPERTY
     */
    public final static Property idProperty = new Property(instance, 0, 1, long.class, "_id", true, "_id");

    /**
     * Static fields initialise in textual order, so instance must be declared above these Property
     * fields; moved below them, each would receive a null entity. The second and third arguments
     * are the ordinal and the property id that the cursor writes under.
     */
    public final static Property dramaIdProperty = new Property(instance, 1, 2, String.class, "id");

    public final static Property sidProperty = new Property(instance, 2, 3, String.class, "sid");

    public final static Property sourceProperty = new Property(instance, 3, 4, String.class, "source");

    public final static Property nameProperty = new Property(instance, 4, 5, String.class, "name");

    public final static Property typeProperty = new Property(instance, 5, 6, String.class, "type");

    public final static Property infoUrlProperty = new Property(instance, 6, 7, String.class, "infoUrl");

    public final static Property updateProperty = new Property(instance, 7, 8, String.class, "update");

    @Override
    public Property[] getAllProperties() {
        // Returns the shared array itself, whose order follows the ordinals 0 to 7; editing an
        // element changes it for every caller.
        return allProperties;
    }

    /**
     * ALL_PROPERTY
     */
    public final static Property[] allProperties = new Property[]{idProperty, dramaIdProperty, sidProperty, sourceProperty, nameProperty, typeProperty,
            infoUrlProperty, updateProperty};

    /**
     * An alias: it refers to the same object as idProperty.
     */
    public final static Property primaryKeyProperty = idProperty;

    /**
     * ENTITY_ID
     */
    @Override
    public int getEntityId() {
        return 14;
    }

    /**
     * ID_GETTER_CLASS
     */
    final static class DramaSerialIdGetter implements IdGetter {

        @Override
        public long getId(Object first) {
            // The cast throws ClassCastException for any object that is not a DramaSerial.
            return idOf((DramaSerial) first);
        }

        public long idOf(DramaSerial entity) {
            return entity.get_id();
        }
    }
}
