/*
 * Reads and writes a package stored as a ZIP archive, one entry per part. Loading runs in three
 * ordered steps: each entry becomes a Part named "/" plus its entry path, then the
 * "[Content_Types].xml" part is parsed into one map and applied to every part, then relationships
 * are resolved. getPartStream returns a part's stream on an exact name match. Otherwise it joins
 * numbered pieces found by pattern, or falls back to a looser single-name comparison. Saving
 * writes each part back as an archive entry.
 */
package com.belvovio.parser.internal.opc;

import com.belvovio.parser.internal.core.shared.runtime.internal.collections.AttributeMap;
import com.belvovio.parser.internal.core.shared.runtime.internal.collections.SortedList;
import com.belvovio.parser.internal.binary.io.AttributeFilter;
import com.belvovio.parser.internal.core.shared.runtime.internal.io.XmlElementReader;
import com.belvovio.parser.internal.core.shared.runtime.internal.regex.Match;
import com.belvovio.parser.internal.core.shared.runtime.internal.regex.Regex;
import com.belvovio.parser.internal.core.shared.runtime.internal.support.ElementTypeTable;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.Int32Formatter;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.StringUtils;
import com.belvovio.parser.internal.core.shared.runtime.internal.zip.ZipReader;
import com.belvovio.parser.internal.core.shared.runtime.internal.zip.ZipWriter;
import com.belvovio.parser.internal.core.shared.runtime.system.io.FileStream;
import com.belvovio.parser.internal.core.shared.runtime.system.io.MemoryStream;
import com.belvovio.parser.internal.core.shared.runtime.system.io.Stream;

import java.util.Iterator;

public class ZipPackage extends Package
{
    /**
     * Indices 0 and 1 are the Default and Override elements. Indices 2 to 4 are the Extension,
     * ContentType and PartName attributes.
     */
    private static final ElementTypeTable contentTypeTags;

    public ZipPackage()
    {
    }

    public ZipPackage(String path)
    {
        // The file stream is disposed in the finally block even when load throws. The Stream
        // constructor leaves disposal to its caller.
        final Stream stream = new FileStream(path, 3, 1);
        try
        {
            load(stream);
        }
        finally
        {
            stream.dispose();
        }
    }

    public ZipPackage(Stream stream)
    {
        load(stream);
    }

    @Override
    public void save(Stream stream)
    {
        ZipWriter ar = new ZipWriter(stream);

        for (Part part : (Iterable<Part>) getParts())
        {
            // Each part is rewound so its entry receives the whole stream from the first byte.
            part.getStream().setPosition(0);
            ar.addEntry(trim(part.getPartName()), part.getStream());
        }

        // finish completes the archive after the last entry has been added.
        ar.finish();
    }

    private void load(Stream stream)
    {
        // The order matters. Content types are read from a loaded part, and applyContentTypes
        // replaces the empty type each part was created with before relationships are parsed.
        readEntries(stream);
        applyContentTypes(readContentTypes());
        loadRelationships();
    }

    private void readEntries(Stream stream)
    {
        ZipReader ar = new ZipReader(stream);

        while (ar.moveNext())
        {
            Part part = new Part(toPartName(ar.getEntryName()), "");
            getParts().add(part);

            // Each entry is extracted into the part's MemoryStream, which is then rewound for the
            // readers that follow.
            ar.extractTo(part.getStream());
            part.getStream().setPosition(0);
        }
    }

    public Stream getPartStream(String path)
    {
        // An exact match returns the part's own stream, not a copy, at whatever position it was
        // left. Every other path returns a new MemoryStream rewound to 0.
        if (getParts().containsPart(path)) // exact part name match
        {
            return getPart(path).getStream();
        }

        // Each part name is tested against a pattern built from the escaped path. On a match,
        // group 1 is parsed as an integer sort key, so numbered pieces are joined in numeric
        // order.
        String pattern = StringUtils.format("", new Object[] { escapeEx(path) });
        SortedList parts = new SortedList();

        for (Part part : (Iterable<Part>) getParts())
        {
            Match m = Regex.match(part.getPartName(), pattern, 2 | 64);
            if (m.isSuccess())
            {
                int number = Int32Formatter.parse(m.getGroups().get(1).getValue());
                parts.add(Integer.valueOf(number), part.getStream());
            }
        }

        // Copy the parts to the memory stream, in proper order
        MemoryStream stream = new MemoryStream();

        if (parts.getValues().size() == 0) // no parts found, try single file
        {
            // Extract file name
            int fileStart = 0;

            // Leading '.', '\' and '/' characters are skipped. For example, "/[Content_Types].xml"
            // gives fileStart 1 and "[Content_Types].xml", and "./a.xml" gives "a.xml". The path
            // is kept whole when nothing was skipped or at most one character would remain, as
            // with "/a".
            for (; fileStart < path.length(); fileStart++)
            {
                char ch = path.charAt(fileStart);
                if (ch != '.'
                        && ch != '\\'
                        && ch != '/')
                {
                    break;
                }
            }

            String partName = fileStart > 0 && fileStart < (path.length() - 1)
                    ? StringUtils.substringFrom(path, fileStart)
                    : path;

            partName = StringUtils.replaceChar(partName, '\\', '/'); // normalize separators

            if (!StringUtils.isNullOrEmpty(partName))
            {
                for (Part part : (Iterable<Part>) getParts())
                {
                    // Only the first part that equalsWithOptions accepts is copied; later matches
                    // are ignored.
                    if (StringUtils.equalsWithOptions(part.getPartName(), partName, (short) (3)))
                    {
                        AttributeFilter.copyStream(part.getStream(), stream);
                        break;
                    }
                }
            }
        }
        else
        {
            // Parts are found by pattern, copy them
            Iterator iterator = parts.getValues().iterator();
            while (iterator.hasNext())
            {
                AttributeFilter.copyStream((Stream) iterator.next(), stream);
            }
        }

        // The copy is rewound so the caller reads from the start. When nothing matched, the stream
        // is empty.
        stream.seek(0, 0);
        return stream;
    }

