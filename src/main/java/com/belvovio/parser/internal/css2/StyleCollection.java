/*
 * Builds a name-to-value map of style properties for one styled element and renders it as a run of
 * name="value" pairs. applyStyles reads each property code a CssStyle reports and drops the codes
 * that are invalid for the element. It turns each code it handles into one or more named setters,
 * all of which go through setProperty. Percentage sizes, the fallback outline colour, paragraph
 * margins and absolute tops are worked out along the way. The writer given to the constructor
 * supplies the element id and feeds the image formatter. toString serialises the map, and
 * mergeFrom copies another collection's entries over this one's.
 */
package com.belvovio.parser.internal.css2;

import com.belvovio.parser.internal.core.html.engine.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.html.engine.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.html.engine.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.css.CssStyle;
import com.belvovio.parser.internal.markup.css.HtmlDocType;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.core.html.engine.internal.drawing.Color;
import com.belvovio.parser.internal.core.html.engine.internal.enums.AlignmentBaseline;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.BackgroundAttachment;
import com.belvovio.parser.internal.core.html.engine.internal.enums.BorderCollapse;
import com.belvovio.parser.internal.core.html.engine.internal.enums.BorderStyle;
import com.belvovio.parser.internal.core.html.engine.internal.enums.BreakType;
import com.belvovio.parser.internal.core.html.engine.internal.enums.CaptionSide;
import com.belvovio.parser.internal.core.html.engine.internal.enums.Clear;
import com.belvovio.parser.internal.core.html.engine.internal.enums.CssFloat;
import com.belvovio.parser.internal.core.html.engine.internal.enums.Direction;
import com.belvovio.parser.internal.core.html.engine.internal.enums.DominantBaseline;
import com.belvovio.parser.internal.core.html.engine.internal.enums.EmptyCells;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontStretch;
import com.belvovio.parser.internal.core.html.engine.internal.enums.FontStyle;
import com.belvovio.parser.internal.core.html.engine.internal.enums.FontVariant;
import com.belvovio.parser.internal.core.html.engine.internal.enums.LineStackingStrategy;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Overflow;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.PageBreak;
import com.belvovio.parser.internal.core.html.engine.internal.enums.Position;
import com.belvovio.parser.internal.core.html.engine.internal.enums.TableLayout;
import com.belvovio.parser.internal.core.html.engine.internal.enums.TextAlign;
import com.belvovio.parser.internal.core.html.engine.internal.enums.TextAlignLast;
import com.belvovio.parser.internal.core.html.engine.internal.enums.TextTransform;
import com.belvovio.parser.internal.core.html.engine.internal.enums.UnicodeBidi;
import com.belvovio.parser.internal.core.html.engine.internal.enums.Visibility;
import com.belvovio.parser.internal.core.html.engine.internal.enums.WhiteSpace;
import com.belvovio.parser.internal.core.html.engine.internal.enums.WordBreak;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.WritingMode;
import com.belvovio.parser.internal.core.html.engine.internal.formatting.ColorFormatter;
import com.belvovio.parser.internal.c.a.s.internal.formatters.FlagsFormatter;
import com.belvovio.parser.internal.core.html.engine.internal.formatting.FontFamilyFormatter;
import com.belvovio.parser.internal.core.html.engine.internal.formatting.FontSizeFormatter;
import com.belvovio.parser.internal.core.html.engine.internal.formatting.FontWeightFormatter;
import com.belvovio.parser.internal.core.html.engine.internal.formatting.ImageFormatter;
import com.belvovio.parser.internal.core.html.engine.internal.formatting.RepeatFormatter;
import com.belvovio.parser.internal.c.a.s.internal.html2.ButtonElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlInputElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlObjectElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlSelectElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableCellElement2;
import com.belvovio.parser.internal.core.html.engine.internal.html.ParagraphElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.TextAreaElement;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.style.StyleState;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.core.html.engine.internal.units.Dimension;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.core.html.engine.ms.System.IDisposable;
import com.belvovio.parser.internal.core.html.engine.ms.System.Int32;
import com.belvovio.parser.internal.core.html.engine.ms.System.Predicate;
import com.belvovio.parser.internal.core.html.engine.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Holds at most one StyleProperty per name, because every write goes through setProperty, which
 * keys on the name. Iteration yields the stored properties; serialisation and merging both rely on
 * it.
 */
public class StyleCollection implements IGenericEnumerable<StyleProperty> {
  /**
   * Keyed by property name, for example "margin-top". setProperty never stores an entry for a null
   * or empty value; such a value removes the name instead.
   */
  private Dictionary<String, StyleProperty> properties = new Dictionary<>();
  /**
   * applyStyles calls getRenderOptions() on this writer for the element id and also passes it to
   * ImageFormatter, so it must be non-null before styles are applied.
   */
  private HtmlMarkupWriter writer;

  /**
   * Starts with an empty map. Entries arrive later through the setters, applyStyles or mergeFrom.
   */
  public StyleCollection(HtmlMarkupWriter writer) {
    this.writer = writer;
  }

  /**
   * Uses the element's own computed context as the style source, so this matches calling the
   * four-argument form with element.getContext().
   */
  public StyleCollection(HtmlMarkupWriter writer, StyledElement element, StyleState state) {
    this(writer, element, element.getContext(), state);
  }

  /**
   * The delegation to this(writer) runs first so the writer field is assigned before applyStyles
   * reads it for the id.
   */
  public StyleCollection(HtmlMarkupWriter writer, StyledElement element, CssStyle style, StyleState state) {
    this(writer);
    this.applyStyles(element, style, state);
  }

  @Override
  public final IGenericEnumerator<StyleProperty> iterator() {
    // Yields the StyleProperty values of the map. toString and mergeFrom both walk this iterator
    // and dispose it afterwards when it is IDisposable.
    return this.properties.getValues().iterator();
  }

  /**
   * Checks containsKey before get_Item, so an absent name yields null instead of a lookup on a
   * missing key.
   */
  private StyleProperty getProperty(String name) {
    return this.properties.containsKey(name) ? this.properties.get_Item(name) : null;
  }

  // An empty value removes the property.
  private void setProperty(String name, String value) {
    // StringHelper.isNullOrEmpty treats null like "", so a setter given null also clears the name.
    // For example, setColor("red") followed by setColor(null) leaves no color entry, and removing
    // an absent name does nothing.
    if (StringHelper.isNullOrEmpty(value)) {
      if (this.properties.containsKey(name)) {
        this.properties.removeItemByKey(name);
      }
    } else if (this.properties.containsKey(name)) {
      // An existing name is updated in place on its current StyleProperty rather than replaced.
      // setColor("red") and then setColor("blue") keep one color entry whose value is "blue".
      this.properties.get_Item(name).setValue(value);
    } else {
      this.properties.addItem(name, new StyleProperty(name, value));
    }

  }

  /**
   * Returns null both when the name was never set and when it was cleared by an empty value. The
   * public getters below rely on this.
   */
  private String getPropertyValue(String name) {
    StyleProperty property = this.getProperty(name);
    return property != null ? property.getValue() : null;
  }

  /**
   * Each setter below stores its value under one fixed hyphenated key through setProperty. A null
   * or empty argument therefore removes that key instead of storing an empty string.
   */
  public final void setAlignmentAdjust(String value) {
    this.setProperty("alignment-adjust", value);
  }

  public final void setAlignmentBaseline(String value) {
    this.setProperty("alignment-baseline", value);
  }

