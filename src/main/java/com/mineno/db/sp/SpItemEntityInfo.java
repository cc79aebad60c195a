/*
 * Holds the static metadata ObjectBox uses for SpItem: its class, a cursor factory, an id getter
 * and four Property descriptors behind INSTANCE. SpItemCursor reads the ids of these properties to
 * choose columns when it writes. The indexes in allProperties stay aligned with the ids, each id
 * being the index plus one.
 */
package com.mineno.db.sp;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "SpItem". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SpItemEntityInfo implements EntityInfo {

    public static final Class entityClass = SpItem.class;

    public static final CursorFactory cursorFactory = new SpItemCursor.SpItemCursorFactory();

    static final SpItemIdGetter idGetter = new SpItemIdGetter();

    /**
     * Must be declared before the Property fields, which receive it. Otherwise Java's top-down
     * static initialisation would give them a null entity.
     */
    public static final SpItemEntityInfo INSTANCE = new SpItemEntityInfo();

    public final static Property<SpItem> idProperty =
        new Property(INSTANCE, 0, 1, long.class, "_id", true, "_id");
    /**
     * Id 2, which SpItemCursor caches as typeColumnId. The same pattern gives key id 3 and value
     * id 4.
     */
    public final static Property<SpItem> typeProperty =
        new Property(INSTANCE, 1, 2, String.class, "type");
    public final static Property<SpItem> keyProperty =
        new Property(INSTANCE, 2, 3, String.class, "key");
    public final static Property<SpItem> valueProperty =
        new Property(INSTANCE, 3, 4, String.class, "value");


    public final static Property[] allProperties = {
        idProperty,
        typeProperty,
        keyProperty,
        valueProperty,
    };

    public final static Property primaryProperty = idProperty;
    
    @Override
    public Property[] getAllProperties(){
        return allProperties;
    }

    @Override
    public Class getEntityClass() {
        return entityClass;
    }

    @Override
    public CursorFactory getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public int getEntityId() {
        // Fixed entity id for SpItem, returned as a literal.
        return 19;
    }

    @Override
    public IdGetter getIdGetter() {
        return idGetter;
    }

    @Override

    public String getDbName() {

        // The database name is the entity name, "SpItem".
        return getEntityName();

    }


    @Override

    public Property getIdProperty() {

        return idProperty;

    }


    @Override
    public String getEntityName() {
        return "SpItem";
    }

    static final class SpItemIdGetter implements IdGetter<SpItem> {
        
        @Override
        public long getId(SpItem spItem) {
            // Returns the current _id of the object. SpItemCursor.getId relies on this getter.
            return spItem.get_id();
        }
    }

}
