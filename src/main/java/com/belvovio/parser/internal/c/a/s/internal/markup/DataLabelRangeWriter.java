/*
 * Stores and restores a data-label range, made of a formula string and a cache of per-point label
 * texts, in an extension part found by a fixed URI string. readLabelRange finds the part, parses
 * the inner XML of its document element again, and builds a SeriesFormula from the first node of
 * type 1. writeLabelRange always clears the part first. Only when labels take their value from
 * cells does it serialize the formula and cache into a fresh XmlDocument on that part. Both
 * methods hand any RuntimeException to MiscUtils.ignoreException instead of throwing it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.IDataLabelCollection;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.StringSource;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlWriter;

public class DataLabelRangeWriter extends RelationshipHelper {
    public static SeriesFormula readLabelRange(final ExtensionBase extensionBase) {
        // A null part means the extension is not there, so there is nothing to read and null is
        // returned.
        final PackagePart findPart = findPart(extensionBase, "{02D57815-91ED-43cb-92C2-25804820EDAC}");
        if (findPart == null) {
            return null;
        }
        try {
            final StringSource stringSource = new StringSource(findPart.getDocument().getDocumentElement().getInnerXml());
            try {
                XmlReader xmlReader = new XmlReader(stringSource);
                try {
                    xmlReader.setNamespaces(true);
                    // Reading stops at the first node of type 1 or at end of input; if the inner
                    // XML holds no such node, the method returns null.
                    while (!xmlReader.isEof() && xmlReader.getNodeType() != 1) {
                        xmlReader.read();
                    }
                    if (!xmlReader.isEof()) {
                        return new SeriesFormula(xmlReader);
                    }
                    return null;
                }
                finally {
                    if (xmlReader != null) {
                        xmlReader.dispose();
                    }
                }
            }
            finally {
                if (stringSource != null) {
                    stringSource.dispose();
                }
            }
        }
        catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
            return null;
        }
    }

    public static void writeLabelRange(final ExtensionBase extensionBase, final IDataLabelCollection dataLabelCollection, final String s, final List<String> list) {
        // Clearing comes first, so when labels do not come from cells the earlier range is removed
        // and nothing takes its place.
        clearPart(extensionBase, "{02D57815-91ED-43cb-92C2-25804820EDAC}");
        if (!dataLabelCollection.getDefaultDataLabelFormat().getShowLabelValueFromCell()) {
            return;
        }
        try {
            final MemoryStream2 memoryStream2 = new MemoryStream2();
            try {
                final XmlWriter xmlWriter = new XmlWriter(memoryStream2, AsciiEncoding.getInstance());
                try {
                    // The cast expects the extension's element to be a PackagePart; if it is not,
                    // the ClassCastException is caught below and the part stays cleared.
                    final PackagePart packagePart = (PackagePart)extensionBase.getElement();
                    xmlWriter.writeStartElement("c", "ext", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    xmlWriter.writeAttribute("xmlns:c15", "http://schemas.microsoft.com/office/drawing/2012/chart");
                    xmlWriter.writeAttribute("uri", "{02D57815-91ED-43cb-92C2-25804820EDAC}");
                    xmlWriter.writeStartElement("c15", "datalabelsRange", "http://schemas.microsoft.com/office/drawing/2012/chart");
                    xmlWriter.writeStartElement("c15", "f", "http://schemas.microsoft.com/office/drawing/2012/chart");
                    xmlWriter.writeString(s);
                    xmlWriter.writeEndElement();
                    writeCache(xmlWriter, list);
                    xmlWriter.writeEndElement();
                    xmlWriter.writeEndElement();
                    xmlWriter.flush();
                    // The stream is rewound after flushing so that load reads the serialized bytes
                    // from the start rather than from the end of the written data.
                    memoryStream2.setPosition(0L);
                    packagePart.setDocument(new XmlDocument());
                    // The resolver is set to null before loading, so the loaded document does not
                    // resolve external resources.
                    packagePart.getDocument().setXmlResolver(null);
                    packagePart.getDocument().load(memoryStream2);
                }
                finally {
                    if (xmlWriter != null) {
                        xmlWriter.dispose();
                    }
                }
            }
            finally {
                if (memoryStream2 != null) {
                    memoryStream2.dispose();
                }
            }
        }
        catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
        }
    }

    private static void writeCache(final XmlWriter xmlWriter, final List<String> list) {
        xmlWriter.writeStartElement("c15", "dlblRangeCache", "http://schemas.microsoft.com/office/drawing/2012/chart");
        // ptCount gives the full list size, empty entries included. Points are written only for
        // strings that are not empty, and each keeps its original index: for ["A", "", "C"] this
        // writes ptCount 3 and points with idx 0 and 2.
        xmlWriter.writeStartElement("c", "ptCount", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        xmlWriter.writeAttributeString("val", null, XmlConvert.formatInt32(list.size()));
        xmlWriter.writeEndElement();
        for (int i = 0; i < list.size(); ++i) {
            if (!StringHelper.isNullOrEmpty(list.get_Item(i))) {
                xmlWriter.writeStartElement("c", "pt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xmlWriter.writeAttributeString("idx", null, XmlConvert.formatInt32(i));
                xmlWriter.writeStartElement("c", "v", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xmlWriter.writeString(list.get_Item(i));
                xmlWriter.writeEndElement();
                xmlWriter.writeEndElement();
            }
        }
        xmlWriter.writeEndElement();
    }
}