    private AttributeMap readContentTypes()
    {
        AttributeMap map = new AttributeMap();

        Stream contentTypes = getPartStream("/[Content_Types].xml");
        XmlElementReader xml = new XmlElementReader(contentTypes);

        // Default and Override entries share one map, so extension keys such as "gif" sit beside
        // part-name keys such as "/word/document.xml".
        while (xml.moveToNextChild("Types"))
        {
            int tag = contentTypeTags.indexOf(xml.getLocalName());

            switch (tag)
            {
                // <Default Extension="extension" ContentType="mime/type" />
                case 0:
                {
                    readDefaultElement(xml, map);
                    break;
                }
                // <Override PartName="/path/file.xml" ContentType="mime/type" />
                case 1:
                {
                    readOverrideElement(xml, map);
                    break;
                }
                // skip unknown element
                default:
                {
                    xml.skip();
                    break;
                }
            }
        }

        return map;
    }

    private static void readDefaultElement(XmlElementReader xml, AttributeMap map)
    {
        // <Default Extension="gif" ContentType="image/gif" />
        String contentType = null;
        String extension = null;

        while (xml.moveToNextAttribute())
        {
            switch (contentTypeTags.indexOf(xml.getLocalName()))
            {
                case 2: // Extension
                {
                    extension = xml.getValue();
                    break;
                }
                case 3: // ContentType
                {
                    contentType = xml.getValue();
                    break;
                }
            }
        }

        // The Default entry is kept only when both Extension and ContentType are present and
        // non-empty.
        if (AttributeFilter.isNotEmpty(contentType) && AttributeFilter.isNotEmpty(extension))
        {
            map.add(extension, contentType);
        }
    }

    private static void readOverrideElement(XmlElementReader xml, AttributeMap map)
    {
        // <Override PartName="/path/file.xml" ContentType="mime/type" />
        String contentType = null;
        String partName = null;

        while (xml.moveToNextAttribute())
        {
            switch (contentTypeTags.indexOf(xml.getLocalName()))
            {
                case 3: // ContentType
                {
                    contentType = xml.getValue();
                    break;
                }
                case 4: // PartName
                {
                    partName = xml.getValue();
                    break;
                }
            }
        }

        // The Override entry is kept only when both PartName and ContentType are present and
        // non-empty.
        if (AttributeFilter.isNotEmpty(contentType) && AttributeFilter.isNotEmpty(partName))
        {
            map.add(partName, contentType);
        }
    }


    private void applyContentTypes(AttributeMap contentTypes)
    {
        for (Part part : (Iterable<Part>) getParts())
        {
            // The part-name (Override) key is tried first, then the extension (Default) key, so an
            // Override always wins. A part with neither gets the second lookup's result, replacing
            // its empty type.
            String contentType = (String) contentTypes.get(part.getPartName());

            if (!AttributeFilter.isNotEmpty(contentType))
            {
                contentType = (String) contentTypes.get(part.getFileName());
            }

            part.setContentType(contentType);
        }
    }

    private static String trim(String partName)
    {
        return StringUtils.trim(partName, new char[] {});
    }

    private static String toPartName(String fileName)
    {
        // ZIP stores names in format 'dir/parts/part1.xml'
        // Package parts stored in format '/dir/parts/part1.xml'
        return StringUtils.concatAll(new String[] { "/", StringUtils.replace(fileName, "\\", "/") });
    }

    private static String escapeEx(String s)
    {
        // Escapes only '.', '[' and ']', so "/[Content_Types].xml" becomes
        // "/\[Content_Types\]\.xml" and its brackets and dot match literally in the pattern.
        s = StringUtils.replace(s, ".", "\\.");
        s = StringUtils.replace(s, "[", "\\[");
        s = StringUtils.replace(s, "]", "\\]");
        return s;
    }

    static
    {
        contentTypeTags = new ElementTypeTable("Default", "Override", "Extension", "ContentType", "PartName");
    }
}
