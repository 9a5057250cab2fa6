/*
 * Holds a package's parts and relationships and supplies the URI arithmetic that connects them.
 * Relationship parts, those with the rels extension, are parsed into the relationship collection
 * of the part they describe, or into the package-level root collection for "/_rels/.rels".
 * Relationship targets are stored relative to their source and resolved to absolute part names
 * only when findRelatedPart looks them up. addRelationship creates a new part and links it from a
 * source part or from the root in one step.
 */
package com.belvovio.parser.internal.c.a.p.internal.opc;

import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlReader2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.Iterator;

public abstract class PackageBase {
    private final PartCollection parts;
    private final RelationshipCollection rootRelationships;

    private static final String rootPath = "/";
    private static final String parentPath = "../";
    /**
     * indexOf order the switches rely on: Relationship 0, Id 1, Type 2, Target 3, TargetMode 4.
     */
    private static final AttributeNames relationshipNames = new AttributeNames("Relationship", "Id", "Type", "Target",
            "TargetMode");

    /**
     * Adds one entry to the collection for each Relationship element under the Relationships root
     * and skips all other elements.
     */
    private static void readRelationships(PackagePart part, RelationshipCollection relationships) {
        XmlReader2 reader = new XmlReader2(part.getStream());
        while (reader.readToElement("Relationships")) {
            switch (relationshipNames.indexOf(reader.readValue())) {
                case 0: {
                    String id = null;
                    String type = null;
                    String target = null;
                    boolean isExternal = false;

                    while (reader.hasNonEmptyText()) {
                        switch (relationshipNames.indexOf(reader.readValue())) {
                            case 1:
                                id = reader.readRawValue();
                                break;

                            case 2:
                                type = reader.readRawValue();
                                break;

                            case 3:
                                target = reader.readRawValue();
                                break;

                            case 4:
                                // Only the exact value "External" sets the flag; "Internal" or a
                                // missing attribute leaves it false.
                                isExternal = "External".equals(reader.readRawValue());
                                break;
                            default:
                                break;
                        }
                    }
                    // Attributes that are absent are passed on as null.
                    relationships.add(id, type, target, isExternal);
                    break;
                }

                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Expresses an absolute target relative to the directory of baseUri; a target without a
     * leading slash is returned unchanged. For base "/word/sub/a.xml" and target "/word/b.xml" the
     * common directory ends after "/word/", one "../" covers "sub/", and the result is "../b.xml".
     */
    public static String makeRelativeUri(String baseUri, String targetUri) {
        if (!StringHelper.startsWith(targetUri, rootPath)) {
            return targetUri;
        }

        int dirLength = 0;
        int length = MathHelper.min(baseUri.length(), targetUri.length());

        int i = 0;
        while (i < length) {
            // Records the last slash seen before the first mismatch, which marks the end of the
            // shared directory.
            if (baseUri.charAt(i) == '/') {
                dirLength = i;
            }
            if (baseUri.charAt(i) != targetUri.charAt(i)) {
                break;
            }
            i++;
        }

        // dirLength now points just past that slash, where the differing path begins.
        dirLength++;
        TextBuilder2 relativeUri = new TextBuilder2();
        int i2 = dirLength;
        // Adds one "../" for each further directory level in the base.
        while (i2 < baseUri.length()) {
            if (baseUri.charAt(i2) == '/') {
                relativeUri.append(parentPath);
            }
            i2++;
        }

        relativeUri.append(targetUri, dirLength, targetUri.length() - dirLength);
        return relativeUri.toString();
    }

    /**
     * Resolves targetUri against the directory of baseUri, one "../" at a time. For base
     * "/word/document.xml" and target "../media/a.png" the start is "/word/", the "../" goes up to
     * "/", and the result is "/media/a.png".
     */
    public static String resolveUri(String baseUri, String targetUri) {
        // target is absolute path
        if (StringHelper.startsWith(targetUri, rootPath)) {
            return targetUri;
        }

        // a "NULL" target resolves to an empty path
        if (FontNameChecker.equals(targetUri, "NULL")) {
            return StringHelper.EMPTY;
        }

        // extract path that will be modified
        String path = getDirectory(baseUri);

        int position = 0;
        while (true) {
            int next = StringHelper.indexOf(targetUri, parentPath, position);

            // indexOf returns a position at or after position, or -1 when no "../" is left, which
            // ends the loop.
            if (next >= position) {
                if (next > position) {
                    // Text between two "../" segments is appended before going up one level.
                    path = StringHelper.concat(path, StringHelper.substring(targetUri, position, next - position));
                }
                path = getDirectory(path);
                position = next + parentPath.length();
            } else {
                return StringHelper.concat(path,
                        StringHelper.substring(targetUri, position, targetUri.length() - position));
            }
        }
    }

    /**
     * Returns the path up to and including its last slash that is not the final character:
     * "/word/document.xml" gives "/word/", "/word/" gives "/", and a path with no such slash gives
     * an empty string.
     */
    private static String getDirectory(String path) {
        if (!FontNameChecker.hasValue(path)) {
            return path;
        }
        if (rootPath.equals(path)) {
            return path;
        }

        int position = path.length() - 1;
        while (position >= 0) {
            if (path.charAt(position) == '/' && position < path.length() - 1) {
                return StringHelper.substring(path, 0, position + 1);
            }
            position--;
        }
        return StringHelper.EMPTY;
    }

    public PackageBase() {
        // Root relationships use "/" as their source, so their targets resolve from the package
        // root.
        rootRelationships = new RelationshipCollection(rootPath);
        parts = new PartCollection();
    }

    /**
     * Subclasses that can write the package override this.
     */
    public void save(Stream stream) {
        // nothing to do
    }

    /**
     * Maps each rels part to its source by deleting "/_rels" and ".rels" from its name:
     * "/word/_rels/document.xml.rels" becomes "/word/document.xml", and "/_rels/.rels" becomes
     * "/", the root.
     */
    public void loadRelationships() {
        {
            Iterator<PackagePart> iterator = parts.iterator();
            try {
                while (iterator.hasNext()) {
                    PackagePart part = iterator.next();
                    if ("rels".equals(part.getExtension())) {
                        String targetName = StringHelper.replace(
                                StringHelper.replace(part.getName(), "/_rels", StringHelper.EMPTY), ".rels",
                                StringHelper.EMPTY);
                        if (rootPath.equals(targetName)) {
                            readRelationships(part, rootRelationships);
                        } else {
                            // getPart throws ArgumentException2 if a rels file describes a part
                            // that is not in the package.
                            PackagePart targetPart = getPart(targetName);
                            readRelationships(part, targetPart.getRelationships());
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    public PartCollection getParts() {
        return parts;
    }

    public RelationshipCollection getRootRelationships() {
        return rootRelationships;
    }

    /**
     * Returns null when no part has this name; getPart throws instead.
     */
    public PackagePart findPart(String name) {
        return parts.getPart(name);
    }

    public PackagePart getPart(String name) {
        PackagePart part = findPart(name);
        if (part == null) {
            throw new ArgumentException2(StringHelper.format("Cannot find part '{0}'.", new Object[]{name}));
        }
        return part;
    }

    /**
     * A null source means the package root. Returns null only when the id is unknown; a known id
     * whose resolved target is not a part makes getPart throw.
     */
    public PackagePart findRelatedPart(PackagePart source, String id) {
        RelationshipCollection relationships;
        String sourceName;
        if (source == null) {
            relationships = rootRelationships;
            sourceName = rootPath;
        } else {
            relationships = source.getRelationships();
            sourceName = source.getName();
        }

        Relationship relationship = relationships.getById(id);
        if (relationship != null) {
            return getPart(resolveUri(sourceName, relationship.getTarget()));
        }
        return null;
    }

    public PackagePart getRelatedPart(PackagePart source, String id) {
        PackagePart part = findRelatedPart(source, id);
        if (part == null) {
            throw new ArgumentException2(StringHelper.format("Cannot find target of relationship '{0}'", new Object[]{id}));
        }
        return part;
    }

    /**
     * Same as the five-argument overload, but the assigned relationship id is not returned.
     */
    public PackagePart addRelationship(PackagePart source, String target, String contentType, String relationshipType) {
        String[] id = new String[]{null};
        PackagePart relatedPart = addRelationship(source, target, contentType, relationshipType, id);
        String assignedId = id[0];
        return relatedPart;
    }

    /**
     * Creates a part at target, adds it to the package and links it from source, or from the root
     * when source is null, returning the new id through outId[0].
     */
    public PackagePart addRelationship(PackagePart source, String target, String contentType, String relationshipType,
                                       String[] outId) {
        if (source != null) {
            // Only targets with a source are resolved; a root-level target is used exactly as
            // given.
            target = resolveUri(source.getName(), target);
        }
        PackagePart relatedPart = new PackagePart(target, contentType);
        parts.addPart(relatedPart);
        RelationshipCollection relationships = source != null
                ? source.getRelationships()
                : rootRelationships;
        // The relationship points at the new part's name and is never marked external.
        outId[0] = relationships.add(relationshipType, relatedPart.getName(), false);
        return relatedPart;
    }
}
