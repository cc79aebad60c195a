package com.mineno.repository.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Properties for entity "History"; the numbers are those that ObjectBoxModel.defineHistory gives.
 */
public final class HistoryEntityInfo implements EntityInfo<History> {

    public static final Class<History> entityClass = History.class;

    public static final String entityName = "History";

    public static final int entityId = 4;

    public static final CursorFactory<History> cursorFactory = new HistoryCursor.HistoryCursorFactory();

    static final HistoryIdGetter idGetter = new HistoryIdGetter();

    /**
     * Must stay above the Property fields, which reference it.
     */
    public static final HistoryEntityInfo instance = new HistoryEntityInfo();

    public static final Property<History> primaryKeyProperty = new Property<>(instance, 0, 1, long.class, "_id", true, "_id");
    public static final Property<History> idProperty = new Property<>(instance, 1, 2, String.class, "id");
    public static final Property<History> sidProperty = new Property<>(instance, 2, 3, String.class, "sid");
    public static final Property<History> sourceProperty = new Property<>(instance, 3, 4, String.class, "source");
    public static final Property<History> nameProperty = new Property<>(instance, 4, 5, String.class, "name");
    public static final Property<History> authorProperty = new Property<>(instance, 5, 6, String.class, "author");
    public static final Property<History> imgProperty = new Property<>(instance, 6, 7, String.class, "img");
    public static final Property<History> descProperty = new Property<>(instance, 7, 8, String.class, "desc");
    public static final Property<History> tagsProperty = new Property<>(instance, 8, 9, String.class, "tags",
            false, "tags", History.TagConverter.class, ArrayList.class);
    public static final Property<History> infoUrlProperty = new Property<>(instance, 9, 10, String.class, "infoUrl");
    public static final Property<History> lastChapterNameProperty = new Property<>(instance, 10, 11, String.class, "lastChapterName");
    public static final Property<History> extProperty = new Property<>(instance, 11, 12, String.class, "ext",
            false, "ext", HashMapConverter.class, HashMap.class);
    public static final Property<History> readPositionProperty = new Property<>(instance, 12, 13, int.class, "read_position");
    public static final Property<History> readPositionOffsetProperty = new Property<>(instance, 13, 14, int.class, "read_position_offset");

    public static final Property<History>[] allProperties = new Property[]{
            primaryKeyProperty, idProperty, sidProperty, sourceProperty, nameProperty, authorProperty, imgProperty, descProperty, tagsProperty, infoUrlProperty, lastChapterNameProperty, extProperty, readPositionProperty, readPositionOffsetProperty};

    @Override
    public String getEntityName() { return entityName; }
    @Override
    public String getDbName() { return entityName; }
    @Override
    public int getEntityId() { return entityId; }
    @Override
    public Class<History> getEntityClass() { return entityClass; }
    @Override
    public Property<History>[] getAllProperties() { return allProperties; }
    @Override
    public Property<History> getIdProperty() { return primaryKeyProperty; }
    @Override
    public CursorFactory<History> getCursorFactory() { return cursorFactory; }
    @Override
    public IdGetter<History> getIdGetter() { return idGetter; }

    static final class HistoryIdGetter implements IdGetter<History> {
        @Override
        public long getId(History entity) {
            return idOf(entity);
        }

        public long idOf(History entity) {
            return entity.get_id();
        }
    }
}
