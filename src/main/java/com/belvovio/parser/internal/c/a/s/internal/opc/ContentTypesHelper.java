/*
 * Reads and writes the package's "/[Content_Types].xml" part. readContentTypes parses the Types
 * element's Override and Default children and, for each part they match in the sorted list, passes
 * the looked-up content-type object to that part's setKey. It then passes a new FormatEntry to the
 * content-types part's own setKey and marks that part dirty. writeContentTypes goes the other way:
 * it groups the package's parts by lowercase extension, writes a Default for each extension whose
 * parts agree, writes an Override for each part whose type differs from its extension's entry, and
 * stores the XML as the content-types part.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.XmlUtils;
import com.belvovio.parser.internal.imaging.io.LineReader;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;

import java.util.Iterator;

class ContentTypesHelper {
    // Attribute names of the Override and Default elements, matched by index
    private static final NameTable attributeNames = new NameTable("PartName", "ContentType", "Extension");

    /**
     * Requires the list, keyed by part name, to already hold "/[Content_Types].xml" with a
     * non-null stream; otherwise a PackageException is thrown before any parsing. tryGetValue
     * fills the one-element array as its out value.
     */
    public static void readContentTypes(SortedList<String, RelatedPart> sortedList) {
        RelatedPart[] foundParts = new RelatedPart[1];
        sortedList.tryGetValue("/[Content_Types].xml", foundParts);
        RelatedPart relatedPart = foundParts[0];
        if (relatedPart == null) {
            throw new PackageException("Can't find part \"/[Content_Types].xml\".");
        }
        MemoryStream2 stream = relatedPart.getStream();
        if (stream == null) {
            throw new PackageException(StringHelper.concat(new String[]{"contentTypesStream is null when reading \"", "/[Content_Types].xml", "\" relationships part"}));
        }
        try {
            FormatEntry formatEntry = new FormatEntry();
            XmlReader2 reader = XmlUtils.loadXml(new LineReader(stream, true), formatEntry.getNameTable(), formatEntry.getSettings(), formatEntry.getSchemas(), formatEntry.getValidation());
            while (reader.read()) {
                // Only a Types element in the content-types namespace starts the inner loop, so a
                // file whose root lies in another namespace is read to the end without changing
                // any part.
                if (reader.getNodeType() == 1 && "http://schemas.openxmlformats.org/package/2006/content-types".equals(reader.getNamespaceUri()) && "Types".equals(reader.getLocalName())) {
                    // Each node is offered to both readers, and each acts only on its own element
                    // name, so Overrides and Defaults are applied in document order; the loop ends
                    // at the node of type 15 named Types.
                    while (reader.read() && (reader.getNodeType() != 15 || !"Types".equals(reader.getLocalName()))) {
                        readOverride(reader, sortedList);
                        readDefault(reader, sortedList);
                    }
                }
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from parsing or from the lookups is rethrown as a
            // PackageException with the original as its cause; parts already assigned before the
            // failure keep their assignment.
            throw new PackageException(StringHelper.concat(new String[]{"Error reading \"", "/[Content_Types].xml", "\" relationships part"}), e);
        }
        // Reached only when the whole file parsed without error.
        relatedPart.setKey(new FormatEntry());
        relatedPart.setDirty(true);
    }

    /**
     * Applies one Override element: the part named by PartName is assigned the object found for
     * ContentType. It assigns whether or not the part already has a content type, so an Override
     * wins over a Default for the same part whichever comes first.
     */
    private static void readOverride(XmlReader2 xmlReader2, SortedList<String, RelatedPart> sortedList) {
        if (xmlReader2.getNodeType() == 1 && "Override".equals(xmlReader2.getLocalName())) {
            String partName = null;
            String contentType = null;
            // A repeated attribute overwrites the earlier value, and an Extension attribute (index
            // 2) is ignored here.
            while (xmlReader2.moveToNextAttribute()) {
                switch (attributeNames.getIndex(xmlReader2.getLocalName())) {
                    case 0:
                        partName = xmlReader2.getValue();
                        break;
                    case 1:
                        contentType = xmlReader2.getValue();
                        break;
                }
            }
            // An Override missing either attribute, or naming a part not in the list, is dropped
            // without error; e.g. PartName "/ppt/x.xml" with no such key changes nothing.
            if (!(partName == null || contentType == null || !sortedList.containsKey(partName))) {
                sortedList.get_Item(partName).setKey(ContentTypeRegistry.findPartByContentType(contentType));
            }
            xmlReader2.skip();
        }
    }

    /**
     * Applies one Default element to every part whose name ends in "." plus its Extension,
     * compared in lower case on both sides.
     */
    private static void readDefault(XmlReader2 xmlReader2, SortedList<String, RelatedPart> sortedList) {
        if (xmlReader2.getNodeType() == 1 && "Default".equals(xmlReader2.getLocalName())) {
            String extension = null;
            String contentType = null;
            while (xmlReader2.moveToNextAttribute()) {
                switch (attributeNames.getIndex(xmlReader2.getLocalName())) {
                    case 1:
                        contentType = xmlReader2.getValue();
                        break;
                    case 2:
                        extension = StringHelper.toLowerCase(xmlReader2.getValue());
                        break;
                }
            }
            // Both Extension and ContentType are needed; with either missing, no part is touched.
            if (!(extension == null || contentType == null)) {
                String suffix = StringHelper.concat(new String[]{".", extension});
                Iterator it = sortedList.getValues().iterator();
                try {
                    while (it.hasNext()) {
                        RelatedPart relatedPart = (RelatedPart) it.next();
                        // Example: Extension "PNG" gives suffix ".png", which matches
                        // "/media/Image1.PNG"; a part whose getContentType() is already non-null,
                        // such as one set by an earlier Override, is skipped.
                        if (relatedPart.getContentType() == null && StringHelper.endsWith(StringHelper.toLowerCase(relatedPart.getKey()), suffix)) {
                            relatedPart.setKey(ContentTypeRegistry.findPartByContentType(contentType));
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                        ((IDisposable) it).dispose();
                    }
                }
            }
            xmlReader2.skip();
        }
    }

    /**
     * Builds the content-types XML in memory with ASCII encoding, then adds it to the package as
     * "/[Content_Types].xml". Each part's getContentType() is read, so every part is expected to
     * carry one.
     */
    public static void writeContentTypes(OpcPackage opcPackage) {
        MemoryStream2 memoryStream2 = new MemoryStream2();
        try {
            XmlWriter writer = new XmlWriter(memoryStream2, AsciiEncoding.getInstance());
            writer.setIndentation(4);
            // The writer's standalone setting is 1 when the package reports standalone, else 0.
            writer.setStandalone(opcPackage.isStandalone() ? 1 : 0);
            writer.setIndenting(true);
            writer.writeStartElement("Types");
            writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
            // Extension -> shared content type, or "" when parts with that extension differ
            Dictionary dictionary = new Dictionary();
            // Example: "/a.png" (image/png) and "/b.PNG" (image/png) give ".png" -> "image/png";
            // "/c.xml" (type X) then "/d.xml" (type Y) give ".xml" -> "".
            for (RelatedPart relatedPart : opcPackage.getParts()) {
                String key = relatedPart.getKey();
                int dotIndex = StringHelper.lastIndexOf(key, '.');
                if (dotIndex >= 0) {
                    // The extension key keeps its leading dot and is lowercased, so ".PNG" and
                    // ".png" share one entry.
                    String extension = StringHelper.toLowerCase(StringHelper.substring(key, dotIndex));
                    String[] existingTypes = new String[1];
                    boolean missing = !dictionary.tryGetValue(extension, existingTypes);
                    String existingType = existingTypes[0];
                    if (missing) {
                        dictionary.set_Item(extension, relatedPart.getContentType().getValue());
                    } else if (!"".equals(existingType) && !StringHelper.equals(existingType, relatedPart.getContentType().getValue())) {
                        dictionary.set_Item(extension, "");
                    }
                }
            }
            Iterator it = dictionary.iterator();
            try {
                while (it.hasNext()) {
                    KeyValuePair keyValuePair = (KeyValuePair) it.next();
                    String value = (String) keyValuePair.getValue();
                    String lowerKey = StringHelper.toLowerCase((String) keyValuePair.getKey());
                    // The dictionary keys are already lowercase, so each Extension attribute is
                    // written in lower case.
                    if (!"".equals(value)) {
                        writer.writeStartElement("Default");
                        // Dropping the first character removes the dot: ".png" is written as
                        // "png".
                        writer.writeAttribute("Extension", StringHelper.substring((String) keyValuePair.getKey(), 1));
                        writer.writeAttribute("ContentType", value);
                        writer.writeEndElement();
                    } else if (".xml".equals(lowerKey)) {
                        writer.writeStartElement("Default");
                        writer.writeAttribute("Extension", StringHelper.substring((String) keyValuePair.getKey(), 1));
                        writer.writeAttribute("ContentType", "application/xml");
                        writer.writeEndElement();
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
            for (RelatedPart relatedPart2 : opcPackage.getParts()) {
                String partName = relatedPart2.getKey();
                int dotIndex = StringHelper.lastIndexOf(partName, '.');
                // A part without a dot has no Default and always gets an Override. Conflicting
                // extensions map to "", so every part with such an extension, ".xml" included,
                // gets an Override.
                String defaultType = dotIndex < 0 ? "" : (String) dictionary.get_Item(StringHelper.toLowerCase(StringHelper.substring(partName, dotIndex)));
                // Example: "/a.png" has defaultType "image/png", equal to its own type, so it gets
                // no Override; "/c.xml" has defaultType "" and gets one.
                if (!StringHelper.equals(defaultType, relatedPart2.getContentType().getValue())) {
                    writer.writeStartElement("Override");
                    writer.writeAttribute("PartName", partName);
                    writer.writeAttribute("ContentType", relatedPart2.getContentType().getValue());
                    writer.writeEndElement();
                }
            }
            writer.writeEndElement();
            // Flushing and closing before toArray make sure all written XML is in the stream when
            // its bytes are taken.
            writer.flush();
            writer.close();
            opcPackage.addPart("/[Content_Types].xml", null, new FormatEntry()).setBytes(memoryStream2.toArray());
        } finally {
            // The memory stream is disposed even when writing fails, after its bytes have been
            // copied into the part.
            if (memoryStream2 != null) {
                memoryStream2.dispose();
            }
        }
    }
}
