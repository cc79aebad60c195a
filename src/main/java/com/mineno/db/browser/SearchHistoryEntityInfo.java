/*
 * Gives ObjectBox the metadata for SearchHistory: its class, a cursor factory, an id getter and
 * four Property descriptors held as statics behind INSTANCE. Here the index in allProperties and
 * the property id stay in step, each id being the index plus one. The type field passes through a
 * converter, so its Java type differs from what is stored.
 */
package com.mineno.db.browser;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "SearchHistory". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SearchHistoryEntityInfo implements EntityInfo {

    public static final Class entityClass = SearchHistory.class;

    public static final CursorFactory cursorFactory = new SearchHistoryCursor.SearchHistoryCursorFactory();

    static final SearchHistoryIdGetter idGetter = new SearchHistoryIdGetter();

    /**
     * Has to precede the Property fields, which receive INSTANCE. Placed after them, it would
     * still be null when they are built.
     */
    public static final SearchHistoryEntityInfo INSTANCE = new SearchHistoryEntityInfo();

    public final static Property idProperty =
        new Property(INSTANCE, 0, 1, long.class, "_id", true, "_id");
    public final static Property timeProperty =
        new Property(INSTANCE, 1, 2, long.class, "time");
    public final static Property dataProperty =
        new Property(INSTANCE, 2, 3, String.class, "data");
    /**
     * Stored as a String, while the entity holds a StringPojo.PojoType. StringPojo.TypeConverter
     * translates between the two on every read and write.
     */
    public final static Property typeProperty =
        new Property(INSTANCE, 3, 4, String.class, "type", false, "type", StringPojo.TypeConverter.class, StringPojo.PojoType.class);


    public final static Property[] allProperties = {
        idProperty,
        timeProperty,
        dataProperty,
        typeProperty,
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
        // Fixed entity id for SearchHistory, returned as a literal.
        return 11;
    }

    @Override
    public IdGetter getIdGetter() {
        return idGetter;
    }

    @Override

    public String getDbName() {

        // The database name is taken from getEntityName, so it reads "SearchHistory".
        return getEntityName();

    }


    @Override

    public Property getIdProperty() {

        return idProperty;

    }


    @Override
    public String getEntityName() {
        return "SearchHistory";
    }

    static final class SearchHistoryIdGetter implements IdGetter<SearchHistory> {
        
        @Override
        public long getId(SearchHistory searchHistory) {
            return searchHistory.get_id();
        }
    }

}
