/*
 * Reads a ZIP archive from a stream and exposes each non-directory entry as a container item. The
 * constructor scans every entry once. For each file it records a formatted modification date and
 * an uppercase hex CRC as metadata, then stores the item in a read-only list and in a dictionary
 * keyed by uppercased path. openItemStream rescans the archive from the start on every call and
 * copies the bytes of the first entry whose slash-normalized name equals the item's file path. The
 * container stream is rewound before each scan, so scans must not overlap.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.LoadOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Exposes the entries of a ZIP archive as container items.
 */
final class ZipContainer implements ContainerStreamProvider, IDisposable
{
    private final ParserContext context;
    /**
     * This stream is rewound to position 0 before every scan, so load and each openItemStream call
     * read the archive from its first entry.
     */
    private Stream containerStream;
    private IGenericList<ContainerItem> items;
    /**
     * Keys are uppercased, which makes getItemByPath ignore case. When two entries differ only in
     * case, the later one replaces the earlier here, while both stay in items.
     */
    private Dictionary<String, ContainerItem> itemsByPath;

    public ZipContainer(Stream containerSource, LoadOptions loadOptions, ParserContext info)
    {
        this.containerStream = containerSource;
        this.context = info;
        this.items = null;
        // load throws BelvoVioParserException on an I/O error, so construction either completes
        // with a populated list or fails.
        this.load();
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            this.dispose(false);
        }
        finally
        {
            super.finalize();
        }
    }

    public final IGenericEnumerable<ContainerItem> getItems()
    {
        return this.items;
    }

    @Override
    public ParserContext getInfo()
    {
        return this.context;
    }

    @Override
    public final void dispose()
    {
        // The finalizer is suppressed first, so an explicitly disposed object is not finalized
        // again.
        GC.suppressFinalize(this);
        this.dispose(true);
    }

    @Override
    public final Stream openItemStream(ContainerItem item)
    {
        int count;
        // The buffer is 1 KB, but the whole entry is gathered in memory regardless of its size.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream data = null;

        try
        {
            ZipInputStream zipStream = new ZipInputStream(openZipInputStream());
            ZipEntry zipEntry = null;
            do
            {
                zipEntry = zipStream.getNextEntry();
                // Backslashes in the entry name become forward slashes before an exact,
                // case-sensitive comparison; only the first matching entry is read.
                if ((zipEntry != null) && ((zipEntry.getName()).replace('\\','/').equals(item.getFilePath())))
                {
                    data = new ByteArrayOutputStream();
                    try
                    {
                        while ((count = zipStream.read(buffer, 0, buffer.length)) != -1)
                        {
                            data.write(buffer, 0, count);
                        }
                        zipStream.closeEntry();
                        data.flush();

                        // The returned stream wraps a byte copy, so it does not depend on
                        // zipStream or the container stream.
                        return Stream.fromJava(new ByteArrayInputStream(data.toByteArray()));
                    }
                    catch(Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                    finally
                    {
                        data.close();
                    }                    
                }
            }
            while (zipEntry != null);

            // This is reached when the entries run out with no match; the exception then carries
            // no message.
            throw new BelvoVioParserException();

        }
        catch (IOException ex)
        {
            throw new BelvoVioParserException(ex.getMessage());
        }
    }

    public final ContainerItem getItemByPath(String path)
    {
        // The lookup key is the path uppercased with backslashes turned into slashes. A key not in
        // the dictionary returns null, and a null path throws NullPointerException.
        path = (path.toUpperCase()).replace('\\','/');
        return itemsByPath.containsKey(path) ? itemsByPath.get_Item(path) : null;
    }

    private void dispose(boolean disposing)
    {

    }

    private InputStream openZipInputStream()
    {
        this.containerStream.setPosition(0);
        return this.containerStream.toInputStream();
    }

    private void load()
    {
        List<ContainerItem> items = new List<ContainerItem>();
        itemsByPath = new Dictionary<String, ContainerItem>();

        ZipInputStream zipStream = null;
        try
        {
            zipStream = new ZipInputStream(openZipInputStream());
            ZipEntry zipEntry;

            // getDateTimeInstance uses the JVM default locale, so the "date" text differs between
            // environments.
            DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
            do
            {
                zipEntry = zipStream.getNextEntry();
                // Directory entries are skipped, so only files become items.
                if (zipEntry != null && !zipEntry.isDirectory())
                {
                    List<MetadataItem> metadata = new List<MetadataItem>();
                    // ZipEntry.getTime returns -1 when no time is recorded, which formats as a
                    // moment just before the epoch. An unknown CRC of -1 becomes FFFFFFFFFFFFFFFF.
                    metadata.add(new MetadataItem("date", dateFormat.format(new Date(zipEntry.getTime()))));
                    metadata.add(new MetadataItem("crc", Long.toHexString(zipEntry.getCrc()).toUpperCase()));

                    // getSize is -1 when the entry header does not record the size.
                    ContainerItem containerItem = new EmailMessageItem(this, zipEntry.getName(), zipEntry.getSize(), metadata);
                    items.addItem(containerItem);
                    String path = containerItem.getFilePath().toUpperCase();
                    itemsByPath.set_Item(path, containerItem);
                }

                if (zipEntry != null && zipEntry.isDirectory())
                {
                }
            }
            while (zipEntry != null);

        }
        catch (IOException ex)
        {
            throw new BelvoVioParserException(ex.getMessage());
        }

        // The list is assigned only after every entry has been read, and it is exposed through
        // getItems as a ReadOnlyCollection.
        this.items = new ReadOnlyCollection<ContainerItem>(items);
    }


}
