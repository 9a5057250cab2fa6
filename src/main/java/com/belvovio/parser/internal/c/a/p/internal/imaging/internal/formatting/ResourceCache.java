/*
 * Loads font data into an EntryStorage and finds a loaded font descriptor by family name. Each
 * style is keyed by a hex hash of its data. For a FontReference the data is its encoded text, and
 * for a FontBlob it is its raw bytes. seenKeys makes each distinct key load once. getImage first
 * loads the measurer's font style if it is new, then searches the storage for the measurer's font
 * name. The cache owns the storage and releases it on dispose.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.MemoryBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts.FontBlob;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts.FontReference;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.security.HashAlgorithm;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.storage.EntryStorage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.FinalizationHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.HexFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;

public class ResourceCache implements Disposable
{
    /**
     * Hash keys already handled. A style with the same content as an earlier one is not loaded
     * again, even when it is a different object.
     */
    private final ObjectList<String> seenKeys;
    private boolean disposed = false;
    private EntryStorage storage;

    public ResourceCache()
    {
        this.storage = new EntryStorage();
        this.seenKeys = new ObjectList<String>();
    }

    @Override
    public void dispose()
    {
        disposeInternal(true);
        FinalizationHelper.suppressFinalize(this);
    }

    protected void disposeInternal(boolean disposing)
    {
        if (!disposed)
        {
            // Only a call with true releases the storage and marks the cache disposed. A call with
            // false changes nothing.
            if (disposing)
            {
                if (this.storage != null)
                {
                    this.storage.dispose();
                    this.storage = null;
                }
                this.disposed = true;
            }
        }
    }

    public FontDescriptor getImage(TextMeasurer2 measurer)
    {
        addEntry(measurer.getFont().getTextStyle());
        // Returns null when no stored descriptor's family matches the name.
        return this.findEntry(measurer.getFontName());
    }

    private void addEntry(TextStyle style)
    {
        final String key = findKeyFor(style);
        // Any earlier occurrence of the key means this content was already handled.
        int index = this.seenKeys.lastIndexOf(key);
        if (index > -1)
        {
            return;
        }
        else
        {
            // FontReference is checked before FontBlob, in the same order as findKeyFor. A style
            // of neither type loads nothing but still has its key recorded.
            FontReference fontRef = TypeUtils.as(style, FontReference.class);
            if (fontRef != null)
            {
                this.storage.addEntry(fontRef.getData());
            }
            else
            {
                FontBlob ref = TypeUtils.as(style, FontBlob.class);
                if (ref != null)
                {
                    this.loadStream(ref.getBytes());
                }
            }
            this.seenKeys.addItem(key);
        }
    }

    private void loadStream(final byte[] bytes)
    {
        // The buffer wraps the bytes and is released after loading, even if load throws. The byte
        // count tells the storage how much to read.
        final MemoryBuffer stream = MemoryBuffer.wrap(bytes);
        try
        {
            this.storage.load(new PixelBuffer(stream), bytes.length);
        }
        finally
        {
            stream.release();
        }
    }

    private static String findKeyFor(TextStyle style)
    {
        final FontReference ref = TypeUtils.as(style, FontReference.class);
        if (ref != null)
        {
            // A FontReference is keyed by its data string encoded with the default encoding, so
            // equal strings share one key.
            return toHexString(computeHash(Encoding2.getDefault().getBytes(ref.getData())));
        }
        else
        {
        	FontBlob streamStyle = TypeUtils.as(style, FontBlob.class);
            if (streamStyle != null)
            {
                return toHexString(computeHash(streamStyle.getBytes()));
            }
            return null;
        }
    }

    private static byte[] computeHash(byte[] data)
    {
        final HashAlgorithm algorithm = new HashAlgorithm();
        return algorithm.compute(data);
    }

    private static String toHexString(byte[] data)
    {
        // Each byte becomes two hex digits through the "x2" format, so a 20-byte hash gives a
        // 40-character key.
        final StringAccumulator acc = new StringAccumulator(data.length * 2);
        for (final byte b : data)
        {
            acc.append(HexFormatter.format(b, "x2"));
        }
        return acc.toString();
    }

    private FontDescriptor findEntry(String name)
    {
        // Returns the first matching entry in the storage's order, compared through
        // ArgumentValidator.equalsKey.
        for (FontDescriptor descriptor : this.storage.getEntries())
        {
            if (ArgumentValidator.equalsKey(descriptor.getFamily(), name))
            {
                return descriptor;
            }
        }
        return null;
    }
}
