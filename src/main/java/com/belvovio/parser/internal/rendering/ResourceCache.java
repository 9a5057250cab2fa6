/*
 * Keeps one font cache per thread, mapping a lowercased key to a list of entries, each holding a
 * loaded OpenTypeFont with a name and an int style. acquire and getInstance create the thread's
 * cache on demand, and acquire also reports whether one already existed. put skips a font when an
 * entry with the same name and style already holds byte-identical table-source data, while replace
 * overwrites a matching entry. find returns null when no entry matches the key, name and style.
 * dispose only clears the thread's slot.
 */
package com.belvovio.parser.internal.rendering;

import com.belvovio.parser.internal.bundled.dotnet.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.bundled.dotnet.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.dotnet.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.dotnet.runtime.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.ThreadLocalValue;
import com.belvovio.parser.internal.c.a.s.internal.font.DocumentInput;
import com.belvovio.parser.internal.c.a.s.internal.font.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.bundled.dotnet.runtime.internal.readers.StreamReader2;
import com.belvovio.parser.internal.bundled.dotnet.runtime.internal.streams.SeekableStream;

public class ResourceCache implements IDisposable
{
    /**
     * Starts null, and each thread gets its own cache.
     */
    private static final ThreadLocalValue<ResourceCache> instance = new ThreadLocalValue<ResourceCache>(null);
    private Dictionary<String, List<ResourceCache.CacheEntry>> entries = new Dictionary<String, List<ResourceCache.CacheEntry>>();

    private static class CacheEntry
    {
        private OpenTypeFont document;

        public final OpenTypeFont getDocument()
        {
            return document;
        }

        /**
         * Holds the style passed to put and replace; indexOf compares against it.
         */
        private int pageIndex;

        public final int getPageIndex()
        {
            return pageIndex;
        }

        private String name;

        public final String getName()
        {
            return name;
        }

        /**
         * The raw font bytes, either given at construction or read on first use by matches.
         */
        private byte[] cachedBytes;

        public CacheEntry(OpenTypeFont document, int pageIndex, String name)
        {
            this.document = document;
            this.pageIndex = pageIndex;
            this.name = name;
        }

        public CacheEntry(OpenTypeFont document, int pageIndex, String name, byte[] readBytes)
        {
            this(document, pageIndex, name);
            cachedBytes = readBytes;
        }

        // Compares the given bytes with this entry's document data, reading that data on first use
        public final boolean matches(byte[] bytes2)
        {
            // Reads the font's table source completely once and keeps the bytes for later
            // comparisons.
            if (cachedBytes == null)
            {
				SeekableStream stream1 = document.getTableSource().openStream();
                try
                {
                    StreamReader2 r = StreamReader2.create();
                    try
                    {
                        cachedBytes = r.readAll(stream1);
                    }
                    finally
                    {
                        if (r != null) r.dispose();
                    }
                }
                finally
                {
                    if (stream1 != null) stream1.dispose();
                }
            }

            // Compares the lengths first, then each byte as an unsigned value.
            if (bytes2.length != cachedBytes.length) 
                return false;
            for (int i = 0; i < bytes2.length; i++)
            {
                if ((bytes2[i] & 0xFF) != (cachedBytes[i] & 0xFF)) 
                    return false;
            }

            return true;
        }
    }

    /**
     * outParam[0] ends true when the thread already had a cache and false when this call made one;
     * FopRenderer disposes the cache only on false.
     */
    public static ResourceCache acquire(boolean[] outParam)
    {
        outParam[0] = true;
        if (instance.get() == null)
        {
            instance.set(new ResourceCache());
            outParam[0] = false;
        }

        return instance.get();
    }

    public static ResourceCache getInstance()
    {
        if (instance.get() == null) 
            instance.set(new ResourceCache());
        return instance.get();
    }

    private ResourceCache()
    {
    }

    public final void add(String fontName, String instruction, int style, byte[] stream)
    {
        // put takes fontName as its dictionary key and instruction as the entry name that styles
        // are matched with.
        put(fontName, instruction, style, loadDocument(fontName, stream));
    }

