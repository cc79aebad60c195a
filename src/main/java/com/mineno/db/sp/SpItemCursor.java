/*
 * Writes SpItem objects through ObjectBox. The nested factory creates a cursor for each
 * transaction, and getId reads keys through SpItemEntityInfo's id getter. put packs the three
 * String fields into one native collect call. Column ids are read from SpItemEntityInfo's
 * properties when this class loads.
 */
package com.mineno.db.sp;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SpItemCursor extends Cursor<SpItem> {

    
    public SpItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SpItemEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public long getId(SpItem entity) {
        return idGetter.getId(entity);
    }

    @Override
    public long put(SpItem entity) {
        String type = entity.getType();
        // A column id of 0 makes collect skip that slot. If key is null, __id2 becomes 0, while
        // type and value still use ids 2 and 4.
        int __id1 = type != null ? typeColumnId : 0;
        String key = entity.getKey();
        int __id2 = key != null ? keyColumnId : 0;
        String value = entity.getValue();
        int __id3 = value != null ? valueColumnId : 0;

        // Only the first three String slots carry data; every other slot gets id 0 and a null or
        // zero value.
        long id = collect313311(cursor, entity.get_id(), 3,
                __id1, type, __id2, key, __id3, value,
                0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writes the returned key back onto the entity, so an object stored with id 0 ends up
        // holding its assigned id.
        entity.set_id(id);
        return id;
    }


    static final class SpItemCursorFactory implements CursorFactory<SpItem> {
        @Override
        public Cursor<SpItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SpItemCursor(tx, cursor, boxStore);
        }
    }

    private static final SpItemEntityInfo.SpItemIdGetter idGetter = SpItemEntityInfo.idGetter;
    
        
    private static final int typeColumnId = SpItemEntityInfo.typeProperty.id;
        
    private static final int keyColumnId = SpItemEntityInfo.keyProperty.id;
        
    private static final int valueColumnId = SpItemEntityInfo.valueProperty.id;
        

}
