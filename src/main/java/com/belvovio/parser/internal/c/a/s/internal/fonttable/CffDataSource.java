/*
 * Abstract lookup of font data by name and collection index, or by name alone.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

public abstract class CffDataSource {
    public abstract ParseSettings getIndexedData(String fontName, int fontCollectionIndex);
    public abstract FontFamily getDataByName(String fontName);
}
