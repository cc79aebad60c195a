/*
 * Hands ObjectBox the fixed metadata for the PageHistory entity: its class, a cursor factory, an
 * id getter and eight Property descriptors, all built once as statics. INSTANCE is the single
 * EntityInfo object, and every interface method just returns one of these statics or a constant.
 * The properties' indexes in allProperties run 0 to 7 in array order. Their property ids follow a
 * different order, with _id as 1 and dirty as 8.
 */
package com.mineno.db.browser;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "PageHistory". Can be used for QueryBuilder and for referencing DB names.
 */
public final class PageHistoryEntityInfo implements EntityInfo {

    public static final Class entityClass = PageHistory.class;

    public static final CursorFactory cursorFactory = new PageHistoryCursor.PageHistoryCursorFactory();

    static final PageHistoryIdGetter idGetter = new PageHistoryIdGetter();

    /**
     * Declared before the Property fields that receive it. Moving it below them would make each
     * Property hold a null entity, since statics initialise top to bottom.
     */
    public static final PageHistoryEntityInfo INSTANCE = new PageHistoryEntityInfo();

    public final static Property dirtyProperty =
        new Property(INSTANCE, 0, 8, boolean.class, "dirty");
    public final static Property lastModifyProperty =
        new Property(INSTANCE, 1, 5, long.class, "lastModify");
    public final static Property isDeletedProperty =
        new Property(INSTANCE, 2, 6, boolean.class, "isDeleted");
    /**
     * The true flag marks this as the id property, and the trailing "_id" is its database name.
     * getIdProperty and primaryProperty both return this same object.
     */
    public final static Property idProperty =
        new Property(INSTANCE, 3, 1, long.class, "_id", true, "_id");
    /**
     * Named "id" in storage, which is distinct from the primary key column "_id".
     */
    public final static Property uuidProperty =
        new Property(INSTANCE, 4, 7, String.class, "id");
    public final static Property<PageHistory> timeProperty =
        new Property(INSTANCE, 5, 2, long.class, "time");
    public final static Property titleProperty =
        new Property(INSTANCE, 6, 3, String.class, "title");
    public final static Property urlProperty =
        new Property(INSTANCE, 7, 4, String.class, "url");


    public final static Property[] allProperties = {
        dirtyProperty,
        lastModifyProperty,
        isDeletedProperty,
        idProperty,
        uuidProperty,
        timeProperty,
        titleProperty,
        urlProperty,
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
        // Constant entity id for PageHistory; nothing in the class computes it.
        return 9;
    }

    @Override
    public IdGetter getIdGetter() {
        return idGetter;
    }

    @Override

    public String getDbName() {

        // Delegates to getEntityName, so the database name and entity name are both "PageHistory".
        return getEntityName();

    }


    @Override

    public Property getIdProperty() {

        return idProperty;

    }


    @Override
    public String getEntityName() {
        return "PageHistory";
    }

    static final class PageHistoryIdGetter implements IdGetter<PageHistory> {
        
        @Override
        public long getId(PageHistory pageHistory) {
            // Reads the object's current _id, which is the value ObjectBox treats as its key.
            return pageHistory.get_id();
        }
    }

}
