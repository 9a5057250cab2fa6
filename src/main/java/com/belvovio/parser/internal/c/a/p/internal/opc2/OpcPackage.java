/*
 * Loads an archive into package parts, assigns their content types and writes the parts back out.
 * Loading runs in a fixed order. Every archive entry is copied into a Piece and merged by base
 * part name into the inherited part collection, then the "/[Content_Types].xml" part is parsed
 * into a map of Default and Override entries, that map sets each part's content type, and
 * afterLoad runs last. save rebuilds an archive from the parts, while writeTo appends their raw
 * bytes one after another. resolvePartStream maps a name, which may be relative to a session path,
 * to a part's stream or to a buffer joined from numbered parts.
 */
package com.belvovio.parser.internal.c.a.p.internal.opc2;

import com.belvovio.parser.internal.imaging4.ArchiveEntryReader;
import com.belvovio.parser.internal.imaging4.ArchiveWriter;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.runtime.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.support.CommonUtils;
import com.belvovio.parser.internal.c.a.p.internal.support.XmlReader2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OpcPackage extends PackageBase {
    /**
     * The position of a name in this list drives the switches below: 0 Default, 1 Override, 2
     * Extension, 3 ContentType, 4 PartName. A name in none of these positions reaches the default
     * branch, or no branch at all in the attribute loops.
     */
    private static final AttributeNames elementNames = new AttributeNames("Default", "Override", "Extension", "ContentType", "PartName");

    public OpcPackage() {
    }

    public OpcPackage(String filePath) {
        // The file stream can be disposed as soon as load returns, because readParts copies every
        // entry into its own piece stream.
        FileStream2 stream = new FileStream2(filePath, 3, 1);
        try {
            this.load(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public OpcPackage(Stream stream) {
        this.load(stream);
    }

    @Override
    public void save(Stream stream) {
        ArchiveWriter writer = new ArchiveWriter(stream);
        // Each part stream is rewound first, since getContentStream can hand back a stream that
        // was already read to its end.
        for (PackagePart part : this.getParts()) {
            part.getContentStream().setPosition(0L);
            writer.writeEntry(trimName(part.getPartName()), part.getContentStream());
        }
        writer.finish();
    }

    public void writeTo(Stream stream) {
        for (PackagePart part : this.getParts()) {
            part.getContentStream().setPosition(0L);
            // The whole part is read into one array sized from the stream length, and the cast to
            // int limits a part to Integer.MAX_VALUE bytes.
            byte[] buffer = new byte[(int) part.getContentStream().getLength()];
            part.getContentStream().read(buffer, 0, buffer.length);
            part.getContentStream().close();
            stream.write(buffer, 0, buffer.length);
        }
        stream.flush();
    }

    private void load(Stream stream) {
        // Parts must be read first, because readContentTypes fetches "/[Content_Types].xml"
        // through getPartStream and applyContentTypes walks the parts just loaded.
        this.readParts(stream);
        this.applyContentTypes(this.readContentTypes());
        this.afterLoad();
    }

    /**
     * Entry names become part URIs through toPartUri. Each piece stream is rewound after it is
     * filled, so the later join in PackagePart.getContentStream copies it from the start. Pieces
     * that share a base name end up in one part.
     */
    private void readParts(Stream stream) {
        ArchiveEntryReader reader = new ArchiveEntryReader(stream);
        while (reader.moveNext()) {
            Piece piece = new Piece(toPartUri(reader.getEntryName()));
            reader.writeTo(piece.getStream());
            piece.getStream().setPosition(0L);
            this.getParts().addPiece(piece);
        }
    }

    public Stream getPartStream(String partName) {
        return this.resolvePartStream(partName, null);
    }

    /**
     * A name with a leading "/.." is first rewritten against sessionPathPart. For example,
     * sessionPathPart "/docs/session" and partName "/../media/a.png" are reduced to "/docs" and
     * "/media/a.png", which gives "/docs/media/a.png". A null sessionPathPart, or a name without
     * that prefix, is used as it is.
     */
    public Stream resolvePartStream(String partName, String sessionPathPart) {
        String massagedPartName = partName;
        if (sessionPathPart != null && massagedPartName.startsWith("/..")) {
            String filteredSessionPathPart = sessionPathPart;
            if (filteredSessionPathPart.endsWith("/")) {
                filteredSessionPathPart = StringHelper.trimEnd(sessionPathPart, new char[0]);
            }
            // each leading "/.." drops the last folder of the session path
            while (massagedPartName.startsWith("/..")) {
                massagedPartName = massagedPartName.substring(3);
                // If there are more "/.." steps than folders in the session path, no "/" is left
                // to find, and substring(0, -1) then throws StringIndexOutOfBoundsException.
                filteredSessionPathPart = filteredSessionPathPart.substring(0, filteredSessionPathPart.lastIndexOf("/"));
            }
            massagedPartName = filteredSessionPathPart + massagedPartName;
        }
        if (this.getParts().containsPart(massagedPartName)) {
            // An exact name match returns the part's own stream, not a copy.
            return this.getPart(massagedPartName).getContentStream();
        } else {
            // With no exact match, the name has '.', '[' and ']' escaped with a backslash and is
            // passed to StringHelper.format to build the pattern that is tried against every part
            // name.
            String patternToFind = StringHelper.format("", new Object[]{StringHelper.replace(
                    StringHelper.replace(StringHelper.replace(massagedPartName, ".", "\\."), "[", "\\["), "]", "\\]")});
            // Matching parts are keyed by the integer parsed from match group 1. The SortedList
            // therefore orders their streams by number before they are copied, one after another,
            // into a single buffer that is rewound to the start. If no part matches, the buffer
            // comes back empty.
            SortedList<Integer, Stream> partsData = new SortedList<>();
            for (PackagePart part : this.getParts()) {
                RegexMatch match = Regex.match(part.getPartName(), patternToFind, 66);
                if (match.isSuccess()) {
                    partsData.addItem(Integer.valueOf(IntParser.parse(match.getGroups().get(1).getValue())), part.getContentStream());
                }
            }
            SeekableBuffer result = new SeekableBuffer();
            Iterator iterator = partsData.getValues().iterator();
            while (iterator.hasNext()) {
                CommonUtils.copyStream((Stream) iterator.next(), result);
            }
            result.seek(0L, 0);
            return result;
        }
    }

    private Map<String, String> readContentTypes() {
        Map<String, String> dic = new HashMap<>();
        Stream stream = this.getPartStream("/[Content_Types].xml");

        XmlReader2 reader = new XmlReader2(stream);
        // Each child element of Types is sent to a handler by its position in elementNames, and
        // unknown elements are skipped so that the reader moves past them.
        while (reader.findElement("Types")) {
            switch (elementNames.indexOf(reader.getNamespace())) {
                case 0:
                    readDefaultEntry(reader, dic);
                    break;
                case 1:
                    readOverrideEntry(reader, dic);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
        return dic;
    }

    /**
     * A Default entry is stored under its Extension value. An entry whose Extension or ContentType
     * is missing or empty is dropped, and a repeated key keeps the last value read.
     */
    private static void readDefaultEntry(XmlReader2 reader, Map<String, String> dic) {
        String extension = null;
        String contentType = null;
        while (reader.moveToNextAttribute()) {
            switch (elementNames.indexOf(reader.getNamespace())) {
                case 2:
                    extension = reader.getValueText();
                    break;
                case 3:
                    contentType = reader.getValueText();
                    break;
            }
        }
        if (!StringHelper.isNullOrEmpty(contentType) && !StringHelper.isNullOrEmpty(extension)) {
            dic.put(extension, contentType);
        }
    }

    /**
     * Override entries go into the same map, keyed by PartName, so an override and a default with
     * the same key overwrite each other in document order.
     */
    private static void readOverrideEntry(XmlReader2 reader, Map<String, String> dic) {
        String contentType = null;
        String partName = null;
        while (reader.moveToNextAttribute()) {
            switch (elementNames.indexOf(reader.getNamespace())) {
                case 3:
                    contentType = reader.getValueText();
                    break;
                case 4:
                    partName = reader.getValueText();
                    break;
            }
        }

        if (!StringHelper.isNullOrEmpty(contentType) && !StringHelper.isNullOrEmpty(partName)) {
            dic.put(partName, contentType);
        }
    }

    /**
     * A part gets a content type only when the map holds its full part name, and in that case a
     * key equal to getDirectory() wins over the part-name key. For example, "/a.xml" with only
     * {"/a.xml": "application/xml"} gets "application/xml". Parts that are not named in the map
     * get null, which replaces any type set before.
     */
    private void applyContentTypes(Map<String, String> contentTypes) {
        for (PackagePart part : this.getParts()) {
            String contentType = null;
            if (contentTypes.containsKey(part.getPartName())) {
                if (contentTypes.containsKey(part.getDirectory())) {
                    contentType = contentTypes.get(part.getDirectory());
                } else {
                    contentType = contentTypes.get(part.getPartName());
                }
            }
            part.setContentType(contentType);
        }
    }


    private static String trimName(String name) {
        char[] chars = new char[0];
        return StringHelper.trimStart(name, chars);
    }

    /**
     * For example, the entry name "word\media\img.png" becomes "/word/media/img.png".
     */
    private static String toPartUri(String uri) {
        return StringHelper.concat(new String[]{"/", StringHelper.replace(uri, "\\", "/")});
    }
}
