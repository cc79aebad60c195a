package com.mineno.repository.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Properties for entity "Book"; the numbers are those that ObjectBoxModel.defineBook gives.
 */
public final class BookEntityInfo implements EntityInfo<Book> {

    public static final Class<Book> entityClass = Book.class;

    public static final String entityName = "Book";

    public static final int entityId = 1;

    public static final CursorFactory<Book> cursorFactory = new BookCursor.BookCursorFactory();

    static final BookIdGetter idGetter = new BookIdGetter();

    /**
     * Must stay above the Property fields, which reference it.
     */
    public static final BookEntityInfo instance = new BookEntityInfo();

    public static final Property<Book> dirtyProperty = new Property<>(instance, 0, 29, boolean.class, "dirty");
    public static final Property<Book> lastModifyProperty = new Property<>(instance, 1, 27, long.class, "lastModify");
    public static final Property<Book> isDeletedProperty = new Property<>(instance, 2, 28, boolean.class, "isDeleted");
    public static final Property<Book> primaryKeyProperty = new Property<>(instance, 3, 1, long.class, "_id", true, "_id");
    public static final Property<Book> idProperty = new Property<>(instance, 4, 2, String.class, "id");
    public static final Property<Book> sidProperty = new Property<>(instance, 5, 23, String.class, "sid");
    public static final Property<Book> sourceProperty = new Property<>(instance, 6, 3, String.class, "source");
    public static final Property<Book> nameProperty = new Property<>(instance, 7, 4, String.class, "name");
    public static final Property<Book> authorProperty = new Property<>(instance, 8, 5, String.class, "author");
    public static final Property<Book> imgProperty = new Property<>(instance, 9, 15, String.class, "img");
    public static final Property<Book> descProperty = new Property<>(instance, 10, 6, String.class, "desc");
    public static final Property<Book> tagsProperty = new Property<>(instance, 11, 20, String.class, "tags",
            false, "tags", Book.TagConverter.class, ArrayList.class);
    public static final Property<Book> infoUrlProperty = new Property<>(instance, 12, 21, String.class, "infoUrl");
    public static final Property<Book> lastChapterNameProperty = new Property<>(instance, 13, 7, String.class, "lastChapterName");
    public static final Property<Book> lastChapterIdProperty = new Property<>(instance, 14, 8, String.class, "lastChapterId");
    public static final Property<Book> versionProperty = new Property<>(instance, 15, 9, String.class, "version");
    public static final Property<Book> tobeVersionProperty = new Property<>(instance, 16, 10, String.class, "tobe_version");
    public static final Property<Book> statusProperty = new Property<>(instance, 17, 11, int.class, "status");
    public static final Property<Book> extProperty = new Property<>(instance, 18, 22, String.class, "ext",
            false, "ext", HashMapConverter.class, HashMap.class);
    public static final Property<Book> chapterCountProperty = new Property<>(instance, 19, 13, int.class, "chapterCount");
    public static final Property<Book> updatedProperty = new Property<>(instance, 20, 14, boolean.class, "updated");
    public static final Property<Book> sortProperty = new Property<>(instance, 21, 16, int.class, "sort");
    public static final Property<Book> inBookShelfProperty = new Property<>(instance, 22, 17, boolean.class, "inBookShelf");
    public static final Property<Book> readPositionProperty = new Property<>(instance, 23, 18, int.class, "read_position");
    public static final Property<Book> readPositionOffsetProperty = new Property<>(instance, 24, 19, int.class, "read_position_offset");
    public static final Property<Book> isLocalProperty = new Property<>(instance, 25, 24, boolean.class, "isLocal");
    public static final Property<Book> charsetProperty = new Property<>(instance, 26, 26, String.class, "charset");
    public static final Property<Book> pathProperty = new Property<>(instance, 27, 25, String.class, "path");

    public static final Property<Book>[] allProperties = new Property[]{
            dirtyProperty, lastModifyProperty, isDeletedProperty, primaryKeyProperty, idProperty, sidProperty, sourceProperty, nameProperty, authorProperty, imgProperty, descProperty, tagsProperty, infoUrlProperty, lastChapterNameProperty, lastChapterIdProperty, versionProperty, tobeVersionProperty, statusProperty, extProperty, chapterCountProperty, updatedProperty, sortProperty, inBookShelfProperty, readPositionProperty, readPositionOffsetProperty, isLocalProperty, charsetProperty, pathProperty};

    @Override
    public String getEntityName() { return entityName; }
    @Override
    public String getDbName() { return entityName; }
    @Override
    public int getEntityId() { return entityId; }
    @Override
    public Class<Book> getEntityClass() { return entityClass; }
    @Override
    public Property<Book>[] getAllProperties() { return allProperties; }
    @Override
    public Property<Book> getIdProperty() { return primaryKeyProperty; }
    @Override
    public CursorFactory<Book> getCursorFactory() { return cursorFactory; }
    @Override
    public IdGetter<Book> getIdGetter() { return idGetter; }

    static final class BookIdGetter implements IdGetter<Book> {
        @Override
        public long getId(Book entity) {
            return idOf(entity);
        }

        public long idOf(Book entity) {
            return entity.get_id();
        }
    }
}
