/*
 * Base for media type detectors, which detect either from stream content or from a file extension;
 * subclasses supply the extension mapping and the supported-type check. Every stream overload
 * funnels into detectFromStreamWithOptions. That method validates the stream, rewinds it, returns
 * null for an empty stream, delegates to detectContentWithOptions and rewinds again afterwards.
 * The default content hook returns null, so a subclass that overrides neither content hook detects
 * nothing from content.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentException;
import com.belvovio.parser.internal.core.runtime.ms.System.IO.Path;
import com.belvovio.parser.internal.core.runtime.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.runtime.ms.System.Strings;

import java.io.InputStream;

/**
 * Provides methods for content type detection.
 */
public abstract class MediaTypeDetector
{
    protected MediaTypeDetector()
    {
    }

    String detectFromStream(Stream stream)
    {
        return detectFromStreamWithOptions(stream, null);
    }

    public String detect(InputStream stream)
    {
        return detectFromStream(Stream.fromJava(stream));
    }

    String detectFromStreamWithOptions(Stream stream, LoadOptions loadOptions)
    {
        // The null and license checks run before the stream position is touched.
        if (stream == null)
            throw new ArgumentNullException("stream");

        if (!LicenseHelper.isStreamAllowed(stream, false))
            throw new BelvoVioParserException(LicenseHelper.restrictionMessage);

        // Make sure the position of the stream pointer is correct.
        stream.setPosition(0);
        // The stream was rewound before the length check so that detection sees the whole content.
        // The finally block rewinds again, so callers get the stream back at position 0 even when
        // detection throws.
        try
        {
            if (stream.getLength() == 0)
            {
                return null;
            }

            // Check for the type by the content of the stream
            return detectContentWithOptions(stream, loadOptions);
        }
        finally
        {
            stream.setPosition(0);
        }
    }

    public String detect(InputStream stream, LoadOptions loadOptions)
    {
        return detectFromStreamWithOptions(Stream.fromJava(stream), loadOptions);
    }

    /**
     * Returns content type based on filename extension.
     *
     * @param fileName Name of the file.
     * @return Content type.
     */
    public String detect(String fileName)
    {
        if (Strings.isNullOrEmpty(fileName))
            throw new ArgumentException("The name of the file can't be empty or null.", "fileName");

        // The extension is upper-cased before lookup, so detectByExt receives upper-case text. A
        // name with no extension yields null without calling detectByExt.
        String extention = Strings.toUpperInvariant(Path.getExtension(fileName));
        return Strings.isNullOrEmpty(extention) ? null : detectByExt(extention);
    }

    public boolean supports(String mediaType)
    {
        // Upper-casing matches the upper-case strings in MediaTypeNames; null or empty input
        // returns false.
        return !Strings.isNullOrEmpty(mediaType) && checkMediaType(Strings.toUpperInvariant(mediaType));
    }

    @Deprecated
    String detectContentFromStream(Stream stream)
    {
        // Default content hook; null means the type was not detected.
        return null;
    }

    protected String detectByContent(InputStream stream)
    {
        return detectContentFromStream(Stream.fromJava(stream));
    }

    /**
     * Ignores loadOptions and falls back to the options-free content hook.
     */
    String detectContentWithOptions(Stream stream, LoadOptions loadOptions)
    {
        return detectContentFromStream(stream);
    }

    protected String detectByContent(InputStream stream, LoadOptions loadOptions)
    {
        return detectContentWithOptions(Stream.fromJava(stream), loadOptions);
    }

    protected abstract String detectByExt(String fileExtention);

    protected abstract boolean checkMediaType(String mediaType);
}