  public final void setAzimuth(String value) {
    this.setProperty("azimuth", value);
  }

  public final void setBackground(String value) {
    this.setProperty("background", value);
  }

  public final void setBackgroundAttachment(String value) {
    this.setProperty("background-attachment", value);
  }

  public final void setBackgroundColor(String value) {
    this.setProperty("background-color", value);
  }

  public final void setBackgroundImage(String value) {
    this.setProperty("background-image", value);
  }

  /**
   * Background position is kept as two separate keys. applyStyles writes the horizontal and
   * vertical parts of the position together from one property code.
   */
  public final void setBackgroundPositionHorizontal(String value) {
    this.setProperty("background-position-horizontal", value);
  }

  public final void setBackgroundPositionVertical(String value) {
    this.setProperty("background-position-vertical", value);
  }

  public final void setBackgroundRepeat(String value) {
    this.setProperty("background-repeat", value);
  }

  public final void setBaselineShift(String value) {
    this.setProperty("baseline-shift", value);
  }

  public final void setBorder(String value) {
    this.setProperty("border", value);
  }

  public final void setBorderBottom(String value) {
    this.setProperty("border-bottom", value);
  }

  public final void setBorderBottomColor(String value) {
    this.setProperty("border-bottom-color", value);
  }

  public final void setBorderBottomStyle(String value) {
    this.setProperty("border-bottom-style", value);
  }

  public final void setBorderBottomWidth(String value) {
    this.setProperty("border-bottom-width", value);
  }

  public final void setBorderCollapse(String value) {
    this.setProperty("border-collapse", value);
  }

  public final void setBorderColor(String value) {
    this.setProperty("border-color", value);
  }

  public final void setBorderLeftColor(String value) {
    this.setProperty("border-left-color", value);
  }

  public final void setBorderLeftStyle(String value) {
    this.setProperty("border-left-style", value);
  }

  public final void setBorderLeftWidth(String value) {
    this.setProperty("border-left-width", value);
  }

  public final void setBorderRightColor(String value) {
    this.setProperty("border-right-color", value);
  }

  public final void setBorderRightStyle(String value) {
    this.setProperty("border-right-style", value);
  }

  /**
   * For each corner, applyStyles stores the radius's horizontal component under the "-h" key and
   * its vertical component under the "-w" key, always as a pair.
   */
  public final void setBorderTopLeftRadiusH(String value) {
    this.setProperty("border-top-left-radius-h", value);
  }

  public final void setBorderTopLeftRadiusW(String value) {
    this.setProperty("border-top-left-radius-w", value);
  }

  public final void setBorderTopRightRadiusH(String value) {
    this.setProperty("border-top-right-radius-h", value);
  }

  public final void setBorderTopRightRadiusW(String value) {
    this.setProperty("border-top-right-radius-w", value);
  }

  public final void setBorderBottomRightRadiusH(String value) {
    this.setProperty("border-bottom-right-radius-h", value);
  }

  public final void setBorderBottomRightRadiusW(String value) {
    this.setProperty("border-bottom-right-radius-w", value);
  }

  public final void setBorderBottomLeftRadiusH(String value) {
    this.setProperty("border-bottom-left-radius-h", value);
  }

  public final void setBorderBottomLeftRadiusW(String value) {
    this.setProperty("border-bottom-left-radius-w", value);
  }

  public final void setBorderRightWidth(String value) {
    this.setProperty("border-right-width", value);
  }

  public final void setBorderSpacing(String value) {
    this.setProperty("border-spacing", value);
  }

  public final void setBorderStyle(String value) {
    this.setProperty("border-style", value);
  }

  public final void setBorderTopColor(String value) {
    this.setProperty("border-top-color", value);
  }

  /**
   * Only a few keys have getters. applyStyles uses getHeight and getWidth right after setting
   * them, to copy the same string into content-height and content-width.
   */
  public final String getBorderTopStyle() {
    return this.getPropertyValue("border-top-style");
  }

  public final void setBorderTopStyle(String value) {
    this.setProperty("border-top-style", value);
  }

  public final String getBorderTopWidth() {
    return this.getPropertyValue("border-top-width");
  }

  public final void setBorderTopWidth(String value) {
    this.setProperty("border-top-width", value);
  }

  public final void setBorderWidth(String value) {
    this.setProperty("border-width", value);
  }

  public final void setBottom(String value) {
    this.setProperty("bottom", value);
  }

  public final void setBreakAfter(String value) {
    this.setProperty("break-after", value);
  }

  public final void setBreakBefore(String value) {
    this.setProperty("break-before", value);
  }

  public final void setCaptionSide(String value) {
    this.setProperty("caption-side", value);
  }

  public final void setClear(String value) {
    this.setProperty("clear", value);
  }

  public final void setClip(String value) {
    this.setProperty("clip", value);
  }

  public final String getColor() {
    return this.getPropertyValue("color");
  }

  public final void setColor(String value) {
    this.setProperty("color", value);
  }

  public final void setColumnCount(String value) {
    this.setProperty("column-count", value);
  }

  public final void setColumnGap(String value) {
    this.setProperty("column-gap", value);
  }

  public final void setColumnWidth(String value) {
    this.setProperty("column-width", value);
  }

  public final void setContentHeight(String value) {
    this.setProperty("content-height", value);
  }

  public final void setContentWidth(String value) {
    this.setProperty("content-width", value);
  }

  /**
   * The control-* keys follow the same remove-on-empty rule as every other setter.
   */
  public final void setControlType(String value) {
    this.setProperty("control-type", value);
  }

  public final void setControlHeight(String value) {
    this.setProperty("control-height", value);
  }

  public final void setControlValue(String value) {
    this.setProperty("control-value", value);
  }

  public final void setControlSelected(String value) {
    this.setProperty("control-selected", value);
  }

  /**
   * Returns the stored control-width string, or null when it is unset or was cleared.
   */
  public final String getControlWidth() {
    return this.getPropertyValue("control-width");
  }

  public final void setControlWidth(String value) {
    this.setProperty("control-width", value);
  }

  public final void setDirection(String value) {
    this.setProperty("direction", value);
  }

  public final void setDisplayAlign(String value) {
    this.setProperty("display-align", value);
  }

  public final void setDominantBaseline(String value) {
    this.setProperty("dominant-baseline", value);
  }

  public final void setElevation(String value) {
    this.setProperty("elevation", value);
  }

  public final void setEmptyCells(String value) {
    this.setProperty("empty-cells", value);
  }

  public final void setEndIndent(String value) {
    this.setProperty("end-indent", value);
  }

  /**
   * Stored as a plain key like the others. applyStyles has no case for it, so it can only be set
   * directly or through mergeFrom.
   */
  public final void setExternalDestination(String value) {
    this.setProperty("external-destination", value);
  }

  public final void setFloat(String value) {
    this.setProperty("float", value);
  }

  public final void setFlowName(String value) {
    this.setProperty("flow-name", value);
  }

  public final void setFont(String value) {
    this.setProperty("font", value);
  }

  public final void setFontFamily(String value) {
    this.setProperty("font-family", value);
  }

  /**
   * Returns the stored font-size text as written by FontSizeFormatter or a caller, or null when
   * absent.
   */
  public final String getFontSize() {
    return this.getPropertyValue("font-size");
  }

  public final void setFontSize(String value) {
    this.setProperty("font-size", value);
  }

