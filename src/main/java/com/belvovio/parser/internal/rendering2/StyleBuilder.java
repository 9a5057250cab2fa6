/*
 * Builds a DrawingShape from a Shape2 and a rectangle, then recolours shapes and text from styles
 * held in the shared RenderContext. buildShape normalizes the rectangle and sets the context
 * theme. For a non-null shape it then takes rotated bounds from calculateBounds, a geometry text
 * frame from createDataLabels and a fill from createTextFrame. createDataLabels writes the shape's
 * adjust values into that frame's guides. applyStyle and applyTextStyle take first colours from a
 * ShapeStyle found in the context, or from a default that getOrCreateStyle builds.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import java.util.HashMap;
import java.util.Map;

final class StyleBuilder {
    private RenderContext context;

    public StyleBuilder(RenderContext context) {
        this.context = context;
    }

    public final DrawingShape buildShape(Shape2 shape, RectF rect) {

        // An empty rectangle yields null, but a null shape further down still yields a shape that
        // carries only the theme.
        if (rect.isEmpty())
            return null;
        rect = NodeUtils.normalize(rect);

        DrawingShape result = new DrawingShape(0);
        {
            result.setTheme(this.context.getTheme());
        }

        if (shape == null)
            return result;

        result.setBounds(calculateBounds(rect, shape.getAngle()));
        result.addTextFrame(createDataLabels(shape));
        result.setFill(createTextFrame(shape));
        return result;
    }

    public static TextFrame createDataLabels(Shape2 shape) {
        if (shape.isHidden())
            return new TextFrame();

        // An unknown geometry name, like a hidden shape, gives a blank TextFrame rather than null.
        TextFrame dataLabels = GeometryRegistry.findGeometry(shape.getGeometryName());
        if (dataLabels == null)
            return new TextFrame();
        applyProperties(shape, dataLabels);

        return dataLabels;
    }

    private static void applyProperties(Shape2 shape, TextFrame dataLabels) {
        if (shape.getAdjustValues() == null || shape.getAdjustValues().length == 0)
            return;

        // Values are collected by guide name first, so a later adjust value that maps to the same
        // guide replaces an earlier one, and each guide is added once.
        HashMap<String, String> guides = new HashMap<String, String>();
        for (AdjustValue value : shape.getAdjustValues()) {
            // The adjust key is a 1-based position in the frame's guide list; a key out of range
            // gives an empty name, and that value is dropped.
            String gdName = getNameByIndex(dataLabels, value.getKey());
            int type = resolveIndex(dataLabels, gdName);
            if (StringHelper.hasText(gdName))
                guides.put(gdName, formatValue(type == 0 ? 2 : type, value.getValue()));
        }
        for (Map.Entry<String, String> entry : guides.entrySet()) {
            dataLabels.getGuides().addEntry(entry.getKey(), entry.getValue(), false);
        }
    }

    private static String formatValue(int i, double value) {
        return MessageFormatter.format("val {0}", NumberFormatter.format(scaleValue(i, value)));
    }

    /**
     * Type 1 converts the value through AngleConverter, type 2 multiplies it by 100000, and any
     * other type gives 0.
     */
    private static double scaleValue(int type, double value) {
        switch (type) {
            case 1:
                return AngleConverter.fromValue(value).getValue();
            case 2:
                return value * 100000;
            default:
                return 0d;
        }
    }

    private static int resolveIndex(TextFrame dataLabels, String name) {
        if (!StringHelper.hasText(name))
            return 0;

        // The first style entry that reports a nonzero index for the name decides the type.
        for (StyleEntry gd : dataLabels.getStyleEntries()) {
            int index = gd.matchIndex(name);
            if (index != 0)
                return index;
        }

        return 0;
    }

    private static String getNameByIndex(TextFrame dataLabels, int key) {
        if (key <= 0 || key > dataLabels.getGuides().getEntries().size())
            return "";
        return dataLabels.getGuides().getEntries().get(key - 1).getName();
    }

    // Fits a rectangle rotated by the given angle into the bounds, centred on them.
    public static RenderSurface calculateBounds(RectF bounds, AngleConverter angle) {
        // Absolute values keep the maths the same for angles in every quadrant.
        double cosA = Math.abs(Math.cos(angle.getRadians()));
        double sinA = Math.abs(Math.sin(angle.getRadians()));

        // Width is the longer side and height the shorter, and both are mapped back to the
        // original orientation below.
        double width = bounds.getWidth() > bounds.getHeight() ? bounds.getWidth() : bounds.getHeight();
        double height = bounds.getWidth() > bounds.getHeight() ? bounds.getHeight() : bounds.getWidth();
        // At angle 0, sinA is 0, so B and d are infinite and the fit branch applies: fitHeight =
        // height and fitWidth = width, which returns the input rectangle unchanged.
        double A = (height / 2d) / cosA;
        double B = (height / 2d) / sinA;
        double d = Math.sqrt((A * A) + (B * B));
        double fitHeight = ((cosA * height) - (sinA * width)) / ((cosA * cosA) - (sinA * sinA));
        double fitWidth = ((cosA * width) - (sinA * height)) / ((cosA * cosA) - (sinA * sinA));
        // The fit sizes are used when d exceeds the long side; otherwise A and B are used.
        double shrinkHeight = (d > width) ? fitHeight : A;
        double shrinkWidth = (d > width) ? fitWidth : B;
        width = bounds.getWidth() > bounds.getHeight() ? shrinkWidth : shrinkHeight;
        height = bounds.getWidth() > bounds.getHeight() ? shrinkHeight : shrinkWidth;

        RenderSurface newBounds = new RenderSurface();
        // The result is centred on the input bounds by splitting the leftover width and height
        // evenly on both sides.
        newBounds.setX(bounds.getX() + (bounds.getWidth() - width) / 2d);
        newBounds.setY(bounds.getY() + (bounds.getHeight() - height) / 2d);
        newBounds.setWidth(width);
        newBounds.setHeight(height);
        newBounds.setRotation(angle);
        return newBounds;
    }

    public static Drawing createTextFrame(Shape2 shape) {
        // Without drawing info the fill is null, and buildShape then sets a null fill.
        if (shape.getDrawingInfo() == null)
            return null;

        ShapeDrawing frame = new ShapeDrawing();
        frame.setEffects(new EffectList());
        frame.getProperties().setInfo(shape.getDrawingInfo());
        return frame;
    }

    public final void applyStyle(DrawingShape fillMode, String styleLabel, boolean preserveBackground) {
        StyleDefinition style = this.context.getStyles().getStyle(styleLabel);
        ShapeStyle shapeStyle = getOrCreateStyle(styleLabel);

        // The style ref is copied only when the label names a known style definition.
        if (style != null) {
            fillMode.setRef(style.getRef());
        }

        // The fill is replaced by the style's first fill colour only if the shape already has a
        // fill of nonzero type and the background is not preserved.
        if (fillMode.getFill() != null && fillMode.getFill().getFillType() != 0 && !preserveBackground && !isNullOrEmpty(shapeStyle.getFill())) {
            fillMode.setFill(new SolidFill(shapeStyle.getFill().getColors()[0]));
        }

        if (!isNullOrEmpty(shapeStyle.getOutlineFill())) {
            // A missing outline is created so that the style's outline colour can be applied.
            if (fillMode.getOutline() == null)
                fillMode.setOutline(new LineFormat());
            fillMode.getOutline().setFill(new SolidFill(shapeStyle.getOutlineFill().getColors()[0]));
        }
    }

    private ShapeStyle getOrCreateStyle(String styleName) {
        // A default is built fresh on each miss and is not stored in the context. Its fill and
        // outline use indexed colour 0 and its text fill uses indexed colour 1.
        ShapeStyle shape = this.context.getShapeStyles().findShapeStyle(styleName);
        if (shape != null)
            return shape;

        IndexedColor white = new IndexedColor();
        white.setValue(0);
        IndexedColor black = new IndexedColor();
        black.setValue(1);

        shape = new ShapeStyle();
        shape.setFill(new FillList());
        shape.getFill().setType(1);
        shape.getFill().setColors(new Color[]{white});
        shape.setOutlineFill(new FillList());
        shape.getOutlineFill().setType(1);
        shape.getOutlineFill().setColors(new Color[]{white});
        shape.setTextFill(new FillList());
        shape.getTextFill().setType(1);
        shape.getTextFill().setColors(new Color[]{black});

        return shape;
    }

    private static boolean isNullOrEmpty(FillList fillList) {
        return fillList == null || fillList.isEmpty();
    }

    public final void applyTextStyle(DrawingShape shape, TextElement label, String fillProperty) {
        ShapeStyle shapeStyle = getOrCreateStyle(fillProperty);

        // The text colour comes from the style's first text fill colour, otherwise from the shape
        // ref's scheme colour. If neither exists, the label keeps its current fill.
        Color textFillColor = null;
        if (!isNullOrEmpty(shapeStyle.getTextFill()))
            textFillColor = shapeStyle.getTextFill().getColors()[0];
        else if (shape.getRef() != null)
            textFillColor = shape.getRef().getScheme().getColor();

        if (textFillColor != null)
            label.getProperties().getShape().setFill(new SolidFill(textFillColor));

        // The default style sets no text outline, so the outline is replaced only for styles found
        // in the context that define one.
        if (!isNullOrEmpty(shapeStyle.getTextOutlineFill())) {
            label.getProperties().getShape().setOutline(new LineFormat());
            label.getProperties().getShape().getOutline().setFill(new SolidFill(shapeStyle.getTextOutlineFill().getColors()[0]));
        }
    }
}
