/*
 * Holds the state of a staged storage operation: an identifier, a code map registered with the
 * source storage, and a derived storage per stage. getStorage opens the derived storage on demand
 * and caches it; nextStage disposes the cache and advances stage, so the next getStorage opens a
 * storage under a new name.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;

class PersonalStorageContext
{
  private final String baseName;
  private final Dictionary<Long, Long> codeMap;
  private final long id;
  private final PersonalStorage storage;
  private PersonalStorage cachedStorage;
  private PackedIndex packedIndex;
  private int stage = 0;

  public PersonalStorageContext(long id, String baseName, PersonalStorage storage)
  {
    this.id = id;
    this.baseName = baseName;
    this.storage = storage;
    // Format 0 maps four codes to themselves; other formats map only 290.
    if (storage.getFormat() == 0)
    {
      codeMap = new Dictionary<Long, Long>();
      codeMap.addItem(290L, 290L);
      codeMap.addItem(32866L, 32866L);
      codeMap.addItem(32834L, 32834L);
      codeMap.addItem(32802L, 32802L);
    }
    else
    {
      codeMap = new Dictionary<Long, Long>();
      codeMap.addItem(290L, 290L);
    }
	storage.a(codeMap);
  }

  public final long getId()
  {
    return id;
  }

  public final Dictionary<Long, Long> getCodeMap()
  {
    return codeMap;
  }

  public final PersonalStorage getStorage()
  {
    if (cachedStorage != null)
      return cachedStorage;
    // Passes a null map, while the constructor hands codeMap to the source storage.
    PersonalStorage storage = this.storage.a(buildName(), (Dictionary<Long, Long>) null);
    cachedStorage = storage;
    return storage;
  }

  public final PackedIndex getContext()
  {
    return packedIndex;
  }

  public final void setContext(PackedIndex packedIndex)
  {
    this.packedIndex = packedIndex;
  }

  private String buildName()
  {
    // The name uses stage - 1, so stage 1 gives index 0 and stage 0 gives -1.
    return StringExtensions.format(StringDecoder.decode(new byte[]{}), new Object[]{baseName, Integer.valueOf(stage - 1)});
  }

  public final boolean needsConversion()
  {
    // Only stage 3 can report a conversion; there it needs storage.a() to be 1, or 0 together with
    // PlatformSettings mode 0.
    if (stage == 3)
    {
      int num = storage.a();
      if (num == 1)
        return true;
      if (num == 0 && PlatformSettings.getMode() == 0)
        return true;
    }
    return false;
  }

  public final void nextStage()
  {
    if (cachedStorage != null)
      cachedStorage.dispose();
    cachedStorage = null;
    ++stage;
  }

  public final void disposeStorage()
  {
    if (cachedStorage == null)
      return;
    cachedStorage.dispose();
  }
}
