/*
 * Turns an SVG element into a rendered document and reports its size. measure fetches a ByteSource
 * from the layout key's render state and wraps it, with the given base URI, in an
 * SvgResourceResolver. It then renders the element's outer XML through SvgRenderer and keeps the
 * result in document3 before returning its width and height. The resolver's load answers resource
 * requests, reading through the ByteSource when one exists.
 */
package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringScanner;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.rendering.ByteSource;
import com.belvovio.parser.internal.rendering.EncodedBytes;
import com.belvovio.parser.internal.c.a.s.internal.rendering.ReadArgs;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.engine.StreamBuilder;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.svg2.ResourceLoader;
import com.belvovio.parser.internal.c.a.s.internal.svg2.SvgRenderer;
import com.belvovio.parser.internal.c.a.s.internal.resources.ResourceData;
import com.belvovio.parser.internal.c.a.s.internal.resources.ResourceRequest;

/**
 * Represents an SVG document node.
 */
public class SvgContentBuilder extends SvgElement
{
    /**
     * The rendered SVG document.
     */
    public AnchoredPoint document3 = null;

    public SvgContentBuilder(TreeNode parent)
    {
        super(parent);
    }

    /**
     * Fetches external resources named by href, resolving relative references against the base URI
     * it was built with.
     */
    public static class SvgResourceResolver implements ResourceLoader
    {
        private ByteSource source;
        private String baseUri;

        public SvgResourceResolver(ByteSource source, String baseUri)
        {
            this.source = source;
            this.baseUri = baseUri;
        }

        private static ResourceData toBinding(EncodedBytes target)
        {
            return new ResourceData(target.getData(), target.getEncoding());
        }

        /**
         * Combines a URI and a path into a complete URI.
         *
         * @param value A URI or a URI tail.
         * @return A URI.
         */
        private String resolveUri(String value)
        {
            // A RuntimeException from the scanner is caught and the value is handled as relative,
            // so malformed input is still combined with the base URI instead of failing here; an
            // absolute value is returned unchanged.
            try
            {
                if (new StringScanner(value, 0).isAbsolute())
                    return value;
            }
            catch (RuntimeException e)    // treated as a relative reference
            {
            }
            return PathUtil.combine(baseUri, value);
        }

        /**
         * @see ResourceLoader#load(Object,ResourceRequest)
         */
        @Override
        public final ResourceData load(Object e, ResourceRequest r)
        {
            EncodedBytes bytes;
            // Without a ByteSource the href goes to StreamBuilder unresolved, with baseUri passed
            // alongside; with one, the href is first made absolute by resolveUri.
            if (source == null)
                bytes = new EncodedBytes(ListHelper.readAll(new StreamBuilder().build(r.getHref(), StringHelper.EMPTY, baseUri)));
            else
                bytes = source.read(e, new ReadArgs(resolveUri((r.getHref()))));
            return toBinding(bytes);
        }
    }

    /**
     * Renders the SVG content and returns its size.
     */
    @Override
    public PointF2 measure(Point2 r2size, String value)
    {
        ByteSource source = layoutKey.getRenderState().getFactory().getSourceFactory().getSource();
        SvgResourceResolver resolver = new SvgResourceResolver(source, value);
        SvgRenderer renderer = new SvgRenderer(resolver);
        // document3 is replaced on every measure call, so it holds the rendering from the latest
        // call; it stays null until measure has run, so anything reading it must run after
        // measure.
        document3 = renderer.render(element.getOuterXml());
        return new PointF2(document3.getResult().getWidth(), document3.getResult().getHeight());
    }
}
