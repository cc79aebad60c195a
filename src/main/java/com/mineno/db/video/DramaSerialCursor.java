/*
 * Writes DramaSerial entities into an ObjectBox store. put hands each non-null field to the native
 * cursor in two collect calls, using property ids cached from DramaSerialEntityInfo. The second
 * call returns the stored id, which is written back onto the entity. DramaSerialEntityInfo builds
 * these cursors through the nested factory and shares its id getter with them.
 */
package com.mineno.db.video;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR
 */

public final class DramaSerialCursor extends Cursor<DramaSerial> {

    /**
     * ID_GETTER
     */
    private final static DramaSerialEntityInfo.DramaSerialIdGetter idGetter = DramaSerialEntityInfo.idGetter;
    /**
     * Reading these ids makes DramaSerialEntityInfo initialise first, so its Property objects
     * already exist when this class loads.
     */
    private final static int idPropertyId = DramaSerialEntityInfo.dramaIdProperty.id;
    private final static int sidPropertyId = DramaSerialEntityInfo.sidProperty.id;
    private final static int sourcePropertyId = DramaSerialEntityInfo.sourceProperty.id;
    private final static int namePropertyId = DramaSerialEntityInfo.nameProperty.id;
    private final static int typePropertyId = DramaSerialEntityInfo.typeProperty.id;
    private final static int infoUrlPropertyId = DramaSerialEntityInfo.infoUrlProperty.id;
    private final static int updatePropertyId = DramaSerialEntityInfo.updateProperty.id;

    final static class DramaSerialCursorFactory implements CursorFactory {
        @Override
        public Cursor createCursor(Transaction first, long second, BoxStore third) {
            return new DramaSerialCursor(first, second, third);
        }
    }

    public DramaSerialCursor(Transaction transaction, long rawCursor, BoxStore boxStore) {
        super(transaction, rawCursor, DramaSerialEntityInfo.instance, boxStore);
    }

    @Override
    public long getId(DramaSerial entity) {
        return idGetter.idOf(entity);
    }

    @Override
    public long put(DramaSerial entity) {
        String id = entity.getId();
        // Property id 0 marks an empty slot, so a null string is left out of the write instead of
        // being stored.
        int id_ = id != null ? idPropertyId : 0;
        String sid = entity.getSid();
        int sid_ = sid != null ? sidPropertyId : 0;
        String source = entity.getSource();
        int source_ = source != null ? sourcePropertyId : 0;
        String name = entity.getName();
        int name_ = name != null ? namePropertyId : 0;
        // Flag 1 opens a new put with the first four strings; the key is 0 because the entity id
        // goes only with the completing call.
        collect400000(cursor, 0, 1, id_, id, sid_, sid, source_, source, name_, name);

        String type = entity.getType();
        int type_ = type != null ? typePropertyId : 0;
        String infoUrl = entity.getInfoUrl();
        int infoUrl_ = infoUrl != null ? infoUrlPropertyId : 0;
        String update = entity.getUpdate();
        int update_ = update != null ? updatePropertyId : 0;
        // Flag 2 completes the put: type, infoUrl and update fill the string slots and every other
        // slot is zero. With _id 0 the store assigns a new id; otherwise it overwrites that
        // record.
        long idc = collect313311(cursor, entity.get_id(), 2, type_, type, infoUrl_, infoUrl, update_, update, 0, null, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back makes a later put of the same object update its record instead of
        // inserting another.
        entity.set_id(idc);
        return idc;
    }
}