    private static byte[] readBytes(OpenTypeFont document)
    {
		SeekableStream sourceStream = document.getTableSource().openStream();
        try
        {
            StreamReader2 r = StreamReader2.create();
            try
            {
                return r.readAll(sourceStream);
            }
            finally
            {
                if (r != null) r.dispose();
            }
        }
        finally
        {
            if (sourceStream != null) sourceStream.dispose();
        }
    }

    public final void put(String pageKey, String fontName, int style, OpenTypeFont openTypeFont)
    {
        // Keys are lowercased with the invariant culture, as in find and replace, so lookups
        // ignore case.
        pageKey = StringHelper.toLower(pageKey, InvariantCulture.invariant());
        List<ResourceCache.CacheEntry> entries1 = entries.containsKey(pageKey) 
            ? entries.get_Item(pageKey) 
            : (List<ResourceCache.CacheEntry>)null;
        if (entries1 == null)
        {
            entries1 = new List<ResourceCache.CacheEntry>();
            // The first entry for a key is stored without its bytes; matches reads them at the
            // first comparison.
            entries1.addItem(new ResourceCache.CacheEntry(openTypeFont, style, fontName));
            entries.set_Item(pageKey, entries1);
        }
        else
        {
            int index = indexOf(entries1, fontName, style);
            // For an existing key, the new font's bytes are read now and kept on any new entry, so
            // a later comparison need not reopen its stream.
            byte[] bytes = readBytes(openTypeFont);
            // With the same name and style and identical bytes, nothing changes. Different bytes,
            // or no entry with that name and style, append a new entry, so a list can hold several
            // entries for one name and style and indexOf returns the first.
            if (index != -1 && entries1.get_Item(index).matches(bytes)) 
                return;

            entries1.addItem(new ResourceCache.CacheEntry(openTypeFont, style, fontName, bytes));
        }
    }

    public final void replace(String fontName, String instruction, int style, byte[] stream)
    {
        fontName = StringHelper.toLower(fontName, InvariantCulture.invariant());
		
		// The loader receives the lowercased name here, while add passes the name as given.
		OpenTypeFont openTypeFont = loadDocument(fontName, stream);
		ResourceCache.CacheEntry entry = new ResourceCache.CacheEntry(openTypeFont, style, instruction);
		
        List<ResourceCache.CacheEntry> entries1 = entries.containsKey(fontName) 
            ? entries.get_Item(fontName) 
            : (List<ResourceCache.CacheEntry>)null;
        if (entries1 == null)
        {
            entries1 = new List<ResourceCache.CacheEntry>();
            entries1.addItem(entry);
            entries.set_Item(fontName, entries1);
            return;
        }
        int index = indexOf(entries1, instruction, style);
        if (index != -1) 
            entries1.set_Item(index, entry);

        entries1.addItem(entry);
    }

    private static OpenTypeFont loadDocument(String key, byte[] stream)
    {
        DocumentInput di = new DocumentInput(stream);
        DocumentLoader loader = new DocumentLoader();
        return loader.load(di, key);
    }

    /**
     * A linear scan that returns the first entry whose name matches by StringHelper.namesEqual and
     * whose style matches exactly, or -1.
     */
    private static int indexOf(List<ResourceCache.CacheEntry> entries, String instruction, int style)
    {
        for (int i = 0; i < entries.size(); i++)
        {
            ResourceCache.CacheEntry it = entries.get_Item(i);
            if (StringHelper.namesEqual(it.getName(), instruction) && it.getPageIndex() == style) 
                return i;
        }

        return -1;
    }

    public final OpenTypeFont find(String fontName, String instruction, int style)
    {
        fontName = StringHelper.toLower(fontName, InvariantCulture.invariant());
        List<ResourceCache.CacheEntry> entries1 = entries.containsKey(fontName) 
            ? entries.get_Item(fontName) 
            : (List<ResourceCache.CacheEntry>)null;
        if (entries1 == null) 
            return null;
        int index = indexOf(entries1, instruction, style);
        if (index != -1)
        {
            ResourceCache.CacheEntry entry = entries1.get_Item(index);
            return entry.getDocument();
        }

        return null;
    }

    @Override
    public final void dispose()
    {
        // The next getInstance or acquire on this thread builds a fresh, empty cache.
        instance.set(null);
    }
}
