/*
 * Renders one shape by binding its render data on the request's shape stack, optionally swapping
 * in the shape's own theme, and handing layout to ChartLayoutEngine with a ChartContext. After
 * layout, the theme swap and the binding are undone in reverse order. Shapes below 0.05 in size
 * return an empty DrawingGroup without touching the stack.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class ShapeRenderer4 implements Renderer
{
    private ShapeBase shape;

    ShapeRenderer4(ShapeBase shape)
    {
        this.shape = shape;
    }

    @Override
    public final Drawable render(RenderRequest request)
            throws Exception
    {
        // Too small to draw.
        if (Float.intBitsToFloat((int) request.getSize()) < 0.05 || AngleChecks.getHeight(request.getSize()) < 0.05)
        {
            return new DrawingGroup();
        }

        // Each bind here is matched by releaseShape before the normal return; the size check above
        // exits before anything is bound.
        request.getShapeStack().bindShape(getShapeProps().getRenderData());

        boolean replaceTheme = getShapeProps().getTheme() != null;
        ThemeProvider old = request.getRenderContext().getThemeProvider();
        if (replaceTheme)
        {
            Theme theme = ShapeRenderer4.applyThemeColors(old, getShapeProps().getTheme());
            request.getRenderContext().setThemeProvider(theme);
        }

        ChartContext ctx = new ChartContext(getShapeProps(), request);
        Drawable drawable = ChartLayoutEngine.layoutShape(shape, ctx);

        if (replaceTheme)
        {
            // Restores the provider captured before the swap, so later shapes render with the
            // enclosing theme.
            request.getRenderContext().setThemeProvider(old);
        }

        request.getShapeStack().releaseShape();
        return drawable;
    }

    private static Theme applyThemeColors(ThemeProvider theme, Theme theme2)
    {
        if (theme2.getColorScheme().isComplete())
        {
            return theme2;
        }

        // A deep clone is filled in so the shape's own theme stays unchanged; a complete scheme is
        // returned directly, without copying.
        Theme newTheme = theme2.deepClone();
        // Only the indexes in COLOR_INDEXES that the shape's theme lacks are filled from the
        // enclosing provider.
        for (int i : ThemeColors.COLOR_INDEXES)
        {
            if (newTheme.getThemeColor(i) != null)
            {
                continue;
            }
            SchemeColor c = theme.getThemeColor(i);
            newTheme.getColorScheme().setColor(c, i);
        }
        return newTheme;
    }

    private ShapeProps getShapeProps()
    {
        return NodeUtils.safeCast(shape.getProperties(), ShapeProps.class);
    }
}
