/*
 * Writes BlockRule entities into ObjectBox in a single native call. The factory creates a cursor
 * for a transaction handle. put packs the two strings and the enable flag into one collect313311
 * call with flag 3, which both starts and completes the put. The id the store returns is set back
 * on the entity.
 */
package com.mineno.db.browser;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link BlockRule} entities.
 */
public final class BlockRuleCursor extends Cursor<BlockRule> {
  static final class BlockRuleCursorFactory implements CursorFactory {
      @Override
      public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
          return new BlockRuleCursor(tx, cursorHandle, boxStoreForEntities);
      }
  }

  private static final BlockRuleEntityInfo.BlockRuleIdGetter idGetter = BlockRuleEntityInfo.idGetter;

  private final static int __ID_of = BlockRuleEntityInfo.ofProperty.id;
  private final static int __ID_enable = BlockRuleEntityInfo.enableProperty.id;
  private final static int __ID_host = BlockRuleEntityInfo.hostProperty.id;

  public BlockRuleCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, BlockRuleEntityInfo.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(BlockRule entity) {
      return idGetter.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(BlockRule entity) {
      String of = entity.getOf();
      // A null string gets property id 0, so its slot is skipped rather than written.
      int __id1 = of != null ? __ID_of : 0;
      String host = entity.getHost();
      int __id2 = host != null ? __ID_host : 0;

      boolean enable = entity.getEnable();

      // Slots are filled as follows: the first two strings are of and host, and the third string
      // and the byte array are unused. The first long holds enable as 1 or 0. Every remaining slot
      // has id 0.
      long __assignedId = collect313311(
              this.cursor, entity.get_id(), 3,
              __id1, of,
              __id2, host,
              0, null, 0, null,
              __ID_enable, enable ? 1 : 0,
              0, 0, 0, 0,
              0, 0, 0, 0, 0, 0,
              0, 0.0f, 0, 0.0);

      entity.set_id(__assignedId);

      return __assignedId;
  }
}