  public final void setFontSizeAdjust(String value) {
    this.setProperty("font-size-adjust", value);
  }

  public final void setFontStretch(String value) {
    this.setProperty("font-stretch", value);
  }

  public final void setFontStyle(String value) {
    this.setProperty("font-style", value);
  }

  public final void setFontVariant(String value) {
    this.setProperty("font-variant", value);
  }

  public final void setFontWeight(String value) {
    this.setProperty("font-weight", value);
  }

  public final String getHeight() {
    return this.getPropertyValue("height");
  }

  public final void setHeight(String value) {
    this.setProperty("height", value);
  }

  /**
   * applyStyles calls this first with the render options' id for the element. If that id is null
   * or empty, no id entry is stored and any earlier one is removed.
   */
  public final void setId(String value) {
    this.setProperty("id", value);
  }

  /**
   * The key is the camelCase "isLegend", unlike the hyphenated keys of the other setters, so a
   * lookup or merge must use exactly that spelling.
   */
  public final void setIsLegend(String value) {
    this.setProperty("isLegend", value);
  }

  public final void setLeaderLength(String value) {
    this.setProperty("leader-length", value);
  }

  public final void setLeaderPattern(String value) {
    this.setProperty("leader-pattern", value);
  }

  public final String getLeft() {
    return this.getPropertyValue("left");
  }

  public final void setLeft(String value) {
    this.setProperty("left", value);
  }

  public final void setLetterSpacing(String value) {
    this.setProperty("letter-spacing", value);
  }

  public final void setLinefeedTreatment(String value) {
    this.setProperty("linefeed-treatment", value);
  }

  public final void setLineHeight(String value) {
    this.setProperty("line-height", value);
  }

  public final void setLineStackingStrategy(String value) {
    this.setProperty("line-stacking-strategy", value);
  }

  /**
   * The margin shorthand and the four side keys are separate entries; setting one does not change
   * the others.
   */
  public final void setMargin(String value) {
    this.setProperty("margin", value);
  }

  public final String getMarginBottom() {
    return this.getPropertyValue("margin-bottom");
  }

  public final void setMarginBottom(String value) {
    this.setProperty("margin-bottom", value);
  }

  public final String getMarginLeft() {
    return this.getPropertyValue("margin-left");
  }

  public final void setMarginLeft(String value) {
    this.setProperty("margin-left", value);
  }

  public final String getMarginRight() {
    return this.getPropertyValue("margin-right");
  }

  public final void setMarginRight(String value) {
    this.setProperty("margin-right", value);
  }

  public final String getMarginTop() {
    return this.getPropertyValue("margin-top");
  }

  public final void setMarginTop(String value) {
    this.setProperty("margin-top", value);
  }

  public final void setMasterName(String value) {
    this.setProperty("master-name", value);
  }

  public final void setMasterReference(String value) {
    this.setProperty("master-reference", value);
  }

  public final void setMaxHeight(String value) {
    this.setProperty("max-height", value);
  }

  public final void setMaxWidth(String value) {
    this.setProperty("max-width", value);
  }

  public final void setMinHeight(String value) {
    this.setProperty("min-height", value);
  }

  public final void setMinWidth(String value) {
    this.setProperty("min-width", value);
  }

  public final void setNumberColumnsSpanned(String value) {
    this.setProperty("number-columns-spanned", value);
  }

  public final void setNumberRowsSpanned(String value) {
    this.setProperty("number-rows-spanned", value);
  }

  public final void setOddOrEven(String value) {
    this.setProperty("odd-or-even", value);
  }

  public final void setOrphans(String value) {
    this.setProperty("orphans", value);
  }

  /**
   * Both overflow codes in applyStyles write to this single key, so when both are present the one
   * processed later replaces the other.
   */
  public final void setOverflow(String value) {
    this.setProperty("overflow", value);
  }

  public final void setOutlineWidth(String value) {
    this.setProperty("outline-width", value);
  }

  public final void setOutlineStyle(String value) {
    this.setProperty("outline-style", value);
  }

  public final void setOutlineColor(String value) {
    this.setProperty("outline-color", value);
  }

  public final void setPadding(String value) {
    this.setProperty("padding", value);
  }

  public final String getPaddingBottom() {
    return this.getPropertyValue("padding-bottom");
  }

  public final void setPaddingBottom(String value) {
    this.setProperty("padding-bottom", value);
  }

  public final String getPaddingLeft() {
    return this.getPropertyValue("padding-left");
  }

  public final void setPaddingLeft(String value) {
    this.setProperty("padding-left", value);
  }

  public final String getPaddingRight() {
    return this.getPropertyValue("padding-right");
  }

  public final void setPaddingRight(String value) {
    this.setProperty("padding-right", value);
  }

  public final String getPaddingTop() {
    return this.getPropertyValue("padding-top");
  }

  public final void setPaddingTop(String value) {
    this.setProperty("padding-top", value);
  }

  public final void setPageBreakAfter(String value) {
    this.setProperty("page-break-after", value);
  }

  public final void setPageBreakBefore(String value) {
    this.setProperty("page-break-before", value);
  }

  public final void setPageBreakInside(String value) {
    this.setProperty("page-break-inside", value);
  }

  public final void setPageHeight(String value) {
    this.setProperty("page-height", value);
  }

  public final void setPagePosition(String value) {
    this.setProperty("page-position", value);
  }

  public final void setPageWidth(String value) {
    this.setProperty("page-width", value);
  }

  public final void setPitch(String value) {
    this.setProperty("pitch", value);
  }

  public final void setPitchRange(String value) {
    this.setProperty("pitch-range", value);
  }

  public final void setPlayDuring(String value) {
    this.setProperty("play-during", value);
  }

  /**
   * Returns whatever position text the position code stored: "absolute", "relative", a serialised
   * enum name, or null.
   */
  public final String getPosition() {
    return this.getPropertyValue("position");
  }

  public final void setPosition(String value) {
    this.setProperty("position", value);
  }

  public final void setRichness(String value) {
    this.setProperty("richness", value);
  }

  public final void setRight(String value) {
    this.setProperty("right", value);
  }

  public final void setRuleStyle(String value) {
    this.setProperty("rule-style", value);
  }

  public final void setRuleThickness(String value) {
    this.setProperty("rule-thickness", value);
  }

  public final void setScaling(String value) {
    this.setProperty("scaling", value);
  }

  public final void setSrc(String value) {
    this.setProperty("src", value);
  }

  public final void setStartIndent(String value) {
    this.setProperty("start-indent", value);
  }

  public final void setTableLayout(String value) {
    this.setProperty("table-layout", value);
  }

  /**
   * Returns the serialised text-align name stored by applyStyles or a caller, or null when the key
   * is absent.
   */
  public final String getTextAlign() {
    return this.getPropertyValue("text-align");
  }

  public final void setTextAlign(String value) {
    this.setProperty("text-align", value);
  }

  public final void setTextAlignLast(String value) {
    this.setProperty("text-align-last", value);
  }

  public final void setTextDecoration(String value) {
    this.setProperty("text-decoration", value);
  }

  public final void setTextIndent(String value) {
    this.setProperty("text-indent", value);
  }

  public final void setTextShadow(String value) {
    this.setProperty("text-shadow", value);
  }

  public final void setTextTransform(String value) {
    this.setProperty("text-transform", value);
  }

  /**
   * Returns the top offset text, which applyStyles may have computed from margin-top and top
   * rather than copied.
   */
  public final String getTop() {
    return this.getPropertyValue("top");
  }

