/*
 * Writes SiteRank entities into ObjectBox in one collect313311 call with flag 3. The url goes into
 * the first string slot and the long star into the first long slot. The store's returned id is
 * written back onto the entity. The factory creates a cursor per transaction handle.
 */
package com.mineno.db.browser;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link SiteRank} entities.
 */
public final class SiteRankCursor extends Cursor<SiteRank> {
  static final class SiteRankCursorFactory implements CursorFactory {
      @Override
      public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
          return new SiteRankCursor(tx, cursorHandle, boxStoreForEntities);
      }
  }

  private static final SiteRankEntityInfo.SiteRankIdGetter idGetter = SiteRankEntityInfo.idGetter;

  private final static int __ID_url = SiteRankEntityInfo.urlProperty.id;
  private final static int __ID_star = SiteRankEntityInfo.starProperty.id;

  public SiteRankCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, SiteRankEntityInfo.INSTANCE, boxStore);
  }

  @Override
  public final long getId(SiteRank entity) {
      return idGetter.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(SiteRank entity) {
      String url = entity.getUrl();
      // A null url gets id 0, and its slot is then skipped.
      int __id1 = url != null ? __ID_url : 0;


      long star = entity.getStar();

      // Only two slots carry real ids: the first string (url) and the first long (star). star is a
      // primitive, so it is always written.
      long __assignedId = collect313311(
              this.cursor, entity.get_id(), 3,
              __id1, url,
              0, null, 0, null, 0, null, __ID_star, star,
              0, 0, 0, 0,
              0, 0, 0, 0, 0, 0,
              0, 0.0f, 0, 0.0);

      entity.set_id(__assignedId);

      return __assignedId;
  }
}
