package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.PropertyHolder;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout6.ReferenceElement2;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure;
import com.belvovio.parser.internal.c.a.s.internal.rendering.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.sources.TextSource;

/**
 * This abstract class represents a layout node base which is shared by several sources.
 */
public abstract class LayoutNodeBase extends LayoutBase {
  /**
   * Initializes a new instance of the LayoutNodeBase class.
   *
   * @param source The source.
   */
  public LayoutNodeBase(TextSource source) {
    super(source);
  }

  /**
   * Builds a layout node for the given source.
   *
   * @return The layout node.
   */
  private ReferenceElement2 buildLayout() {
    // The constructor only accepts a TextSource, so this cast holds for every instance built
    // through it.
    TextSource textSource = (TextSource) source;
    Size2 available = new Size2(textSource.getWidth(), textSource.getHeight());
    int boxSource = textSource.getFlags();
    ElementLayout layoutRec = new ElementLayout(textSource, this, available.getWidth());
    RectangleF2 bounds = layoutRec.getResult().getBounds();
    BoxMeasure measure = textSource.getStyle();
    applyMeasure(measure);

    // Adjust the x-location.
    int dShift = measure.measureEdge(0, false, this) + measure.measureEdge(0, false);
    bounds.setX(bounds.getX() + dShift);

    // Adjust the y-location.
    if (boxSource != -1 && (boxSource & 1) != 0) {
      dShift = measure.measureEdge(3, false, this) + measure.measureEdge(3, false);
      bounds.setY(bounds.getY() + dShift);
    } else {
      dShift = measure.measureEdge(2, false, this) + measure.measureEdge(2, false);
      bounds.setY(bounds.getY() + dShift);
    }

    // The text builder is positioned and given its properties before being wrapped, so the
    // reference element wraps a fully prepared node.
    LayoutNode content = createTextBuilder();
    BoxPositioner.place(content, textSource.getKey());
    applyProperties((PropertyHolder) content);
    ReferenceElement2 result = new ReferenceElement2(content, boxSource);
    BoxPositioner.place(result, textSource.getInsets());
    BoxPositioner.place(result, textSource.getKey());
    // Size comes from the layout result, while bounds carry the edge-adjusted offsets computed
    // above.
    result.setWidth(layoutRec.getResultSize().getWidth());
    result.setHeight(layoutRec.getResultSize().getHeight());
    result.setBounds(bounds.toRectangle());
    result.setAligned(layoutRec.isAligned());
    result.setLevel(0);
    BoxPositioner.applyMeasure(result, measure, false, false, false, false, this);
    BoxPositioner.applyEdges(result, measure, false, false, false, false, this);
    BoxPositioner.applyContent(result, measure, this);
    return result;
  }

  /**
   * Lays out the current layout context using the specified flags.
   *
   * @param context The layout context.
   * @param flags   The element flags.
   * @return A list of computed layouts.
   */
  @Override
  public List<LayoutRecordBase> layout(LayoutContext context, int flags) {
    // The reference element is built and applied on every call, before the base layout runs.
    applyLayout(buildLayout());
    return super.layout(context, flags);
  }

  /**
   * Creates a new layout run.
   *
   * @param context The layout context.
   * @return The layout run.
   */
  @Override
  protected LayoutRun createRun(LayoutContext context) {
    TextSource textSource = (TextSource) source;
    return new LayoutRun(createElement(context).getNode(), textSource.getTextState(), textSource.getFontFamily(),
        textSource.getMargin(), textSource.getForeground(), context.getPageIndex());
  }

  /**
   * Creates a text builder for the current layout item.
   *
   * @return The text builder.
   */
  protected abstract LayoutNode createTextBuilder();

  /**
   * Gets the metric for the given option and element key.
   *
   * @param option The metric option.
   * @param key    The element key.
   * @return The metric.
   */
  @Override
  public int getMetric(int option, LayoutKey key) {
    switch (option) {
      // Options 7 and 8 cast the key to TextSource, so callers must pass a text source key for
      // them.
      case 7:
        return ((TextSource) key).getWidth();
      case 8:
        return ((TextSource) key).getHeight();
      case 12:
        // A null context is passed here, so createElement must not depend on the context for the
        // ascent.
        return createElement(null).getAscent();
    }
    return super.getMetric(option, key);
  }
}