  public final void setTop(String value) {
    this.setProperty("top", value);
  }

  public final void setUnicodeBidi(String value) {
    this.setProperty("unicode-bidi", value);
  }

  public final void setVerticalAlign(String value) {
    this.setProperty("vertical-align", value);
  }

  public final void setVisibility(String value) {
    this.setProperty("visibility", value);
  }

  /**
   * applyStyles may write this together with four companion keys, collapse, wrap, linefeed and
   * white-space treatment, when the white-space value is 1.
   */
  public final void setWhiteSpace(String value) {
    this.setProperty("white-space", value);
  }

  public final void setWhiteSpaceCollapse(String value) {
    this.setProperty("white-space-collapse", value);
  }

  public final void setWhiteSpaceTreatment(String value) {
    this.setProperty("white-space-treatment", value);
  }

  public final void setWidows(String value) {
    this.setProperty("widows", value);
  }

  public final String getWidth() {
    return this.getPropertyValue("width");
  }

  public final void setWidth(String value) {
    this.setProperty("width", value);
  }

  public final void setWordBreak(String value) {
    this.setProperty("word-break", value);
  }

  public final void setWordSpacing(String value) {
    this.setProperty("word-spacing", value);
  }

  public final void setWrapOption(String value) {
    this.setProperty("wrap-option", value);
  }

  /**
   * Written both by the direction code, as "lr-tb" or "rl-tb", and by the writing-mode code, so
   * the later of the two codes wins.
   */
  public final void setWritingMode(String value) {
    this.setProperty("writing-mode", value);
  }

  public final void setZIndex(String value) {
    this.setProperty("z-index", value);
  }

  /**
   * Not set by applyStyles. It reaches the map only through a direct call or mergeFrom.
   */
  public final void setBackgroundAllPage(String value) {
    this.setProperty("background-all-page", value);
  }

  public final void setHtmlBody(String value) {
    this.setProperty("html-body", value);
  }

  @Override
  public String toString() {
    // Collects every pair with a trailing space; the last space is trimmed after the loop.
    TextBuilder2 builder = new TextBuilder2();
    Iterator iterator = this.iterator();

    try {
      while(iterator.hasNext()) {
        StyleProperty property = (StyleProperty)iterator.next();
        // Each entry becomes name="value" followed by one space. For color=red and width=10px this
        // builds color="red" width="10px" plus a trailing space. Values are written as stored.
        builder.appendFormat("{0}=\"{1}\" ", new Object[]{property.getName(), property.getValue()});
      }
    } finally {
      // The finally block disposes the iterator even if formatting a pair throws.
      if (ObjectCasts.canCast(iterator, IDisposable.class)) {
        ((IDisposable)iterator).dispose();
      }

    }

    // With no entries the builder is empty, and substring(0, -1) would fail, so the empty string
    // is returned instead.
    if (builder.getLength() == 0) {
      return StringHelper.EMPTY;
    } else {
      // drops the trailing separator
      return builder.substring(0, builder.getLength() - 1);
    }
  }

