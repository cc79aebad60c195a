/*
 * Writes a Book into ObjectBox by passing all 27 of its property ids to the native cursor across
 * six collect calls. Four batches carry four strings each, one carries six numeric fields, and the
 * last carries five booleans, completes the put and returns the id. The tag list and ext map are
 * first turned into strings by converters that each cursor owns. Only the first call uses flag 1
 * and only the last uses flag 2 with the entity's _id, so that call order has to stay in place.
 */
package com.mineno.repository.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * CURSOR
 */

public final class BookCursor extends Cursor<Book> {


    /**
     * ID_GETTER
     */
    private final static BookEntityInfo.BookIdGetter idGetter = BookEntityInfo.idGetter;
    private final static int dirtyPropertyId = BookEntityInfo.dirtyProperty.id;
    private final static int lastModifyPropertyId = BookEntityInfo.lastModifyProperty.id;
    private final static int isDeletedPropertyId = BookEntityInfo.isDeletedProperty.id;
    private final static int idPropertyId = BookEntityInfo.idProperty.id;
    private final static int sidPropertyId = BookEntityInfo.sidProperty.id;
    private final static int sourcePropertyId = BookEntityInfo.sourceProperty.id;
    private final static int namePropertyId = BookEntityInfo.nameProperty.id;
    private final static int authorPropertyId = BookEntityInfo.authorProperty.id;
    private final static int imgPropertyId = BookEntityInfo.imgProperty.id;
    private final static int descPropertyId = BookEntityInfo.descProperty.id;
    private final static int tagsPropertyId = BookEntityInfo.tagsProperty.id;
    private final static int infoUrlPropertyId = BookEntityInfo.infoUrlProperty.id;
    private final static int lastChapterNamePropertyId = BookEntityInfo.lastChapterNameProperty.id;
    private final static int lastChapterIdPropertyId = BookEntityInfo.lastChapterIdProperty.id;
    private final static int versionPropertyId = BookEntityInfo.versionProperty.id;
    private final static int tobeVersionPropertyId = BookEntityInfo.tobeVersionProperty.id;
    private final static int statusPropertyId = BookEntityInfo.statusProperty.id;
    private final static int extPropertyId = BookEntityInfo.extProperty.id;
    private final static int chapterCountPropertyId = BookEntityInfo.chapterCountProperty.id;
    private final static int updatedPropertyId = BookEntityInfo.updatedProperty.id;
    private final static int sortPropertyId = BookEntityInfo.sortProperty.id;
    private final static int inBookShelfPropertyId = BookEntityInfo.inBookShelfProperty.id;
    private final static int readPositionPropertyId = BookEntityInfo.readPositionProperty.id;
    private final static int readPositionOffsetPropertyId = BookEntityInfo.readPositionOffsetProperty.id;
    private final static int isLocalPropertyId = BookEntityInfo.isLocalProperty.id;
    private final static int charsetPropertyId = BookEntityInfo.charsetProperty.id;
    private final static int pathPropertyId = BookEntityInfo.pathProperty.id;
    /**
     * These converters produce the strings stored for the tags and ext fields.
     */
    private final Book.TagConverter tagConverter = new Book.TagConverter();
    private final HashMapConverter extConverter = new HashMapConverter();

    final static class BookCursorFactory implements CursorFactory {
        @Override
        public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BookCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public BookCursor(Transaction transaction, long rawCursor, BoxStore boxStore) {
        super(transaction, rawCursor, BookEntityInfo.instance, boxStore);
    }

    @Override
    public long getId(Book entity) {
        return idGetter.idOf(entity);
    }

