/*
 * Base extractor that returns an empty MetadataCollection unless a subclass overrides
 * createMetadata. Both public stream overloads and the file overloads reach
 * extractMetadataInternal. That method records one usage unit, checks the stream, rewinds it and
 * calls createMetadata. It reports any failure to the load options' notification receiver before
 * rethrowing, and rewinds again afterwards. The file overload disposes the stream it opens; the
 * stream overloads never dispose the caller's stream.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.core.runtime.ms.System.IO.File;
import com.belvovio.parser.internal.core.runtime.ms.System.IO.FileStream;
import com.belvovio.parser.internal.core.runtime.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.runtime.ms.System.WrappedException;

import java.io.InputStream;

/**
 * Provides methods for document metadata extraction.
 */
public class MetadataExtractor
{
    /**
     * One tracker per extractor instance, shared by every call made on it.
     */
    private final UsageTracker usage;

    protected MetadataExtractor()
    {
        this.usage = new UsageTracker();
    }

    UsageTracker getUsage()
    {
        return this.usage;
    }

    /**
     * Provides access to metadata from the entire document.
     *
     * @param stream stream of the document.
     * @return document metadata
     */
    MetadataCollection extractMetadataFromSource(Stream stream)
    {
        return extractMetadataInternal(stream, null);
    }

    public MetadataCollection extractMetadata(InputStream stream)
    {
        return extractMetadataFromSource(Stream.fromJava(stream));
    }

    MetadataCollection extractMetadataInternal(Stream stream, LoadOptions loadOptions)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        // Usage is counted before the license check, so a rejected call is still tracked.
        getUsage().track("ExtractMetadata", 1);

        if (!LicenseHelper.isStreamAllowed(stream, true))
            throw new BelvoVioParserException(LicenseHelper.restrictionMessage);

        stream.setPosition(0);
        try
        {
            return createMetadata(stream, loadOptions);
        }
        catch (RuntimeException e)
        {
            // The error reaches a receiver only when load options and a receiver are both set; the
            // original exception is rethrown either way.
            if (loadOptions != null && loadOptions.getNotificationReceiver() != null)
            {
                loadOptions.getNotificationReceiver()
                        .processMessage(NotificationMessage.createErrorMessage(e.getMessage(), new WrappedException(e)));
            }
            throw e;
        }
        finally
        {
            stream.setPosition(0);
        }
    }

    public MetadataCollection extractMetadata(InputStream stream, LoadOptions loadOptions)
    {
        return extractMetadataInternal(Stream.fromJava(stream), loadOptions);
    }

    /**
     * Provides access to metadata from the entire document.
     *
     * @param fileName name of the document.
     * @return document metadata
     */
    public MetadataCollection extractMetadata(String fileName)
    {
        return this.extractMetadata(fileName, null);
    }

    public MetadataCollection extractMetadata(String fileName, LoadOptions loadOptions)
    {
        if (fileName == null)
        {
            throw new ArgumentNullException("fileName");
        }

        // Opened before the try, so a failure while opening leaves nothing to dispose.
        final FileStream fs = File.openRead(fileName);

        try
        {
            return extractMetadataInternal(fs, loadOptions);
        }
        finally
        {
            if (fs != null)
            {
                fs.dispose();
            }
        }
    }

    /**
     * Default hook that subclasses override; the base returns a new, empty collection on every
     * call.
     */
    MetadataCollection createMetadata(Stream stream, LoadOptions loadOptions)
    {
        // Default metadata
        return new MetadataCollection();
    }

    /**
     * Calls createMetadata directly, skipping the null check, usage tracking, license check and
     * rewinding done by extractMetadataInternal.
     */
    protected MetadataCollection extractMetadataFromStream(InputStream stream, LoadOptions loadOptions)
    {
        return createMetadata(Stream.fromJava(stream), loadOptions);
    }
}