  /**
   * Adds properties for one element from the given style; existing entries with the same names are
   * overwritten and others kept. Each recognised property code maps to fixed keys. Enumerated
   * values are named through TypeSerializerRegistry, lengths through toString, and colours, fonts,
   * images, repeat and decoration through formatters that also take the element.
   */
  public final void applyStyles(StyledElement element, CssStyle style, StyleState state) {
    // The id is set before any style code, so the loop cannot remove it. An empty id from the
    // render options simply leaves no id key.
    this.setId(this.writer.getRenderOptions().getId(element));
    // The style's enumerable yields boxed property codes, which are unboxed to int one at a time
    // below.
    Iterator iterator = style.getValueEnumerable().iterator();

    try {
      while (iterator.hasNext()) {
        int property = ObjectCasts.unbox(iterator.next(), int.class).intValue();
        // border styles 37, 49, 54 and 62 are not applied to input elements
        if (!style.isValid(property, element) || ObjectCasts.isInstanceOf(element, HtmlInputElement.class)
            && (62 == property || 54 == property || 37 == property || 49 == property)) {
          // isValid rejects a code for any element, while the element-type test skips only the
          // four listed codes and only for HtmlInputElement.
          continue;
        }

        // Every handled case ends with continue; codes without a case reach default and add
        // nothing. Most cases write exactly one key, but some write two or more, and several cases
        // check the element or its parent first.
        switch (property) {
          case 3:
            this.setAlignmentAdjust(style.getAlignmentAdjust().toString());
            continue;
          case 4:
            this.setAlignmentBaseline(TypeSerializerRegistry.getName(ObjectCasts.typeOf(AlignmentBaseline.class), style.getAlignmentBaseline()));
            continue;
          case 15:
            this.setAzimuth(style.getAzimuth().toString());
            continue;
          case 17:
            this.setBackground(style.getBackground().toString());
            continue;
          case 18:
            // The attachment is read from the background object, not from a separate style field,
            // and serialised by its enum name.
            this.setBackgroundAttachment(TypeSerializerRegistry.getName(ObjectCasts.typeOf(BackgroundAttachment.class), style.getBackground().getAttachment()));
            continue;
          case 20:
            // background-color is skipped when the element's context display type is 0 and
            // hasMatchingDescendant finds, within two first-child levels, an element with display
            // type 6 (tableCellFilter).
            if (element.getContext().getDisplay().getType() == 0 && this.hasMatchingDescendant(element, tableCellFilter, 2)) {
              continue;
            }

            // The colour text comes from ColorFormatter, which is also given the element, rather
            // than from the colour's own toString.
            this.setBackgroundColor((new ColorFormatter(element, style.getBackground().getColor().copy())).toColorString());
            continue;
          case 21:
            // The image formatter receives the element, the style state and the writer, so it may
            // depend on writer settings as well as the style.
            this.setBackgroundImage((new ImageFormatter(element, state, this.writer)).toImageString());
            continue;
          case 23:
            // One code sets both position keys; a caller that clears only one of them leaves the
            // other in place.
            this.setBackgroundPositionHorizontal(style.getBackground().getPosition().getHorizontal().toString());
            this.setBackgroundPositionVertical(style.getBackground().getPosition().getVertical().toString());
            continue;
          case 24:
            this.setBackgroundRepeat((new RepeatFormatter(element)).toRepeatString());
            continue;
          case 26:
            this.setBaselineShift(style.getBaselineShift().toString());
            continue;
          case 32:
            this.setBorder(style.getBorder().toString());
            continue;
          case 33:
            // Writes the bottom border object's own text; the separate bottom style, colour and
            // width codes write their own keys.
            this.setBorderBottom(style.getBorder().getBottom().toString());
            continue;
          case 34:
            this.setBorderBottomColor((new ColorFormatter(element, style.getBorder().getBottom().getColor().copy())).toColorString());
            continue;
          case 35:
            // The horizontal radius goes into the "-h" key and the vertical radius into the "-w"
            // key. Every corner case below uses the same pairing.
            this.setBorderBottomLeftRadiusH(style.getBorder().getRadius().getBottomLeft().getHorizontal().toString());
            this.setBorderBottomLeftRadiusW(style.getBorder().getRadius().getBottomLeft().getVertical().toString());
            continue;
          case 36:
            this.setBorderBottomRightRadiusH(style.getBorder().getRadius().getBottomRight().getHorizontal().toString());
            this.setBorderBottomRightRadiusW(style.getBorder().getRadius().getBottomRight().getVertical().toString());
            continue;
          case 37:
            // Each border-side style case also writes that side's colour, so the colour key is
            // present even when the matching colour code is absent. The four style codes are the
            // ones skipped for input elements.
            this.setBorderBottomStyle(TypeSerializerRegistry.getName(ObjectCasts.typeOf(BorderStyle.class), style.getBorder().getBottom().getStyle()));
            this.setBorderBottomColor((new ColorFormatter(element, style.getBorder().getBottom().getColor().copy())).toColorString());
            continue;
          case 38:
            this.setBorderBottomWidth(style.getBorder().getBottom().getWidth().toString());
            continue;
          case 39:
            // Collapse mode is serialised by its enum name from the border object.
            this.setBorderCollapse(TypeSerializerRegistry.getName(ObjectCasts.typeOf(BorderCollapse.class), style.getBorder().getCollapse()));
            continue;
          case 48:
            this.setBorderLeftColor((new ColorFormatter(element, style.getBorder().getLeft().getColor().copy())).toColorString());
            continue;
          case 49:
            this.setBorderLeftStyle(TypeSerializerRegistry.getName(ObjectCasts.typeOf(BorderStyle.class), style.getBorder().getLeft().getStyle()));
            this.setBorderLeftColor((new ColorFormatter(element, style.getBorder().getLeft().getColor().copy())).toColorString());
            continue;
          case 50:
            this.setBorderLeftWidth(style.getBorder().getLeft().getWidth().toString());
            continue;
          case 53:
            this.setBorderRightColor((new ColorFormatter(element, style.getBorder().getRight().getColor().copy())).toColorString());
            continue;
          case 54:
            this.setBorderRightStyle(TypeSerializerRegistry.getName(ObjectCasts.typeOf(BorderStyle.class), style.getBorder().getRight().getStyle()));
            this.setBorderRightColor((new ColorFormatter(element, style.getBorder().getRight().getColor().copy())).toColorString());
            continue;
          case 55:
            this.setBorderRightWidth(style.getBorder().getRight().getWidth().toString());
            continue;
          case 56:
            // Spacing is written as the spacing object's own text, which may hold one or two
            // lengths.
            this.setBorderSpacing(style.getBorder().getSpacing().toString());
            continue;
          case 59:
            this.setBorderTopColor((new ColorFormatter(element, style.getBorder().getTop().getColor().copy())).toColorString());
            continue;
          case 60:
            this.setBorderTopLeftRadiusH(style.getBorder().getRadius().getTopLeft().getHorizontal().toString());
            this.setBorderTopLeftRadiusW(style.getBorder().getRadius().getTopLeft().getVertical().toString());
            continue;
          case 61:
            this.setBorderTopRightRadiusH(style.getBorder().getRadius().getTopRight().getHorizontal().toString());
            this.setBorderTopRightRadiusW(style.getBorder().getRadius().getTopRight().getVertical().toString());
            continue;
          case 62:
            this.setBorderTopStyle(TypeSerializerRegistry.getName(ObjectCasts.typeOf(BorderStyle.class), style.getBorder().getTop().getStyle()));
            this.setBorderTopColor((new ColorFormatter(element, style.getBorder().getTop().getColor().copy())).toColorString());
            continue;
          case 63:
            this.setBorderTopWidth(style.getBorder().getTop().getWidth().toString());
            continue;
          case 65:
            this.setBottom(style.getBottom().toString());
            continue;
          case 69:
            this.setCaptionSide(TypeSerializerRegistry.getName(ObjectCasts.typeOf(CaptionSide.class), style.getCaptionSide()));
            continue;
          case 70:
            this.setClear(TypeSerializerRegistry.getName(ObjectCasts.typeOf(Clear.class), style.getClear()));
            continue;
          case 71:
            this.setClip(style.getClip().toString());
            continue;
          case 72:
            // Text colour also goes through ColorFormatter with the element, like the other colour
            // keys.
            this.setColor((new ColorFormatter(element, style.getColor().copy())).toColorString());
            continue;
          case 73:
            // The column count, gap and width all come from the same columns object but are stored
            // under separate keys.
            this.setColumnCount(style.getColumns().getCount().toString());
            continue;
          case 75:
            this.setColumnGap(style.getColumns().getGap().toString());
            continue;
          case 82:
            this.setColumnWidth(style.getColumns().getWidth().toString());
            continue;
          case 91:
            // A direction value of 0 selects "lr-tb" and any other value "rl-tb". The direction
            // key itself is then written too, so one code yields two keys.
            if (style.getDirection() == 0) {
              this.setWritingMode("lr-tb");
            } else {
              this.setWritingMode("rl-tb");
            }

            this.setDirection(TypeSerializerRegistry.getName(ObjectCasts.typeOf(Direction.class), style.getDirection()));
            continue;
          case 93:
            this.setDominantBaseline(TypeSerializerRegistry.getName(ObjectCasts.typeOf(DominantBaseline.class), style.getDominantBaseline()));
            continue;
          case 100:
            this.setElevation(style.getElevation().toString());
            continue;
          case 101:
            this.setEmptyCells(TypeSerializerRegistry.getName(ObjectCasts.typeOf(EmptyCells.class), style.getEmptyCells()));
            continue;
          case 111:
            // A float value of 2 writes nothing, leaving any float key already stored unchanged;
            // other values are written by enum name.
            if (style.getFloat() != 2) {
              this.setFloat(TypeSerializerRegistry.getName(ObjectCasts.typeOf(CssFloat.class), style.getFloat()));
            }
            continue;
          case 113:
            this.setFont(style.getFont().toString());
            continue;
          case 114:
            // Family, size and weight come from formatters built only from the element, not from
            // the style argument, so they reflect the element's own context.
            this.setFontFamily((new FontFamilyFormatter(element)).toFontFamilyString());
            continue;
          case 116:
            this.setFontSize((new FontSizeFormatter(element)).toFontSizeString());
            continue;
          case 117:
            this.setFontSizeAdjust(style.getFont().getSizeAdjust().toString());
            continue;
          case 118:
            this.setFontStretch(TypeSerializerRegistry.getName(ObjectCasts.typeOf(FontStretch.class), style.getFont().getStretch()));
            continue;
          case 119:
            this.setFontStyle(TypeSerializerRegistry.getName(ObjectCasts.typeOf(FontStyle.class), style.getFont().getStyle()));
            continue;
          case 121:
            // The variant is read through getValue() on the variant object before its enum name is
            // looked up.
            this.setFontVariant(TypeSerializerRegistry.getName(ObjectCasts.typeOf(FontVariant.class), style.getFont().getVariant().getValue()));
            continue;
          case 127:
            this.setFontWeight((new FontWeightFormatter(element)).toFontWeightString());
            continue;
          case 142: {
            // When the element's context position is 2, the height is copied as-is and
            // content-height is not written.
            if (element.getContext().getPosition() == 2) {
              this.setHeight(style.getHeight().toString());
              continue;
            }

            // parent is null when the parent node is not a StyledElement, which sends even a
            // percentage height to the final unconditional branch.
            StyledElement parent = ObjectCasts.castTo(element.getParentNode(), StyledElement.class);
            // A non-auto height with unit 1 (scaled by /100 below) is resolved only when a styled
            // parent exists.
            if (!style.getHeight().isAuto() && style.getHeight().getValue().getUnit() == 1 && parent != null) {
              // a percentage height is resolved against the parent's absolute height
              if (!parent.getContext().getHeight().isAuto() && parent.getContext().getHeight().getValue().getUnit() != 1) {
                // For example, a parent height of 400 in unit U and a child value of 50 give 400 /
                // 100 * 50 = 200, written in unit U and copied to content-height.
                float scaledHeight = parent.getContext().getHeight().getValue().getNumber() / 100.0F * style.getHeight().getValue().getNumber();
                this.setHeight((new Dimension(scaledHeight, parent.getContext().getHeight().getValue().getUnit())).toString());
                this.setContentHeight(this.getHeight());
                continue;
              }

              // When the parent's height is auto or itself in unit 1, the raw height is kept only
              // under a parent whose tag matches "body" with comparison mode 5. Otherwise neither
              // height nor content-height is written.
              if (StringHelper.equals(parent.getTagName(), "body", (short) 5)) {
                this.setHeight(style.getHeight().toString());
              }
              continue;
            }

            // Auto heights, heights in other units, and heights with no styled parent are written
            // directly, and content-height gets the same text.
            this.setHeight(style.getHeight().toString());
            this.setContentHeight(this.getHeight());
            continue;
          }
          case 150:
            this.setLeft(style.getLeft().toString());
            continue;
          case 151:
            this.setLetterSpacing(style.getLetterSpacing().toString());
            continue;
          case 153:
            this.setLineHeight(style.getLineHeight().toString());
            continue;
          case 157:
            // The strategy is taken from the line-stacking object and serialised by its enum name.
            this.setLineStackingStrategy(TypeSerializerRegistry.getName(ObjectCasts.typeOf(LineStackingStrategy.class), style.getLineStacking().getStrategy()));
            continue;
          case 162:
            this.setMargin(style.getMargin().toString());
            continue;
          case 163:
            // This guard repeats in all four margin-side cases. A "P" element that is not a
            // descendant of its own root gets no side margin at all.
            if ("P".equals(element.getTagName()) && !element.isDescendantOf(element.getRoot())) {
              continue;
            }

            // Special handling applies only when the bottom margin is exactly 1.12 in unit 2 and
            // the element is a ParagraphElement. Every other bottom margin is written unchanged
            // below.
            if (!style.getMargin().getBottom().isAuto() && style.getMargin().getBottom().getValue().getNumber() == 1.12F
                && style.getMargin().getBottom().getValue().getUnit() == 2
                && ObjectCasts.isInstanceOf(element, ParagraphElement.class)) {
              // docType is null when the stylesheet's document is not an HtmlDocType; that counts
              // as non-strict and leads to "auto" inside a table cell.
              HtmlDocType docType = ObjectCasts.castTo(element.getStyleSheet().getDocument(), HtmlDocType.class);
              // hasAncestorOfType climbs only while the paragraph is the last content of each
              // parent. For example, a paragraph ending its table cell gets "auto" in a non-strict
              // document and keeps 1.12 in a strict one.
              if (hasAncestorOfType(HtmlTableCellElement2.class, element)) {
                if (docType != null && docType.isStrict()) {
                  this.setMarginBottom(style.getMargin().getBottom().toString());
                  continue;
                }

                this.setMarginBottom("auto");
                continue;
              }

              // Outside such a table cell the paragraph keeps its original bottom margin text.
              this.setMarginBottom(style.getMargin().getBottom().toString());
              continue;
            }

            this.setMarginBottom(style.getMargin().getBottom().toString());
            continue;
          case 164:
            if ("P".equals(element.getTagName()) && !element.isDescendantOf(element.getRoot())) {
              continue;
            }

            // Left and right margins have no paragraph or table-cell rule beyond the shared "P"
            // guard.
            this.setMarginLeft(style.getMargin().getLeft().toString());
            continue;
          case 165:
            if ("P".equals(element.getTagName()) && !element.isDescendantOf(element.getRoot())) {
              continue;
            }

            this.setMarginRight(style.getMargin().getRight().toString());
            continue;
          case 166:
            if ("P".equals(element.getTagName()) && !element.isDescendantOf(element.getRoot())) {
              continue;
            }

            // The top margin uses the same 1.12 and unit 2 test as the bottom margin. The only
            // difference is that hasParentOfType checks whether the paragraph opens its table cell
            // rather than ends it.
            if (!style.getMargin().getTop().isAuto() && style.getMargin().getTop().getValue().getNumber() == 1.12F
                && style.getMargin().getTop().getValue().getUnit() == 2
                && ObjectCasts.isInstanceOf(element, ParagraphElement.class)) {
              // As with the bottom margin, a missing or non-HtmlDocType document takes the
              // non-strict path.
              HtmlDocType docType = ObjectCasts.castTo(element.getStyleSheet().getDocument(), HtmlDocType.class);
              if (hasParentOfType(HtmlTableCellElement2.class, element)) {
                if (docType != null && docType.isStrict()) {
                  this.setMarginTop(style.getMargin().getTop().toString());
                  continue;
                }

                // A paragraph that opens a table cell in a non-strict document gets the literal
                // "auto" top margin.
                this.setMarginTop("auto");
                continue;
              }

              this.setMarginTop(style.getMargin().getTop().toString());
              continue;
            }

            this.setMarginTop(style.getMargin().getTop().toString());
            continue;
          case 173:
            // The four min/max size codes are copied with toString and have none of the
            // parent-relative scaling used for height and width.
            this.setMaxHeight(style.getMaxHeight().toString());
            continue;
          case 174:
            this.setMaxWidth(style.getMaxWidth().toString());
            continue;
          case 175:
            this.setMinHeight(style.getMinHeight().toString());
            continue;
          case 176:
            this.setMinWidth(style.getMinWidth().toString());
            continue;
          case 187:
            // Orphans and widows are integers converted with Int32.toString.
            this.setOrphans(Int32.toString(style.getOrphans()));
            continue;
          case 189: {
            // An explicit outline colour is formatted directly, and the inversion below is
            // skipped.
            if (!style.getOutline().getColor().isAuto()) {
              this.setOutlineColor((new ColorFormatter(element, style.getOutline().getColor().getValue().copy())).toColorString());
              continue;
            }

            // without an outline color the inverse of the background color is used
            Color color = style.getBackground().getColor().copy();
            // Without an explicit colour, each background channel is masked to its low eight bits
            // and subtracted from 255, so a background of (255, 200, 0) gives an outline of (0,
            // 55, 255). The result is written into the local copy, which is then formatted.
            Color.fromRgb(255 - (color.getR() & 0xff), 255 - (color.getG() & 0xff), 255 - (color.getB() & 0xff)).copyTo(color);
            this.setOutlineColor((new ColorFormatter(element, color.copy())).toColorString());
            continue;
          }
          case 191:
            this.setOutlineStyle(TypeSerializerRegistry.getName(ObjectCasts.typeOf(BorderStyle.class), style.getOutline().getStyle()));
            continue;
          case 192:
            this.setOutlineWidth(style.getOutline().getWidth().toString());
            continue;
          case 196:
            // Both overflow codes write the single overflow key, so the Y value replaces the X
            // value when both are processed in that order.
            this.setOverflow(TypeSerializerRegistry.getName(ObjectCasts.typeOf(Overflow.class), style.getOverflow().getX()));
            continue;
          case 197:
            this.setOverflow(TypeSerializerRegistry.getName(ObjectCasts.typeOf(Overflow.class), style.getOverflow().getY()));
            continue;
          case 198:
            this.setPadding(style.getPadding().toString());
            continue;
          case 199:
            this.setPaddingBottom(style.getPadding().getBottom().toString());
            continue;
          case 200:
            this.setPaddingLeft(style.getPadding().getLeft().toString());
            continue;
          case 201:
            this.setPaddingRight(style.getPadding().getRight().toString());
            continue;
          case 202:
            this.setPaddingTop(style.getPadding().getTop().toString());
            continue;
          case 203:
            this.setPageBreakAfter(TypeSerializerRegistry.getName(ObjectCasts.typeOf(PageBreak.class), style.getPageBreakAfter()));
            continue;
          case 204:
            this.setPageBreakBefore(TypeSerializerRegistry.getName(ObjectCasts.typeOf(PageBreak.class), style.getPageBreakBefore()));
            continue;
          case 205:
            this.setPageBreakInside(TypeSerializerRegistry.getName(ObjectCasts.typeOf(PageBreak.class), style.getPageBreakInside()));
            continue;
          case 212:
            this.setPitch(style.getPitch().toString());
            continue;
          case 213:
            this.setPitchRange(style.getPitchRange().toString());
            continue;
          case 214:
            this.setPlayDuring(style.getPlayDuring().toString());
            continue;
          case 215:
            if (style.getDisplay().getType() == 3) {
            }

            // A position value of 1 is written as "absolute" when the element's content starts
            // with an HtmlObjectElement whose type, lower-cased, is "image/svg+xml". That object
            // may directly follow a leading whitespace-only node with flags 3, or be the first
            // child itself with flags 1. Any other content gives "relative".
            if (style.getPosition() == 1) {
              if (element.getFirstChild() != null && element.getFirstChild().getFlags() == 3
                  && StringHelper.trim(element.getFirstChild().getText()).length() == 0
                  && element.getFirstContentNode() != null && element.getFirstContentNode().getFlags() == 1
                  && ObjectCasts.isInstanceOf(element.getFirstContentNode(), HtmlObjectElement.class)
                  && "image/svg+xml".equals(StringHelper.toLowerCase(((HtmlObjectElement) element.getFirstContentNode()).getType()))
                  || element.getFirstChild() != null && element.getFirstChild().getFlags() == 1
                  && ObjectCasts.isInstanceOf(element.getFirstChild(), HtmlObjectElement.class)
                  && "image/svg+xml".equals(StringHelper.toLowerCase(((HtmlObjectElement) element.getFirstContentNode()).getType()))) {
                this.setPosition("absolute");
                continue;
              }

              this.setPosition("relative");
              continue;
            }

            // For other values, 0 writes nothing, and anything else is serialised by the Position
            // enum name.
            if (style.getPosition() != 0) {
              this.setPosition(TypeSerializerRegistry.getName(ObjectCasts.typeOf(Position.class), style.getPosition()));
            }
            continue;
          case 221:
            this.setRichness(style.getRichness().toString());
            continue;
          case 222:
            this.setRight(style.getRight().toString());
            continue;
          case 238:
            this.setTableLayout(TypeSerializerRegistry.getName(ObjectCasts.typeOf(TableLayout.class), style.getTableLayout()));
            continue;
          case 240:
            this.setTextAlign(TypeSerializerRegistry.getName(ObjectCasts.typeOf(TextAlign.class), style.getTextAlign()));
            continue;
          case 241:
            this.setTextAlignLast(TypeSerializerRegistry.getName(ObjectCasts.typeOf(TextAlignLast.class), style.getTextAlignLast()));
            continue;
          case 246:
            // The decoration text comes from FlagsFormatter, which receives both the element and
            // the style.
            this.setTextDecoration((new FlagsFormatter(element, style)).toFlagString());
            continue;
          case 254:
            this.setTextIndent(style.getTextIndent().toString());
            continue;
          case 258:
            this.setTextShadow(style.getTextShadow().toString());
            continue;
          case 260:
            this.setTextTransform(TypeSerializerRegistry.getName(ObjectCasts.typeOf(TextTransform.class), style.getTextTransform()));
            continue;
          case 262:
            // The special case applies only when the context position is 2, the parent element's
            // tag is "BODY", and margin-top and top are both non-auto in the same unit.
            if (element.getContext().getPosition() == 2 && element.getParentElement() != null
                && "BODY".equals(element.getParentElement().getTagName())
                && !element.getContext().getMargin().getTop().isAuto() && !element.getContext().getTop().isAuto()
                && element.getContext().getMargin().getTop().getValue().getUnit() == element.getContext().getTop().getValue().getUnit()) {
              // The offset is margin-top plus top minus 8 in their shared unit; for example, a
              // margin of 10 and a top of 20 give 22.
              this.setTop((new Dimension(element.getContext().getMargin().getTop().getValue().getNumber() + element.getContext().getTop().getValue().getNumber() - 8.0F,
                  element.getContext().getMargin().getTop().getValue().getUnit())).toString());
              continue;
            }

            // In every other case the style's own top text is written unchanged.
            this.setTop(style.getTop().toString());
            continue;
          case 271:
            this.setUnicodeBidi(TypeSerializerRegistry.getName(ObjectCasts.typeOf(UnicodeBidi.class), style.getUnicodeBidi()));
            continue;
          case 272:
            // display-align is only derived for display type 14 when vertical-align is not auto.
            // Values other than 3, 5 and 6 leave display-align unset. vertical-align itself is
            // always written afterwards.
            if (element.getContext().getDisplay().getType() == 14 && !element.getContext().getVerticalAlign().isAuto()) {
              switch (element.getContext().getVerticalAlign().getValue()) {
                case 3:
                  this.setDisplayAlign("before");
                  break;
                case 5:
                  this.setDisplayAlign("center");
                  break;
                case 6:
                  this.setDisplayAlign("after");
                  break;
                default:
                  break;
              }
            }

            // vertical-align is written from the style argument while the display-align choice
            // above reads the element's context, so the two may come from different sources.
            this.setVerticalAlign(style.getVerticalAlign().toString());
            continue;
          case 273:
            this.setVisibility(TypeSerializerRegistry.getName(ObjectCasts.typeOf(Visibility.class), style.getVisibility()));
            continue;
          case 283:
            this.setWhiteSpace(TypeSerializerRegistry.getName(ObjectCasts.typeOf(WhiteSpace.class), style.getWhiteSpace()));
            // A white-space value of 1 adds four companion keys: whitespace is not collapsed,
            // lines do not wrap, and linefeeds and whitespace are preserved. Other values write
            // only the white-space key.
            if (style.getWhiteSpace() == 1) {
              this.setWhiteSpaceCollapse("false");
              this.setWrapOption("no-wrap");
              this.setLinefeedTreatment("preserve");
              this.setWhiteSpaceTreatment("preserve");
            }
            continue;
          case 284:
            this.setWidows(Int32.toString(style.getWidows()));
            continue;
          case 285:
            // Select, input, button and textarea elements, and elements whose context display type
            // is 0, skip this branch; for those only an "IMG" tag gets a width.
            if (!ObjectCasts.isInstanceOf(element, HtmlSelectElement.class)
                && !ObjectCasts.isInstanceOf(element, HtmlInputElement.class)
                && !ObjectCasts.isInstanceOf(element, ButtonElement.class)
                && !ObjectCasts.isInstanceOf(element, TextAreaElement.class)
                && element.getContext().getDisplay().getType() != 0) {
              // container is null when the parent is not a StyledElement; the percentage scaling
              // then cannot happen and the raw width is written.
              StyledElement container = ObjectCasts.castTo(element.getParentNode(), StyledElement.class);
              // a percentage width is resolved against the parent's absolute width
              if (container != null && style.getWidth().getValue().getUnit() == 1 && !container.getContext().getWidth().isAuto()
                  && container.getContext().getWidth().getValue().getUnit() != 1) {
                // For example, a container width of 600 in unit U and a child value of 25 give 600
                // / 100 * 25 = 150 in unit U. content-width receives the same text.
                float scaledWidth = container.getContext().getWidth().getValue().getNumber() / 100.0F * style.getWidth().getValue().getNumber();
                this.setWidth((new Dimension(scaledWidth, container.getContext().getWidth().getValue().getUnit())).toString());
                this.setContentWidth(this.getWidth());
                continue;
              }

              // Widths not scaled against the container are written as-is, without a content-width
              // entry.
              this.setWidth(style.getWidth().toString());
              continue;
            }

            // The tag test is case-sensitive against "IMG"; such images get both width and
            // content-width, and other excluded elements get no width key.
            if ("IMG".equals(element.getTagName())) {
              this.setWidth(style.getWidth().toString());
              this.setContentWidth(this.getWidth());
            }
            continue;
          case 286:
            this.setWordBreak(TypeSerializerRegistry.getName(ObjectCasts.typeOf(WordBreak.class), style.getWordBreak()));
            continue;
          case 287:
            this.setWordSpacing(style.getWordSpacing().toString());
            continue;
          case 288:
            // This can replace the writing-mode value that the direction code derived, depending
            // on which code comes later.
            this.setWritingMode(TypeSerializerRegistry.getName(ObjectCasts.typeOf(WritingMode.class), style.getWritingMode()));
            continue;
          case 289:
            this.setZIndex(style.getZIndex().toString());
            continue;
          case 291:
            // Break-after and break-before use the BreakType enum, unlike the page-break keys,
            // which use PageBreak.
            this.setBreakAfter(TypeSerializerRegistry.getName(ObjectCasts.typeOf(BreakType.class), style.getBreakAfter()));
            continue;
          case 292:
            this.setBreakBefore(TypeSerializerRegistry.getName(ObjectCasts.typeOf(BreakType.class), style.getBreakBefore()));
            continue;
          default:
            continue;
        }
      }
    } finally {
      // Disposal happens even when a formatter or lookup throws during the loop, so an exception
      // leaves the map partly filled but the iterator released.
      if (ObjectCasts.canCast(iterator, IDisposable.class)) {
        ((IDisposable)iterator).dispose();
      }

    }
  }

