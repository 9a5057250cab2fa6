/*
 * Builds a flat navigation list with one item per page of a document, exposed through
 * NavigationSource. Each item is titled "Page n" and has url "#n", with n counting from 1, no
 * parent and no children, so its resolvePage maps it back to page index n - 1.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.navigation;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.navigationsource.NavigationSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.rasterimage.PagedImage;
import com.belvovio.parser.internal.c.a.p.internal.rasterimage.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class NavigationTree implements NavigationSource
{

    private NavigationItem[] items;

    public NavigationTree(PagedImage document)
    {

        buildItems(document);
    }

    @Override
    public NavigationItem[] getItems()
    {
        return items;
    }

    private void buildItems(PagedImage document)
    {
        ObjectList imageBuffer = new ObjectList();

        RasterImage2[] rasterImages = document.getPageArray();
        for (int i = 0; i < rasterImages.length; i++)
        {
            int pageNumber = i + 1;
            NavigationItem item = new NavigationItem(document, null, StringUtils.format("Page {0}", pageNumber), StringUtils.format("#{0}", pageNumber), new NavigationItem[0]);
            imageBuffer.addItem(item);
        }

        // With zero pages the list is simply empty; the array is fixed once the constructor
        // returns.
        this.items = (NavigationItem[]) imageBuffer.toArray(new NavigationItem[0]);
    }
}
