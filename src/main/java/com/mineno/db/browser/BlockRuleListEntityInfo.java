/*
 * Describes the BlockRuleList entity to ObjectBox: its name, model id, cursor factory, id getter
 * and five properties. These are exposed as static fields for query building and through the
 * EntityInfo overrides. BlockRuleListCursor reads its property ids and idGetter from here when it
 * loads. The Property fields depend on __INSTANCE being assigned before them.
 */
package com.mineno.db.browser;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "BlockRuleList". Can be used for QueryBuilder and for referencing DB names.
 */
public final class BlockRuleListEntityInfo implements EntityInfo<BlockRuleList> {

  public static final Class<BlockRuleList> entityClass = BlockRuleList.class;

  public static final String entityName = "BlockRuleList";

  public static final int entityId = 7;

  public static final CursorFactory<BlockRuleList> cursorFactory = new BlockRuleListCursor.BlockRuleListCursorFactory();

  static final BlockRuleListIdGetter idGetter = new BlockRuleListIdGetter();

  /**
   * This must stay above the Property declarations: they pass __INSTANCE to their constructors,
   * and static initialisers run in text order.
   */
  public static final BlockRuleListEntityInfo __INSTANCE = new BlockRuleListEntityInfo();

  /**
   * Ordinal 0 and property id 1, flagged as the id property. It holds the long _id that put sends
   * as its key.
   */
  public static final Property<BlockRuleList> idProperty = new Property<>(__INSTANCE, 0, 1, long.class, "_id",
          true, "_id");

  public static final Property<BlockRuleList> nameProperty = new Property<>(__INSTANCE, 1, 2, String.class, "name");

  public static final Property<BlockRuleList> urlProperty = new Property<>(__INSTANCE, 2, 3, String.class, "url");

  /**
   * Stored as a boolean column, which the cursor writes as 1 or 0.
   */
  public static final Property<BlockRuleList> enableProperty = new Property<>(__INSTANCE, 3, 4, boolean.class, "enable");

  /**
   * 规则数量
   */
  public static final Property<BlockRuleList> ruleCountProperty = new Property<>(__INSTANCE, 4, 5, int.class, "rule_count");

  /**
   * The array order follows the ordinals 0 to 4.
   */
  public static final Property<BlockRuleList>[] allProperties = new Property[] {
          idProperty, nameProperty, urlProperty, enableProperty, ruleCountProperty};

  public static final Property<BlockRuleList> __ID_PROPERTY = idProperty;

  @Override

  public String getDbName() {

      // The database name is the entity name.
      return getEntityName();

  }


  @Override

  public Property<BlockRuleList> getIdProperty() {

      return idProperty;

  }


  @Override
  public String getEntityName() { return entityName; }
  @Override
  public int getEntityId() { return entityId; }
  @Override
  public Class<BlockRuleList> getEntityClass() { return entityClass; }
  @Override
  public Property<BlockRuleList>[] getAllProperties() { return allProperties; }
  @Override
  public CursorFactory<BlockRuleList> getCursorFactory() { return cursorFactory; }
  @Override
  public IdGetter<BlockRuleList> getIdGetter() { return idGetter; }

  /**
   * BlockRuleListCursor.getId delegates here to read the long _id.
   */
  static final class BlockRuleListIdGetter implements IdGetter<BlockRuleList> {
      @Override
      public long getId(BlockRuleList entity) {
          return entity.get_id();
      }
  }


}
