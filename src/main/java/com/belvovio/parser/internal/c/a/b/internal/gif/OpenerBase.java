package com.belvovio.parser.internal.c.a.b.internal.gif;

/// <summary>
/// Defines common properties for gif image loaders.
/// </summary>
public abstract class OpenerBase implements ImageLoader
{
    /**
     * Byte value that opens a gif extension block; callers compare the first byte read from a
     * block against it.
     */
    public static final byte EXTENSION_INTRODUCER = 0x21;

    private boolean enabled;

    /// <summary>
    /// Gets the mark that indicates this opener allowed for using.
    /// </summary>
    public boolean getEnabled()
    {
        return enabled;
    }

    /// <summary>
    /// Sets the mark that indicates this opener allowed for using.
    /// </summary>
    public void setEnabled(boolean value)
    {
        enabled = value;
    }
}
