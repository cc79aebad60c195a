/*
 * Writes PageHistory entities into ObjectBox in a single collect313311 call with flag 3, which
 * starts and completes the put in one step. Three strings go into string slots. The two timestamps
 * and two booleans, encoded as 1 or 0, go into long and int slots. The store's returned id is set
 * back on the entity. The factory creates a cursor per transaction handle.
 */
package com.mineno.db.browser;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link PageHistory} entities.
 */
public final class PageHistoryCursor extends Cursor<PageHistory> {
  static final class PageHistoryCursorFactory implements CursorFactory {
      @Override
      public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
          return new PageHistoryCursor(tx, cursorHandle, boxStoreForEntities);
      }
  }

  private static final PageHistoryEntityInfo.PageHistoryIdGetter idGetter = PageHistoryEntityInfo.idGetter;

  /**
   * The string from getId is stored under the uuid property, not under the long _id key.
   */
  private final static int __ID_id = PageHistoryEntityInfo.uuidProperty.id;
  private final static int __ID_title = PageHistoryEntityInfo.titleProperty.id;
  private final static int __ID_url = PageHistoryEntityInfo.urlProperty.id;

  private final static int __ID_time = PageHistoryEntityInfo.timeProperty.id;

  private final static int __ID_dirty = PageHistoryEntityInfo.dirtyProperty.id;
  private final static int __ID_lastModify = PageHistoryEntityInfo.lastModifyProperty.id;
  private final static int __ID_isDeleted = PageHistoryEntityInfo.isDeletedProperty.id;

  public PageHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, PageHistoryEntityInfo.INSTANCE, boxStore);
  }

  @Override
  public final long getId(PageHistory entity) {
      return idGetter.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(PageHistory entity) {
      String id = entity.getId();
      // A null string gets id 0, so its slot is skipped.
      int __id1 = id != null ? __ID_id : 0;
      String title = entity.getTitle();
      int __id2 = title != null ? __ID_title : 0;
      String url = entity.getUrl();
      int __id3 = url != null ? __ID_url : 0;

      long time = entity.getTime();

      long lastModify = entity.getLastModify();
      boolean dirty = entity.getDirty();
      boolean isDeleted = entity.isDeleted();

      // The string slots hold id, title and url, and the byte-array slot is unused. The long slots
      // hold lastModify, time and dirty. isDeleted goes into the first int slot, and the rest of
      // the slots carry id 0.
      long __assignedId = collect313311(
              this.cursor, entity.get_id(), 3,
              __id1, id,
              __id2, title,
              __id3, url,
              0, null, __ID_lastModify, lastModify,
              __ID_time, time, __ID_dirty, dirty ? 1 : 0, __ID_isDeleted, isDeleted ? 1 : 0,
              0, 0, 0, 0,
              0, 0.0f, 0, 0.0);

      // The store's id is written back so a repeated put hits the same record.
      entity.set_id(__assignedId);

      return __assignedId;
  }
}
