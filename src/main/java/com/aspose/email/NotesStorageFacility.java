/*
 * Opens storage for reading from a file path or an input stream, building a zmc from that source
 * and the settings of an NsfLoadOptions, with a new NsfLoadOptions when none is passed. Each
 * public constructor leads into one of two constructors that check the source, create the zmc and,
 * if a RuntimeException is thrown, dispose any storage already assigned before rethrowing.
 * enumerateMessages returns whatever storage.c() yields, so it needs the object not yet disposed.
 * dispose and close both end in dispose(true), which releases the storage and clears the field.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.d;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;
import java.io.InputStream;

/**
 * Read-only access to NSF file.   
 * 
 */
public class NotesStorageFacility implements q, Closeable
{
    private zmc storage;

    /// <param name="inputFile">Input path.</param>
    public NotesStorageFacility(String inputFile)
    {
        this(inputFile, new NsfLoadOptions());
    }

    /// <param name="inputStream">Input stream.</param>
    public NotesStorageFacility(InputStream inputStream)
    {
        this(e.fromJava(inputStream));
    }

    NotesStorageFacility(e inputStream)
    {
        this(inputStream, new NsfLoadOptions());
    }

    public NotesStorageFacility(String inputFile, NsfLoadOptions loadOptions)
    {
        // The path is checked before any file is opened, so a rejected path leaves storage unset.
        if (r.a(inputFile))
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        try
        {
            storage = new zmc(new c(inputFile, 3, 1), loadOptions.getSettings());
        }
        catch (RuntimeException ex)
        {
            if (storage != null)
                storage.dispose();

            throw ex;
        }
    }

    public NotesStorageFacility(InputStream inputStream, NsfLoadOptions loadOptions)
    {
        this(e.fromJava(inputStream), loadOptions);
    }

    NotesStorageFacility(e inputStream, NsfLoadOptions loadOptions)
    {
        if (inputStream == null)
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));

        try
        {
            storage = new zmc(inputStream, loadOptions.getSettings());
        }
        catch (RuntimeException ex)
        {
            if (storage != null)
                storage.dispose();            
            
            throw ex;
        }
    }

    public final d<MailMessage> enumerateMessages()
    {
        return storage.c();
    }

    /// <summary>
    ///   Releases the underlying storage.
    /// </summary>
    @Override
    final public void dispose()
    {
        dispose(true);
    }

    @Override
    public void close()
    {
        dispose();
    }

    protected final void dispose(boolean disposing)
    {
        if (disposing)
        {
            if (storage != null)
                storage.dispose();
        }

        // Clearing the field turns a second dispose or close into a no-op through the null check
        // above.
        storage = null;
    }
}
