package com.belvovio.parser.internal.rendering.state;

/// <summary>
/// Interface to be implemented by measurers.
/// </summary>
public interface Measurable {
    /// <summary>
    /// Returns the measured value.
    /// </summary>

    float measure();
}
