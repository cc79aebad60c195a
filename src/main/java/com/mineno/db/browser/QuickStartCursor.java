/*
 * Writes QuickStart entities into ObjectBox in one collect313311 call with flag 3. The call
 * carries three strings, two timestamps, the sort order and two 1-or-0 booleans. The id the store
 * returns is set back on the entity, and the factory builds a cursor per transaction handle.
 * Property ids are taken from QuickStartEntityInfo when the class loads.
 */
package com.mineno.db.browser;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link QuickStart} entities.
 */
public final class QuickStartCursor extends Cursor<QuickStart> {
  static final class QuickStartCursorFactory implements CursorFactory {
      @Override
      public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
          return new QuickStartCursor(tx, cursorHandle, boxStoreForEntities);
      }
  }

  private static final QuickStartEntityInfo.QuickStartIdGetter idGetter = QuickStartEntityInfo.idGetter;

  /**
   * The entity's string id is stored under the uuid property, apart from the long _id.
   */
  private final static int __ID_id = QuickStartEntityInfo.uuidProperty.id;
  private final static int __ID_title = QuickStartEntityInfo.titleProperty.id;
  private final static int __ID_url = QuickStartEntityInfo.urlProperty.id;

  private final static int __ID_sort = QuickStartEntityInfo.sortProperty.id;
  private final static int __ID_time = QuickStartEntityInfo.timeProperty.id;

  private final static int __ID_dirty = QuickStartEntityInfo.dirtyProperty.id;
  private final static int __ID_lastModify = QuickStartEntityInfo.lastModifyProperty.id;
  private final static int __ID_isDeleted = QuickStartEntityInfo.isDeletedProperty.id;

  public QuickStartCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, QuickStartEntityInfo.INSTANCE, boxStore);
  }

  @Override
  public final long getId(QuickStart entity) {
      return idGetter.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(QuickStart entity) {
      String id = entity.getId();
      // A null string gets id 0, which makes the native call ignore that slot.
      int __id1 = id != null ? __ID_id : 0;
      String title = entity.getTitle();
      int __id2 = title != null ? __ID_title : 0;
      String url = entity.getUrl();
      int __id3 = url != null ? __ID_url : 0;

      long lastModify = entity.getLastModify();
      long time = entity.getTime();

      int sort = entity.getSort();

      boolean dirty = entity.getDirty();
      boolean isDeleted = entity.isDeleted();

      // The strings go into three string slots, and the byte-array slot is empty. The long slots
      // take lastModify, time and sort. The int slots take dirty and isDeleted as 1 or 0, and the
      // third int slot is unused.
      long __assignedId = collect313311(
              this.cursor, entity.get_id(), 3,
              __id1, id,
              __id2, title,
              __id3, url,
              0, null, __ID_lastModify, lastModify,
              __ID_time, time, __ID_sort, sort, __ID_dirty, dirty ? 1 : 0, __ID_isDeleted, isDeleted ? 1 : 0,
              0, 0,
              0, 0.0f, 0, 0.0);

      // Storing the returned id on the entity lets a later put update the same record.
      entity.set_id(__assignedId);

      return __assignedId;
  }
}
