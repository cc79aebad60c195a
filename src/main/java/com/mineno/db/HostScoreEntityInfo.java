/*
 * Describes the HostScore entity to ObjectBox: its class, its name, its entity id 17, its six
 * properties, and the helpers that create cursors and read ids. The property ids declared here
 * must equal those registered for HostScore in ObjectBoxModel.defineHostScore, and HostScoreCursor
 * reads them when it writes an object.
 */
package com.mineno.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class HostScoreEntityInfo implements EntityInfo<HostScore> {

    // The instance must be created before the properties below, which reference it.
    public static final Class<HostScore> __ENTITY_CLASS = HostScore.class;
    public static final CursorFactory<HostScore> __CURSOR_FACTORY = new HostScoreCursor.HostScoreCursorFactory();
    static final HostScoreIdGetter __ID_GETTER = new HostScoreIdGetter();

    public final static HostScoreEntityInfo __INSTANCE = new HostScoreEntityInfo();

    /**
     * The arguments are ordinal, property id, Java type and name. The extra true and the repeated
     * name mark _id as the id property.
     */
    public final static Property<HostScore> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

    public final static Property<HostScore> host = new Property<>(__INSTANCE, 1, 2, String.class, "host");

    public final static Property<HostScore> contentScore = new Property<>(__INSTANCE, 2, 3, int.class, "contentScore");

    /**
     * times has ordinal 3 but property id 6. Ordinals follow this declaration order while ids
     * follow the model, so the two need not agree, as times and netScore show.
     */
    public final static Property<HostScore> times = new Property<>(__INSTANCE, 3, 6, int.class, "times");

    public final static Property<HostScore> netScore = new Property<>(__INSTANCE, 4, 4, float.class, "netScore");

    public final static Property<HostScore> lastUseTime = new Property<>(__INSTANCE, 5, 7, long.class, "lastUseTime");

    /**
     * The properties are listed in ordinal order, 0 through 5, so an ordinal can serve as an index
     * into this array.
     */
    public final static Property<HostScore>[] __ALL_PROPERTIES = new Property[]{
            _id,
            host,
            contentScore,
            times,
            netScore,
            lastUseTime
    };

    public final static Property<HostScore> __ID_PROPERTY = _id;

    @Override
    public Property<HostScore>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<HostScore> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public CursorFactory<HostScore> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // This must equal the entity id given to HostScore in ObjectBoxModel.defineHostScore.
        return 17;
    }

    @Override
    public IdGetter<HostScore> getIdGetter() {
        return __ID_GETTER;
    }


    @Override


    public String getDbName() {


        // The database name is simply the entity name, HostScore.
        return getEntityName();


    }



    @Override


    public Property<HostScore> getIdProperty() {


        return _id;


    }



    @Override
    public String getEntityName() {
        return "HostScore";
    }

    /**
     * The id is read straight from the object's _id field. HostScoreCursor.getId delegates here
     * through __ID_GETTER.
     */
    static final class HostScoreIdGetter implements IdGetter<HostScore> {
        @Override
        public long getId(HostScore object) {
            return object.get_id();
        }
    }
}
