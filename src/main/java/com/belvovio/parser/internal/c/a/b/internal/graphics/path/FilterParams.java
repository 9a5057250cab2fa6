package com.belvovio.parser.internal.c.a.b.internal.graphics.path;

/**
 * {@link PathBuilder} used for styles that {@link DirectPathBuilder} does not draw.
 *
 * @see StrokeItem
 */
public class FilterParams extends AbstractPathBuilder {
    /**
     * Adds no behaviour of its own. All buffering and flushing come from AbstractPathBuilder.
     */
    public FilterParams(float width, com.belvovio.parser.internal.engine.shared.core.internal.geometry.WorkerRange target, int startStyle, int endStyle, int joinStyle) {
        super(width, target,startStyle,endStyle, joinStyle);
    }
}
