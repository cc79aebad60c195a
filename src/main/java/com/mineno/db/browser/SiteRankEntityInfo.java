/*
 * Declares the SiteRank entity's metadata for ObjectBox: its class, a cursor factory, an id getter
 * and three Property descriptors, all static and exposed through INSTANCE. The properties are _id,
 * star and url. Their indexes 0 to 2 map to ids 1 to 3. Each interface method simply returns one
 * of these values.
 */
package com.mineno.db.browser;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "SiteRank". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SiteRankEntityInfo implements EntityInfo {

    public static final Class entityClass = SiteRank.class;

    public static final CursorFactory cursorFactory = new SiteRankCursor.SiteRankCursorFactory();

    static final SiteRankIdGetter idGetter = new SiteRankIdGetter();

    /**
     * Placed before the Property fields because they are built with INSTANCE. Java initialises
     * statics in order, so later placement would leave it null for them.
     */
    public static final SiteRankEntityInfo INSTANCE = new SiteRankEntityInfo();

    public final static Property idProperty =
        new Property(INSTANCE, 0, 1, long.class, "_id", true, "_id");
    /**
     * A long column, stored with id 2.
     */
    public final static Property starProperty =
        new Property(INSTANCE, 1, 2, long.class, "star");
    public final static Property urlProperty =
        new Property(INSTANCE, 2, 3, String.class, "url");


    public final static Property[] allProperties = {
        idProperty,
        starProperty,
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
        // Fixed entity id for SiteRank, written as a literal.
        return 12;
    }

    @Override
    public IdGetter getIdGetter() {
        return idGetter;
    }

    @Override

    public String getDbName() {

        // Uses the entity name as the database name, "SiteRank".
        return getEntityName();

    }


    @Override

    public Property getIdProperty() {

        return idProperty;

    }


    @Override
    public String getEntityName() {
        return "SiteRank";
    }

    static final class SiteRankIdGetter implements IdGetter<SiteRank> {
        
        @Override
        public long getId(SiteRank siteRank) {
            // Returns the current _id of the object, which is the key ObjectBox uses.
            return siteRank.get_id();
        }
    }

}
