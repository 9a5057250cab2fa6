package com.belvovio.parser.internal.document.model;

/// <summary>
/// Represents common object for metafile tree items.
/// </summary>
public abstract class AbstractMetafileItem extends ModelObject {
}
