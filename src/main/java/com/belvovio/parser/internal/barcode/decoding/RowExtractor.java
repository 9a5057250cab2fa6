package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.entities.BitmapEntity;
import com.belvovio.parser.internal.barcode.entities.Entity2;
import com.belvovio.parser.internal.barcode.entities.FilterEntity;

/**
 * Abstract filter that keeps a per-region cache of the entities it has created.
 */
abstract class RowExtractor  {
	
	/**
	 * Instance of object for synchronized block.
	 */
	protected Object lock = new Object();
	
	/**
	 * Instance of cancellation token.
	 */
    protected AbortCheck cancellationToken;
    
    /**
     * Instance of our settings holder for recognition purposes.
     */
    protected BinarizerContext settings;        
	
	/**
	 * Entity cache for fast access to the early created entities.
	 */	
    protected ObjectMap <Integer, ObjectMap <Integer, Entity2>> cache = new ObjectMap<Integer, ObjectMap<Integer, Entity2>>();
	
	/**
	 * Initializes a new instance of the filter cache.
	 * @param settings The binarizer settings.
	 * @param cancellationToken Cancellation support.
	 */
	public RowExtractor(BinarizerContext settings, AbortCheck cancellationToken)
	{
	    this.cancellationToken = cancellationToken;
	    this.settings = settings;
	}
	
	/**
	* Gets the entity for the specific step from cache.
	* @param region The region.
	* @param type The type of the entity.
	* @return Cached entity or null if there is no such entity.
	*/
	protected final Entity2 getCached(int region, int type)
	{
	    Entity2 result = null;

	    // tryGetValue reports through a one-element array; the map for this type, if any, is left
	    // in slot 0.
	    ObjectMap[] byRegionRef = { null };
	    boolean found = cache.tryGetValue(type, byRegionRef);
	    ObjectMap <Integer, Entity2> byRegion = byRegionRef[0];
	    // No map for this type yet means nothing was cached for any region of it.
	    if (!found)
	    {
	        return result;
	    }

	    Entity2[] resultRef = { result };
	    // A stored null cannot be told apart from a miss, since both return null.
	    boolean foundEntity = byRegion.tryGetValue(region, resultRef);
	    Entity2 cached = resultRef[0];
	    if (!foundEntity)
	    {
	        return null;
	    }

	    return cached;
	}
	
	/**
	 * Puts the result of processing of the previous filter into the cache.
	 * @param region The region.
	 * @param type The type of the entity.
	 * @param entity Entity to cache.
	 */
	protected final void putCached(int region, int type, Entity2 entity)
	{
	    ObjectMap[] byRegionRef = { null };
	    boolean found = cache.tryGetValue(type, byRegionRef);
	    ObjectMap <Integer, Entity2> byRegion = byRegionRef[0];
	    if (!found)
	    {
	        // The per-type map is created lazily on the first put for that type.
	        byRegion = new ObjectMap<Integer, Entity2>();
	        cache.put(type, byRegion);
	    }

	    // Any earlier entity for the region is replaced, so the last put wins.
	    if (byRegion.containsKey(region))
	        byRegion.remove(region);
	    byRegion.put(region, entity);
	}
	
	/**
	 * Computes the histogram for the specified image.
	 * @param input The input.
	 * @return Histogram counts in index-value-sorted order.
	 */
	protected final int[] computeHistogram(ByteBitmap2 input)
	{
	    cancellationToken.checkAbort(true);
	    // One bucket per unsigned byte value, 0 to 255; an empty bitmap gives all zeros.
	    int[] result = new int[256];
	    byte[] bitmap = input.data;
	    for (int i = 0; i < bitmap.length; ++i)
	    {
	        // Masking with 0xff maps a signed byte such as -1 to bucket 255 instead of a negative
	        // index.
	        ++result[bitmap[i] & 0xff];
	    }
	    return result;
	}
	
	/**
	 * Gets the histogram for the specified region.
	 * @param region The region.
	 * @return Histogram for the region.
	 */
	protected final FilterEntity getHistogram(int region)
	{
	    cancellationToken.checkAbort(true);
	    // Entity type 1 is the bitmap, entity type 2 the histogram.
	    Entity2 entity = getCached(region, 1);
	    if (null == entity)
	    {
	        entity = createBitmap(region, 1);
	    }
	    // The histogram is recomputed on every call even when one is already cached under type 2.
	    int[] histogram = computeHistogram(((BitmapEntity)entity).bitmap);
	    cancellationToken.checkAbort(true);
	    FilterEntity result = new FilterEntity(histogram);
	    putCached(region, 2, result);
	    return result;
	}
	
	/**
	 * Creates an entity of the specified type from the source image.
	 *
	 * @param region The region.
	 * @param type The type of entity.
	 * @return Entity instance.
	 */
	protected abstract Entity2 createBitmap(int region, int type);

	public abstract int getLength();

	/**
	 * Gets or creates an entity of the specified type from the source image.
	 *
	 * @param region The region.
	 * @param step The step.
	 * @return Entity instance.
	 */
	public Entity2 getOrCreate(int region, int step)
	{

	    Entity2 result = null;
	    // Lookup and creation share one lock so two threads cannot both miss and build the same
	    // entity.
	    synchronized (lock) {
		    result = getCached(region, step);
		    // After an abort, creation is skipped and null is returned unless the final check
		    // throws.
		    if (null == result && !cancellationToken.checkAbort(false))
		    {
		        result = createBitmap(region, step);
		    }
		}

	    // This check runs outside the lock so a waiting abort is seen even on a cache hit.
	    cancellationToken.checkAbort(true);
	    return result;
	}
}
