/*
 * Writes HostScore objects into an ObjectBox store. The nested factory builds one cursor for each
 * transaction and native cursor handle. put() flattens the entity's five data fields into a single
 * native collect call, keyed by property ids read from HostScoreEntityInfo, and stores the id it
 * gets back on the entity.
 */
package com.mineno.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for {@link HostScore} entities.
 */
public final class HostScoreCursor extends Cursor<HostScore> {

    /**
     * HostScoreEntityInfo hands this factory out as __CURSOR_FACTORY. Each call wraps the given
     * transaction and cursor handle in a new HostScoreCursor.
     */
    static final class HostScoreCursorFactory implements CursorFactory {
        @Override
        public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new HostScoreCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final HostScoreEntityInfo.HostScoreIdGetter idGetter = HostScoreEntityInfo.__ID_GETTER;

    /**
     * These are property ids, not ordinals: times resolves to 6 and netScore to 4, the same ids
     * that ObjectBoxModel registers for HostScore.
     */
    private final static int hostId = HostScoreEntityInfo.host.id;
    private final static int contentScoreId = HostScoreEntityInfo.contentScore.id;
    private final static int timesId = HostScoreEntityInfo.times.id;
    private final static int netScoreId = HostScoreEntityInfo.netScore.id;
    private final static int lastUseTimeId = HostScoreEntityInfo.lastUseTime.id;

    public HostScoreCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HostScoreEntityInfo.__INSTANCE, boxStore);
    }

    @Override
    public long getId(HostScore entity) {
        return idGetter.getId(entity);
    }

    @Override
    public long put(HostScore entity) {
        String host = entity.getHost();
        // A null host is passed with property id 0, the same id that every unused slot below
        // carries, so no host value is written.
        int __id2 = host != null ? hostId : 0;

        // The slots are grouped by type: strings, bytes, longs, ints, float and double. The int
        // fields contentScore and times travel in long slots, and each unused slot is a zero id
        // with an empty value.
        long __assignedId = collect313311(cursor, entity.get_id(), 3, __id2, host,
                0, null, 0, null, 0, null,
                lastUseTimeId, entity.getLastUseTime(),
                contentScoreId, entity.getContentScore(),
                timesId, entity.getTimes(),
                0, 0, 0, 0,
                0, 0,
                netScoreId, entity.getNetScore(),
                0, 0);

        // The returned id is copied onto the object, so later calls see the id the store gave it.
        entity.set_id(__assignedId);

        return __assignedId;
    }
}
