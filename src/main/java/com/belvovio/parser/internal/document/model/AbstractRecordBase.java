package com.belvovio.parser.internal.document.model;

/// <summary>
/// Represents common type of record in Metafile file.
/// </summary>
public abstract class AbstractRecordBase extends AbstractRecord {
}
