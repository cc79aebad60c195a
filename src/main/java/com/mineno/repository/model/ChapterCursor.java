/*
 * Writes a Chapter into ObjectBox through four collect calls. Two calls carry four strings each,
 * the next adds the converted ext map and six numeric fields, and the last adds the cached and
 * local booleans, completes the put and returns the id. The 17 property ids are cached from
 * ChapterEntityInfo, and the id that comes back is set on the entity.
 */
package com.mineno.repository.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.HashMap;

/**
 * CURSOR
 */

public final class ChapterCursor extends Cursor<Chapter> {
    /**
     * ID_GETTER
     */
    private final static ChapterEntityInfo.ChapterIdGetter idGetter = ChapterEntityInfo.idGetter;
    private final static int indexPropertyId = ChapterEntityInfo.indexProperty.id;
    private final static int bookIdPropertyId = ChapterEntityInfo.bookIdProperty.id;
    private final static int idPropertyId = ChapterEntityInfo.idProperty.id;
    private final static int sidPropertyId = ChapterEntityInfo.sidProperty.id;
    private final static int isHolderPropertyId = ChapterEntityInfo.isHolderProperty.id;
    private final static int namePropertyId = ChapterEntityInfo.nameProperty.id;
    private final static int cachedPropertyId = ChapterEntityInfo.cachedProperty.id;
    private final static int urlPropertyId = ChapterEntityInfo.urlProperty.id;
    private final static int originUrlPropertyId = ChapterEntityInfo.originUrlProperty.id;
    private final static int updateTimePropertyId = ChapterEntityInfo.updateTimeProperty.id;
    private final static int sourcePropertyId = ChapterEntityInfo.sourceProperty.id;
    private final static int pageUrlPropertyId = ChapterEntityInfo.pageUrlProperty.id;
    private final static int pageIndexPropertyId = ChapterEntityInfo.pageIndexProperty.id;
    private final static int extPropertyId = ChapterEntityInfo.extProperty.id;
    private final static int localPropertyId = ChapterEntityInfo.localProperty.id;
    private final static int offsetStartPropertyId = ChapterEntityInfo.offsetStartProperty.id;
    private final static int offsetEndPropertyId = ChapterEntityInfo.offsetEndProperty.id;
    private final HashMapConverter extConverter = new HashMapConverter();

    public ChapterCursor(Transaction transaction, long rawCursor, BoxStore boxStore) {
        super(transaction, rawCursor, ChapterEntityInfo.instance, boxStore);
    }

    @Override
    public long getId(Chapter entity) {
        return idGetter.idOf(entity);
    }


    @Override
    public long put(Chapter entity) {
        String book_id = entity.getBook_id();
        // A null string maps to property id 0, which skips that slot.
        int book_id_ = book_id != null ? bookIdPropertyId : 0;
        String id = entity.getId();
        int id_ = id != null ? idPropertyId : 0;
        String sid = entity.getSid();
        int sid_ = sid != null ? sidPropertyId : 0;
        String name = entity.getName();
        int name_ = name != null ? namePropertyId : 0;
        // Flag 1 opens the put; key 0 because the id is supplied only at completion.
        collect400000(cursor, 0, 1, book_id_, book_id, id_, id, sid_, sid, name_, name);
        String url = entity.getUrl();
        int url_ = url != null ? urlPropertyId : 0;
        String originUrl = entity.getOriginUrl();
        int originUrl_ = originUrl != null ? originUrlPropertyId : 0;
        String source = entity.getSource();
        int source_ = source != null ? sourcePropertyId : 0;
        String pageUrl = entity.getPageUrl();
        int pageUrl_ = pageUrl != null ? pageUrlPropertyId : 0;
        // Flag 0 continues the open put with the next four strings.
        collect400000(cursor, 0, 0, url_, url, originUrl_, originUrl, source_, source, pageUrl_, pageUrl);

        HashMap<String, String> ext = entity.getExt();
        int ext_ = ext != null ? ChapterCursor.extPropertyId : 0;
        // The map is converted to a string only when it is non-null, so a null map writes nothing.
        String extConverted = ext_ != 0 ? extConverter.convertToDatabaseValue(ext) : null;
        // Fills the first string slot with ext and the numeric slots with index, updateTime,
        // pageIndex, the two offsets and isHolder as 1 or 0. The other slots are 0.
        collect313311(cursor, 0, 0, ext_, extConverted, 0, null, 0
                , null, 0, null
                , indexPropertyId, entity.getIndex(), updateTimePropertyId, entity.getUpdateTime(), pageIndexPropertyId, entity.getPageIndex()
                , offsetStartPropertyId, entity.getOffset_start(), offsetEndPropertyId, entity.getOffset_end()
                , isHolderPropertyId, entity.isHolder() ? 1 : 0, 0, 0, 0, 0);

        // Flag 2 completes the put under the entity's _id. cached and local are stored as 1 or 0
        // in two long slots, the other two are empty, and a new id is assigned when _id is 0.
        long idc = collect004000(cursor, entity.get_id(), 2, cachedPropertyId, entity.getCached() ? 1 : 0, localPropertyId, entity.isLocal() ? 1 : 0, 0, 0, 0, 0);
        // Keeping the returned id on the entity makes a later put update the same record.
        entity.set_id(idc);
        return idc;
    }

    final static class ChapterCursorFactory implements CursorFactory {
        @Override
        public Cursor createCursor(Transaction first, long second, BoxStore third) {
            return new ChapterCursor(first, second, third);
        }
    }
}
