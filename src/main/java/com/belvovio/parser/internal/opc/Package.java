/*
 * Base for packages made of named parts linked by relationships. A subclass fills the part
 * collection, then calls loadRelationships, which finds each part whose file name is "rels",
 * derives the owner's name from its path, and parses its entries into the owner's collection or
 * the root one. findRelatedPart resolves a relationship id's target against the owner's part name
 * with resolveUri and fetches that part. addPart goes the other way: it creates a part and
 * registers a new relationship to it. toRelativeUri and resolveUri convert between absolute part
 * names and relative targets.
 */
package com.belvovio.parser.internal.opc;

import com.belvovio.parser.internal.core.shared.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.binary.io.AttributeFilter;
import com.belvovio.parser.internal.core.shared.runtime.internal.io.XmlElementReader;
import com.belvovio.parser.internal.core.shared.runtime.internal.support.ElementTypeTable;
import com.belvovio.parser.internal.core.shared.runtime.internal.text.TextBuilder2;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.MathHelper;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.StringUtils;
import com.belvovio.parser.internal.core.shared.runtime.system.io.Stream;

public abstract class Package
{
    /**
     * Holds relationships whose source is the package itself, resolved against "/" and filled from
     * "/_rels/.rels".
     */
    private final RelationshipCollection rootRelationships;
    private final PartCollection parts;

    // Relations
    private static final String rootPath;
    /**
     * Set in the static block, with rootPath as "/". parentPrefix is "../", the one-level-up step
     * that resolveUri consumes and toRelativeUri emits.
     */
    private static final String parentPrefix;
    /**
     * Index 0 is the Relationship element, indices 2 to 4 are the Type, Target and TargetMode
     * attributes, and the name at index 1 supplies the relationship id.
     */
    private static final ElementTypeTable relationshipTags;

    public Package()
    {
        rootRelationships = new RelationshipCollection("/");
        parts = new PartCollection();
    }

    public void loadRelationships()
    {
        // Locate all relation parts
        for (Part part : (Iterable<Part>) parts)
        {
            if ("rels".equals(part.getFileName())) // .rels
            {
                // Removing "/_rels" and ".rels" gives the owner's name. For example,
                // "/word/_rels/document.xml.rels" becomes "/word/document.xml", and "/_rels/.rels"
                // becomes "/", the package root.
                String ownerPartName = part.getPartName();
                ownerPartName = StringUtils.replace(ownerPartName, "/_rels", "");
                ownerPartName = StringUtils.replace(ownerPartName, ".rels", "");

                // Look for explicit root package relations
                if ("/".equals(ownerPartName))
                {
                    parseRelationships(part, rootRelationships);
                }
                else // look for defined relation
                {
                    // getPart throws InvalidOperationException when the derived owner part is
                    // absent, which aborts the whole load.
                    parseRelationships(part, getPart(ownerPartName).getRelationships());
                }
            }
        }
    }

