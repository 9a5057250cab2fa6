/*
 * Reads and writes four presentation extension settings, each stored as one fragment in an
 * extension list and identified by the value of its uri attribute. A getter scans the root's items
 * for the fragment whose uri equals a fixed identifier. It then re-parses that fragment's outer
 * XML with a text reader until it meets the named element, and builds the typed value from it. A
 * setter finds or appends the fragment with that uri, writes a new ext element holding one val
 * attribute into a memory stream, and loads that stream into the fragment's document. A null root
 * or no match makes a getter return null, and runtime failures during re-parsing or writing are
 * ignored.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlResolver;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextReader;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextWriter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StringSource;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;

public class PresentationExtensions {
    /**
     * Returns the parsed discardImageEditData value from the first fragment whose uri matches, or
     * null when root is null, nothing matches, or the fragment cannot be read.
     */
    public static BoolValElement getDiscardImageEditData(ExtensionBase root) {
        if (root != null) {
            for (XmlFragmentContent fc : root.getItems()) {
                XmlAttribute uriAttr;
                uriAttr = fc.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
                // The constant is the receiver of equals, so an attribute with a null value simply
                // fails to match. The comparison is case-sensitive.
                if ((uriAttr != null) && PresentationExtensions.UriDiscardImageEditData.equals(uriAttr.getValue())) {
                    return readDiscardImageEditData(fc.getDocument());
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getDiscardImageEditData, keyed by the default image DPI identifier and built
     * as a PresentationValue.
     */
    public static PresentationValue getDefaultImageDpi(ExtensionBase root) {
        if (root != null) {
            for (XmlFragmentContent fc : root.getItems()) {
                XmlAttribute uriAttr;
                uriAttr = fc.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
                if ((uriAttr != null) && PresentationExtensions.UriDefaultImageDpi.equals(uriAttr.getValue())) {
                    return readDefaultImageDpi(fc.getDocument());
                }
            }
        }
        return null;
    }

    /**
     * Same lookup, keyed by the chart tracking identifier and built as a
     * PresentationBooleanElement.
     */
    public static PresentationBooleanElement getChartTrackingRefBased(ExtensionBase root) {
        if (root != null) {
            for (XmlFragmentContent fc : root.getItems()) {
                XmlAttribute uriAttr;
                uriAttr = fc.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
                if ((uriAttr != null) && PresentationExtensions.UriChartTrackingRefBased.equals(uriAttr.getValue())) {
                    return readChartTrackingRefBased(fc.getDocument());
                }
            }
        }
        return null;
    }

    /**
     * Same lookup, keyed by the read-only-recommended identifier and built as a ValueFlag.
     */
    public static ValueFlag getReadonlyRecommended(ExtensionBase root) {
        if (root != null) {
            for (XmlFragmentContent fc : root.getItems()) {
                XmlAttribute uriAttr;
                uriAttr = fc.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
                if ((uriAttr != null) && PresentationExtensions.UriReadonlyRecommended.equals(uriAttr.getValue())) {
                    return readReadonlyRecommended(fc.getDocument());
                }
            }
        }
        return null;
    }

    /**
     * Serializes the fragment's root element to outer XML and walks it node by node with a fresh
     * reader. The reader is handed to BoolValElement at the first node whose local name is
     * discardImageEditData. Reaching end of input without a match gives null.
     */
    private static BoolValElement readDiscardImageEditData(XmlDocument doc) {
        try {
            if (doc == null) {
                return null;
            }

            StringSource src = new StringSource(doc.getDocumentElement().getOuterXml());
            try {
                XmlTextReader reader = new XmlTextReader(src);
                try {
                    // With no resolver set, the reader does not fetch external resources such as
                    // DTDs while re-parsing this fragment.
                    reader.setXmlResolver((XmlResolver) null);
                    while (!reader.isEof()) {
                        reader.read();
                        // Only the local name is compared, so the element is found at any depth
                        // and under any prefix.
                        if ("discardImageEditData".equals(reader.getLocalName())) {
                            // Returning from inside the nested try still runs both finally blocks,
                            // disposing the reader and then the source.
                            return new BoolValElement(reader);
                        }
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            } finally {
                if (src != null) {
                    src.dispose();
                }
            }
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
        }
        return null;
    }

    /**
     * Same scan as readDiscardImageEditData, stopping at the first defaultImageDpi node.
     */
    private static PresentationValue readDefaultImageDpi(XmlDocument doc) {
        try {
            if (doc == null) {
                return null;
            }

            StringSource src = new StringSource(doc.getDocumentElement().getOuterXml());
            try {
                XmlTextReader reader = new XmlTextReader(src);
                try {
                    reader.setXmlResolver((XmlResolver) null);
                    while (!reader.isEof()) {
                        reader.read();
                        if ("defaultImageDpi".equals(reader.getLocalName())) {
                            return new PresentationValue(reader);
                        }
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            } finally {
                if (src != null) {
                    src.dispose();
                }
            }
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
        }
        return null;
    }

    /**
     * Same scan, stopping at the first chartTrackingRefBased node.
     */
    private static PresentationBooleanElement readChartTrackingRefBased(XmlDocument doc) {
        try {
            if (doc == null) {
                return null;
            }

            StringSource src = new StringSource(doc.getDocumentElement().getOuterXml());
            try {
                XmlTextReader reader = new XmlTextReader(src);
                try {
                    reader.setXmlResolver((XmlResolver) null);
                    while (!reader.isEof()) {
                        reader.read();
                        if ("chartTrackingRefBased".equals(reader.getLocalName())) {
                            return new PresentationBooleanElement(reader);
                        }
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            } finally {
                if (src != null) {
                    src.dispose();
                }
            }
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
        }
        return null;
    }

    /**
     * Same scan, stopping at the first readonlyRecommended node.
     */
    private static ValueFlag readReadonlyRecommended(XmlDocument doc) {
        try {
            if (doc == null) {
                return null;
            }

            StringSource src = new StringSource(doc.getDocumentElement().getOuterXml());
            try {
                XmlTextReader reader = new XmlTextReader(src);
                try {
                    reader.setXmlResolver((XmlResolver) null);
                    while (!reader.isEof()) {
                        reader.read();
                        if ("readonlyRecommended".equals(reader.getLocalName())) {
                            return new ValueFlag(reader);
                        }
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            } finally {
                if (src != null) {
                    src.dispose();
                }
            }
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
        }
        return null;
    }

    /**
     * Stores the flag as an ext element carrying this uri, holding one p14 discardImageEditData
     * element whose val is "1" for true and "0" for false. Because the fragment is found by uri
     * first, calling this twice reuses one fragment instead of adding a second.
     */
    public static void setDiscardImageEditData(ExtensionBase root, boolean value) {
        // Locating or creating the fragment happens before the try, so failures there are not
        // swallowed along with the writing errors below.
        ExtensionElement part = getOrCreatePart(root, PresentationExtensions.UriDiscardImageEditData);
        try {
            final MemoryStream2 ms = new MemoryStream2();
            try {
                // ASCII encoding covers everything written here, since the names, namespaces, uri
                // identifiers and "1"/"0" values are all ASCII.
                XmlTextWriter writer = new XmlTextWriter(ms, AsciiEncoding.getInstance());
                try {
                    // The outer ext element carries the uri that later lookups match on, and the
                    // inner element goes under the 2010 main namespace.
                    writer.writeStartElement("p", "ext", "http://schemas.openxmlformats.org/presentationml/2006/main");
                    writer.writeAttributeString("uri", PresentationExtensions.UriDiscardImageEditData);
                    writer.writeStartElement("p14", "discardImageEditData", "http://schemas.microsoft.com/office/powerpoint/2010/main");
                    writer.writeAttributeString("val", value ? "1" : "0");
                    writer.writeEndElement();
                    writer.writeEndElement();
                    // Flushing pushes the buffered XML into the stream, and rewinding to position
                    // 0 lets load read it from the start rather than from the end of what was
                    // written.
                    writer.flush();
                    ms.setPosition(0);
                    // A fragment without a document gets a new one, with a null resolver, before
                    // loading.
                    if (part.getDocument() == null) {
                        final XmlDocument doc = new XmlDocument();
                        part.setDocument(doc);
                        part.getDocument().setXmlResolver(null);
                    }
                    part.getDocument().load(ms);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
        }
    }

    /**
     * value is formatted with UInt32Helper.toString as an unsigned 32-bit number, so 220 becomes
     * the val attribute "220". The rest follows setDiscardImageEditData.
     */
    public static void setDefaultImageDpi(ExtensionBase root, long value) {
        ExtensionElement part = getOrCreatePart(root, PresentationExtensions.UriDefaultImageDpi);
        try {
            final MemoryStream2 ms = new MemoryStream2();
            try {
                XmlTextWriter writer = new XmlTextWriter(ms, AsciiEncoding.getInstance());
                try {
                    writer.writeStartElement("p", "ext", "http://schemas.openxmlformats.org/presentationml/2006/main");
                    writer.writeAttributeString("uri", PresentationExtensions.UriDefaultImageDpi);
                    writer.writeStartElement("p14", "defaultImageDpi", "http://schemas.microsoft.com/office/powerpoint/2010/main");
                    writer.writeAttributeString("val", UInt32Helper.toString(value));
                    writer.writeEndElement();
                    writer.writeEndElement();
                    writer.flush();
                    ms.setPosition(0);
                    if (part.getDocument() == null) {
                        final XmlDocument doc = new XmlDocument();
                        part.setDocument(doc);
                        part.getDocument().setXmlResolver(null);
                    }
                    part.getDocument().load(ms);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
        }
    }

    /**
     * Same as setDiscardImageEditData, except the inner element is chartTrackingRefBased under
     * prefix p15 and the 2012 main namespace.
     */
    public static void setChartTrackingRefBased(ExtensionBase root, boolean value) {
        ExtensionElement part = getOrCreatePart(root, PresentationExtensions.UriChartTrackingRefBased);
        try {
            final MemoryStream2 ms = new MemoryStream2();
            try {
                XmlTextWriter writer = new XmlTextWriter(ms, AsciiEncoding.getInstance());
                try {
                    writer.writeStartElement("p", "ext", "http://schemas.openxmlformats.org/presentationml/2006/main");
                    writer.writeAttributeString("uri", PresentationExtensions.UriChartTrackingRefBased);
                    writer.writeStartElement("p15", "chartTrackingRefBased", "http://schemas.microsoft.com/office/powerpoint/2012/main");
                    writer.writeAttributeString("val", value ? "1" : "0");
                    writer.writeEndElement();
                    writer.writeEndElement();
                    writer.flush();
                    ms.setPosition(0);
                    if (part.getDocument() == null) {
                        final XmlDocument doc = new XmlDocument();
                        part.setDocument(doc);
                        part.getDocument().setXmlResolver(null);
                    }
                    part.getDocument().load(ms);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
        }
    }

    /**
     * Same pattern again, with readonlyRecommended under prefix p1710 and the 2017/10 namespace;
     * true writes val "1".
     */
    public static void setReadonlyRecommended(ExtensionBase root, boolean value) {
        ExtensionElement part = getOrCreatePart(root, PresentationExtensions.UriReadonlyRecommended);
        try {
            final MemoryStream2 ms = new MemoryStream2();
            try {
                XmlTextWriter writer = new XmlTextWriter(ms, AsciiEncoding.getInstance());
                try {
                    writer.writeStartElement("p", "ext", "http://schemas.openxmlformats.org/presentationml/2006/main");
                    writer.writeAttributeString("uri", PresentationExtensions.UriReadonlyRecommended);
                    writer.writeStartElement("p1710", "readonlyRecommended", "http://schemas.microsoft.com/office/powerpoint/2017/10/main");
                    writer.writeAttributeString("val", value ? "1" : "0");
                    writer.writeEndElement();
                    writer.writeEndElement();
                    writer.flush();
                    ms.setPosition(0);
                    if (part.getDocument() == null) {
                        final XmlDocument doc = new XmlDocument();
                        part.setDocument(doc);
                        part.getDocument().setXmlResolver(null);
                    }
                    part.getDocument().load(ms);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
        }
    }

    /**
     * Returns the existing fragment for uri, or appends one via addItem and casts it. A newly
     * added item only gains its uri attribute when the caller loads XML carrying it.
     */
    private static ExtensionElement getOrCreatePart(ExtensionBase root, String uri) {
        ExtensionElement part = findPartByUri(root, uri);
        if (part == null) {
            part = (ExtensionElement) root.addItem();
        }
        return part;
    }

    /**
     * The first fragment whose uri equals the argument wins, so if two fragments share a uri, only
     * the first is ever read back or rewritten. A null root returns null.
     */
    private static ExtensionElement findPartByUri(ExtensionBase root, String uri) {
        if (root == null) {
            return null;
        }

        for (XmlFragmentContent fc : root.getItems()) {
            XmlAttribute uriAttr;
            uriAttr = fc.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
            // StringHelper.areEqual is used here, whereas the getters call equals on the constant.
            if ((uriAttr != null) && StringHelper.areEqual(uriAttr.getValue(), uri)) {
                return (ExtensionElement) fc;
            }
        }
        return null;
    }

    /**
     * Each braced identifier is the uri value that ties a fragment to its setting. Changing one
     * means fragments written with the old value are no longer found by the getters or reused by
     * the setters.
     */
    private static final String UriDiscardImageEditData;
    private static final String UriDefaultImageDpi;
    private static final String UriChartTrackingRefBased;
    private static final String UriReadonlyRecommended;

    static {
        UriDiscardImageEditData = "{E76CE94A-603C-4142-B9EB-6D1370010A27}";
        UriDefaultImageDpi = "{D31A062A-798A-4329-ABDD-BBA856620510}";
        UriChartTrackingRefBased = "{FD5EFAAD-0ECE-453E-9831-46B23BE46B34}";
        UriReadonlyRecommended = "{1BD7E111-0CB8-44D6-8891-C1BB2F81B7CC}";
    }
}
