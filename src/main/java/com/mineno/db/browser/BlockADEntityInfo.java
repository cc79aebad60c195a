/*
 * Describes the BlockAD entity to ObjectBox: its name, model id, cursor factory, id getter and six
 * properties. These are exposed both as public static fields, for query building, and through the
 * EntityInfo methods. Each Property gets an ordinal and a property id. The three converter-backed
 * collections and scripts are declared as String columns, while the entity holds an ArrayList or
 * HashMap. BlockADCursor reads its property ids and idGetter from here.
 */
package com.mineno.db.browser;

import com.mineno.db.ArrayListConverter;
import com.mineno.db.HashMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Properties for entity "BlockAD". Can be used for QueryBuilder and for referencing DB names.
 */
public final class BlockADEntityInfo implements EntityInfo<BlockAD> {

  public static final Class<BlockAD> entityClass = BlockAD.class;

  public static final String entityName = "BlockAD";

  public static final int entityId = 5;

  public static final CursorFactory<BlockAD> cursorFactory = new BlockADCursor.BlockADCursorFactory();

  static final BlockADIdGetter idGetter = new BlockADIdGetter();

  /**
   * __INSTANCE must be initialised before the Property fields below, because each one passes it to
   * its constructor. Static fields run in text order, so moving this line lower would hand them
   * null.
   */
  public static final BlockADEntityInfo __INSTANCE = new BlockADEntityInfo();

  /**
   * Ordinal 0 and property id 1, flagged as the id property. The cursor's put supplies the long
   * _id for it in its closing call.
   */
  public static final Property<BlockAD> idProperty = new Property<>(__INSTANCE, 0, 1, long.class, "_id",
          true, "_id");

  public static final Property<BlockAD> hostProperty = new Property<>(__INSTANCE, 1, 2, String.class, "host");

  /**
   * This property is stored as a String column. ArrayListConverter maps it to and from the
   * entity's ArrayList, the same converter type BlockADCursor uses on write.
   */
  public static final Property<BlockAD> blockHostsProperty = new Property<>(__INSTANCE, 2, 3, String.class, "blockHosts",
          false, "blockHosts", ArrayListConverter.class, ArrayList.class);

    public static final Property<BlockAD> blockUrlsProperty = new Property<>(__INSTANCE, 3, 4, String.class, "blockUrls",
            false, "blockUrls", ArrayListConverter.class, ArrayList.class);

    public static final Property<BlockAD> blockNodesProperty = new Property<>(__INSTANCE, 4, 5, String.class, "blockNodes",
            false, "blockNodes", HashMapConverter.class, HashMap.class);

    public static final Property<BlockAD> scriptsProperty = new Property<>(__INSTANCE, 5, 6, String.class, "scripts",
            false, "scripts", ArrayListConverter.class, ArrayList.class);

  /**
   * The array order follows the ordinals 0 through 5.
   */
  public static final Property<BlockAD>[] allProperties = new Property[] {
          idProperty, hostProperty, blockHostsProperty, blockUrlsProperty, blockNodesProperty, scriptsProperty};

  public static final Property<BlockAD> __ID_PROPERTY = idProperty;

  @Override

  public String getDbName() {

      // The database name is simply the entity name.
      return getEntityName();

  }


  @Override

  public Property<BlockAD> getIdProperty() {

      return idProperty;

  }


  @Override
  public String getEntityName() { return entityName; }
  @Override
  public int getEntityId() { return entityId; }
  @Override
  public Class<BlockAD> getEntityClass() { return entityClass; }
  @Override
  public Property<BlockAD>[] getAllProperties() { return allProperties; }
  @Override
  public CursorFactory<BlockAD> getCursorFactory() { return cursorFactory; }
  @Override
  public IdGetter<BlockAD> getIdGetter() { return idGetter; }

  /**
   * BlockADCursor.getId delegates here; it returns the entity's long _id.
   */
  static final class BlockADIdGetter implements IdGetter<BlockAD> {
      @Override
      public long getId(BlockAD entity) {
          return entity.get_id();
      }
  }


}
