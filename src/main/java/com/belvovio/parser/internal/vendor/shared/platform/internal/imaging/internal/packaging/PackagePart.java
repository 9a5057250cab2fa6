/*
 * Represents one named part of a package: its content type, its content stream (a new
 * MemoryStream2 at first) and the relationships whose targets are read relative to its name.
 * getRelationshipTarget looks an id up in that collection and returns the target in one of three
 * forms: a local file path, an absolute URI as stored, or an absolute part name built by
 * OpcPackage.resolve.
 */
package com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.packaging;

import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.runtime.ArgumentValidator;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.runtime.UriUtils;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.FileNameUtils;
import com.belvovio.parser.internal.vendor.shared.platform.internal.streams.DataStream;
import com.belvovio.parser.internal.vendor.shared.platform.internal.streams.FileStream2;
import com.belvovio.parser.internal.vendor.shared.platform.internal.streams.MemoryStream2;

public class PackagePart
{
    private final String name;
    private String contentType;
    private DataStream stream;
    private final RelationshipCollection relationships;

    public PackagePart(String name, String contentType)
    {
        ArgumentValidator.requireNotNull(name, "partName");

        this.name = name;
        this.contentType = contentType;
        this.stream = new MemoryStream2();
        // The part name becomes the base URI of this part's relationships.
        this.relationships = new RelationshipCollection(name);
    }

    public void writeContent(String sourcePath)
    {
        FileStream2 source = DateStringValidator.openStream(sourcePath);
        try
        {
            // The rewinds before and after the copy leave the part stream at offset 0 for later
            // readers, and the finally block closes the file even when the copy throws.
            stream.setPosition(0);
            ArgumentValidator.copyStream(stream, source);
            stream.setPosition(0);
        }
        finally
        {
            source.close();
        }
    }

    public String getRelationshipTarget(String id)
    {
        // A blank or unknown id gives an empty string, not null or an exception.
        if (!ArgumentValidator.hasText(id))
            return "";

        Relationship relationship = relationships.getById(id);
        if (relationship == null)
            return "";

        if (relationship.isExternal())
        {
            String target = relationship.getTarget();
            if (StringUtils.startsWith(target, "file:///"))
                target = UriUtils.unescape(StringUtils.replace(target, "file:///", ""));

            return target;
        }

        if (UriUtils.isAbsoluteUri(relationship.getTarget()))
            return relationship.getTarget();

        // Example: in part "/word/document.xml", target "media/image1.png" resolves to
        // "/word/media/image1.png".
        return resolveTarget(relationship);
    }

    public String resolveTarget(Relationship relationship)
    {
        if (relationship.isExternal())
            throw new InvalidOperationException("An internal target is expected here.");

        return OpcPackage.resolve(name, relationship.getTarget());
    }

    public String getName()
    {
        return name;
    }

    public String getExtension()
    {
        // Dots are trimmed from the extension, so a name ending in ".rels" yields "rels", the
        // value loadRelationships compares against.
        return StringUtils.trimChars(FileNameUtils.getExtension(name), new char[] { '.' });
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String value)
    {
        contentType = value;
    }

    public DataStream getStream()
    {
        return stream;
    }

    public void setStream(DataStream value)
    {
        stream = value;
    }

    public MemoryStream2 toMemoryStream()
    {
        return ArgumentValidator.toMemoryStream(stream);
    }

    public byte[] getBytes()
    {
        return toMemoryStream().toArray();
    }

    public RelationshipCollection getRelationships()
    {
        return relationships;
    }
}