    @Override
    public long put(Book entity) {
        String id = entity.getId();
        // A null value gets property id 0, so its slot is skipped and nothing is written for that
        // field.
        int id_ = id != null ? idPropertyId : 0;
        String sid = entity.getSid();
        int sid_ = sid != null ? sidPropertyId : 0;
        String source = entity.getSource();
        int source_ = source != null ? sourcePropertyId : 0;
        String name = entity.getName();
        int name_ = name != null ? namePropertyId : 0;
        // Flag 1 starts the put. The key stays 0 because only the completing call carries the id.
        collect400000(cursor, 0, 1, id_, id, sid_, sid, source_, source, name_, name);

        String author = entity.getAuthor();
        int author_ = author != null ? authorPropertyId : 0;
        String img = entity.getImg();
        int img_ = img != null ? imgPropertyId : 0;
        String desc = entity.getDesc();
        int desc_ = desc != null ? descPropertyId : 0;
        ArrayList<String> tags = entity.getTags();
        int tags_ = tags != null ? BookCursor.tagsPropertyId : 0;
        // The converter runs only for a non-null list, so it never receives null, and a null list
        // stores nothing for tags.
        String tagsConverted = tags_ != 0 ? tagConverter.convertToDatabaseValue(tags) : null;
        // Flag 0 adds this batch to the open put without finishing it.
        collect400000(cursor, 0, 0, author_, author, img_, img, desc_, desc, tags_, tagsConverted);

        String infoUrl = entity.getInfoUrl();
        int infoUrl_ = infoUrl != null ? infoUrlPropertyId : 0;
        String LastChapterName = entity.getLastChapterName();
        int LastChapterName_ = LastChapterName != null ? lastChapterNamePropertyId : 0;
        String LastChapterId = entity.getLastChapterId();
        int LastChapterId_ = LastChapterId != null ? lastChapterIdPropertyId : 0;
        String version = entity.getVersion();
        int version_ = version != null ? versionPropertyId : 0;
        collect400000(cursor, 0, 0, infoUrl_, infoUrl, LastChapterName_, LastChapterName, LastChapterId_, LastChapterId, version_, version);

        String to_version = entity.getTobe_version();
        int to_version_ = to_version != null ? tobeVersionPropertyId : 0;
        HashMap<String, String> ext = entity.getExt();
        int ext_ = ext != null ? extPropertyId : 0;
        // As with tags, the map is converted only when present.
        String extConverted = ext_ != 0 ? extConverter.convertToDatabaseValue(ext) : null;
        String charset = entity.getCharset();
        int charset_ = charset != null ? charsetPropertyId : 0;
        String path = entity.getPath();
        int path_ = path != null ? pathPropertyId : 0;
        collect400000(cursor, 0, 0, to_version_, to_version, ext_, extConverted, charset_, charset, path_, path);

        // A middle call: every string and byte-array slot is empty, and lastModify, status,
        // chapterCount, sort and the two read positions fill the numeric slots. The float and
        // double slots stay at 0.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0
                , null, 0, null, lastModifyPropertyId, entity.getLastModify()
                , statusPropertyId, entity.getStatus(), chapterCountPropertyId, entity.getChapterCount()
                , sortPropertyId, entity.getSort(), readPositionPropertyId, entity.getRead_position(), readPositionOffsetPropertyId, entity.getRead_position_offset()
                , 0, 0, 0, 0);

        // Flag 2 closes the put under the entity's _id, and the store assigns a new id when that
        // is 0. Each boolean is stored as 1 or 0 in a numeric slot, for example dirty true becomes
        // 1.
        long idc = collect313311(cursor, entity.get_id(), 2, 0, null, 0, null, 0
                , null, 0, null, dirtyPropertyId, entity.getDirty() ? 1 : 0,
                isDeletedPropertyId, entity.isDeleted() ? 1 : 0,
                updatedPropertyId, entity.getUpdated() ? 1 : 0,
                inBookShelfPropertyId, entity.getInBookShelf() ? 1 : 0,
                isLocalPropertyId, entity.isLocal() ? 1 : 0,
                0, 0, 0, 0f,
                0, 0
        );

        // Storing the returned id means the next put of this object updates its existing record.
        entity.set_id(idc);
        return idc;
    }

}
