/*
 * Writes Serial entities into ObjectBox in two native calls. The first carries the four string
 * fields and the second the int index; the second completes the put and returns the stored id,
 * which is set back on the entity. Property ids are cached once from SerialEntityInfo, and that
 * class creates these cursors through the nested factory.
 */
package com.mineno.db.video;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR
 */

public final class SerialCursor extends Cursor<Serial> {
    private final static SerialEntityInfo.SerialIdGetter idGetter = SerialEntityInfo.idGetter;
    private final static int dramaIdPropertyId = SerialEntityInfo.dramaIdProperty.id;
    private final static int namePropertyId = SerialEntityInfo.nameProperty.id;
    private final static int indexPropertyId = SerialEntityInfo.indexProperty.id;
    private final static int pagePropertyId = SerialEntityInfo.pageProperty.id;
    private final static int urlPropertyId = SerialEntityInfo.urlProperty.id;

    public SerialCursor(Transaction transaction, long rawCursor, BoxStore boxStore) {
        super(transaction, rawCursor, SerialEntityInfo.instance, boxStore);
    }

    @Override
    public long getId(Serial entity) {
        return idGetter.idOf(entity);
    }

    @Override
    public long put(Serial entity) {
        String drama_id = entity.getDrama_id();
        // A null string gets property id 0, which leaves that slot out of the write.
        int dramaId = drama_id != null ? dramaIdPropertyId : 0;
        String name = entity.getName();
        int name_ = name != null ? namePropertyId : 0;
        String page = entity.getPage();
        int page_ = page != null ? pagePropertyId : 0;
        String url = entity.getUrl();
        int url_ = url != null ? urlPropertyId : 0;
        // Flag 1 opens the put; the key stays 0 until the completing call.
        collect400000(cursor, 0, 1, dramaId, drama_id, name_, name, page_, page, url_, url);

        // Flag 2 finishes the record with the entity's _id. index is written even when its value
        // is 0, because its property id is never 0; the other three numeric slots are empty.
        long idc = collect004000(cursor, entity.get_id(), 2, indexPropertyId, entity.getIndex(), 0, 0, 0, 0, 0, 0);
        entity.set_id(idc);
        return idc;
    }

    final static class SerialCursorFactory implements CursorFactory {

        @Override
        public Cursor createCursor(Transaction first, long second, BoxStore third) {
            return new SerialCursor(first, second, third);
        }
    }
}
