package com.belvovio.parser.internal.opc;

import com.belvovio.parser.internal.core.shared.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.shared.runtime.internal.filesystem.FileUtils;
import com.belvovio.parser.internal.core.shared.runtime.internal.filesystem.TempPathProvider;
import com.belvovio.parser.internal.binary.io.AttributeFilter;
import com.belvovio.parser.internal.core.shared.runtime.internal.io.pageNameMap;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.StringUtils;
import com.belvovio.parser.internal.core.shared.runtime.system.io.FileStream;
import com.belvovio.parser.internal.core.shared.runtime.system.io.MemoryStream;
import com.belvovio.parser.internal.core.shared.runtime.system.io.Stream;

public class Part
{
    private final String partName;
    private String contentType;
    /**
     * Starts as an empty MemoryStream that loaders write into and rewind. setStream swaps in the
     * given stream reference.
     */
    private Stream stream;
    private final RelationshipCollection relationships;

    public Part(String partName, String contentType)
    {
        AttributeFilter.requireNotNull(partName, "partName");

        this.partName = partName;
        this.contentType = contentType;
        this.stream = new MemoryStream();
        // The relationship collection is created with this part's name as its source.
        this.relationships = new RelationshipCollection(partName);
    }

    public void loadFromFile(String path) {
        FileStream in = FileUtils.create(path);

        try
        {
            // The position is set to 0 both before and after the copy.
            stream.setPosition(0);
            AttributeFilter.copyStream(stream, in);
            stream.setPosition(0);
        }
        finally
        {
            stream.close();
        }
    }

    public String resolveTargetUri(String relationId)
    {
        // A null or empty id and an unknown id both yield "" rather than an exception.
        if (!AttributeFilter.isNotEmpty(relationId))
        {
            return "";
        }

        Relationship relationship = relationships.get(relationId);
        if (relationship == null)
        {
            return "";
        }

        String itemUri;

        if (relationship.isExternal()) // resolve solid paths
        {
            itemUri = relationship.getTarget();

            // Handle local-disk references
            if (StringUtils.startsWith(itemUri, "file:///"))
            {
                itemUri = pageNameMap.normalizePath(StringUtils.replace(itemUri, "file:///", ""));
            }

            return itemUri;
        }

        // An internal target that pageNameMap.isAbsolute accepts is returned unchanged. Others are
        // resolved, so "media/image1.png" on "/word/document.xml" becomes
        // "/word/media/image1.png".
        if (pageNameMap.isAbsolute(relationship.getTarget()))
        {
            return relationship.getTarget();
        }

        return resolveRelativeTarget(relationship);
    }

    public String resolveRelativeTarget(Relationship relationship)
    {
        if (relationship.isExternal())
        {
            // Only internal targets can be resolved relative to a part name, so an external one is
            // rejected here.
            throw new InvalidOperationException("An internal target is expected here.");
        }

        return Package.resolveUri(partName, relationship.getTarget());
    }

    public String getPartName()
    {
        return partName;
    }

    public String getFileName()
    {
        // Package.loadRelationships compares this extension-based value with "rels", and
        // ZipPackage uses it as the key for Default content types.
        String fileName = StringUtils.trim(TempPathProvider.getExtension(partName), new char[] {});
        return fileName;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public Stream getStream()
    {
        return stream;
    }

    public void setStream(Stream stream)
    {
        this.stream = stream;
    }

    public MemoryStream toMemoryStream()
    {
        return AttributeFilter.toMemoryStream(stream);
    }

    public byte[] getBytes()
    {
        // Builds the array from the MemoryStream that toMemoryStream returns.
        return toMemoryStream().toArray();
    }

    public RelationshipCollection getRelationships()
    {
        return relationships;
    }
}
