package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.source;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageRenderOptions;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

/**
 * Produces a page group and a data source sized to it, then renders the group.
 */
public interface PageLoader {
    /* Builds the page group for the descriptor and returns an image sized to it. */
    DataLoader load(DescriptorItem descriptor, Group2[] out_rootGroup);

    /* Renders the page group; a cached page stream, if any, is returned through out_pageCache. */
    void render(Group2 page, RasterImage4 loader, ImageRenderOptions options, MemoryStream2[] out_pageCache);
}
