package com.belvovio.parser.internal.c.a.b.internal.gif;

import com.belvovio.parser.internal.io.streams.AbstractStream;

/// <summary>
/// Represents a loader of gif content.
/// </summary>
public interface ImageLoader
{
    /// <summary>
    /// Loads the data from specified stream.
    /// </summary>
    void load(AbstractStream stream);
}
