/*
 * Renders SVG markers at path ends: each subclass names the marker attribute and positions the
 * marker from the path's points. renderMarker resolves a url(#id) reference to a marker element
 * and reads its size and reference point. It adds a render node list with its own transform to the
 * output, lets placeMarker set that transform from the collected points, then renders the marker's
 * path children into the node.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgtext;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Decimal;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.svgdom.SvgElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.visitors.PathCollector;

public abstract class MarkerBase
{
    /**
     * Must translate, rotate and scale the given transform; renderMarker calls it only with at
     * least two points.
     */
    protected abstract void placeMarker(PointF2[] pointList, Matrix2 transformation, float markerWidth, float markerHeight);

    protected abstract String getMarkerProperty();

    void renderMarker(SvgElement line, AnnotationNode path, RenderNodeList nodeList, SizeF2 pageSize, SvgNodeConverter converter)
    {
        // A missing attribute, or a value not starting with url(#, draws nothing; so does an id
        // not found among the style applier's elements.
        String markerId = line.attributes.get(getMarkerProperty());
        if (markerId == null)
            return;
        if (StringHelper.startsWith(markerId, "url(#"))
        {
            markerId = converter.parseUrlReference(markerId);
            if (converter.getStyleApplier().getElementsById().containsKey(markerId))
            {
                SvgElement source = (SvgElement) converter.getStyleApplier().getElementsById().get(markerId);
                // Marker size defaults to 3 by 3 when markerWidth or markerHeight is absent; given
                // values are parsed with the invariant culture.
                float markerWidth = 3f;
                if (source.attributes.containsKey("markerWidth"))
                {
                    markerWidth = TypeHelper.round(Decimal.parse(source.attributes.get("markerWidth"), Culture.getInvariant()), 15);
                }
                float markerHeight = 3f;
                if (source.attributes.containsKey("markerHeight"))
                {
                    markerHeight = TypeHelper.round(Decimal.parse(source.attributes.get("markerHeight"), Culture.getInvariant()), 15);
                }
                RenderNodeList node = new RenderNodeList();
                node.setTransform(new Matrix2());
                // The node is added before the geometry checks, so a path with no children or
                // fewer than two points still gets the marker content under an identity transform.
                nodeList.add((ApsNode) node);
                if (path.getChildCount() > 0)
                {
                    PathCollector pathCollector = new PathCollector();
                    path.accept(pathCollector);
                    if (pathCollector.getPath().getPoints().length > 1)
                    {
                        placeMarker(pathCollector.getPath().getPoints(), node.getTransform(), markerWidth, markerHeight);
                        float refX = 0f, refY = 0f;
                        if (source.attributes.containsKey("refX"))
                            refX = converter.getValueResolver().resolve(source.attributes.get("refX").toString(), "x", source);
                        if (source.attributes.containsKey("refY"))
                            refY = converter.getValueResolver().resolve(source.attributes.get("refY").toString(), "y", source);
                        // The negated reference point is applied to the transform after
                        // placeMarker; refX and refY each default to 0 when absent.
                        node.getTransform().translate(-refX, -refY);
                    }
                }
                // Only children named path are rendered, each with its own copy of the page size.
                for (SvgElement item : source.getChildren())
                {
                    if ("path".equals(item.name))
                        converter.renderElement(item, node, pageSize.copy());
                }
            }
        }
    }
}
