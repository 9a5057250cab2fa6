/*
 * Turns a shadow effect into one or two rendered layers. buildLayers starts with a layer carrying
 * the effect's color, direction and distance, then reshapes it or adds a second, lighter layer
 * depending on the shadow type. transform draws each layer through ThemeFillTransformer with the
 * same brush and collects the results in a new DrawingGroup. Layers are rebuilt on every transform
 * call, so the result always reflects the current state of source.
 */
package com.belvovio.parser.internal.rendering2;

final class ThemeShadowBuilder extends DrawingRendererBase {
    /**
     * Read again on every buildLayers and createShadowColor call rather than cached.
     */
    private ShadowEffect source;

    public ThemeShadowBuilder(ShadowEffect source, RenderContext context) {
        super(context);
        this.source = source;
    }

    @Override
    public final com.belvovio.parser.internal.chart.render.internal.DrawingGroup transform(com.belvovio.parser.internal.chart.render.internal.DrawingGroup primaryBrush) throws Exception {
        com.belvovio.parser.internal.chart.render.internal.ElementStack<ShapeLayout2> layers = buildLayers();
        com.belvovio.parser.internal.chart.render.internal.DrawingGroup group = new com.belvovio.parser.internal.chart.render.internal.DrawingGroup();

        // The loop ends once the stack is empty, so the group gets exactly one child per layer:
        // one, or two when a second layer was added.
        while (layers.size() > 0) {
            group.add(new ThemeFillTransformer(layers.pop(), getContext()).transform(primaryBrush));
        }

        return group;
    }

    // The shadow type decides how the first layer is skewed or scaled; some types add a second, lighter layer.
    private com.belvovio.parser.internal.chart.render.internal.ElementStack<ShapeLayout2> buildLayers() throws Exception {
        // Shadow types with no case below (for example 0, 5 or 11) keep this layer with only
        // color, direction and distance, so it is neither skewed nor scaled.
        ShapeLayout2 firstLayer = new ShapeLayout2();
        firstLayer.setColor(source.getColor());
        firstLayer.setDirection(source.getDirection());
        firstLayer.setDistance(source.getDistance());

        com.belvovio.parser.internal.chart.render.internal.ElementStack<ShapeLayout2> layers = new com.belvovio.parser.internal.chart.render.internal.ElementStack<ShapeLayout2>();
        layers.push(firstLayer);

        switch (source.getShadowType()) {
            case 1: {
                // Scaling by 1.25 on both axes enlarges the shadow; for example, a 100-unit-wide
                // shape gets a 125-unit shadow.
                firstLayer.setAlignment(8);
                firstLayer.setScaleX(1.25);
                firstLayer.setScaleY(1.25);
                break;
            }
            case 3:
            case 14: {
                firstLayer.setAlignment(7);
                // Types 3/14 and 2/13 differ only in the sign of the skew, so they lean in
                // mirrored directions.
                firstLayer.setSkew(AngleConverter.fromDegrees(-40.89));
                firstLayer.setScaleY(0.5);
                break;
            }
            case 2:
            case 13: {
                firstLayer.setAlignment(7);
                firstLayer.setSkew(AngleConverter.fromDegrees(40.89));
                firstLayer.setScaleY(0.5);
                break;
            }
            case 4: {
                ShapeLayout2 secondLayer = new ShapeLayout2();
                layers.push(secondLayer);
                secondLayer.setColor(createShadowColor());
                secondLayer.setDirection(source.getDirection());
                // The second layer sits twice as far out as the first; for example, a distance of
                // 4 puts it at 8.
                secondLayer.setDistance(source.getDistance() * 2.0);
                break;
            }
            case 7:
            case 18: {
                firstLayer.setAlignment(7);
                firstLayer.setSkew(AngleConverter.fromDegrees(-40.89));
                // A negative Y scale flips the layer vertically as well as halving its height,
                // unlike the 0.5 used for types 3/14.
                firstLayer.setScaleY(-0.5);
                break;
            }
            case 6:
            case 17: {
                firstLayer.setAlignment(7);
                firstLayer.setSkew(AngleConverter.fromDegrees(40.89));
                firstLayer.setScaleY(-0.5);
                break;
            }
            case 8:
            case 9: {
                ShapeLayout2 secondLayer = new ShapeLayout2();
                layers.push(secondLayer);
                secondLayer.setColor(createShadowColor());
                // Adding 180 degrees points this layer opposite the first; for example, 45 becomes
                // 225, while 270 becomes 450 because the sum is not wrapped.
                secondLayer.setDirection(AngleConverter.fromDegrees(source.getDirection().getDegrees() + 180.0));
                secondLayer.setDistance(source.getDistance());
                break;
            }
            case 10: {
                firstLayer.setAlignment(7);
                firstLayer.setScaleY(0.5);
                break;
            }
            case 12: {
                firstLayer.setAlignment(7);
                firstLayer.setScaleY(-1.0);
                break;
            }
            case 19: {
                firstLayer.setAlignment(0);
                firstLayer.setScaleX(0.75);
                firstLayer.setScaleY(0.75);
                break;
            }
        }

        return layers;
    }

    // Lightens each channel of the resolved shadow color by 102 and carries over its stops.
    private ThemeColor createShadowColor() throws Exception {
        com.belvovio.parser.internal.chart.render.internal.Color2 effectiveColor = source.getColor().resolve(getContext().getThemeProvider(), null);
        // Each channel is capped at 255; for example, red 200 gives 255, and red 50 gives 152,
        // stored below as 152/255, about 0.596.
        int r = Math.min(255, effectiveColor.getRed() + 102);
        int g = Math.min(255, effectiveColor.getGreen() + 102);
        int b = Math.min(255, effectiveColor.getBlue() + 102);

        RgbColor shadowColor = new RgbColor();
        shadowColor.setRed(r / 255.0);
        shadowColor.setGreen(g / 255.0);
        shadowColor.setBlue(b / 255.0);

        for (ColorStop stop : source.getColor().getStops()) {
            com.belvovio.parser.internal.chart.render.internal.ListHelper.add(shadowColor.getStops(), stop);
        }

        return shadowColor;
    }
}
