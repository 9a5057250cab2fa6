/*
 * Turns a pattern element into a bitmap-backed paint server. renderElement resolves the tile's
 * position and size against either the painted node's box or the document viewport, and builds a
 * content transform from the view box or the content units. It then paints the pattern's children
 * into a bitmap through a new SvgRenderer that shares the caller's state, and wraps that bitmap in
 * a RenderState whose transform is offset by the tile origin. paintElement follows a childless
 * pattern's parent chain, and an identity set stops any cycle.
 */
package com.belvovio.parser.internal.c.a.s.internal.render;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.BitmapWrapper;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.GraphicsObject;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Graphics2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.paths.SvgRenderer;
import com.belvovio.parser.internal.c.a.s.internal.svg.SvgPattern;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svgvalues.ViewBox;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/// <summary>
/// Renders pattern elements into bitmap paint servers.
/// </summary>
public class ElementRenderer {

    /**
     * Renders the pattern content into a bitmap and returns it as a paint server.
     * @param element Pattern element.
     * @param renderer Renderer.
     * @param elementNode Node being painted.
     * @param elementBox Bounding box of the node to process.
     * @param svgViewBox Viewport of svg document.
     * @param fontSize Current font size.
     * @return Graphics object to use as brush or pen, or null when there is nothing to paint.
     */
    public static GraphicsObject renderElement(SvgPattern element, SvgRenderer renderer, SvgNode elementNode, RectangleF2 elementBox, RectangleF2 svgViewBox, float fontSize)
    {
        // Resolves the parent pattern through the renderer's node factory before anything is
        // painted, so paintElement can later fall back to it.
        element.setParentPattern(renderer.getNodeFactory());

        // When pattern units equal 1, the tile lengths resolve against the painted node's own box;
        // otherwise they resolve against the document viewport.
        boolean objectBoundingBoxUnits = (element.getPatternUnits() == 1);

        RectangleF2 viewportBox = objectBoundingBoxUnits ? elementBox : svgViewBox;
        RectangleF2 viewPort = viewportBox.getBounds();

        UnitConverter converter = renderer.getElements();
        // The converter belongs to the caller's renderer, so its scale mode is saved here and
        // restored after the four lengths; a changed mode would leak into that renderer's later
        // conversions.
        int oldUnits = converter.scaleMode;
        converter.scaleMode = objectBoundingBoxUnits ? 1 : 0;
        float x = converter.convertLength(element.getX(), "x", element, viewPort.getSize().copy());
        float y = converter.convertLength(element.getY(), "y", element, viewPort.getSize().copy());
        float width = converter.convertLength(element.getWidth(), "width", element, viewPort.getSize().copy());
        float height = converter.convertLength(element.getHeight(), "height", element, viewPort.getSize().copy());
        converter.scaleMode = oldUnits;

        // Magnitudes under 0.001 count as empty, so a width of 0.0004 returns null and the caller
        // paints nothing.
        if (MathHelper.abs(width) < 0.001 || MathHelper.abs(height) < 0.001)
        {
            // Nothing to paint when either the width or the height is zero.
            return null;
        }

        ViewBox viewBox = element.getViewBox();
        boolean hasViewBox = (viewBox != null);
        // The content rectangle is the pattern's view box when it has one, and the svg viewport
        // otherwise.
        RectangleF2 contentRC = (hasViewBox ? viewBox.toRect(converter) : svgViewBox).getBounds();

        // The matrix is disposed in the outer finally, even when rendering fails.
        Matrix2 matrix = new Matrix2();
        try
        {
            boolean userSpaceOnUse = (element.getPatternContentUnits() == 1);

            SizeF2 tileSize = new SizeF2(width, height);

            if (hasViewBox)
            {
                // The view box is fitted to the tile: a 20 by 10 tile with a 40 by 40 view box
                // scales by 0.5 and 0.25, and the translation by the negated view box origin moves
                // that origin to the tile corner.
                matrix.scale(width / contentRC.getWidth(), height / contentRC.getHeight());
                matrix.translate(-contentRC.getX(), -contentRC.getY());
            }
            else if (userSpaceOnUse)
            {
                // With no view box and content units equal to 1, content coordinates are scaled by
                // the viewport size, so a 200 by 100 viewport stretches one content unit to 200 by
                // 100.
                matrix.scale(viewPort.getWidth(), viewPort.getHeight());
            }

            // Both sizes are rounded up, so a 12.3 by 4.01 tile gets a 13 by 5 pixel bitmap and
            // its fractional edge is not cut off.
            BitmapWrapper bitmap = new BitmapWrapper(new Bitmap2(ObjectCasts.toInt32(MathHelper.ceil(width), 14), ObjectCasts.toInt32(MathHelper.ceil(height), 14)));
            Graphics2 graphics = Graphics2.fromImage(bitmap);
            try
            {
                graphics.setTransform(matrix);
                graphics.setQuality(2);
                graphics.setOpacity(2);

                if (hasViewBox)
                {
                    // With a view box, drawing is clipped to the view box rectangle, so children
                    // outside it do not spill into the tile.
                    graphics.setRegion(new Brush2(contentRC.getBounds()));
                }

                // The nested renderer draws onto the bitmap but shares state, node factory,
                // converter, fonts, text measurer and document with the caller.
                SvgRenderer foreignRenderer = new SvgRenderer(graphics, renderer.getState(), renderer.getNodeFactory(), converter, renderer.getFonts(), renderer.getTextMeasurer(), renderer.getDocument());
                paintElement(foreignRenderer, element, viewPort.getSize().copy());
            }
            finally
            {
                // Graphics are released before the bitmap is handed to the paint server, so all
                // drawing into it is finished by then.
                if (graphics != null)
                    graphics.dispose();
            }

            RenderState paintServer = new RenderState(bitmap);

            // The shader transform is built for the tile size and then shifted by the tile origin;
            // with x = 5 and y = 3, the tile grid starts at (5, 3).
            Matrix2 shaderMatrix = element.createShader(converter, tileSize.copy());
            shaderMatrix.translateOrdered(x, y,1);
            paintServer.setTransform(shaderMatrix);

            return paintServer;
        }
        finally
        {
            if (matrix != null)
                matrix.dispose();
        }
    }

    public static void paintElement(SvgRenderer owner, SvgPattern element, SizeF2 viewport)
    {
        // The set compares by identity, so cycle detection works on pattern instances rather than
        // on equals.
        paintElement(owner, element, viewport, Collections.newSetFromMap(new IdentityHashMap<SvgPattern, Boolean>()));
    }

    private static void paintElement(SvgRenderer owner, SvgPattern element, SizeF2 viewport, Set<SvgPattern> visited)
    {
        // add returns false for a pattern already seen, which ends a chain such as A to B to A at
        // the second A.
        if (!visited.add(element))
        {
            return;
        }

        // A pattern without children takes its content from its parent, so the parent chain is
        // painted first.
        if (!element.hasChildren() && element.getParentPattern() != null)
        {
            paintElement(owner, element.getParentPattern(), viewport.copy(), visited);
        }

        // The element's own children are always rendered after any inherited content.
        owner.renderChildren(element, viewport.copy(), null);
    }
}
