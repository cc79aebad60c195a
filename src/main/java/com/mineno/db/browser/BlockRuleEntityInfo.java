/*
 * Describes the BlockRule entity to ObjectBox: its name, model id, cursor factory, id getter and
 * four properties. These are available as public static fields for queries and through the
 * EntityInfo methods. BlockRuleCursor takes its property ids and idGetter from this class, so this
 * class must be initialised before the cursor class loads.
 */
package com.mineno.db.browser;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "BlockRule". Can be used for QueryBuilder and for referencing DB names.
 */
public final class BlockRuleEntityInfo implements EntityInfo<BlockRule> {

  public static final Class<BlockRule> entityClass = BlockRule.class;

  public static final String entityName = "BlockRule";

  public static final int entityId = 6;

  public static final CursorFactory<BlockRule> cursorFactory = new BlockRuleCursor.BlockRuleCursorFactory();

  static final BlockRuleIdGetter idGetter = new BlockRuleIdGetter();

  /**
   * __INSTANCE has to come before the Property fields, because each passes it to its constructor.
   * Static fields run top to bottom, so declaring it later would leave them holding null.
   */
  public static final BlockRuleEntityInfo __INSTANCE = new BlockRuleEntityInfo();

  /**
   * Ordinal 0 and property id 1, marked as the id. put sends the long _id as the key for this
   * property.
   */
  public static final Property<BlockRule> idProperty = new Property<>(__INSTANCE, 0, 1, long.class, "_id",
          true, "_id");

  public static final Property<BlockRule> ofProperty = new Property<>(__INSTANCE, 1, 2, String.class, "of");

  /**
   * A boolean column. The cursor writes it into a long slot as 1 for true and 0 for false.
   */
  public static final Property<BlockRule> enableProperty = new Property<>(__INSTANCE, 2, 3, boolean.class, "enable");

  public static final Property<BlockRule> hostProperty = new Property<>(__INSTANCE, 3, 4, String.class, "host");

  /**
   * The array order matches the ordinals 0 to 3.
   */
  public static final Property<BlockRule>[] allProperties = new Property[] {
          idProperty, ofProperty, enableProperty, hostProperty};

  public static final Property<BlockRule> __ID_PROPERTY = idProperty;

  @Override

  public String getDbName() {

      return getEntityName();

  }


  @Override

  public Property<BlockRule> getIdProperty() {

      return idProperty;

  }


  @Override
  public String getEntityName() { return entityName; }
  @Override
  public int getEntityId() { return entityId; }
  @Override
  public Class<BlockRule> getEntityClass() { return entityClass; }
  @Override
  public Property<BlockRule>[] getAllProperties() { return allProperties; }
  @Override
  public CursorFactory<BlockRule> getCursorFactory() { return cursorFactory; }
  @Override
  public IdGetter<BlockRule> getIdGetter() { return idGetter; }

  /**
   * BlockRuleCursor.getId calls this; it returns the entity's long _id.
   */
  static final class BlockRuleIdGetter implements IdGetter<BlockRule> {
      @Override
      public long getId(BlockRule entity) {
          return entity.get_id();
      }
  }


}
