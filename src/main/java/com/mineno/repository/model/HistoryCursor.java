/*
 * Writes a History entity into ObjectBox in three collect calls covering all 13 property ids
 * cached from HistoryEntityInfo. The first two calls carry four strings each. The third adds
 * infoUrl, the last chapter name, the converted ext map and the two read-position numbers, and it
 * completes the put. The tag list and ext map are converted to strings only when non-null, and the
 * id returned by the final call is written back onto the entity.
 */
package com.mineno.repository.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.ArrayList;
import java.util.HashMap;

public final class HistoryCursor extends Cursor<History> {

    /**
     * ID_GETTER
     */
    private final static HistoryEntityInfo.HistoryIdGetter idGetter = HistoryEntityInfo.idGetter;
    private final static int idPropertyId = HistoryEntityInfo.idProperty.id;
    private final static int sidPropertyId = HistoryEntityInfo.sidProperty.id;
    private final static int sourcePropertyId = HistoryEntityInfo.sourceProperty.id;
    private final static int namePropertyId = HistoryEntityInfo.nameProperty.id;
    private final static int authorPropertyId = HistoryEntityInfo.authorProperty.id;
    private final static int imgPropertyId = HistoryEntityInfo.imgProperty.id;
    private final static int descPropertyId = HistoryEntityInfo.descProperty.id;
    private final static int tagsPropertyId = HistoryEntityInfo.tagsProperty.id;
    private final static int infoUrlPropertyId = HistoryEntityInfo.infoUrlProperty.id;
    private final static int lastChapterNamePropertyId = HistoryEntityInfo.lastChapterNameProperty.id;
    private final static int extPropertyId = HistoryEntityInfo.extProperty.id;
    private final static int readPositionPropertyId = HistoryEntityInfo.readPositionProperty.id;
    private final static int readPositionOffsetPropertyId = HistoryEntityInfo.readPositionOffsetProperty.id;
    private final History.TagConverter tagConverter = new History.TagConverter();
    private final HashMapConverter extConverter = new HashMapConverter();

    public HistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HistoryEntityInfo.instance, boxStore);
    }

    @Override
    public long getId(History entity) {
        return idGetter.idOf(entity);
    }

    @Override
    public long put(History entity) {
        String id = entity.getId();
        // Property id 0 for a null value leaves that slot out, so nothing is written for the
        // field.
        int id_ = id != null ? idPropertyId : 0;
        String sid = entity.getSid();
        int sid_ = sid != null ? sidPropertyId : 0;
        String source = entity.getSource();
        int source_ = source != null ? sourcePropertyId : 0;
        String name = entity.getName();
        int name_ = name != null ? namePropertyId : 0;
        // Flag 1 opens the put with the first four strings; key 0 until the completing call.
        collect400000(cursor, 0, 1, id_, id, sid_, sid, source_, source, name_, name);

        String author = entity.getAuthor();
        int author_ = author != null ? authorPropertyId : 0;
        String img = entity.getImg();
        int img_ = img != null ? HistoryCursor.imgPropertyId : 0;
        String desc = entity.getDesc();
        int desc_ = desc != null ? descPropertyId : 0;
        ArrayList<String> tags = entity.getTags();
        int tags_ = tags != null ? HistoryCursor.tagsPropertyId : 0;
        // The converter sees only non-null lists; a null tags list is skipped entirely.
        String tagsConverted = tags_ != 0 ? tagConverter.convertToDatabaseValue(tags) : null;
        // Flag 0 adds a middle batch to the open put.
        collect400000(cursor, 0, 0, author_, author, img_, img, desc_, desc, tags_, tagsConverted);

        String infoUrl = entity.getInfoUrl();
        int infoUrl_ = infoUrl != null ? infoUrlPropertyId : 0;
        String LastChapterName = entity.getLastChapterName();
        int LastChapterName_ = LastChapterName != null ? lastChapterNamePropertyId : 0;

        HashMap<String, String> ext = entity.getExt();
        int ext_ = ext != null ? HistoryCursor.extPropertyId : 0;
        String extConverted = ext_ != 0 ? extConverter.convertToDatabaseValue(ext) : null;
        // The completing call (flag 2, key _id) places infoUrl, the last chapter name and ext in
        // the three string slots. The byte-array slot is empty, the read positions fill the first
        // two numeric slots, and every remaining slot, including float and double, is 0.
        long idc = collect313311(cursor, entity.get_id(), 2
                , infoUrl_, infoUrl, LastChapterName_, LastChapterName
                , ext_, extConverted
                , 0, null
                , readPositionPropertyId, entity.getRead_position()
                , readPositionOffsetPropertyId, entity.getRead_position_offset()
                , 0, 0
                , 0, 0, 0, 0, 0, 0
                , 0, 0.0f
                , 0, 0
        );

        // The returned id replaces _id, so an entity stored with 0 now holds the id the store
        // assigned.
        entity.set_id(idc);
        return idc;
    }

    final static class HistoryCursorFactory implements CursorFactory {

        @Override
        public Cursor createCursor(Transaction first, long second, BoxStore third) {
            return new HistoryCursor(first, second, third);
        }
    }

}
