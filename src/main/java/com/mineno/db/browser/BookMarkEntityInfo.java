/*
 * Describes the BookMark entity to ObjectBox through static singletons: the entity class, a cursor
 * factory, an id getter and one Property per stored field. They are all reached through INSTANCE.
 * Each EntityInfo method only returns one of these statics or a constant, so nothing changes after
 * the class loads. Query code can use the public Property fields directly. Each Property pairs its
 * index in allProperties with a stored property id, and the two numbers differ, so array order is
 * not id order.
 */
package com.mineno.db.browser;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "BookMark". Can be used for QueryBuilder and for referencing DB names.
 */
public final class BookMarkEntityInfo implements EntityInfo {

    public static final Class entityClass = BookMark.class;

    public static final CursorFactory cursorFactory = new BookMarkCursor.BookMarkCursorFactory();

    static final BookMarkIdGetter idGetter = new BookMarkIdGetter();

    /**
     * Must stay above the Property fields, because each of them is given INSTANCE. Java runs
     * static initialisers in declaration order, so placing this line after them would give every
     * Property a null entity.
     */
    public static final BookMarkEntityInfo INSTANCE = new BookMarkEntityInfo();

    /**
     * Arguments are owning entity, index in allProperties, property id, Java type and name. For
     * example, dirty is at index 0 but has id 9, while _id is at index 3 with id 1.
     */
    public final static Property dirtyProperty =
        new Property(INSTANCE, 0, 9, boolean.class, "dirty");
    public final static Property lastModifyProperty =
        new Property(INSTANCE, 1, 6, long.class, "lastModify");
    public final static Property<BookMark> isDeletedProperty =
        new Property(INSTANCE, 2, 7, boolean.class, "isDeleted");
    public final static Property idProperty =
        new Property(INSTANCE, 3, 1, long.class, "_id", true, "_id");
    /**
     * Stored under the name "id", a String column separate from the long primary key "_id".
     */
    public final static Property uuidProperty =
        new Property(INSTANCE, 4, 8, String.class, "id");
    public final static Property timeProperty =
        new Property(INSTANCE, 5, 2, long.class, "time");
    public final static Property titleProperty =
        new Property(INSTANCE, 6, 3, String.class, "title");
    public final static Property urlProperty =
        new Property(INSTANCE, 7, 4, String.class, "url");
    public final static Property dirProperty =
        new Property(INSTANCE, 8, 5, String.class, "dir");


    public final static Property[] allProperties = {
        dirtyProperty,
        lastModifyProperty,
        isDeletedProperty,
        idProperty,
        uuidProperty,
        timeProperty,
        titleProperty,
        urlProperty,
        dirProperty,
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
        // Fixed entity id for BookMark, returned as a constant rather than derived from anything
        // in this class.
        return 8;
    }

    @Override
    public IdGetter getIdGetter() {
        return idGetter;
    }

    @Override

    public String getDbName() {

        // The database name is the entity name, so both are "BookMark".
        return getEntityName();

    }


    @Override

    public Property getIdProperty() {

        return idProperty;

    }


    @Override
    public String getEntityName() {
        return "BookMark";
    }

    static final class BookMarkIdGetter implements IdGetter<BookMark> {
        
        @Override
        public long getId(BookMark bookMark) {
            return bookMark.get_id();
        }
    }

}
