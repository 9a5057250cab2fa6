package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.fonts.GlyphInfo;
import com.belvovio.parser.internal.c.a.s.internal.fonts.MetricsFactory;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.TextLine;
import com.belvovio.parser.internal.xslfo.elements.PageNumber;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * This layout node renders the text of a {@link PageNumber} source.
 */
public class StringRunLayout extends LayoutBase {
  /**
   * The run source.
   */
  private PageNumber runSource;

  /**
   * The glyph map of the current node.
   */
  private TextMetrics glyphMap;

  /**
   * Initializes a new instance of the StringRunLayout class.
   *
   * @param source The page number source.
   */
  public StringRunLayout(PageNumber source) {
    super(source);
    runSource = source;
  }

  /**
   * Initializes the glyph map and the font family of this layout node.
   */
  @Override
  public void initialize() {
    MetricsFactory factory = runSource.getFontService().createFactory();
    GlyphInfo[] infos = runSource.getFontStyle().resolveGlyphs(factory);
    // Only the first resolved glyph is used, so resolveGlyphs must return at least one entry.
    glyphMap = factory.createMetrics(infos[0], runSource.getFontStyle().glyphMapper.mapFor(this), infos[0].getAdvance());
    // The font family is set after the glyph map, and createElement and createRun need initialize
    // to have run first.
    setFontFamily(runSource.getFontFamily());
  }

  /**
   * Creates a new layout run.
   *
   * @param context The layout context.
   * @return The layout run.
   */
  @Override
  protected LayoutRun createRun(LayoutContext context) {
    return new LayoutRun(glyphMap, runSource.getBorder().resolve(this).getLayout()
        .create(this), runSource.getForeground(), runSource.getLineHeight(),
        runSource.getBackground(), runSource.getFontWeight(), context.getPageIndex());
  }

  /**
   * Creates a new element for the given layout context.
   *
   * @param context The layout context.
   * @return The created element.
   */
  @Override
  public LayoutElement createElement(LayoutContext context) {
    TextLine element = new TextLine();
    String run = getNode().getText();
    // The width is the sum of per-character widths, with no kerning; for example "12" with 6 and 7
    // gives 13.
    int width = measureText(run);
    element.setText(run, 0);
    element.setWidth(width);
    // Ascent is height minus descent; a height of 12 with a descent of 3 gives an ascent of 9.
    element.setAscent(glyphMap.getHeight() - glyphMap.getDescent());
    element.setHeight(glyphMap.getHeight());
    BoxPositioner.place(element, glyphMap);
    element.setAttribute(7, runSource.getTextState().getName());
    BoxPositioner.place(element, runSource.getPageContext());
    BoxPositioner.place(element, runSource.getMargin());
    return element;
  }

  /**
   * Creates a layout element to be used as partial storage.
   *
   * @return The created layout element for a partial storage.
   */
  @Override
  protected LayoutElement createPartial() {
    // current must already hold a TextLine created by createElement, or this cast fails.
    TextLine oldLine = (TextLine) current;
    TextLine line = new TextLine();
    BoxPositioner.place(line, runSource.getKey());
    line.setWidth(oldLine.getWidth());
    line.setAscent(oldLine.getAscent());
    line.setDescent(oldLine.getDescent());
    line.setHeight(oldLine.getHeight());
    line.setAttribute(7, runSource.getTextState().getName());
    Iterator iterator = oldLine.getAttributes().iterator();
    try {
      while (iterator.hasNext()) {
        // Attributes are copied after attribute 7 is set, so the old line's value for key 7
        // overwrites it.
        KeyValuePair property = (KeyValuePair) iterator.next();
        ((Dictionary) line.getAttributes()).set_Item(property.getKey(), property.getValue());
      }
    } finally {
      // The iterator is disposed in a finally block, so it is released even if copying throws.
      if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
        ((IDisposable) iterator).dispose();
      }
    }
    applyMetrics(line);
    return line;
  }

  /**
   * Applies the new metrics to the given text line.
   *
   * @param line The text line to be applied to.
   */
  private void applyMetrics(TextLine line) {
    // The text is reset so a changed page number is re-measured; trailing is the new width minus
    // the old width and can be negative.
    line.clearText();
    line.setText(getNode().getText(), 0);
    line.setTrailing(measureText(line.getText()) - line.getWidth());
    // The extent follows the copied width, not the newly measured one.
    bounds.extent = LineBounds.of(line.getWidth());
  }

  /**
   * Measures the width needed to display the given text.
   *
   * @param text The input text.
   * @return The measured width.
   */
  private int measureText(String text) {
    int width = 0;
    for (int i = 0; i < text.length(); ++i) {
      width += glyphMap.getCharWidth(text.charAt(i));
    }
    return width;
  }
}
