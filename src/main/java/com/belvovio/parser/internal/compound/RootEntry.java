package com.belvovio.parser.internal.compound;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Represents Root Entry of Compound Files.
 */
public class RootEntry extends DirectoryEntry {
    private final List<DirectoryEntry> children = new List<DirectoryEntry>();

    /**
     * Initializes a new empty instance of the RootEntry class.
     */
    public RootEntry() {
        this.type = ObjectCasts.toShort(Byte.valueOf((byte) 1), 6);

    }

    /**
     * Initializes a new empty instance of the RootEntry class with Name.
     *
     * @param name name.
     */
    public RootEntry(String name) {
        this.type = ObjectCasts.toShort(Byte.valueOf((byte) 1), 6);
        this.setName(name);

    }

    /**
     * Adds the child.
     *
     * @param entry the entry.
     * @return true, if success.
     */
    public boolean addChild(DirectoryEntry entry) {
        // No duplicate-name check is made and the result is always true. Use hasChild first if
        // names must be unique.
        children.addItem(entry);
        return true;
    }

    /**
     * Check if entry has child with the specified name.
     *
     * @param name name of the child data.
     * @return true, if success.
     */
    public boolean hasChild(String name) {
        // A null name is never found.
        if (name != null) {
            for (int i = 0; i < children.size(); i++) {
                DirectoryEntry entry = children.get_Item(i);
                if (StringHelper.areEqual(entry.getName(), name))
                    return true;
            }
        }

        return false;
    }

    /**
     * Removes the child.
     *
     * @param entry the entry.
     * @return true, if success.
     */
    public boolean removeChild(DirectoryEntry entry) {
        // Returns true whether or not the entry was present.
        children.removeItem(entry);
        return true;
    }

    /**
     * Removes the child with the specified name.
     *
     * @param name name of the child data.
     * @return the result.
     */
    public boolean removeChildByName(String name) {
        // When no child matches, findChild gives null and the method still returns true.
        DirectoryEntry child = this.findChild(name);
        children.removeItem(child);

        return true;
    }

    /**
     * Gets the child with the specified Name.
     *
     * @param name name of the child data.
     * @return the result.
     */
    public DirectoryEntry findChild(String name) {
        // Returns the first match in insertion order.
        if (name != null) {
            for (int i = 0; i < children.size(); i++) {
                DirectoryEntry entry = children.get_Item(i);
                if (StringHelper.areEqual(entry.getName(), name))
                    return entry;
            }
        }

        return null;
    }

    /**
     * Gets the children.
     *
     * @return the result.
     */
    public List<DirectoryEntry> getChildren() {
        // This is the live list, so changes to it change the root's children.
        return children;
    }
}
