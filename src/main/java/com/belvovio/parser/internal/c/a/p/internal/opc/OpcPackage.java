/*
 * Loads a zip-based package into named in-memory parts, then gives each part a content type from
 * the package's content-types XML and reads the relationship parts through the base class. Loading
 * runs in a fixed order: first the zip entries become parts, then the content-types part is looked
 * up among those parts and parsed, and only then are relationships read. Parts can be written back
 * either as zip entries or as one raw byte stream. getStream looks parts up by exact name, then by
 * numbered pieces, and last by a path prefix.
 */
package com.belvovio.parser.internal.c.a.p.internal.opc;

import com.belvovio.parser.internal.c.a.p.internal.zip.ZipReader;
import com.belvovio.parser.internal.c.a.p.internal.zip.ZipWriter;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlReader2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.Iterator;

public class OpcPackage extends PackageBase {

    /**
     * Name table for the content-types XML; the case labels below rely on its order: Default 0,
     * Override 1, Extension 2, ContentType 3, PartName 4.
     */
    private static final AttributeNames contentTypeNames = new AttributeNames("Default", "Override",
            "Extension", "ContentType", "PartName");

    public OpcPackage() {
    }

    /**
     * The file stream is created here and disposed in finally, so it is released even when loading
     * throws.
     */
    public OpcPackage(String path) {
        FileStream2 stream = new FileStream2(path, 3, 1);
        try {
            load(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * The stream belongs to the caller and is not disposed here.
     */
    public OpcPackage(Stream stream) {
        load(stream);
    }

    /**
     * Reads the attributes of one Default element and records a mapping from file extension to
     * content type in the shared dictionary.
     */
    private static void readDefaultElement(XmlReader2 reader, IDictionary<String, String> contentTypes) {
        String extension = null;
        String contentType = null;

        // Attributes other than Extension and ContentType fall through the switch and are ignored.
        while (reader.hasNonEmptyText()) {
            switch (contentTypeNames.indexOf(reader.readValue())) {
                case 2: {
                    extension = reader.readRawValue();
                    break;
                }
                case 3: {
                    contentType = reader.readRawValue();
                    break;
                }
            }
        }

        // The entry is dropped unless FontNameChecker.hasValue holds for both values; a later
        // Default for the same extension replaces the earlier one.
        if (FontNameChecker.hasValue(contentType) && FontNameChecker.hasValue(extension)) {
            if (contentTypes.containsKey(extension)) {
                contentTypes.set_Item(extension, contentType);
            } else {
                contentTypes.addItem(extension, contentType);
            }
        }
    }

    /**
     * Same as readDefaultElement, but the key is a part name, so Override entries and extension
     * entries share one dictionary.
     */
    private static void readOverrideElement(XmlReader2 reader, IDictionary<String, String> contentTypes) {
        String partName = null;
        String contentType = null;

        while (reader.hasNonEmptyText()) {
            switch (contentTypeNames.indexOf(reader.readValue())) {
                case 3: {
                    contentType = reader.readRawValue();
                    break;
                }
                case 4: {
                    partName = reader.readRawValue();
                    break;
                }
            }
        }

        if (FontNameChecker.hasValue(contentType) && FontNameChecker.hasValue(partName)) {
            if (contentTypes.containsKey(partName)) {
                contentTypes.set_Item(partName, contentType);
            } else {
                contentTypes.addItem(partName, contentType);
            }
        }
    }

    /**
     * Strips slashes at both ends; for example "/word/document.xml" becomes "word/document.xml",
     * the form used for zip entry names.
     */
    private static String trimSlashes(String uri) {
        return StringHelper.trim(uri, new char[]{'/'});
    }

    /**
     * Turns a zip entry name into an absolute part name; for example "word\document.xml" becomes
     * "/word/document.xml".
     */
    private static String toPartUri(String fileName) {
        return StringHelper.concat(new String[]{"/", StringHelper.replace(fileName, "\\", "/")});
    }

    @Override
    public void save(Stream stream) {
        ZipWriter zip = new ZipWriter(stream);
        {
            Iterator<PackagePart> iterator = getParts().iterator();
            try {
                while (iterator.hasNext()) {
                    PackagePart part = iterator.next();
                    // Rewinds first, because earlier reads may have left the stream at its end and
                    // the writer would then copy nothing.
                    part.getStream().setPosition(0);
                    zip.writeEntry(trimSlashes(part.getName()), part.getStream());
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The zip is finished only after every entry is written.
        zip.finish();
    }

    /**
     * Writes the bytes of every part back to back into the stream, with no zip structure or
     * separators, in the order the part collection yields them.
     */
    public void writeParts(Stream stream) {
        {
            Iterator<PackagePart> iterator = getParts().iterator();
            try {
                while (iterator.hasNext()) {
                    PackagePart part = iterator.next();
                    part.getStream().setPosition(0);
                    byte[] myStreamBytes = new byte[(int) part.getStream().getLength()];
                    part.getStream().read(myStreamBytes, 0, myStreamBytes.length);
                    // Each part's stream is closed once copied, so the parts are not meant to be
                    // read again after this call.
                    part.getStream().close();
                    stream.write(myStreamBytes, 0, myStreamBytes.length);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        stream.flush();
    }

    /**
     * Order matters: content types and relationships are looked up among the parts, so readParts
     * must run first.
     */
    private void load(Stream stream) {
        readParts(stream);
        applyContentTypes(readContentTypes());
        loadRelationships();
    }

    private void readParts(Stream stream) {
        ZipReader zip = new ZipReader(stream);
        while (zip.moveNext()) {
            // The content type starts empty and is filled in later by applyContentTypes.
            PackagePart part = new PackagePart(toPartUri(zip.getName()), StringHelper.EMPTY);
            getParts().addPart(part);
            zip.readEntry(part.getStream());
            // Rewinds so later readers of the part start from its first byte.
            part.getStream().setPosition(0);
        }
    }

    /**
     * Returns the named part's data; if no part has that exact name, joins numbered pieces or
     * falls back to a prefix match. The result is always non-null and may be empty.
     */
    public Stream getStream(String fileName) {

        // An exact match returns the part's own stream, not a copy, and does not reset its
        // position.
        if (getParts().containsPart(fileName)) {
            return getPart(fileName).getStream();
        }
        // Dots and square brackets in the name are escaped so they match literally; for "Doc.xml"
        // the pattern matches names such as "/Doc.xml/[0]" and captures 0 as num.
        String pattern = StringHelper.format(".*{0}/\\[(?<num>\\d+)\\]",
                new Object[]{StringHelper.replace(StringHelper.replace(StringHelper.replace(fileName, ".", "\\."), "[", "\\["), "]",
                        "\\]")});

        IDictionary<Integer, Stream> streams = new Dictionary<Integer, Stream>();
        {
            Iterator<PackagePart> iterator = getParts().iterator();
            try {
                while (iterator.hasNext()) {
                    PackagePart part = iterator.next();
                    RegexMatch match = Regex.match(part.getName(), pattern, 66);
                    if (match.success()) {
                        // Pieces are keyed by their captured number.
                        streams.addItem(
                                Integer.valueOf(IntParser
                                        .parseInt(match.groups().get(1).captures().get(0).value())),
                                part.getStream());
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        MemoryStream2 result = new MemoryStream2();
        if (streams.getValues().size() == 0) {
            // No pages found for given fileName. Suppose fileName is partial path
            // and look for file in the files list
            int fileNameIndex = 0;
            // Counts leading '.', '/' and '\' characters; for "../word/a.xml" the loop stops at
            // index 3.
            while (fileNameIndex < fileName.length()) {
                boolean skipOpd = false;
                switch (fileName.charAt(fileNameIndex)) {
                    case '.':
                    case '/':
                    case '\\': {
                        skipOpd = true;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                if (skipOpd) {
                    fileNameIndex++;
                } else {
                    break;
                }
            }

            String pageName = fileName;
            // Strips those characters only when at least two characters remain, so "../word/a.xml"
            // becomes "word/a.xml" while "/a" stays "/a".
            if (fileNameIndex > 0 && fileNameIndex < fileName.length() - 1) {
                pageName = StringHelper.substring(pageName, fileNameIndex);
            }
            pageName = StringHelper.replace(pageName, '\\', '/');

            if (!StringHelper.isNullOrEmpty(pageName)) {
                {
                    Iterator<PackagePart> partIterator = getParts().iterator();
                    try {
                        while (partIterator.hasNext()) {
                            PackagePart part = partIterator.next();
                            // Compares against part names with their slashes trimmed and copies
                            // only the first part that matches.
                            if (StringHelper.startsWith(trimSlashes(part.getName()), pageName, (short) 3)) {
                                part.getStream().setPosition(0);
                                FontNameChecker.copyTo(part.getStream(), result);
                                break;
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(partIterator, Disposable.class)) {
                            ((Disposable) partIterator).dispose();
                        }
                    }
                }
            }
        } else {
            {
                // Joins the pieces in the order the dictionary yields its values.
                Iterator<Stream> streamIterator = streams.getValues().iterator();
                try {
                    while (streamIterator.hasNext()) {
                        Stream stream = streamIterator.next();
                        stream.setPosition(0);
                        FontNameChecker.copyTo(stream, result);
                    }
                } finally {
                    if (TypeHelper.isInstance(streamIterator, Disposable.class)) {
                        ((Disposable) streamIterator).dispose();
                    }
                }
            }
        }
        // Rewinds the copy so callers read it from the start; if nothing matched it is empty.
        result.seek(0, 0);
        return result;
    }

    /**
     * Builds one dictionary keyed by extension (from Default) or part name (from Override); if the
     * content-types part is absent, getStream returns an empty stream to parse.
     */
    private IDictionary<String, String> readContentTypes() {
        Dictionary2<String, String> contentTypes = new Dictionary2<String, String>();
        Stream contentTypeStream = getStream("/[Content_Types].xml");
        XmlReader2 reader = new XmlReader2(contentTypeStream);
        while (reader.readToElement("Types")) {
            switch (contentTypeNames.indexOf(reader.readValue())) {
                case 0:
                    readDefaultElement(reader, contentTypes);
                    break;
                case 1:
                    readOverrideElement(reader, contentTypes);
                    break;
                default:
                    // Unrecognised child elements are skipped together with their content.
                    reader.skipElement();
                    continue;
            }
        }
        return contentTypes;
    }

    /**
     * A part's name entry is used first, then its extension entry; a part with neither gets a null
     * content type.
     */
    private void applyContentTypes(IDictionary<String, String> contentTypes) {
        {
            Iterator<PackagePart> iterator = getParts().iterator();
            try {
                while (iterator.hasNext()) {
                    PackagePart part = iterator.next();
                    String partContentType = contentTypes.containsKey(part.getName())
                            ? contentTypes.get_Item(part.getName())
                            : null;
                    if (!FontNameChecker.hasValue(partContentType)) {
                        partContentType = contentTypes.containsKey(part.getExtension())
                                ? contentTypes.get_Item(part.getExtension())
                                : null;
                    }
                    part.setContentType(partContentType);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

}
