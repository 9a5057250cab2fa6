/*
 * Holds an ordered list of item paths with a table of contents and extracts an item's text by
 * index through the supplied ItemTextExtractor. Pages and items are the same here, so the page
 * calls delegate to the item calls.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentOutOfRangeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EpubPackage  implements IPageTextExtractor
{
    private final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.i<String> items;

    private final ItemTextExtractor itemExtractor;

    private List<TableOfContentsItem> tableOfContents;

    EpubPackage(com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.i<String> items, ItemTextExtractor itemExtractor, com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.i<TocItemBuilder> tocWorkItems)
    {
        if (items == null)
            throw new ArgumentNullException("items");
        
        if (itemExtractor == null)
            throw new ArgumentNullException("itemExtractor");

        this.items = items;
        this.itemExtractor = itemExtractor;
        // Without TOC work items the table of contents is empty; otherwise TocItemBuilder builds
        // it from this package, which is handed over before its table is assigned.
        if (tocWorkItems == null)
        {
            this.tableOfContents = new ArrayList<TableOfContentsItem>();
        }
        else
        {
            this.tableOfContents = com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k.b(TocItemBuilder.build(this, tocWorkItems));
        }

        // Callers get a read-only view, so any attempt to change the returned list throws.
        this.tableOfContents = Collections.unmodifiableList(this.tableOfContents);
    }

    public int getCount()
    {
        return this.items.size();
    }

    public List<TableOfContentsItem> getTableOfContents()
    {
        return this.tableOfContents;
    }
    
    @Override
    public int getPageCount()
    {
        return this.getCount();
    }

    public String get_Item(int index)
    {
        return this.items.get_Item(index);
    }

    /**
     * The range check comes before the license check, so an out-of-range index raises
     * ArgumentOutOfRangeException even where the license would also refuse it.
     */
    public String extractItem(int itemIndex)
    {
        if (itemIndex < 0 || itemIndex >= this.items.size())
            throw new ArgumentOutOfRangeException("itemIndex");

        if (!LicenseHelper.isItemAllowed(itemIndex))
            throw new BelvoVioParserException(LicenseHelper.formatLimit);

        return this.itemExtractor.extractItem(this.items.get_Item(itemIndex));
    }

    @Override
    public String extractPage(int pageIndex)
    {
        return this.extractItem(pageIndex);
    }
}