    private static void parseRelationships(Part part, RelationshipCollection list)
    {
        XmlElementReader xml = new XmlElementReader(part.getStream());

        while (xml.moveToNextChild("Relationships"))
        {
            int tag = relationshipTags.indexOf(xml.getLocalName());

            switch (tag)
            {
                // <Relationship Type="..." Target="..." />
                case 0:
                {
                    String relationshipId = null;
                    String targetType = null;
                    String targetPart = null;
                    boolean external = false;

                    // Attributes may come in any order, and names matching no case are ignored. An
                    // attribute that is absent leaves its variable null.
                    while (xml.moveToNextAttribute())
                    {
                        switch (relationshipTags.indexOf(xml.getLocalName()))
                        {
                            case 1:
                            {
                                relationshipId = xml.getValue();
                                break;
                            }
                            case 2: // Type
                            {
                                targetType = xml.getValue();
                                break;
                            }
                            case 3: // Target
                            {
                                targetPart = xml.getValue();
                                break;
                            }
                            case 4: // TargetMode
                            {
                                // Only the exact value "External" marks the target as external.
                                // Any other value, or no TargetMode, keeps it internal.
                                external = "External".equals(xml.getValue());
                                break;
                            }
                        }
                    }

                    list.add(relationshipId, targetType, targetPart, external);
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
    }

    public PartCollection getParts()
    {
        return parts;
    }

    public RelationshipCollection getRootRelationships()
    {
        return rootRelationships;
    }

    public Part findPart(String partName)
    {
        return parts.getPart(partName);
    }

    public Part getPart(String partName)
    {
        // findPart signals absence with null, and getPart turns that into an exception, so callers
        // choose whether a missing part is an error.
        Part part = findPart(partName);

        if (part == null)
        {
            throw new InvalidOperationException(StringUtils.format("Cannot find part '{0}'.", new Object[] { partName }));
        }

        return part;

    }

    public Part findRelatedPart(Part owner, String relationshipId)
    {
        RelationshipCollection relationships;
        String sourceUri;

        // Get appropriate list of relationships
        // This depends on availability of the source part (NULL or real part)

        if (owner == null)
        {
            // With no owner, the id is looked up among the root relationships and the target is
            // resolved against "/".
            relationships = rootRelationships;
            sourceUri = rootPath;
        }
        else
        {
            relationships = owner.getRelationships();
            sourceUri = owner.getPartName();
        }

        Relationship relationship = relationships.find(relationshipId);

        if (relationship != null)
        {
            String itemUri = relationship.getTarget();
            itemUri = resolveUri(sourceUri, itemUri);
            // getPart throws when the resolved target names no part, so this method returns null
            // only for an unknown id.
            return getPart(itemUri);
        }

        return null;
    }

    public Part getRelatedPart(Part owner, String relationshipId)
    {
        Part part = findRelatedPart(owner, relationshipId);

        if (part == null)
        {
            throw new InvalidOperationException(StringUtils.format("Cannot find target of relationship '{0}'", new Object[] { relationshipId }));
        }

        return part;
    }

    public Part addPart(Part owner, String targetUri, String contentType, String relationshipType)
    {
        // The one-element array receives the generated id, which this overload then discards.
        return addPart(owner, targetUri, contentType, relationshipType, new String[1]);
    }

    public Part addPart(Part owner, String targetUri, String contentType, String relationshipType, String[] relationshipId)
    {
        if (owner != null)
        {
            // A relative target is resolved against the owner's name, so "media/image1.png" under
            // "/word/document.xml" is stored as "/word/media/image1.png". Without an owner, the
            // URI is used as given.
            targetUri = resolveUri(owner.getPartName(), targetUri);
        }

        Part part = new Part(targetUri, contentType);
        parts.add(part);

        RelationshipCollection collection = owner != null ? owner.getRelationships() : rootRelationships;
        // addNew's id goes back through relationshipId[0], and the relationship's target is the
        // resolved absolute part name.
        relationshipId[0] = collection.addNew(relationshipType, part.getPartName(), false);

        return part;
    }

    /**
     * Does nothing in the base class; subclasses override it to write their own format.
     */
    public void save(Stream stream)
    {
    }

    public static String toRelativeUri(String sourceUri, String targetUri)
    {
        // Both sourceUri and targetUri should be absolute

        // A target that is not absolute is returned as is
        if (!StringUtils.startsWith(targetUri, rootPath))
        {
            return targetUri;
        }

        // Find a common part of absolute sourceUri and targetUri
        int diffPos = 0;
        // diffPos ends as the index of the last '/' in sourceUri up to the first differing
        // character. The slash check runs before the comparison, so a '/' at the mismatch itself
        // counts.
        int count = MathHelper.min(sourceUri.length(), targetUri.length());

        for (int i = 0; i < count; i++)
        {
            if (sourceUri.charAt(i) == '/')
            {
                diffPos = i;
            }

            if (sourceUri.charAt(i) != targetUri.charAt(i))
            {
                break;
            }
        }

        // Skip the separator that ends the common prefix
        diffPos++;

        // Add a parent segment for each remaining directory of the source
        TextBuilder2 fileNameBuilder = new TextBuilder2();

        // Example: from "/word/document.xml" to "/customXml/item1.xml", the mismatch is at index
        // 1, so diffPos becomes 1. The rest, "word/document.xml", holds one '/', giving "../", and
        // appending "customXml/item1.xml" gives "../customXml/item1.xml". A target in the same
        // folder, "/word/media/image1.png", gives diffPos 6 and just "media/image1.png".
        for (int i = diffPos; i < sourceUri.length(); i++)
        {
            // Ignore final segment
            if (sourceUri.charAt(i) == '/')
            {
                fileNameBuilder.append(parentPrefix);
            }
        }

        // Append the rest of the target after the common prefix
        fileNameBuilder.appendSubstring(targetUri, diffPos, targetUri.length() - diffPos);

        return fileNameBuilder.toString();
    }

    public static String resolveUri(String sourceUri, String href)
    {
        // Check for absolute paths
        if (StringUtils.startsWith(href, rootPath))
        {
            return href;
        }

        // The literal NULL target resolves to an empty string instead of a path.
        if (AttributeFilter.areEqual(href, "NULL"))
        {
            return "";
        }

        // Example: "../customXml/item1.xml" from "/word/document.xml" starts with base "/word/".
        // The "../" at 0 climbs to "/" and pos becomes 3, no further match follows, so the result
        // is "/customXml/item1.xml". A segment before "../" is appended before climbing, so
        // "a/../b" gives "/word/b".
        String baseDir = getDirectory(sourceUri);

        // Check for relative paths
        int pos = 0;

        while (true)
        {
            int next = StringUtils.indexOf(href, parentPrefix, pos);
            // This test also catches a negative not-found result from indexOf, because pos is
            // never negative.
            if (next < pos) // no more occurrences
            {
                // Append tail of the path
                return StringUtils.concat(baseDir, StringUtils.substring(href, pos, href.length() - pos));
            }

            // Append part from href
            if (next > pos)
            {
                baseDir = StringUtils.concat(baseDir, StringUtils.substring(href, pos, next - pos));
            }

            // Up one level
            baseDir = getDirectory(baseDir);
            pos = next + parentPrefix.length();
        }
    }

    private static String getDirectory(String path)
    {
        // Special case

        if (!AttributeFilter.isNotEmpty(path))
        {
            return path;
        }

        if (rootPath.equals(path))
        {
            return path;
        }

        // Returns the prefix through the last '/' that is not the final character. For example,
        // "/word/document.xml" gives "/word/", and "/word/" gives "/", which is how a directory
        // steps up one level. A path with no such slash gives "".
        int pos = path.length() - 1;

        for (int i = pos; i >= 0; i--)
        {
            if (path.charAt(i) == '/')
            {
                if (i < pos)
                {
                    return StringUtils.substring(path, 0, i + 1);
                }
            }
        }

        return "";
    }

    static
    {
        rootPath = "/";
        parentPrefix = "../";
        relationshipTags = new ElementTypeTable("Relationship", "", "Type", "Target", "TargetMode");
    }
}
