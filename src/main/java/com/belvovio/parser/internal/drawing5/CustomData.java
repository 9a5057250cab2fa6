/*
 * Groups a parent's tags, custom XML parts and CustomDataStorage. The tag collection and storage
 * are created with the object, while the XML parts collection is created on first access.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Class to work with CustomData
 */
public class CustomData implements ICustomData, ParentContainer {
    private final ParentContainer parent;
    private final TagCollection tags;
    private CustomXmlPartCollection customXmlParts;
    private final CustomDataStorage storage;

    @Override
    public final ITagCollection getTags() {
        return this.tags;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ICustomXmlPartCollection getCustomXmlParts() {
        // Creates the parts collection on first request and returns that same instance afterwards.
        if (this.customXmlParts == null) {
            customXmlParts = new CustomXmlPartCollection(this);
        }
        return this.customXmlParts;
    }

    CustomData(ParentContainer parentImmediate) {
        this.parent = parentImmediate;
        this.tags = new TagCollection();
        this.storage = new CustomDataStorage();
    }

    final CustomDataStorage getStorage() {
        return this.storage;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    /**
     * Empties the tags and any existing XML parts but leaves the storage untouched. The null check
     * avoids creating a parts collection only to clear it.
     */
    void clearParts() {
        this.tags.clear();
        if (this.customXmlParts != null) {
            this.customXmlParts.clear();
        }
    }
}
