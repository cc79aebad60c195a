/*
 * Writes VideoInfo entities into ObjectBox across three native calls, because the fields overflow
 * one call's slots. The first call, with flag 1, sends four strings. The middle call, with flag 0,
 * sends the converted headers, two more strings, three longs and three ints. The closing call,
 * with flag 2, sends the cache flag together with the entity's _id and returns the id the store
 * kept, which is then set on the entity. Only the closing call carries the key.
 */
package com.mineno.db.browser;

import com.mineno.db.HashMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.HashMap;

/**
 * ObjectBox cursor for {@link VideoInfo} entities.
 */
public final class VideoInfoCursor extends Cursor<VideoInfo> {
  static final class VideoInfoCursorFactory implements CursorFactory {
      @Override
      public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
          return new VideoInfoCursor(tx, cursorHandle, boxStoreForEntities);
      }
  }

  private static final VideoInfoEntityInfo.VideoInfoIdGetter idGetter = VideoInfoEntityInfo.idGetter;

  /**
   * The entity's string id is stored under the uuid property, separate from the long _id key.
   */
  private final static int __ID_id = VideoInfoEntityInfo.uuidProperty.id;
  private final static int __ID_title = VideoInfoEntityInfo.titleProperty.id;
  private final static int __ID_page = VideoInfoEntityInfo.pageProperty.id;
  private final static int __ID_url = VideoInfoEntityInfo.urlProperty.id;
  private final static int __ID_headers = VideoInfoEntityInfo.headersProperty.id;
  private final static int __ID_preview = VideoInfoEntityInfo.previewProperty.id;

  private final static int __ID_cache = VideoInfoEntityInfo.cacheProperty.id;
  private final static int __ID_cache_path = VideoInfoEntityInfo.cachePathProperty.id;

  private final static int __ID_time = VideoInfoEntityInfo.timeProperty.id;
  private final static int __ID_size = VideoInfoEntityInfo.sizeProperty.id;
  private final static int __ID_progress = VideoInfoEntityInfo.progressProperty.id;

  private final static int __ID_dirty = VideoInfoEntityInfo.dirtyProperty.id;
  private final static int __ID_lastModify = VideoInfoEntityInfo.lastModifyProperty.id;
  private final static int __ID_isDeleted = VideoInfoEntityInfo.isDeletedProperty.id;

  /**
   * The converter is owned by this cursor instance and is called only for non-null headers.
   */
  private final HashMapConverter headersConverter = new HashMapConverter();

  public VideoInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, VideoInfoEntityInfo.INSTANCE, boxStore);
  }

  @Override
  public final long getId(VideoInfo entity) {
      return idGetter.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(VideoInfo entity) {
      String id = entity.getId();
      // A null value gets property id 0, which tells the native call to skip that slot.
      int __id1 = id != null ? __ID_id : 0;
      String title = entity.getTitle();
      int __id2 = title != null ? __ID_title : 0;
      String page = entity.getPage();
      int __id3 = page != null ? __ID_page : 0;
      String url = entity.getUrl();
      int __id4 = url != null ? __ID_url : 0;

      // This opening call uses flag 1 with key 0 and fills four string slots: id, title, page and
      // url.
      collect400000(
              this.cursor, 0, 1,
              __id1, id,
              __id2, title,
              __id3, page,
              __id4, url);


      HashMap<String, String> headers = entity.getHeaders();
      // Null headers give id 0, so headersConverter is not invoked and nothing is stored for that
      // slot.
      int __id6 = headers != null ? __ID_headers : 0;
      String preview = entity.getPreview();
      int __id7 = preview != null ? __ID_preview : 0;
      String cache_path = entity.getCache_path();
      int __id9 = cache_path != null ? __ID_cache_path : 0;

      long time = entity.getTime();
      long size = entity.getSize();
      int progress = entity.getProgress();

      boolean dirty = entity.getDirty();
      boolean isDeleted = entity.isDeleted();
      long lastModify = entity.getLastModify();

      // The middle call uses flag 0 and key 0, adding to the open put without finishing it. The
      // string slots take the converted headers, preview and cache_path. The long slots take
      // lastModify, time and size. The int slots take progress, and dirty and isDeleted as 1 or 0.
      collect313311(
              this.cursor, 0, 0,
              __id6, __id6 != 0 ? headersConverter.convertToDatabaseValue(headers) : null,
              __id7, preview,
              __id9, cache_path,
              0, null, __ID_lastModify, lastModify,
              __ID_time, time, __ID_size, size, __ID_progress, progress,
              __ID_dirty, dirty ? 1 : 0, __ID_isDeleted, isDeleted ? 1 : 0,
              0, 0.0f, 0, 0.0);


      boolean cache = entity.getCache();

      // The closing call uses flag 2 with the entity's _id. The first long slot carries cache as 1
      // or 0, and the other three long slots have id 0.
      long __assignedId = collect004000(
              this.cursor, entity.get_id(), 2,
              __ID_cache, cache ? 1 : 0, 0, 0, 0, 0, 0, 0);

      // The returned id is stored on the entity so later puts address the same record.
      entity.set_id(__assignedId);

      return __assignedId;
  }
}
