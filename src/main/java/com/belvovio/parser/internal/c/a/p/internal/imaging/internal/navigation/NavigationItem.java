/*
 * Models one entry of a navigation tree that points at a page of a PagedImage. An item is built
 * either from an explicit title, url and children, or by reading its record and, recursively, all
 * its descendants from an ImageStream. In both cases the url is then turned into a page once, in
 * resolvePage, and stored. Each item keeps its parent and document, so the tree can be walked both
 * ways, and countAll totals the descendants.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.navigation;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.FallbackRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.rasterimage.PagedImage;
import com.belvovio.parser.internal.c.a.p.internal.rasterimage.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class NavigationItem
{
    private final PagedImage document;
    private final NavigationItem parent;
    private String title;
    private String url;
    private NavigationItem[] children;
    private RasterImage2 page;

    public NavigationItem(PagedImage document, NavigationItem parent, String title, String url, NavigationItem[] children)
    {
        this.document = document;
        this.parent = parent;

        this.title = title;
        this.url = url;
        this.children = children;

        // Runs last because it parses url, which must already be set; a url that cannot be parsed
        // or is out of range makes construction throw.
        resolvePage();
    }

    public NavigationItem(ImageStream reader, PagedImage document, NavigationItem parent)
    {
        this.document = document;
        this.parent = parent;

        // document is assigned before this call because readFrom hands it to each child it builds;
        // those children, built inside readFrom, resolve their pages before this item does.
        readFrom(reader);

        resolvePage();
    }

    public String getTitle()
    {
        return title;
    }

    private void setTitle(String value)
    {
        if (!StringUtils.areEqual(this.title, value))
        {

            this.title = value;
        }
    }

    public String getUrl()
    {
        return url;
    }

    private void setUrl(String value)
    {
        if (!StringUtils.areEqual(this.url, value))
        {

            this.url = value;
        }
    }

    public NavigationItem[] getChildren()
    {
        return children;
    }

    public NavigationItem getParent()
    {
        return this.parent;
    }

    /**
     * Counts all descendants, not including this item: the direct children plus each child's own
     * count, so two children of which one has three leaf children give 2 + 3 + 0 = 5.
     */
    public int countAll()
    {
        return children.length
            + Enumerable.from(Integer.class, ArrayHelper2.toIterable(getChildren()))
            .sum(new Functions.Func1<NavigationItem, Integer>()
            {
                @Override
                public Integer invoke(NavigationItem p0)
                {
                    return p0.countAll();
                }
            });
    }

    public RasterImage2 getPage()
    {
        return page;
    }

    private void setPage(RasterImage2 value)
    {
        if (this.page != value)
        {

            this.page = value;
        }
    }

    public PagedImage getDocument()
    {
        return this.document;
    }

    @Override
    public String toString()
    {
        return StringUtils.format("{0} : {1}", title, url);
    }

    // The URL is either a page number or "#" followed by a page number (1-based).
    private void resolvePage()
    {
        int[] parsedNumber = {0};
        // The whole url is tried as a number first; only if that fails and the url starts with '#'
        // is the text after the '#' parsed into the one-element out slot.
        if (!FallbackRenderer.tryParse(url, parsedNumber) && !(StringUtils.startsWith(url, "#") && FallbackRenderer.tryParse(StringUtils.substringFrom(url, 1), parsedNumber)))
        {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception(StringUtils.concat("Navigation URL in unknown format: ", url));
        }

        int pageNumber = parsedNumber[0];
        RasterImage2[] rasterImages = document.getPageArray();
        // Converts the 1-based number to an array index: with five pages, "#3" selects index 2,
        // while "#0" or "#6" fall outside 0..4 and throw.
        --pageNumber;
        if (pageNumber < 0 || pageNumber >= rasterImages.length)
        {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception(StringUtils.concat("Navigation URL is out of range: ", url));
        }
        setPage(rasterImages[pageNumber]);
    }

    private void readFrom(ImageStream reader)
    {
        // Masking keeps the count in 0..255.
        int childCount = reader.readUnsignedByte() & 0xff;

        // The record holds only offsets for the title and url, each read as an int and passed to
        // readStringAt to fetch the string.
        int titleOffset = reader.readInt();
        setTitle(reader.readStringAt(titleOffset));

        int urlOffset = reader.readInt();
        setUrl(reader.readStringAt(urlOffset));


        ObjectList children = new ObjectList();
        // Each child is read from the same reader in turn, recursing depth-first, with this item
        // as its parent.
        for (int i = 0; i < childCount; i++)
        {
            children.addItem(new NavigationItem(reader, this.document, this));
        }

        this.children = (NavigationItem[]) children.toArray(new NavigationItem[0]);
    }
}
