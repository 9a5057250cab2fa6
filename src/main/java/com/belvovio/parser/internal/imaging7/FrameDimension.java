package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * <p>
 * Provides the unique identifiers that specify frame dimensions.
 * </p>
 */
public final class FrameDimension {

    /**
     * These are built lazily in the getters without synchronization, so two threads calling a
     * getter at the same time may each create an instance. Equality uses only the Guid, so the
     * duplicates still compare equal.
     */
    static FrameDimension pageDimension;
    static FrameDimension timeDimension;
    static FrameDimension resolutionDimension;

    private Guid guid = new Guid();
    private String name;

    /**
     * <p>
     * Initializes a new instance of the {@code FrameDimension} class
     * with the specified {@link Guid} structure, which identifies a particular frame dimension.
     * </p>
     *
     * @param guid
     *            A value that represents a {@code GUID}.
     */
    public FrameDimension(Guid guid)
    {
        // The Guid is copied into this object's own Guid, so later changes to the caller's
        // instance do not affect this dimension. This constructor leaves the name null.
        guid.copyTo(this.guid);
    }

    /**
     * <p>
     * Initializes a new instance of the {@code FrameDimension} class
     * with the specified {@link Guid} structure and frame dimension
     * name.
     * </p>
     *
     * @param guid
     *            A value that represents a {@code GUID}.
     * @param name
     *            The name of the frame dimension.
     */
    FrameDimension(Guid guid, String name)
    {
        guid.copyTo(this.guid);
        this.name = name;
    }

    /**
     * <p>
     * Gets the {@link Guid} structure that represents the unique identifier for this
     * {@code FrameDimension} object.
     * </p>
     *
     * @return The identifier of this frame dimension.
     */
    public Guid getGuid()
    {
        return guid;
    }

    /**
     * <p>
     * Gets the frame dimension named "Page".
     * </p>
     *
     * @return The page frame dimension.
     */
    public static FrameDimension getPage()
    {
        if (pageDimension == null)
        {
            pageDimension = new FrameDimension(new Guid("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
        }

        return pageDimension;
    }

    /**
     * <p>
     * Gets the frame dimension named "Resolution".
     * </p>
     *
     * @return The resolution frame dimension.
     */
    public static FrameDimension getResolution()
    {
        if (resolutionDimension == null)
        {
            resolutionDimension = new FrameDimension(
                    new Guid("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
        }

        return resolutionDimension;
    }

    /**
     * <p>
     * Gets the frame dimension named "Time".
     * </p>
     *
     * @return The time frame dimension.
     */
    public static FrameDimension getTime()
    {
        if (timeDimension == null)
        {
            timeDimension = new FrameDimension(
                    new Guid("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
        }

        return timeDimension;
    }

    @Override
    public boolean equals(Object o)
    {
        FrameDimension dim = o instanceof FrameDimension ? (FrameDimension) o : null;
        if (dim == null)
        {
            return false;
        }
        // Equality depends only on the Guid, and the name is ignored; hashCode also uses only the
        // Guid, which keeps the two consistent.
        return Guid.areEqual(this.guid, dim.guid);
    }

    @Override
    public int hashCode()
    {
        return this.guid.hashCode();
    }

    /**
     * <p>
     * Returns a {@code String} that represents the current {@code FrameDimension} object.
     * </p>
     *
     * @return The name of the current frame dimension.
     */
    @Override
    public String toString()
    {
        // When no name was given, a label is built from the Guid on first use and cached in the
        // name field.
        if (name == null)
        {
            name = StringHelper.format("[FrameDimension: {0}]", new Object[]{guid.copy()});
        }

        return name;
    }
}
