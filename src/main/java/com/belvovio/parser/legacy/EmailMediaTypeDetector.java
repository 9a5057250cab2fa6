/*
 * Maps email files to media type strings, either by file extension or by the format type that mail
 * detection reports for the content. Two static tables back this: one keyed by extension and one
 * keyed by integer format type, and checkMediaType accepts only values found in the format table.
 * Unknown extensions or formats give null rather than an error, while mail detection failures
 * become BelvoVioParserException.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;

/**
* Media type detector for email messages
*/
public final class EmailMediaTypeDetector extends MediaTypeDetector
{
    /**
     * Both tables are built once when the class loads, and extension keys are stored dotted and
     * upper case, for example .EML.
     */
    private static final com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.Dictionary<String, String> extensionMediaTypes = buildExtensionMediaTypes();
    private static final com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.Dictionary<Integer, String> formatMediaTypes = buildFormatMediaTypes();

    @Override
    String detectContentWithOptions(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream source, LoadOptions options)
    {
        com.belvovio.parser.internal.common.runtime.mail.FileFormatInfo fileFormat = EmailMediaTypeDetector.loadFileFormat(source);

        // A format type missing from the table yields null, meaning the content is not recognised
        // as one of these email formats.
        return formatMediaTypes.containsKey(fileFormat.getFileFormatType()) ? formatMediaTypes.get_Item(fileFormat.getFileFormatType()) : null;
    }

    @Override
    protected String detectByContent(InputStream stream, LoadOptions loadOptions)
    {
        return this.detectContentWithOptions(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream.fromJava(stream), loadOptions);
    }

    @Override
    protected String detectByExt(String ext)
    {
        // Returns null for any extension not in the table.
        return extensionMediaTypes.containsKey(ext) ? extensionMediaTypes.get_Item(ext) : null;
    }

    @Override
    protected boolean checkMediaType(String mediaType)
    {
        // Two format types share MESSAGE/RFC822, so a value check is enough without knowing which
        // type produced it.
        return formatMediaTypes.containsValue(mediaType);
    }

    private static com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.Dictionary<String, String> buildExtensionMediaTypes()
    {
        com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.Dictionary<String, String> extensionMediaTypes = new com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.Dictionary<String, String>();

        // EML and EMLX share MESSAGE/RFC822, so detectByExt cannot tell them apart.
        extensionMediaTypes.set_Item(".MSG", "APPLICATION/VND.MS-OUTLOOK");
        extensionMediaTypes.set_Item(".EML", "MESSAGE/RFC822");
        extensionMediaTypes.set_Item(".EMLX", "MESSAGE/RFC822");

        return extensionMediaTypes;
    }

    private static com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.Dictionary<Integer, String> buildFormatMediaTypes()
    {
        com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.Dictionary<Integer, String> formatMediaTypes = new com.belvovio.parser.internal.common.runtime.ms.System.Collections.Generic.Dictionary<Integer, String>();

        formatMediaTypes.set_Item(1, "APPLICATION/VND.MS-OUTLOOK");
        formatMediaTypes.set_Item(3, "MESSAGE/RFC822");
        formatMediaTypes.set_Item(2, "MESSAGE/RFC822");

        return formatMediaTypes;
    }

    private static com.belvovio.parser.internal.common.runtime.mail.FileFormatInfo loadFileFormat(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream source)
    {
        try
        {
            // A mail detection error is rethrown as BelvoVioParserException with the same
            // message.
            return com.belvovio.parser.internal.common.runtime.mail.FileFormatUtil.detectFileFormat(pdfStreamOpener.open(source));
        }
        catch (com.belvovio.parser.internal.common.runtime.mail.MailException ex)
        {
            throw new BelvoVioParserException(ex.getMessage());
        }
    }
}
