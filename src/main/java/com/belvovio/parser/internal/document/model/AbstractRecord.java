package com.belvovio.parser.internal.document.model;

/// <summary>
/// Common type for records.
/// </summary>
public abstract class AbstractRecord {
}
