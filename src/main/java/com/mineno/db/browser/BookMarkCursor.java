/*
 * Writes BookMark entities into ObjectBox with two native calls. The first call, with flag 1,
 * sends the four string fields. The closing call, with flag 2, sends the entity's _id plus two
 * timestamps and two booleans encoded as 1 or 0. Its return value is the id the store kept, which
 * is set on the entity. The factory creates one cursor per transaction handle.
 */
package com.mineno.db.browser;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link BookMark} entities.
 */
public final class BookMarkCursor extends Cursor<BookMark> {
  static final class BookMarkCursorFactory implements CursorFactory {
      @Override
      public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
          return new BookMarkCursor(tx, cursorHandle, boxStoreForEntities);
      }
  }

  private static final BookMarkEntityInfo.BookMarkIdGetter idGetter = BookMarkEntityInfo.idGetter;

  /**
   * The entity's string id from getId is stored under the uuid property. It is separate from the
   * long _id used as the store key.
   */
  private final static int __ID_id = BookMarkEntityInfo.uuidProperty.id;
  private final static int __ID_title = BookMarkEntityInfo.titleProperty.id;
  private final static int __ID_url = BookMarkEntityInfo.urlProperty.id;
  private final static int __ID_dir = BookMarkEntityInfo.dirProperty.id;

  private final static int __ID_time = BookMarkEntityInfo.timeProperty.id;

  private final static int __ID_dirty = BookMarkEntityInfo.dirtyProperty.id;
  private final static int __ID_lastModify = BookMarkEntityInfo.lastModifyProperty.id;
  private final static int __ID_isDeleted = BookMarkEntityInfo.isDeletedProperty.id;

  public BookMarkCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, BookMarkEntityInfo.INSTANCE, boxStore);
  }

  @Override
  public final long getId(BookMark entity) {
      return idGetter.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(BookMark entity) {
      String id = entity.getId();
      // A null string gets id 0, so the native call skips its slot.
      int __id1 = id != null ? __ID_id : 0;
      String title = entity.getTitle();
      int __id2 = title != null ? __ID_title : 0;
      String url = entity.getUrl();
      int __id3 = url != null ? __ID_url : 0;
      String dir = entity.getDir();
      int __id4 = dir != null ? __ID_dir : 0;

      // This first call uses flag 1 with key 0, because the id is only supplied when the put
      // completes. It fills four string slots: id, title, url and dir.
      collect400000(
              this.cursor, 0, 1,
              __id1, id,
              __id2, title,
              __id3, url,
              __id4, dir);


      long lastModify = entity.getLastModify();
      long time = entity.getTime();

      boolean dirty = entity.getDirty();
      boolean isDeleted = entity.isDeleted();

      // This closing call uses flag 2 and passes the _id as the key. Its four long slots carry
      // lastModify, time, and dirty and isDeleted as 1 or 0. All of them are primitives, so none
      // is skipped.
      long __assignedId = collect004000(
              this.cursor, entity.get_id(), 2,
              __ID_lastModify, lastModify, __ID_time, time, __ID_dirty, dirty ? 1 : 0, __ID_isDeleted, isDeleted ? 1 : 0);

      // The id returned by the store replaces _id, so later puts address the same record.
      entity.set_id(__assignedId);

      return __assignedId;
  }
}