  // Follows first children down at most levelsToCheck levels, skipping a leading whitespace text node.
  private boolean hasMatchingDescendant(StyledElement element, Predicate<StyledElement> filter, int levelsToCheck) {
    // Tracing with levelsToCheck of 2: the first child is tested, then its first child, then the
    // count reaches 0 and the loop stops. Only one whitespace sibling is skipped per level, and
    // later siblings are never examined.
    XmlNode currentNode = element.getFirstChild();
    int remainingLevels = levelsToCheck;
    while (currentNode != null) {
      // A node with flags 3 and whitespace-only text is passed over for its next sibling. If there
      // is no next sibling, the search ends with false.
      if (currentNode.getFlags() == 3 && StringHelper.trim(currentNode.getText()).length() == 0) {
        currentNode = currentNode.getNextSibling();
        if (currentNode == null)
          return false;
      }
      // Only nodes with flags 1 are passed to the filter; any other node is not tested but can
      // still be descended into.
      if (currentNode.getFlags() == 1 && filter.invoke(ObjectCasts.castTo(currentNode, StyledElement.class)))
        return true;
      currentNode = currentNode.getFirstChild();
      // The count is decremented after each level, so levelsToCheck of 1 examines only the first
      // child level and 0 or less also stops after one level.
      if (--remainingLevels <= 0)
        break;
    }
    return false;
  }

