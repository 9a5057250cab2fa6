/*
 * Caches each page's rendered bytes in memory, keyed by zero-based page index, and hands out
 * rewound views of them. The constructor gives its PageStreamProvider to PreviewOptions and sets
 * it as the release callback, so pages written by generators from the factory stay in the streams
 * dictionary. getPageStream renders a page only on first request, and dispose frees the cached
 * streams.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.options.ICreatePageStream;
import com.belvovio.parser.options.IReleasePageStream;
import com.belvovio.parser.options.PreviewOptions;

import java.io.OutputStream;
import java.util.Iterator;

final class PageStreamCache implements IDisposable
{
    private PageGeneratorFactory pageGeneratorFactory;
    private Dictionary<Integer, Stream> streams;
    private int pageCount;
    private PreviewOptions options;
    private PageStreamProvider streamProvider;
    private int scaleFactor;

    public PageStreamCache(PageGeneratorFactory factoryDelegate, int dpi, int scaleFactor)
    {
        if (factoryDelegate == null)
            throw new IllegalArgumentException("factoryDelegate");

        this.pageGeneratorFactory = factoryDelegate;
        this.scaleFactor = scaleFactor;

        pageGeneratorFactory = factoryDelegate;
        streams = new Dictionary<Integer, Stream>();
        streamProvider = new PageStreamProvider();
        options = new PreviewOptions(streamProvider);
        options.setReleasePageStream(streamProvider);
        // The dpi passed on is scaled, e.g. 96 with a scale factor of 2 gives 192.
        options.setDpi(dpi * scaleFactor);

        // A generator is built here only to read the page count, which is then kept for the
        // cache's life.
        pageCount = pageGeneratorFactory.createGenerator(options).getPageCount();
    }

    protected void finalize() throws Throwable
    {
        try
        {
            dispose(false);
        }
        finally
        {
            super.finalize();
        }
    }

    public final int getScaleFactor()
    {
        return scaleFactor;
    }

    public final int getPageCount()
    {
        return pageCount;
    }
    
    public final Stream getPageStream(int i)
    {
        if (streams == null)
            throw new ObjectDisposedException("cache");

        // i is zero-based, valid from 0 to pageCount - 1, while generators number pages from 1.
        if (i < 0 || i >= getPageCount())
            throw new IllegalArgumentException();

        // Renders only a missing page, asking for page i + 1 alone; the provider stores its output
        // under key i.
        if (!streams.containsKey(i))
        {
            options.setPageNumbers(new int[] { i + 1 });
            pageGeneratorFactory.createGenerator(options).generatePages();
        }

        // Rewinds the shared stream on each request so every caller reads from the start.
        streams.get_Item(i).setPosition(0);

        return new LeaveOpenStream(streams.get_Item(i), true);
    }
  
    public final void dispose()
    {
        dispose(true);
        GC.suppressFinalize(this);
    }

    private void dispose(boolean disposing)
    {
        // Only dispose() passes true; the finalizer path does nothing. Setting streams to null
        // makes later getPageStream calls throw ObjectDisposedException.
        if (disposing && streams != null)
        {
            Iterator iterator = streams.getValues().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ((Stream) iterator.next()).dispose();
                }
            }
            finally
            {
                if (Operators.is(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
            }

            streams = null;
        }

    }

    class PageStreamProvider implements ICreatePageStream, IReleasePageStream
    {
        public OutputStream createPageStream(int pageNumber)
        {
            // Maps the 1-based page number to the cache key, e.g. page 3 to key 2; an older stream
            // for that page is disposed and replaced.
            int key = pageNumber - 1;
            if (streams.containsKey(key))
                streams.get_Item(key).dispose();
            streams.set_Item(key, new MemoryStream());
            return streams.get_Item(key).toOutputStream();
        }

        /**
         * PagePreviewer calls this instead of closing the stream, so it stays open in the cache
         * and is only rewound.
         */
        public void releasePageStream(int pageNumber, OutputStream pageStream)
        {
            int key = pageNumber - 1;
            if (streams.containsKey(key))
                streams.get_Item(key).setPosition(0);
        }
    }

}
