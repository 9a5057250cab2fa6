/*
 * Holds one process-wide list of FilterWithStyle entries, seeded with a BigTiffDetector and
 * guarded by a single static lock. Entries are looked up by type name, by format flag, or by
 * content: find wraps the input in a BaseStream and lets each filter try to match it, newest entry
 * first. createFactory turns the matched filter into its FilterFactory. registerFilter accepts
 * only entries whose format is a single flag; addFilter skips that check.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.FilterFactory;
import com.belvovio.parser.internal.callbacks.FilterWithStyle;
import com.belvovio.parser.internal.engine.graphics.lib.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.engine.graphics.lib.internal.core.ObjectHelper;
import com.belvovio.parser.internal.engine.graphics.lib.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.nnf.PowerOfTwo;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.reader.BigTiffDetector;
import com.belvovio.parser.internal.engine.graphics.lib.internal.util.TypeUtils;

import java.util.Iterator;

public class FilterRegistry
{

    private static final ObjectList<FilterWithStyle> filters = new ObjectList<FilterWithStyle>();
    static
    {
        filters.add(new BigTiffDetector());
    }
    private static Object lock = new Object();

    /**
     * ORs the format flags of all entries, so entries with formats 1 and 4 give 5.
     */
    public static long getFormatFlags()
    {
        synchronized (lock)
        {
            long result = 0L;
            Iterator<FilterWithStyle> iterator = filters.getEnumerator();
            try
            {
                while (iterator.hasNext())
                {
                    FilterWithStyle filter = iterator.next();
                    result |= filter.getFormat();
                }
            }
            finally
            {
                // The iterator is disposed only when it implements Disposable.
                if (TypeUtils.implementsType(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
            return result;
        }
    }

    public static FilterWithStyle[] getFilters()
    {
        return filters.toArray(new FilterWithStyle[0]);
    }

    public static void addFilter(FilterWithStyle filterDescriptor)
    {
        synchronized (lock)
        {
            filters.addItem(filterDescriptor);
        }
    }

	/**
	 * Compares filterName with the name of each entry's runtime type. The loop runs from the end
	 * but keeps overwriting result, so the earliest registered match is returned, or null if none
	 * match.
	 */
	public static FilterWithStyle findByName(String filterName)
	{
		FilterWithStyle result = null;
		synchronized (lock)
		{
			for (int i = filters.size() - 1; i >= 0; i--)
			{
				FilterWithStyle filter = filters.getItem(i);
				if (StringHelper.areEqual(ObjectHelper.getType(filter).getName(), filterName))
				{
					result = filter;
				}
			}
			return result;
		}
	}

	/**
	 * Needs exact equality, so a combined value such as 5 matches no single-format entry. As in
	 * findByName, the earliest registered match wins.
	 */
	public static FilterWithStyle findByFormat(long format)
	{
		FilterWithStyle result = null;
		synchronized (lock)
		{
			for (int i = filters.size() - 1; i >= 0; i--)
			{
				FilterWithStyle filter = filters.getItem(i);
				if (filter.getFormat() == format)
				{
					result = filter;
				}
			}
			return result;
		}
	}

    public static FilterWithStyle find(AbstractStream inputFileStream, GraphicsState2 state)
    {
        return find(inputFileStream, state, true);
    }


    /**
     * Takes the registry lock first, then the stream's sync root. An undisposed ref-counted stream
     * that wraps a file is rewound to 0 before probing. Returns null when no filter matches.
     */
    static FilterWithStyle find(AbstractStream inputFileStream, GraphicsState2 state, boolean allowCache)
	{
		synchronized (lock)
		{
            synchronized (RefCountedStream.syncRootOf(inputFileStream, new Object())) {
                final RefCountedStream[] outParam = new RefCountedStream[]{null};
                boolean foundRef = RefCountedStream.findRefCountedStream((Object) inputFileStream, outParam);
                RefCountedStream stream = outParam[0];
                if (foundRef && TypeUtils.isInstance(stream.getWrappedStream(), FileStream2.class))
                {
                    if (!stream.isDisposed())
                    {
                        inputFileStream.setPosition(0);
                    }
                }

                // Uses the two-argument constructor, so closeInner is false and disposing the
                // wrapper below does not close the caller's stream.
                BaseStream baseStream = new BaseStream(inputFileStream);

                try
                {
                    // Walks from the end, so later registrations are tried before earlier ones.
                    int i = filters.size() - 1;
                    while (i >= 0)
                    {
                        FilterWithStyle filter = filters.getItem(i);
                        synchronized (baseStream.getValue()) {
                            // Rewinds before each probe, so every filter reads from the start no
                            // matter how far the previous one read.
                            baseStream.seekToStart();
                            if (filter.matches(baseStream, state)) {
                                return filter;
                            }
                        }
                        i--;
                    }
                }
                finally {
                    synchronized (baseStream.getValue()) {
                        // release the cached stream acquired by the BaseStream wrapper
                        if (!baseStream.isCloseInner() && allowCache) {
                            final RefCountedStream[] refCountedStreams = new RefCountedStream[]{null};
                            if (RefCountedStream.findRefCountedStream(baseStream, refCountedStreams)) {
                                StreamCache.getInstance().release(refCountedStreams[0]);
                            }
                        }
                    }
                    // The wrapper is rewound before it is disposed, on both the match and no-match
                    // paths.
                    baseStream.seekToStart();
                    baseStream.dispose();
                }
                return null;
            }
		}
	}

    public static FilterFactory createFactory(AbstractStream inputStream, GraphicsState2 state)
    {
        return createFactory(inputStream, state, true);
    }

	static FilterFactory createFactory(AbstractStream inputStream, GraphicsState2 state, boolean allowCache)
	{
		FilterFactory result = null;
		FilterWithStyle filter = find(inputStream, state, allowCache);
		if (filter != null)
		{
			// null when no filter matched.
			result = filter.getFactory();
		}
		return result;
	}

	public static void registerFilter(FilterWithStyle loaderDescriptor)
	{
		if (loaderDescriptor == null)
		{
			throw new ArgumentNullException2("loaderDescriptor");
		}
		// The format must be a single bit: 4 is accepted and 6 is rejected.
		if (!PowerOfTwo.isPowerOfTwo(loaderDescriptor.getFormat()))
		{
			throw new ArgumentException2("Loader should support only single file format.", "loaderDescriptor");
		}

		synchronized (lock)
		{
			filters.addItem(loaderDescriptor);
		}
	}

	public static void unregisterFilter(FilterWithStyle loaderDescriptor)
	{
		if (loaderDescriptor == null)
		{
			throw new ArgumentNullException2("loaderDescriptor");
		}

		synchronized (lock)
		{
			filters.removeItem(loaderDescriptor);
		}
	}

}
