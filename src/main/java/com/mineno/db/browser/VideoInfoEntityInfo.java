/*
 * Supplies ObjectBox with the static metadata for VideoInfo: the entity class, a cursor factory,
 * an id getter and fifteen Property descriptors, all reached through INSTANCE. ObjectBox calls the
 * EntityInfo methods, which return these statics or constants, and queries use the Property fields
 * directly. The descriptors mix plain columns with one converted column, and one field whose
 * database name differs from its Java name. Indexes in allProperties do not follow id order: the
 * first three entries and uuid carry the highest ids, 12 to 15.
 */
package com.mineno.db.browser;

import com.mineno.db.HashMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.HashMap;

/**
 * Properties for entity "VideoInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class VideoInfoEntityInfo implements EntityInfo {

    public static final Class entityClass = VideoInfo.class;

    public static final CursorFactory cursorFactory = new VideoInfoCursor.VideoInfoCursorFactory();

    static final VideoInfoIdGetter idGetter = new VideoInfoIdGetter();

    /**
     * Kept above the Property fields that pass it to their constructors. Declaring it below them
     * would hand them a null entity, because statics initialise in declaration order.
     */
    public static final VideoInfoEntityInfo INSTANCE = new VideoInfoEntityInfo();

    /**
     * Sits at index 0 in allProperties but has id 12. Likewise, _id at index 3 has id 1, so
     * neither order can be inferred from the other.
     */
    public final static Property dirtyProperty =
        new Property(INSTANCE, 0, 12, boolean.class, "dirty");
    public final static Property lastModifyProperty =
        new Property(INSTANCE, 1, 13, long.class, "lastModify");
    public final static Property<VideoInfo> isDeletedProperty =
        new Property(INSTANCE, 2, 14, boolean.class, "isDeleted");
    public final static Property idProperty =
        new Property(INSTANCE, 3, 1, long.class, "_id", true, "_id");
    /**
     * Stored under "id", a String column separate from the primary key "_id".
     */
    public final static Property uuidProperty =
        new Property(INSTANCE, 4, 15, String.class, "id");
    public final static Property timeProperty =
        new Property(INSTANCE, 5, 2, long.class, "time");
    public final static Property titleProperty =
        new Property(INSTANCE, 6, 3, String.class, "title");
    public final static Property pageProperty =
        new Property(INSTANCE, 7, 4, String.class, "page");
    public final static Property urlProperty =
        new Property(INSTANCE, 8, 5, String.class, "url");
    /**
     * The entity keeps a HashMap here, and HashMapConverter turns it into the String column
     * "headers" and back.
     */
    public final static Property headersProperty =
        new Property(INSTANCE, 9, 6, String.class, "headers", false, "headers", HashMapConverter.class, HashMap.class);
    public final static Property previewProperty =
        new Property(INSTANCE, 10, 7, String.class, "preview");
    public final static Property cacheProperty =
        new Property(INSTANCE, 11, 8, boolean.class, "cache");
    /**
     * The Java name is "cache_path", and that is also the stored column name.
     */
    public final static Property cachePathProperty =
        new Property(INSTANCE, 12, 9, String.class, "cache_path");
    /**
     * The only int column; size, the next property, is stored as a long.
     */
    public final static Property progressProperty =
        new Property(INSTANCE, 13, 10, int.class, "progress");
    public final static Property sizeProperty =
        new Property(INSTANCE, 14, 11, long.class, "size");


    public final static Property[] allProperties = {
        dirtyProperty,
        lastModifyProperty,
        isDeletedProperty,
        idProperty,
        uuidProperty,
        timeProperty,
        titleProperty,
        pageProperty,
        urlProperty,
        headersProperty,
        previewProperty,
        cacheProperty,
        cachePathProperty,
        progressProperty,
        sizeProperty,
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
        // Constant entity id for VideoInfo, not computed from the class.
        return 13;
    }

    @Override
    public IdGetter getIdGetter() {
        return idGetter;
    }

    @Override

    public String getDbName() {

        // Delegates to getEntityName, so the database name is "VideoInfo".
        return getEntityName();

    }


    @Override

    public Property getIdProperty() {

        return idProperty;

    }


    @Override
    public String getEntityName() {
        return "VideoInfo";
    }

    static final class VideoInfoIdGetter implements IdGetter<VideoInfo> {
        
        @Override
        public long getId(VideoInfo videoInfo) {
            return videoInfo.get_id();
        }
    }

}
