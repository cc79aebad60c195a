package com.mineno.repository.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.HashMap;

/**
 * Properties for entity "Chapter"; the numbers are those that ObjectBoxModel.defineChapter gives.
 */
public final class ChapterEntityInfo implements EntityInfo<Chapter> {

    public static final Class<Chapter> entityClass = Chapter.class;

    public static final String entityName = "Chapter";

    public static final int entityId = 2;

    public static final CursorFactory<Chapter> cursorFactory = new ChapterCursor.ChapterCursorFactory();

    static final ChapterIdGetter idGetter = new ChapterIdGetter();

    /**
     * Must stay above the Property fields, which reference it.
     */
    public static final ChapterEntityInfo instance = new ChapterEntityInfo();

    public static final Property<Chapter> primaryKeyProperty = new Property<>(instance, 0, 1, long.class, "_id", true, "_id");
    public static final Property<Chapter> indexProperty = new Property<>(instance, 1, 2, long.class, "index");
    public static final Property<Chapter> bookIdProperty = new Property<>(instance, 2, 3, String.class, "book_id");
    public static final Property<Chapter> idProperty = new Property<>(instance, 3, 4, String.class, "id");
    public static final Property<Chapter> sidProperty = new Property<>(instance, 4, 16, String.class, "sid");
    public static final Property<Chapter> isHolderProperty = new Property<>(instance, 5, 12, boolean.class, "isHolder");
    public static final Property<Chapter> nameProperty = new Property<>(instance, 6, 5, String.class, "name");
    public static final Property<Chapter> cachedProperty = new Property<>(instance, 7, 6, boolean.class, "cached");
    public static final Property<Chapter> urlProperty = new Property<>(instance, 8, 7, String.class, "url");
    public static final Property<Chapter> originUrlProperty = new Property<>(instance, 9, 8, String.class, "originUrl");
    public static final Property<Chapter> updateTimeProperty = new Property<>(instance, 10, 9, long.class, "updateTime");
    public static final Property<Chapter> sourceProperty = new Property<>(instance, 11, 10, String.class, "source");
    public static final Property<Chapter> pageUrlProperty = new Property<>(instance, 12, 14, String.class, "pageUrl");
    public static final Property<Chapter> pageIndexProperty = new Property<>(instance, 13, 15, int.class, "pageIndex");
    public static final Property<Chapter> extProperty = new Property<>(instance, 14, 13, String.class, "ext",
            false, "ext", HashMapConverter.class, HashMap.class);
    public static final Property<Chapter> localProperty = new Property<>(instance, 15, 17, boolean.class, "isLocal");
    public static final Property<Chapter> offsetStartProperty = new Property<>(instance, 16, 18, int.class, "offset_start");
    public static final Property<Chapter> offsetEndProperty = new Property<>(instance, 17, 19, int.class, "offset_end");

    public static final Property<Chapter>[] allProperties = new Property[]{
            primaryKeyProperty, indexProperty, bookIdProperty, idProperty, sidProperty, isHolderProperty, nameProperty, cachedProperty, urlProperty, originUrlProperty, updateTimeProperty, sourceProperty, pageUrlProperty, pageIndexProperty, extProperty, localProperty, offsetStartProperty, offsetEndProperty};

    @Override
    public String getEntityName() { return entityName; }
    @Override
    public String getDbName() { return entityName; }
    @Override
    public int getEntityId() { return entityId; }
    @Override
    public Class<Chapter> getEntityClass() { return entityClass; }
    @Override
    public Property<Chapter>[] getAllProperties() { return allProperties; }
    @Override
    public Property<Chapter> getIdProperty() { return primaryKeyProperty; }
    @Override
    public CursorFactory<Chapter> getCursorFactory() { return cursorFactory; }
    @Override
    public IdGetter<Chapter> getIdGetter() { return idGetter; }

    static final class ChapterIdGetter implements IdGetter<Chapter> {
        @Override
        public long getId(Chapter entity) {
            return idOf(entity);
        }

        public long idOf(Chapter entity) {
            return entity.get_id();
        }
    }
}
