/*
 * Writes SearchHistory entities into ObjectBox in a single collect313311 call with flag 3, which
 * both begins and completes the put. The data string is stored directly. The PojoType is turned
 * into a string by a converter owned by the cursor. The time goes into a long slot. The returned
 * id is set back on the entity.
 */
package com.mineno.db.browser;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link SearchHistory} entities.
 */
public final class SearchHistoryCursor extends Cursor<SearchHistory> {
  static final class SearchHistoryCursorFactory implements CursorFactory {
      @Override
      public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
          return new SearchHistoryCursor(tx, cursorHandle, boxStoreForEntities);
      }
  }

  private static final SearchHistoryEntityInfo.SearchHistoryIdGetter idGetter = SearchHistoryEntityInfo.idGetter;

  private final static int __ID_data = SearchHistoryEntityInfo.dataProperty.id;
  private final static int __ID_type = SearchHistoryEntityInfo.typeProperty.id;

  private final static int __ID_time = SearchHistoryEntityInfo.timeProperty.id;

  /**
   * This converter belongs to the cursor instance and is used only when the entity's type is
   * non-null.
   */
  private final StringPojo.TypeConverter typeConverter =
          new StringPojo.TypeConverter();

  public SearchHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, SearchHistoryEntityInfo.INSTANCE, boxStore);
  }

  @Override
  public final long getId(SearchHistory entity) {
      return idGetter.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(SearchHistory entity) {
      String data = entity.getData();
      int __id1 = data != null ? __ID_data : 0;
      StringPojo.PojoType type = entity.getType();
      // A null type gets id 0, so the converter is skipped and nothing is written for that slot.
      int __id2 = type != null ? __ID_type : 0;

      long time = entity.getTime();

      // The converted type fills the second string slot. Because the parameter there is a String,
      // the converter's result is passed as text. time fills the first long slot, and all other
      // slots carry id 0.
      long __assignedId = collect313311(
              this.cursor, entity.get_id(), 3,
              __id1, data,
              __id2, __id2 != 0 ? typeConverter.convertToDatabaseValue(type) : null,
              0, null, 0, null,
              __ID_time, time,
              0, 0, 0, 0,
              0, 0, 0, 0, 0, 0,
              0, 0.0f, 0, 0.0);

      entity.set_id(__assignedId);

      return __assignedId;
  }
}
