/*
 * Converts drawing groups into rendered image bytes for subclasses, driven by one RenderContext
 * that supplies scale, output DPI, render options, size spec and effects mode. All three render
 * helpers delegate to NodeUtils.render and pass bounds from computeBounds. Those bounds come from
 * a fixed size spec when one is set, otherwise from auto bounds measured with a lazily created
 * PathConverter, and otherwise stay empty. The transform override returns null, so subclasses
 * supply the actual conversion.
 */
package com.belvovio.parser.internal.rendering2;

abstract class DrawingRendererBase implements Transformer2
{
    private RenderContext context;
    /**
     * Null until getResolver first runs; after that the same converter is reused for every
     * auto-bounds computation of this renderer.
     */
    private com.belvovio.parser.internal.chart.render.internal.PathConverter resolver;

    protected DrawingRendererBase(RenderContext context)
    {
        this.context = context;
    }

    @Override
    public com.belvovio.parser.internal.chart.render.internal.DrawingGroup transform(com.belvovio.parser.internal.chart.render.internal.DrawingGroup group) throws Exception
    {
        return null;
    }

    final int toPixels(double point)
    {
        // The point value is multiplied by the context scale before the point-to-pixel conversion
        // and rounding, so with scale 2 a 10-point value is converted as 20 points.
        return com.belvovio.parser.internal.chart.render.internal.FloatUtil.roundToInt(com.belvovio.parser.internal.chart.render.internal.NodeUtils.pointToPixel(point * this.context.getScale()));
    }

    protected final byte[] renderAtDefaultDpi(com.belvovio.parser.internal.chart.render.internal.DrawingGroup group) throws Exception
    {
        return this.renderAtDpi(group, 96.0F, com.belvovio.parser.internal.chart.render.internal.Color2.WHITE);
    }

    protected final byte[] renderWithOptions(com.belvovio.parser.internal.chart.render.internal.DrawingGroup group, com.belvovio.parser.internal.document.render.model.internal.RenderOptions renderOptions)
        throws Exception
    {
        // Uses the same fixed 96 DPI and white background as renderAtDefaultDpi, but takes the
        // caller's render options in place of the context's.
        return com.belvovio.parser.internal.chart.render.internal.NodeUtils.render(group, 96.0F, com.belvovio.parser.internal.chart.render.internal.Color2.WHITE, this.context.getDpi(), renderOptions, this.computeBounds(group));
    }

    protected final byte[] renderAtDpi(com.belvovio.parser.internal.chart.render.internal.DrawingGroup group, float dpi, com.belvovio.parser.internal.chart.render.internal.Color2 backgroundColor)
        throws Exception
    {
        return com.belvovio.parser.internal.chart.render.internal.NodeUtils.render(group, dpi, backgroundColor, this.context.getDpi(), this.context.getRenderOptions(), this.computeBounds(group));
    }

    private com.belvovio.parser.internal.chart.render.internal.RectF computeBounds(com.belvovio.parser.internal.chart.render.internal.DrawingGroup group)
        throws Exception
    {
        com.belvovio.parser.internal.chart.render.internal.RectF bounds = com.belvovio.parser.internal.chart.render.internal.RectF.EMPTY;

        // A fixed size spec wins over auto bounds; the rectangle starts at 0,0, and its width and
        // height are each derived from the fixed value and doubled before DPI scaling.
        if (this.context.getSizeSpec() != null && this.context.getSizeSpec().isFixed())
        {
            bounds = new com.belvovio.parser.internal.chart.render.internal.RectF(
                0,
                0,
                Float.intBitsToFloat((int) this.context.getSizeSpec().getFixedValue()) * 2,
                com.belvovio.parser.internal.chart.render.internal.FixedPoint.toFloat(this.context.getSizeSpec().getFixedValue())
                    * 2);

            bounds = com.belvovio.parser.internal.chart.render.internal.ElementScaler.scale(bounds, this.context.getDpi(), 1);
        }
        else if (this.context.isAutoBounds())
        {
            // The group is cast to DrawingContainer, so auto bounds need that runtime type; any
            // other group throws ClassCastException.
            com.belvovio.parser.internal.chart.render.internal.RectF autoBounds = this.getResolver().convert((com.belvovio.parser.internal.document.render.model.internal.DrawingContainer) group);
            autoBounds = com.belvovio.parser.internal.chart.render.internal.ElementScaler.scale(autoBounds, this.context.getDpi(), 1);

            // Computed bounds are only used when they are too small to render.
            if (autoBounds.getWidth() < 2 || autoBounds.getHeight() < 2)
            {
                // Example: scaled bounds 0.5 wide and 30 high become 2 by 30 at the same origin;
                // bounds that are at least 2 in both directions are discarded and EMPTY is
                // returned.
                float width = Math.max(autoBounds.getWidth(), 2);
                float height = Math.max(autoBounds.getHeight(), 2);
                bounds = new com.belvovio.parser.internal.chart.render.internal.RectF(autoBounds.getX(), autoBounds.getY(), width, height);
            }
        }

        return bounds;
    }

    protected final com.belvovio.parser.internal.chart.render.internal.PathConverter getResolver()
    {
        if (this.resolver == null)
        {
            this.resolver = new com.belvovio.parser.internal.chart.render.internal.PathConverter();
        }

        return this.resolver;
    }

    final RenderContext getContext()
    {
        return this.context;
    }

    protected final boolean isDmlEffectsDisabled()
    {
        // True only when the context's DML effects rendering mode equals 0.
        return this.context.getDmlEffectsRenderingMode() == 0;
    }
}