  /**
   * Shared, stateless predicate used by the background-colour case. It matches an element whose
   * context display type is 6.
   */
  private static final Predicate<StyledElement> tableCellFilter = new Predicate() {
    public boolean matches(StyledElement candidate) {
      return candidate.getContext().getDisplay().getType() == 6;
    }

    @Override
    public boolean invoke(Object o) {
      // The untyped invoke casts its argument to StyledElement and forwards it to matches.
      return matches((StyledElement) o);
    }
  };

  // Climbs while the node is the first content of its parent element, looking for a parent of the given type.
  private static <TParent extends ElementAttributes> boolean hasParentOfType(Class<TParent> parentType, ElementAttributes attributes) {
    // The node climbs while it has no previous sibling, or has no previous element sibling and its
    // previous sibling has flags other than 3 or whitespace-only text. Its parent must also exist
    // and have flags 1. The first parent of parentType gives true; text with flags 3 before the
    // node stops the climb.
    while (attributes != null && (attributes.getPreviousSibling() == null || (attributes.getPreviousElementSibling() == null && (attributes
      .getPreviousSibling().getFlags() != 3 || StringHelper.trim(attributes.getPreviousSibling().getText()).length() == 0))) && attributes.getParentNode() != null && attributes.getParentNode().getFlags() == 1) {
      // The cast follows the flags-1 check on the parent node; each step moves one level up, and
      // the sibling test is repeated at the new level.
      attributes = (ElementAttributes)attributes.getParentNode();
      if (ObjectCasts.isInstanceOf(attributes, parentType))
        return true;
    } 
    return false;
  }

