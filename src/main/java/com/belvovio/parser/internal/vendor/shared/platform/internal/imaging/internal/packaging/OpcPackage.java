/*
 * Holds a package's parts and the relationships read from its ".rels" parts, and converts between
 * absolute part names and the relative targets stored inside them. loadRelationships runs once the
 * parts collection is filled. It passes each ".rels" part to readRelationships, which fills either
 * the root collection or the collection of the part that owns it. resolve turns a target relative
 * to a part into an absolute name, stepping up one directory per "../" through getDirectory, and
 * makeRelative goes the other way.
 */
package com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.packaging;

import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.runtime.ArgumentValidator;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.runtime.XmlReader2;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.metadata.KeyIndex;
import com.belvovio.parser.internal.vendor.shared.platform.internal.streams.DataStream;

public abstract class OpcPackage
{
    private final RelationshipCollection rootRelationships = new RelationshipCollection("/");
    private final PartCollection parts = new PartCollection();

    private static final String rootPath = "/";
    private static final String parentPrefix = "../";
    // Index 0 is the element name, the others are its attributes.
    private static final KeyIndex relationshipNames = new KeyIndex(new String[] { "Relationship", "Id", "Type", "Target", "TargetMode" });

    public void loadRelationships()
    {
        for (PackagePart part : (Iterable<PackagePart>) parts)
        {
            if (!"rels".equals(part.getExtension()))
                continue;

            // Maps a relationships part to its owner: "/_rels/.rels" becomes "/", the package
            // root, and "/word/_rels/document.xml.rels" becomes "/word/document.xml".
            String path = StringUtils.replace(StringUtils.replace(part.getName(), "/_rels", ""), ".rels", "");
            if (rootPath.equals(path))
            {
                readRelationships(part, rootRelationships);
                continue;
            }

            // If the owner part is not in the collection, requirePart throws
            // InvalidOperationException and the whole load stops.
            PackagePart targetPart = requirePart(path);
            readRelationships(part, targetPart.getRelationships());
        }
    }

    private static void readRelationships(PackagePart part, RelationshipCollection relationships)
    {
        XmlReader2 reader = new XmlReader2(part.getStream());
        while (reader.readToStart("Relationships"))
        {
            // Children other than Relationship elements are handed to reader.skip and produce no
            // entry.
            if (relationshipNames.indexOf(reader.getName()) != 0)
            {
                reader.skip();
                continue;
            }

            String id = null;
            String type = null;
            String target = null;
            // TargetMode is optional, and only the exact value "External" marks the target as
            // external.
            boolean external = false;
            while (reader.nextAttribute())
            {
                switch (relationshipNames.indexOf(reader.getName()))
                {
                    case 1:
                        id = reader.getValue();
                        break;
                    case 2:
                        type = reader.getValue();
                        break;
                    case 3:
                        target = reader.getValue();
                        break;
                    case 4:
                        external = "External".equals(reader.getValue());
                        break;
                }
            }

            // A missing Id, Type or Target stays null here and reaches the Relationship
            // constructor's requireNotNull checks.
            relationships.addRelationship(id, type, target, external);
        }
    }

    public PartCollection getParts()
    {
        return parts;
    }

    public RelationshipCollection getRootRelationships()
    {
        return rootRelationships;
    }

    public PackagePart getPart(String name)
    {
        return parts.get(name);
    }

    public PackagePart requirePart(String name)
    {
        PackagePart part = getPart(name);
        if (part == null)
            throw new InvalidOperationException(StringUtils.format("Cannot find part '{0}'.", name));
        return part;
    }

    public void save(DataStream stream)
    {
    }

    /**
     * A path2 that does not start with "/" is returned unchanged. Otherwise common ends as the
     * last '/' of path1 up to the first differing character, and each further '/' in path1 adds
     * one "../". Example: "/word/sub/a.xml" and "/word/media/x.png" first differ at index 6, so
     * common is 5. The rest of path1, "sub/a.xml", holds one '/', which gives "../media/x.png".
     */
    public static String makeRelative(String path1, String path2)
    {
        if (!StringUtils.startsWith(path2, rootPath))
            return path2;

        int common = 0;
        int length = MathUtils.min(path1.length(), path2.length());
        for (int i = 0; i < length; i++)
        {
            if (path1.charAt(i) == '/')
                common = i;
            if (path1.charAt(i) != path2.charAt(i))
                break;
        }

        int start = common + 1;
        StringAccumulator builder = new StringAccumulator();
        for (int i = start; i < path1.length(); i++)
            if (path1.charAt(i) == '/')
                builder.append(parentPrefix);

        builder.append(path2, start, path2.length() - start);
        return builder.toString();
    }

    public static String resolve(String basePath, String target)
    {
        if (StringUtils.startsWith(target, rootPath))
            return target;

        // The literal target "NULL" resolves to an empty string instead of a part name.
        if (ArgumentValidator.isEqual(target, "NULL"))
            return "";

        String path = getDirectory(basePath);
        // For each "../", the text before it is appended and then the last directory is dropped
        // from path. Example: base "/word/sub/a.xml" starts path at "/word/sub/", and target
        // "../media/x.png" cuts path to "/word/", so the tail gives "/word/media/x.png".
        for (int pos = 0; ; )
        {
            int prev = pos;
            pos = StringUtils.indexOf(target, parentPrefix, pos);
            // A search result below prev means no "../" is left, so the rest of the target is
            // appended and the loop ends.
            if (pos < prev)
            {
                path = StringUtils.concat(path, StringUtils.substring(target, prev, target.length() - prev));
                break;
            }

            if (pos > prev)
                path = StringUtils.concat(path, StringUtils.substring(target, prev, pos - prev));

            path = getDirectory(path);
            pos += parentPrefix.length();
        }

        return path;
    }

    // Returns the path up to and including its last '/', ignoring a trailing one.
    private static String getDirectory(String path)
    {
        if (!ArgumentValidator.hasText(path))
            return path;

        // Without this check "/" would give "", because its only '/' is also its last character;
        // with it, surplus "../" segments stay at the root.
        if (rootPath.equals(path))
            return path;

        for (int i = path.length() - 1; i >= 0; i--)
            if (path.charAt(i) == '/' && i < path.length() - 1)
                return StringUtils.substring(path, 0, i + 1);
        return "";
    }
}
