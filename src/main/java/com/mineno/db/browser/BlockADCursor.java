/*
 * Writes BlockAD entities into ObjectBox. The nested factory, reached through
 * BlockADEntityInfo.cursorFactory, builds one cursor per transaction handle. put flattens an
 * entity into two native collect calls. Host and the three collection fields go out first, with
 * flag 1 and no key; a per-cursor converter turns each collection into its database value. Scripts
 * follows in a closing call with flag 2, which carries the entity's id and returns the id the
 * store kept. That id is then written back onto the entity.
 */
package com.mineno.db.browser;

import com.mineno.db.ArrayListConverter;
import com.mineno.db.HashMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ObjectBox cursor for {@link BlockAD} entities.
 */
public final class BlockADCursor extends Cursor<BlockAD> {
  static final class BlockADCursorFactory implements CursorFactory {
      @Override
      public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
          return new BlockADCursor(tx, cursorHandle, boxStoreForEntities);
      }
  }

  private static final BlockADEntityInfo.BlockADIdGetter idGetter = BlockADEntityInfo.idGetter;

  /**
   * Property ids are read once when the class loads, which needs BlockADEntityInfo to be
   * initialised. put passes each id beside its value so the native side knows which column a slot
   * fills.
   */
  private final static int __ID_host = BlockADEntityInfo.hostProperty.id;
  private final static int __ID_blockHosts = BlockADEntityInfo.blockHostsProperty.id;
  private final static int __ID_blockUrls = BlockADEntityInfo.blockUrlsProperty.id;
  private final static int __ID_blockNodes = BlockADEntityInfo.blockNodesProperty.id;
  private final static int __ID_scripts = BlockADEntityInfo.scriptsProperty.id;

  /**
   * Each collection field has its own converter, owned by this cursor instance. put calls a
   * converter only when its field is non-null.
   */
  private final ArrayListConverter blockHostsConverter = new ArrayListConverter();
  private final ArrayListConverter blockUrlsConverter = new ArrayListConverter();
  private final HashMapConverter blockNodesConverter = new HashMapConverter();
  private final ArrayListConverter scriptsConverter = new ArrayListConverter();

  public BlockADCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, BlockADEntityInfo.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(BlockAD entity) {
      return idGetter.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(BlockAD entity) {
      String host = entity.getHost();
      // A null field gets property id 0, which makes the collect call skip that slot instead of
      // storing anything. The matching converter is then never called.
      int __id1 = host != null ? __ID_host : 0;
      ArrayList<String> blockHosts = entity.getBlockHosts();
      int __id2 = blockHosts != null ? __ID_blockHosts : 0;
      ArrayList<String> blockUrls = entity.getBlockUrls();
      int __id3 = blockUrls != null ? __ID_blockUrls : 0;
      HashMap<String, String> blockNodes = entity.getBlockNodes();
      int __id4 = blockNodes != null ? __ID_blockNodes : 0;

      // This is the first of two calls. Flag 1 starts the put, and the key is 0 because the id is
      // only given in the closing call. The four string slots hold host and the three converted
      // collections.
      collect400000(
              this.cursor, 0, 1,
              __id1, host,
              __id2, __id2 != 0 ? blockHostsConverter.convertToDatabaseValue(blockHosts) : null,
              __id3, __id3 != 0 ? blockUrlsConverter.convertToDatabaseValue(blockUrls) : null,
              __id4, __id4 != 0 ? blockNodesConverter.convertToDatabaseValue(blockNodes) : null);


      ArrayList<String> scripts = entity.getScripts();
      int __id5 = scripts != null ? __ID_scripts : 0;

      // Flag 2 completes the put using the entity's current _id, and the return value is the id
      // the store used. Only the first string slot carries data (scripts); every other slot has id
      // 0 and is ignored.
      long __assignedId = collect313311(
              this.cursor, entity.get_id(), 2,
              __id5, __id5 != 0 ? scriptsConverter.convertToDatabaseValue(scripts) : null,
              0, null, 0, null, 0, null,
              0, 0, 0, 0, 0, 0,
              0, 0, 0, 0, 0, 0,
              0, 0.0f, 0, 0.0);

      // Writing the id back lets a later put of the same object target that stored record.
      entity.set_id(__assignedId);

      return __assignedId;
  }
}