  // Climbs while the node is the last content of its parent element, looking for a parent of the given type.
  private static <TParent extends ElementAttributes> boolean hasAncestorOfType(Class<TParent> parentType, ElementAttributes attributes) {
    // Mirrors hasParentOfType using next siblings, so it reports whether the node ends every
    // parent up to one of parentType. The bottom-margin rule relies on this.
    while (attributes != null && (attributes.getNextSibling() == null || (attributes.getNextElementSibling() == null && (attributes
      .getNextSibling().getFlags() != 3 || StringHelper.trim(attributes.getNextSibling().getText()).length() == 0))) && attributes.getParentNode() != null && attributes.getParentNode().getFlags() == 1) {
      // Climbing continues only while nothing but whitespace or non-text nodes follows at each
      // level.
      attributes = (ElementAttributes)attributes.getParentNode();
      if (ObjectCasts.isInstanceOf(attributes, parentType))
        return true;
    } 
    return false;
  }

  /**
   * Copies every entry of other into this collection through setProperty, so an existing name
   * takes the other value and names found only here are kept. It returns this, so calls can be
   * chained.
   */
  public final StyleCollection mergeFrom(StyleCollection other) {
    Iterator iterator = other.iterator();

    try {
      while(iterator.hasNext()) {
        StyleProperty property = (StyleProperty)iterator.next();
        // Going through setProperty keeps the remove-on-empty rule: an entry with an empty value
        // would remove the name here rather than be copied.
        this.setProperty(property.getName(), property.getValue());
      }
    } finally {
      // The iterator of other is disposed even if a copy throws partway, which leaves only the
      // names already copied.
      if (ObjectCasts.canCast(iterator, IDisposable.class)) {
        ((IDisposable)iterator).dispose();
      }

    }

    return this;
  }
}
