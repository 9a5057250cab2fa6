/*
 * Holds a cell's page index, row index and attached ResourcePair, on top of what Brush2 provides.
 * The accessors only store and return values, with no range checks, and the resource may be null.
 */
package com.belvovio.parser.internal.layout2;

public final class CellStyle extends Brush2
{
    private int pageIndex;
    
    private int rowIndex;
    
    private ResourcePair resource;
    
    public final int getPageIndex()
    {
        return this.pageIndex;
    }
    
    public final void setPageIndex(int value)
    {
        this.pageIndex = value;
    }
    
    public final int getRowIndex()
    {
        return this.rowIndex;
    }
    
    public final void setRowIndex(int value)
    {
        this.rowIndex = value;
    }
    
    public final ResourcePair getResource()
    {
        return this.resource;
    }
    
    public final void setResource(ResourcePair value)
    {
        this.resource = value;
    }
}
