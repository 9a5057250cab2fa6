package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.elements.TextHolder;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Element2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LazyTextElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.TextLine;
import com.belvovio.parser.internal.c.a.s.internal.sources.DateFieldSource;

/**
 * This layout node renders the text of a {@link DateFieldSource}, using a
 * cached text when one is available.
 */
public class DateFieldLayout extends AbstractTextLayout {
  /**
   * Initializes a new instance of the DateFieldLayout class.
   *
   * @param source The date node.
   */
  public DateFieldLayout(DateFieldSource source) {
    super(source);
    // The date source is kept as the context, which supplies the cache key below.
    this.context = source;
  }

  /**
   * Creates a new element for the given layout context.
   *
   * @param context The layout context.
   * @return The created element.
   */
  @Override
  public LayoutElement createElement(LayoutContext context) {
    current = createTextLine(element);
    return current;
  }

  /**
   * Creates a building block for text processing.
   *
   * @param refElement The referencing element.
   * @return A text processing block.
   */
  private LayoutElement createTextLine(Element2 refElement) {
    TextLine textLine = null;
    int spacing = getSpacing();
    // The first request for a key stores a lazy element in the cache and marks the layout
    // unfinished; later requests read that cached text.
    if (!getCache().contains(context.getCacheKey())) {
      // No cached text yet: reserve a placeholder width.
      textLine = new LazyTextElement(context.getCacheKey(), metrics, false);
      getCache().put(context.getCacheKey(), (TextHolder) textLine);
      // The width of "MMM" is reserved until the real text is known.
      int width = measureText("MMM");
      textLine.setSpacing(spacing);
      textLine.setWidth(width);
      finished = false;
    } else {
      String run = getCache().get(context.getCacheKey()).getText();
      textLine = new TextLine();
      int width = measureText(run);
      textLine.setSpacing(spacing);
      textLine.setText(run, 0, spacing);
      textLine.setWidth(width);
      // Only a line built from cached text is marked finished.
      finished = true;
    }
    applyStyle(textLine);
    return textLine;
  }
}
