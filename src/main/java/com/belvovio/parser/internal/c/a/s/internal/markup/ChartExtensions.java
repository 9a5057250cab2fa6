/*
 * Reads and writes one chart extension, marked by a fixed uri attribute, that carries a solid fill
 * color. readExtension scans an extension's XML fragments for the one whose root uri matches and
 * hands its document to parseExtension, which streams the root's outer XML up to the first
 * solidFill element and builds a ColorChoice there. writeExtension works the other way.
 * getOrCreateExtension reuses the matching fragment found by findExtension, or seeds a new package
 * part with an empty c:ext root. writeExtension then serializes the full fill markup and loads it
 * into that part's document. Runtime failures in both directions are swallowed, so callers get
 * null or an unchanged part instead of an exception.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.StringSource;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextReader;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextWriter;

public class ChartExtensions
{
    /**
     * Returns the color from the first fragment whose root uri equals the extension constant. A
     * null extension, no matching fragment, or a match without a solidFill all give null.
     */
    public static ColorChoice readExtension(ExtensionBase extension)
    {
        if (extension != null)
        {
            for (XmlFragment xmlFragment : extension.getFragments())
            {
                XmlAttribute item = xmlFragment.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
                if (item != null && "{6F2FDCE9-48DA-4B69-8628-5D25D57E5C99}".equals(item.getValue()))
                    return parseExtension(xmlFragment.getDocument());
            }
        }
        return null;
    }

    /**
     * Re-reads the root element's outer XML as text instead of walking the DOM, so the ColorChoice
     * constructor receives a streaming reader positioned on the solidFill start. Matching uses the
     * local name only, so solidFill under any prefix is accepted.
     */
    private static ColorChoice parseExtension(XmlDocument document)
    {
        try
        {
            if (document == null)
                return null;
            StringSource stringSource = new StringSource(document.getDocumentElement().getOuterXml());
            try
            {
                XmlTextReader reader = new XmlTextReader(stringSource);
                try
                {
                    reader.setNamespaces(true);
                    // The first moveNext lands on the root element. The loop then advances before
                    // each test, so the root itself is never compared and the first descendant
                    // named solidFill wins.
                    reader.moveNext();
                    while (!reader.isAtEnd())
                    {
                        reader.moveNext();
                        if ("solidFill".equals(reader.getLocalName()))
                            return new ColorChoice(reader);
                    }
                }
                finally
                {
                    if (reader != null)
                        reader.dispose();
                }
            }
            finally
            {
                if (stringSource != null)
                    stringSource.dispose();
            }
        }
        catch (RuntimeException runtimeException)
        {
            // A runtime failure while parsing falls through to the null result, the same as when
            // no solidFill exists.
            MiscUtils.ignoreException(runtimeException);
        }
        return null;
    }

    /**
     * Replaces the content of the matching extension part with an invertSolidFillFmt block. That
     * block holds a solidFill whose srgbClr val is value, a line with no fill and an empty effect
     * list. value is written as given, with no format check.
     */
    public static void writeExtension(ExtensionBase extension, String value)
    {
        PackagePart part = getOrCreateExtension(extension, "{6F2FDCE9-48DA-4B69-8628-5D25D57E5C99}");
        try
        {
            MemoryStream2 stream = new MemoryStream2();
            try
            {
                XmlTextWriter writer = new XmlTextWriter(stream, AsciiEncoding.getInstance());
                try
                {
                    // Elements are strictly nested. srgbClr and solidFill close before ln opens,
                    // and the last three end calls close spPr, invertSolidFillFmt and c:ext in
                    // that order.
                    writer.writeStartElement("c", "ext", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttributeString("uri", "{6F2FDCE9-48DA-4B69-8628-5D25D57E5C99}");
                    writer.writeStartElement("c14", "invertSolidFillFmt", "http://schemas.microsoft.com/office/drawing/2007/8/2/chart");
                    writer.writeStartElement("c14", "spPr", "http://schemas.microsoft.com/office/drawing/2007/8/2/chart");
                    writer.writeStartElement("a", "solidFill", "http://schemas.openxmlformats.org/drawingml/2006/main");
                    writer.writeStartElement("a", "srgbClr", "http://schemas.openxmlformats.org/drawingml/2006/main");
                    writer.writeAttributeString("val", value);
                    writer.writeEndElement();
                    writer.writeEndElement();
                    writer.writeStartElement("a", "ln", "http://schemas.openxmlformats.org/drawingml/2006/main");
                    writer.writeStartElement("a", "noFill", "http://schemas.openxmlformats.org/drawingml/2006/main");
                    writer.writeEndElement();
                    writer.writeEndElement();
                    writer.writeStartElement("a", "effectLst", "http://schemas.openxmlformats.org/drawingml/2006/main");
                    writer.writeEndElement();
                    writer.writeEndElement();
                    writer.writeEndElement();
                    writer.writeEndElement();
                    // Flushing pushes any buffered output into the memory stream. Rewinding to
                    // position 0 makes load read the document from its start, not from the end
                    // where writing stopped.
                    writer.flush();
                    stream.setPosition(0L);
                    part.getDocument().load(stream);
                }
                finally
                {
                    if (writer != null)
                        writer.dispose();
                }
            }
            finally
            {
                if (stream != null)
                    stream.dispose();
            }
        }
        catch (RuntimeException runtimeException)
        {
            // If writing or loading fails, the error is dropped, and a part just created by
            // getOrCreateExtension keeps the empty c:ext skeleton it was seeded with.
            MiscUtils.ignoreException(runtimeException);
        }
    }

    /**
     * Returns the existing fragment with this uri when there is one. Otherwise it takes a package
     * part from the extension and gives it a root c:ext that carries the uri and declares the c,
     * c14 and a prefixes that writeExtension later writes with.
     */
    private static PackagePart getOrCreateExtension(ExtensionBase extension, String uri)
    {
        PackagePart part = findExtension(extension, uri);
        if (part == null)
        {
            part = (PackagePart) extension.getPackagePart();
            part.setData(StringHelper.format("<c:ext xmlns:c =\"{0}\" uri=\"{1}\" xmlns:c14=\"{2}\" xmlns:a=\"{3}\"></c:ext>", new Object[]{"http://schemas.openxmlformats.org/drawingml/2006/chart", uri, "http://schemas.microsoft.com/office/drawing/2007/8/2/chart", "http://schemas.openxmlformats.org/drawingml/2006/main"}));
        }
        return part;
    }

    private static PackagePart findExtension(ExtensionBase extension, String uri)
    {
        if (extension == null)
            return null;
        // Each fragment's document root is checked for a uri attribute, and fragments without one
        // are skipped. A match is returned cast to PackagePart, so a matching fragment must be a
        // package part or the cast throws.
        for (XmlFragment item : extension.getFragments())
        {
            XmlAttribute xmlAttribute = item.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
            if (xmlAttribute != null && StringHelper.equals(xmlAttribute.getValue(), uri))
                return (PackagePart) item;
        }
        return null;
    }

}
