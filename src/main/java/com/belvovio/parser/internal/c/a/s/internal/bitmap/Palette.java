package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

/// <summary>
/// Represents a palette structure
/// </summary>
public class Palette extends Item {
    /**
     * This class only stores its values; nothing here checks that size agrees with the number of
     * entries.
     */
    private int version;
    private int flags;
    private int size;
    /**
     * The entries array is held by reference and is not copied by the getter or the setter.
     */
    private DrawContext[] entries;
    private int offset;

    /// <summary>
    /// Gets the version.
    /// </summary>
    public final int getVersion() {
        return version;
    }

    /// <summary>
    /// Sets the version.
    /// </summary>
    public final void setVersion(int value) {
        this.version = value;
    }

    /// <summary>
    /// Gets the flags.
    /// </summary>
    public final int getFlags() {
        return flags;
    }

    /// <summary>
    /// Sets the flags.
    /// </summary>
    public final void setFlags(int value) {
        this.flags = value;
    }

    /// <summary>
    /// Gets the size.
    /// </summary>
    public final int getSize() {
        return size;
    }

    /// <summary>
    /// Sets the size.
    /// </summary>
    public final void setSize(int value) {
        this.size = value;
    }

    /// <summary>
    /// Gets the entries.
    /// </summary>
    public final DrawContext[] getEntries() {
        return entries;
    }

    /// <summary>
    /// Sets the entries.
    /// </summary>
    public final void setEntries(DrawContext[] value) {
        this.entries = value;
    }

    /// <summary>
    /// Gets the offset.
    /// </summary>
    public final int getOffset() {
        return offset;
    }

    /// <summary>
    /// Sets the offset.
    /// </summary>
    public final void setOffset(int value) {
        this.offset = value;
    }
}
