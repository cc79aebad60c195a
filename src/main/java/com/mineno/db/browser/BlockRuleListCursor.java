/*
 * Writes BlockRuleList entities into ObjectBox in one native call with flag 3, which opens and
 * finishes the put together. Name and url go into string slots. The rule count and the enable flag
 * go into long slots. The factory makes a cursor per transaction handle. The id the store returns
 * is written back onto the entity.
 */
package com.mineno.db.browser;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link BlockRuleList} entities.
 */
public final class BlockRuleListCursor extends Cursor<BlockRuleList> {
  static final class BlockRuleListCursorFactory implements CursorFactory {
      @Override
      public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
          return new BlockRuleListCursor(tx, cursorHandle, boxStoreForEntities);
      }
  }

  private static final BlockRuleListEntityInfo.BlockRuleListIdGetter idGetter = BlockRuleListEntityInfo.idGetter;

  private final static int __ID_name = BlockRuleListEntityInfo.nameProperty.id;
  private final static int __ID_url = BlockRuleListEntityInfo.urlProperty.id;
  private final static int __ID_enable = BlockRuleListEntityInfo.enableProperty.id;
  private final static int __ID_rule_count = BlockRuleListEntityInfo.ruleCountProperty.id;

  public BlockRuleListCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, BlockRuleListEntityInfo.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(BlockRuleList entity) {
      return idGetter.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(BlockRuleList entity) {
      String name = entity.getName();
      // A null string maps to property id 0, so that slot is left out of the write.
      int __id1 = name != null ? __ID_name : 0;
      String url = entity.getUrl();
      int __id2 = url != null ? __ID_url : 0;


      int rule_count = entity.getRule_count();

      boolean enable = entity.getEnable();

      // rule_count goes into the first long slot, and enable, as 1 or 0, into the second. Both are
      // primitives, so they are always written with their real property ids. The other slots carry
      // id 0.
      long __assignedId = collect313311(
              this.cursor, entity.get_id(), 3,
              __id1, name,
              __id2, url,
              0, null, 0, null,
              __ID_rule_count, rule_count, __ID_enable, enable ? 1 : 0,
              0, 0,
              0, 0, 0, 0, 0, 0,
              0, 0.0f, 0, 0.0);

      entity.set_id(__assignedId);

      return __assignedId;
  }
}
