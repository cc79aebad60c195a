/*
 * Provides ObjectBox with everything it needs about QuickStart: the entity class, a cursor
 * factory, an id getter and nine Property descriptors, all created once as statics. Callers reach
 * them through INSTANCE or the public fields, and each EntityInfo method only returns one of them
 * or a constant. Property ids follow a different order from allProperties. For instance, _id is
 * fourth in the array but has id 1, and sort is last but has id 5.
 */
package com.mineno.db.browser;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "QuickStart". Can be used for QueryBuilder and for referencing DB names.
 */
public final class QuickStartEntityInfo implements EntityInfo {

    public static final Class entityClass = QuickStart.class;

    public static final CursorFactory cursorFactory = new QuickStartCursor.QuickStartCursorFactory();

    static final QuickStartIdGetter idGetter = new QuickStartIdGetter();

    /**
     * Created ahead of the Property fields, since they pass INSTANCE to their constructors. If it
     * were declared after them, Java's top-down static initialisation would give them null.
     */
    public static final QuickStartEntityInfo INSTANCE = new QuickStartEntityInfo();

    public final static Property dirtyProperty =
        new Property(INSTANCE, 0, 9, boolean.class, "dirty");
    public final static Property lastModifyProperty =
        new Property(INSTANCE, 1, 6, long.class, "lastModify");
    public final static Property<QuickStart> isDeletedProperty =
        new Property(INSTANCE, 2, 7, boolean.class, "isDeleted");
    public final static Property idProperty =
        new Property(INSTANCE, 3, 1, long.class, "_id", true, "_id");
    /**
     * Stored as "id", a String column that is separate from the primary key "_id".
     */
    public final static Property uuidProperty =
        new Property(INSTANCE, 4, 8, String.class, "id");
    public final static Property timeProperty =
        new Property(INSTANCE, 5, 2, long.class, "time");
    public final static Property titleProperty =
        new Property(INSTANCE, 6, 3, String.class, "title");
    public final static Property urlProperty =
        new Property(INSTANCE, 7, 4, String.class, "url");
    /**
     * The only int property. It sits at index 8 in allProperties but has id 5, between url (4) and
     * lastModify (6).
     */
    public final static Property sortProperty =
        new Property(INSTANCE, 8, 5, int.class, "sort");


    public final static Property[] allProperties = {
        dirtyProperty,
        lastModifyProperty,
        isDeletedProperty,
        idProperty,
        uuidProperty,
        timeProperty,
        titleProperty,
        urlProperty,
        sortProperty,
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
        // Constant entity id for QuickStart; nothing in this class derives it.
        return 10;
    }

    @Override
    public IdGetter getIdGetter() {
        return idGetter;
    }

    @Override

    public String getDbName() {

        // Returns getEntityName, so the database name is also "QuickStart".
        return getEntityName();

    }


    @Override

    public Property getIdProperty() {

        return idProperty;

    }


    @Override
    public String getEntityName() {
        return "QuickStart";
    }

    static final class QuickStartIdGetter implements IdGetter<QuickStart> {
        
        @Override
        public long getId(QuickStart quickStart) {
            // Returns the current _id of the object, which ObjectBox uses as its key.
            return quickStart.get_id();
        }
    }

}
