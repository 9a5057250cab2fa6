/*
 * Loads pages laid out at a configurable page size and draws them straight into the target image.
 * load lays out the descriptor within pageSize and returns a placeholder data loader sized to the
 * group, rounded up to whole pixels. render keeps no cache and passes drawing to
 * PageRenderer.drawPage.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.source;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.SectionRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsSize;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2.PageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageRenderOptions;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.placeholders.PlaceholderDataLoader;

public class ScaledPageLoader implements PageLoader {
    /**
     * The getter and setter both go through Clone, and a null value passed to the setter fails at
     * that call.
     */
    private Size2 pageSize = new Size2();

    public ScaledPageLoader() {
    }

    public Size2 getPageSize() {
        return pageSize.Clone();
    }

    public void setPageSize(Size2 value) {
        pageSize = value.Clone();
    }

    @Override
    public DataLoader load(DescriptorItem descriptor, Group2[] out_rootGroup) {
        SectionRenderer r = new SectionRenderer();
        try {
            // Here the page size bounds the section layout, unlike the unbounded layout used by
            // PageImageLoader.
            out_rootGroup[0] = r.renderSection(descriptor, new GraphicsSize(getPageSize().getWidth(), getPageSize().getHeight()));

            final int width = TypeUtils.toInt(MathUtils.ceil(MathHelper.toDouble(out_rootGroup[0].getWidth())));
            // Width and height round up separately, so a group 640.5 by 480 gives a 641 by 480
            // placeholder.
            final int height = TypeUtils.toInt(MathUtils.ceil(MathHelper.toDouble(out_rootGroup[0].getHeight())));

            PlaceholderDataLoader source = new PlaceholderDataLoader(width, height);
            source.markLoaded(true);

            return source;
        } finally {
            // The renderer is disposed even when layout throws; if layout succeeded, out_rootGroup
            // was already filled before this runs.
            r.dispose();
        }
    }

    @Override
    public void render(Group2 page, RasterImage4 image, ImageRenderOptions options, MemoryStream2[] out_pageCache) {
        // Clearing the slot tells the caller there is no cached stream and the page was drawn into
        // image itself.
        out_pageCache[0] = null;
        PageRenderer.drawPage(page, image, options);
    }
}
