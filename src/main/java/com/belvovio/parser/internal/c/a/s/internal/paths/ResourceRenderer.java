/*
 * Loads an SVG source, prepares its fonts and styles, lays it out, draws it onto a raster surface
 * at a given scale and returns the result in a rewound memory stream. render and renderRegion load
 * the source and hand it to renderContent; load can also be called on its own and its result
 * passed in. Renderers can be chained through a parent, so a nested render of an external resource
 * fails when the same source is already being rendered further up the chain.
 */
package com.belvovio.parser.internal.c.a.s.internal.paths;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Graphics2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.svg4.SvgParser;
import com.belvovio.parser.internal.c.a.s.internal.render.SvgStyleUtils;
import com.belvovio.parser.internal.svg2.ResourceLoader;
import com.belvovio.parser.internal.svg2.ResourceSource;
import com.belvovio.parser.internal.svg2.StyleRegistry;
import com.belvovio.parser.internal.svg2.SvgHelper;
import com.belvovio.parser.internal.svg2.TransformParser;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svg2.UriDataLoader;
import com.belvovio.parser.internal.svg3.SvgRootElement;
import com.belvovio.parser.internal.c.a.s.internal.svgdom.SvgException;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg.dom.SvgRootFinder;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ResourceRenderer {
    private final ResourceLoader loader;
    private final ResourceSource fontCache;
    /**
     * Style registry for the current document; load replaces it, so it belongs to the most
     * recently loaded source.
     */
    private StyleRegistry state;
    private final UnitConverter layout;
    private final TransformParser layoutSink;
    /**
     * Renderer that started this one, if any; checkCycle walks this chain upward.
     */
    private ResourceRenderer parent;
    private final int maxDepth = 1;
    /**
     * Set at the start of each renderContent and compared by the cycle checks of descendant
     * renderers.
     */
    public String sourceName;

    public ResourceRenderer() {
        this(new UriDataLoader());
    }

    public ResourceRenderer(ResourceLoader resourceLoader) {
        this.loader = resourceLoader;
        this.state = new StyleRegistry();
        this.fontCache = new ResourceSource();
        this.layout = new UnitConverter();
        this.layoutSink = new TransformParser(this.layout);
    }

    public ResourceRenderer(ResourceLoader resourceLoader, ResourceRenderer parent) {
        this(resourceLoader);
        this.parent = parent;
    }

    public final MemoryStream2 render(String source, float scale) {
        return this.renderRegion(source, 0, 0, scale);
    }

    public final MemoryStream2 renderRegion(String source, int requestedWidthEmu, int requestedHeightEmu, float scale) {
        return this.renderContent(source, this.load(source), requestedWidthEmu, requestedHeightEmu, scale);
    }

    public final MemoryStream2 renderContent(String source, SvgRootFinder svgSource, int requestedWidthEmu, int requestedHeightEmu, float scale) {
        // The name is recorded before the cycle check, and the check looks only at ancestors, so a
        // renderer never matches its own source.
        this.sourceName = source;
        this.checkCycle(source);
        SvgRootElement svgRoot = svgSource.findSvgRoot();
        // A document without an SVG root yields null rather than an empty image.
        if (svgRoot == null) {
            return null;
        }
        SizeF2 canvasSize = svgRoot.layout(this.layout, new SizeF2(this.layout.toPixels(requestedWidthEmu), this.layout.toPixels(requestedHeightEmu))).getBounds().copy();
        SizeF2 surfaceSize = ImageCodec.createSize(canvasSize.getWidth() * scale, canvasSize.getHeight() * scale).copy();
        // Pixel dimensions round the scaled size up, so a scaled size of 200.4 by 100 becomes a
        // 201 by 100 raster.
        ContentSwitch surface = new ContentSwitch(1,
                ObjectCasts.castToInt(Double.valueOf(MathHelper.ceiling((double) surfaceSize.getWidth())), 14),
                ObjectCasts.castToInt(Double.valueOf(MathHelper.ceiling((double) surfaceSize.getHeight())), 14));
        try {
            Graphics2 graphics = Graphics2.fromImage(surface);
            try {
                graphics.setQuality(2);
                graphics.setOpacity(2);
                // Maps canvas units onto the surface with a separate scale per axis, the scaled
                // size divided by the canvas size, so drawing happens in canvas coordinates.
                graphics.setTransform(new Matrix2(surfaceSize.getWidth() / canvasSize.getWidth(), 0.0f, 0.0f, surfaceSize.getHeight() / canvasSize.getHeight(), 0.0f, 0.0f));
                SvgRenderer context = new SvgRenderer(graphics, this, this.state, this.layout, this.fontCache, this.layoutSink, this.loader);
                context.renderElement(svgSource.owner, canvasSize.copy(), null);
            }
            finally {
                if (graphics != null) {
                    // The drawing context is released before the surface is written out below.
                    graphics.dispose();
                }
            }
            MemoryStream2 stream = new MemoryStream2();
            // The surface writes into a new stream, which is rewound to position 0 so the caller
            // reads from the start; the caller owns the returned stream, while the surface itself
            // is disposed on every path.
            surface.loadOptions(stream);
            stream.seek(0L, 0);
            return stream;
        }
        finally {
            if (surface != null) {
                surface.dispose();
            }
        }
    }

    private void checkCycle(String source) {
        ResourceRenderer parent = this.parent;
        while (parent != null) {
            // Throws when any ancestor is rendering the same source, for example A loading B which
            // then loads A again.
            if (StringHelper.equals(parent.sourceName, source, (short)5)) {
                throw new SvgException("External resources loading cycle detected.");
            }
            parent = parent.parent;
        }
    }

    public final SvgRootFinder load(String source) {
        // A new registry per load keeps the styles of a previously loaded document out of this
        // one.
        this.state = new StyleRegistry();
        SvgRootFinder svgSource = SvgParser.parseSvg(source);
        SvgNode document = svgSource.owner;
        SvgHelper.collectEmbeddedFonts(document, this.state, this.loader);
        SvgHelper.resolveChildren(document, this.state);
        SvgStyleUtils.resolveStyles(document);
        SvgHelper.writeCssContent(document, this.loader, this.fontCache);
        return svgSource;
    }
}
