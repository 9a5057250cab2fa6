/*
 * Registers a handler that lets a GraphicsState2 pass through the storage-based codec without
 * serializing its contents. On write the state is deep-cloned into a static in-memory cache under
 * a freshly generated key, and only that key is put into the storage. On read the key is looked
 * up, the cached state is returned and the entry is removed, so each stored key can be resolved
 * once. The cache lives in a static field, so it is shared by every handler instance in the
 * process.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs5.AbstractObjectCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ObjectCache;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.state.GraphicsState2;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.storage.DataStorage;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.storage.SerializationContext;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.storage.SerializationHandler;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.storage.SerializationReadContext;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.types.TypeUtils;

public class PenStorageSerializer extends AbstractObjectCodec {
  public PenStorageSerializer() {
    register(GraphicsState2.class, new GraphicsStateHandler());
  }

  private static class GraphicsStateHandler implements SerializationHandler {
    // States are kept in memory; only their key goes into the storage.
    static final ObjectCache<String, GraphicsState2> cache = new ObjectCache<>();

    @Override
    public final void write(Object obj, DataStorage storage, SerializationContext context) {
      GraphicsState2 graphicsState = TypeUtils.asType(obj, GraphicsState2.class);
      if (graphicsState == null) {
        return;
      }
      String storageKey = Guid.newGuid().toString();
      // The deep clone keeps later changes to the caller's state out of the stored copy; the key
      // is put into storage only when the cache accepts the entry, so a rejected add leaves no key
      // and read then returns null.
      if (cache.add(storageKey, (GraphicsState2) graphicsState.deepClone())) {
        storage.put("StorageKey", storageKey);
      }
    }

    @Override
    public final Object read(Object obj, DataStorage storage, SerializationContext context, SerializationReadContext readContext) {
      String storageKey = storage.getString("StorageKey");
      // A missing or empty key means nothing was cached for this storage, so null is returned
      // without touching the cache.
      if (StringUtils.isNullOrEmpty(storageKey)) {
        return null;
      }
      GraphicsState2 result = cache.get(storageKey);
      // Removing after the get makes the entry one-shot: reading the same storage a second time no
      // longer finds it in the cache.
      cache.remove(storageKey);
      return result;
    }
  }
}
