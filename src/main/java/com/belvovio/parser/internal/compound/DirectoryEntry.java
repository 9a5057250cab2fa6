package com.belvovio.parser.internal.compound;

import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;

/**
 * Represents Directory Entry Standard members.
 */
public abstract class DirectoryEntry {
    protected String name = "";
    protected short type = 0;
    protected short color = 0;
    protected byte[] classId = null;
    protected long creationTime = 0;
    protected long modificationTime = 0;
    protected DirectoryEntry parent = null;
    protected long startSector = 0;
    protected int streamSize = 0;
    /**
     * -1 means no position in the directory stream has been assigned yet.
     */
    protected int index = -1;
    private DirectoryEntry previous = null;
    private DirectoryEntry next = null;
    private DirectoryEntry child = null;

    /**
     * Gets or sets the start sector of Storage or Stream.
     */
    public final long getStartSector() {
        return startSector;
    }

    public final void setStartSector(long value) {
        startSector = value;
    }

    /**
     * Gets or sets the index of Directory Entry in Directory Stream.
     */
    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    /**
     * Gets or sets the Class ID of Storage or Stream.
     */
    public final byte[] getClassId() {
        return classId;
    }

    public final void setClassId(byte[] value) {
        classId = value;
    }

    /**
     * Gets or sets the pointer to the previous sibling object.
     */
    public final DirectoryEntry getPrevious() {
        return previous;
    }

    public final void setPrevious(DirectoryEntry value) {
        previous = value;
    }

    /**
     * Gets or sets the pointer to the next sibling object.
     */
    public final DirectoryEntry getNext() {
        return next;
    }

    public final void setNext(DirectoryEntry value) {
        next = value;
    }

    /**
     * Gets or sets the pointer to the first child object.
     */
    public final DirectoryEntry getChild() {
        return child;
    }

    public final void setChild(DirectoryEntry value) {
        child = value;
    }

    /**
     * Gets or sets the type of Storage or Stream.
     */
    public final short getType() {
        return type;
    }

    public final void setType(short value) {
        type = value;
    }

    /**
     * Gets or sets the Name of Storage or Stream.
     */
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    /**
     * Gets or sets the size of Stream data.
     */
    public final int getStreamSize() {
        return streamSize;
    }

    public final void setStreamSize(int value) {
        streamSize = value;
    }

    /**
     * Names are ordered by length first, then case-insensitively character by character. For
     * example "Zz" sorts before "abc" because it is shorter. Returns 1, -1 or 0. A null name on
     * either side throws.
     */
    public final int compareNameTo(DirectoryEntry other) {
        if (this.name.length() > other.getName().length())
            return 1;

        if (this.name.length() < other.getName().length())
            return -1;

        for (int i = 0; i < this.name.length(); i++) {
            // Upper-casing each character makes "abc" and "ABC" compare equal.
            char chr1 = CharHelper.toUpper(this.name.charAt(i));
            char chr2 = CharHelper.toUpper(other.getName().charAt(i));
            if (chr1 > chr2)
                return 1;

            if (chr1 < chr2)
                return -1;
        }

        return 0;
    }
}
