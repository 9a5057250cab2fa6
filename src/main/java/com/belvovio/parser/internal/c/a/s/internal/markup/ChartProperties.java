/*
 * Reads the attributes and child elements of a chart-properties element into typed fields and
 * writes them back, leaving out every attribute that still holds its unset marker or default. The
 * reading constructor first resets all fields through initDefaults. It then lets readAttributes
 * feed each attribute to a handler that picks the field by the name's position in attributeNames.
 * Finally it walks the child elements, keeping a symbol-image child in symbolImage and wrapping
 * every other child as an AltChunkItem. Tri-state flags use -1 for unset, doubles use NaN and some
 * unsigned values use 4294967295, so writeXml can tell a value that was read from one that was
 * never given.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.compat.shared.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.compat.shared.runtime.ms.System.DoubleHelper;
import com.belvovio.parser.internal.compat.shared.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.compat.shared.runtime.ms.System.StringHelper;
import com.belvovio.parser.internal.compat.shared.runtime.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.compat.shared.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ChartProperties extends ElementBase
{private boolean scaleText;
 /**
  * Tri-state byte, like the other byte fields: -1 means the attribute was never given.
  */
 private byte threeDimensional;
 private byte deep;
 private int symbolType;
 private int symbolName;
 /**
  * Kept as the raw attribute text with no parsing or unit check; null means absent and nothing is
  * written.
  */
 private String symbolWidth;
 private String symbolHeight;
 private boolean vertical;
 private boolean connectBars;
 /**
  * 0 doubles as unset, so a gap width or overlap read as 0 is not written back.
  */
 private int gapWidth;
 private int overlap;
 private boolean japaneseCandleStick;
 private int interpolation;
 /**
  * Unsigned 32-bit values like this one are held in longs; writeXml compares only their low 32
  * bits with the default.
  */
 private long splineOrder;
 private long splineResolution;
 private long pieOffset;
 private boolean lines;
 private int solidType;
 private boolean stacked;
 private boolean percentage;
 private byte linkDataStyleToSource;
 private byte visible;
 private byte logarithmic;
 
 /**
  * NaN marks an absent value for this and every other double field; writeXml skips any double that
  * is NaN.
  */
 private double maximum;
 private double minimum;
 private double origin;
 private double intervalMajor;
 /**
  * 4294967295, all 32 bits set, is the unset marker here and for rotationAngle.
  */
 private long intervalMinorDivisor;
 private byte tickMarksMajorInner;
 private byte tickMarksMajorOuter;
 private byte tickMarksMinorInner;
 private byte tickMarksMinorOuter;
 private byte displayLabel;
 private byte textOverlap;
 private byte lineBreak;
 private int labelArrangement;
 private int direction;
 private long rotationAngle;
 private int dataLabelNumber;
 private byte dataLabelText;
 private byte dataLabelSymbol;
 private byte meanValue;
 private int errorCategory;
 private double errorPercentage;
 private double errorMargin;
 private double errorLowerLimit;
 private double errorUpperLimit;
 private byte errorUpperIndicator;
 private byte errorLowerIndicator;
 private int seriesSource;
 private int regressionType;
 /**
  * Set only from a symbol-image child element; it stays null otherwise and is then not written.
  */
 private HyperlinkElement2 symbolImage; 
 /**
  * All other child elements, written back by writeXml in list order after symbolImage.
  */
 private List<AltChunkItem> items;
 /**
  * Default codes come from parsing the literal names once at class initialization, so the
  * constructors and writeXml compare against the same codes the parsers return.
  */
 public static final int defaultInterpolation = SplineTypeMapper.parseSplineType("none");
 public static final int defaultSolidType = SolidType.parse("cuboid");
 public static final int defaultLabelArrangement = LabelArrangement.parse("side-by-side");
 public static final int defaultErrorCategory = ErrorBarType.parseType("none");
 public static final int defaultSeriesSource = SeriesSource.parse("columns");
 public static final int defaultRegressionType = TrendlineType.parseType("none");
 
 public ChartProperties(XmlReader2 XmlReader2)
{
// Defaults must be in place first, because the handler only overwrites fields whose attribute is
// present.
initDefaults();
readAttributes(XmlReader2, new ElementBase.AttributeHandler()
{
@Override
public boolean handle(String name, String value)
{
// The name's position in attributeNames picks the case; names not in the table reach return false,
// and so does index 51, which is a child element name.
switch (ChartProperties.attributeNames.indexOf(name))
{
case 0:
// Plain boolean fields use XmlConvert.parseBoolean, while tri-state fields use
// ElementBase.parseBoolean, which returns a byte.
ChartProperties.this.scaleText = XmlConvert.parseBoolean(value);
return true;
case 1:
ChartProperties.this.threeDimensional = ElementBase.parseBoolean(value);
return true;
case 2:
ChartProperties.this.deep = ElementBase.parseBoolean(value);
return true;
case 3:
ChartProperties.this.symbolType = SymbolType.parseSymbolType(value);
return true;
case 4:
ChartProperties.this.symbolName = MarkerSymbols.parseSymbol(value);
return true;
case 5:
// Stored verbatim; width and height are not validated here.
ChartProperties.this.symbolWidth = value;
return true;
case 6:
ChartProperties.this.symbolHeight = value;
return true;
case 7:
ChartProperties.this.vertical = XmlConvert.parseBoolean(value);
return true;
case 8:
ChartProperties.this.connectBars = XmlConvert.parseBoolean(value);
return true;
case 9:
ChartProperties.this.gapWidth = XmlConvert.parseInt32(value);
return true;
case 10:
ChartProperties.this.overlap = XmlConvert.parseInt32(value);
return true;
case 11:
ChartProperties.this.japaneseCandleStick = XmlConvert.parseBoolean(value);
return true;
case 12:
ChartProperties.this.interpolation = SplineTypeMapper.parseSplineType(value);
return true;
case 13:
// Returned as long; splineOrder, splineResolution, pieOffset, intervalMinorDivisor and
// rotationAngle all take this path.
ChartProperties.this.splineOrder = ElementBase.parseUnsignedInt(value);
return true;
case 14:
ChartProperties.this.splineResolution = ElementBase.parseUnsignedInt(value);
return true;
case 15:
ChartProperties.this.pieOffset = ElementBase.parseUnsignedInt(value);
return true;
case 16:
ChartProperties.this.lines = XmlConvert.parseBoolean(value);
return true;
case 17:
ChartProperties.this.solidType = SolidType.parse(value);
return true;
case 18:
ChartProperties.this.stacked = XmlConvert.parseBoolean(value);
return true;
case 19:
ChartProperties.this.percentage = XmlConvert.parseBoolean(value);
return true;
case 20:
ChartProperties.this.linkDataStyleToSource = ElementBase.parseBoolean(value);
return true;
case 21:
ChartProperties.this.visible = ElementBase.parseBoolean(value);
return true;
case 22:
ChartProperties.this.logarithmic = ElementBase.parseBoolean(value);
return true;
case 23:
ChartProperties.this.maximum = ElementBase.parseDouble(value);
return true;
case 24:
ChartProperties.this.minimum = ElementBase.parseDouble(value);
return true;
case 25:
ChartProperties.this.origin = ElementBase.parseDouble(value);
return true;
case 26:
ChartProperties.this.intervalMajor = ElementBase.parseDouble(value);
return true;
case 27:
ChartProperties.this.intervalMinorDivisor = ElementBase.parseUnsignedInt(value);
return true;
case 28:
ChartProperties.this.tickMarksMajorInner = ElementBase.parseBoolean(value);
return true;
case 29:
ChartProperties.this.tickMarksMajorOuter = ElementBase.parseBoolean(value);
return true;
case 30:
ChartProperties.this.tickMarksMinorInner = ElementBase.parseBoolean(value);
return true;
case 31:
ChartProperties.this.tickMarksMinorOuter = ElementBase.parseBoolean(value);
return true;
case 32:
ChartProperties.this.displayLabel = ElementBase.parseBoolean(value);
return true;
case 33:
ChartProperties.this.textOverlap = ElementBase.parseBoolean(value);
return true;
case 34:
ChartProperties.this.lineBreak = ElementBase.parseBoolean(value);
return true;
case 35:
ChartProperties.this.labelArrangement = LabelArrangement.parse(value);
return true;
case 36:
ChartProperties.this.direction = TextDirection.parse(value);
return true;
case 37:
ChartProperties.this.rotationAngle = ElementBase.parseUnsignedInt(value);
return true;
case 38:
ChartProperties.this.dataLabelNumber = DataLabelNumber.parse(value);
return true;
case 39:
ChartProperties.this.dataLabelText = ElementBase.parseBoolean(value);
return true;
case 40:
ChartProperties.this.dataLabelSymbol = ElementBase.parseBoolean(value);
return true;
case 41:
ChartProperties.this.meanValue = ElementBase.parseBoolean(value);
return true;
case 42:
ChartProperties.this.errorCategory = ErrorBarType.parseType(value);
return true;
case 43:
ChartProperties.this.errorPercentage = ElementBase.parseDouble(value);
return true;
case 44:
ChartProperties.this.errorMargin = ElementBase.parseDouble(value);
return true;
case 45:
ChartProperties.this.errorLowerLimit = ElementBase.parseDouble(value);
return true;
case 46:
ChartProperties.this.errorUpperLimit = ElementBase.parseDouble(value);
return true;
case 47:
ChartProperties.this.errorUpperIndicator = ElementBase.parseBoolean(value);
return true;
case 48:
ChartProperties.this.errorLowerIndicator = ElementBase.parseBoolean(value);
return true;
case 49:
ChartProperties.this.seriesSource = SeriesSource.parse(value);
return true;
case 50:
ChartProperties.this.regressionType = TrendlineType.parseType(value);
return true;
}
return false;
}
});
 // An empty element has no children, so reading stops after its attributes.
 if (XmlReader2.isEmptyElement())
 {
return;
}
// Kept so the loop can recognise the node that ends this element.
String localName = XmlReader2.getName();
boolean done = false;
// done: a child element constructor has already moved the reader forward
while (((done) && (!XmlReader2.isEndOfElement())) || (XmlReader2.isStartOfElement()))
 {
// A node of type 15 carrying this element's own name ends the child scan.
if ((XmlReader2.getNodeType() == 15) && (StringHelper.equals(XmlReader2.getName(), localName)))
 break;
// Cleared for each child, so the looser loop condition holds only right after an AltChunkItem.
done = false;
// Only type 1 nodes are read as children; for any other node the loop condition alone decides
// whether to go on.
if (XmlReader2.getNodeType() == 1)
 {
// Child names are looked up in the attribute table, where only symbol-image (index 51) has its own
// case.
switch (attributeNames.indexOf(XmlReader2.getName()))
 {
case 51:
// done stays false here, so the loop goes on only if this constructor leaves the reader on a start
// element.
this.symbolImage = new HyperlinkElement2(XmlReader2);
break;
default:
 // Any other child, even one whose name matches an attribute name in the table, is wrapped and
 // kept so it can be written back.
 AltChunkItem item = new AltChunkItem(XmlReader2);
this.items.addItem(item);
done = true;
}
}
}
}
 
 /**
  * Builds an instance holding only defaults: no attributes set, no symbol image and an empty item
  * list.
  */
 public ChartProperties()
{
initDefaults();
}
 
 /**
  * Each value set here is exactly what writeXml tests against, so a fresh instance, with its
  * still-null symbol size strings, writes an element with no attributes and no children.
  */
 private void initDefaults()
{

this.scaleText = true;
this.threeDimensional = -1;
this.deep = -1;
this.symbolType = 0;
this.symbolName = 0;

this.vertical = false;
this.connectBars = false;
this.gapWidth = 0;
this.overlap = 0;
this.japaneseCandleStick = false;
this.interpolation = defaultInterpolation;
this.splineOrder = 2L;
this.splineResolution = 20L;
this.pieOffset = 0L;
this.lines = false;
this.solidType = defaultSolidType;
this.stacked = false;
this.percentage = false;
this.linkDataStyleToSource = -1;
this.visible = -1;
this.logarithmic = -1;
// 0.0/0.0 evaluates to NaN, the unset marker that DoubleHelper.isNaN checks in writeXml.
this.maximum = (0.0D / 0.0D);
this.minimum = (0.0D / 0.0D);
this.origin = (0.0D / 0.0D);
this.intervalMajor = (0.0D / 0.0D);
// A parsed divisor equal to this marker cannot be told apart from an absent one and is dropped on
// write.
this.intervalMinorDivisor = 4294967295L;
this.tickMarksMajorInner = -1;
this.tickMarksMajorOuter = -1;
this.tickMarksMinorInner = -1;
this.tickMarksMinorOuter = -1;
this.displayLabel = -1;
this.textOverlap = -1;
this.lineBreak = -1;
this.labelArrangement = defaultLabelArrangement;
this.direction = 0;
this.rotationAngle = 4294967295L;
this.dataLabelNumber = 0;
this.dataLabelText = -1;
this.dataLabelSymbol = -1;
this.meanValue = -1;
this.errorCategory = defaultErrorCategory;
this.errorPercentage = (0.0D / 0.0D);
this.errorMargin = (0.0D / 0.0D);
this.errorLowerLimit = (0.0D / 0.0D);
this.errorUpperLimit = (0.0D / 0.0D);
this.errorUpperIndicator = -1;
this.errorLowerIndicator = -1;
this.seriesSource = defaultSeriesSource;
this.regressionType = defaultRegressionType;
// A fresh list per instance, filled by the reading constructor with unrecognised children.
this.items = new List<>();
}
 
 /**
  * Attributes are written in the same order as attributeNames, all before the symbol-image and
  * item children, since an XML writer takes attributes only before child content.
  */
 @Override
 public void writeXml(String prefix, TransitionalUriWriter TransitionalUriWriter, String localName)
{
TransitionalUriWriter.writeStartElement(prefix, localName, null);
if (!this.scaleText) {
TransitionalUriWriter.writeMappedAttribute("chart:scale-text", this.scaleText ? "true" : "false");
}
// Tri-state: -1 leaves the attribute out, 1 writes true and any other value writes false; for
// example, a stored 0 writes chart:three-dimensional="false".
if (this.threeDimensional != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:three-dimensional", this.threeDimensional == 1 ? "true" : "false");
}
if (this.deep != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:deep", this.deep == 1 ? "true" : "false");
}
// Enum-like codes are written only when they differ from their default; for symbol type and symbol
// name the default is 0, which is also what SymbolType.parseSymbolType returns for an unknown
// name.
if (this.symbolType != 0) {
TransitionalUriWriter.writeMappedAttribute("chart:symbol-type", SymbolType.formatSymbolType(this.symbolType));
}
if (this.symbolName != 0) {
TransitionalUriWriter.writeMappedAttribute("chart:symbol-name", MarkerSymbols.toSymbolName(this.symbolName));
}
if (this.symbolWidth != null) {
TransitionalUriWriter.writeMappedAttribute("chart:symbol-width", this.symbolWidth);
}
if (this.symbolHeight != null) {
TransitionalUriWriter.writeMappedAttribute("chart:symbol-height", this.symbolHeight);
}
// Plain booleans default to false and are written only when true, so the conditional always yields
// true here.
if (this.vertical) {
TransitionalUriWriter.writeMappedAttribute("chart:vertical", this.vertical ? "true" : "false");
}
if (this.connectBars) {
TransitionalUriWriter.writeMappedAttribute("chart:connect-bars", this.connectBars ? "true" : "false");
}
if (this.gapWidth != 0) {
TransitionalUriWriter.writeMappedAttribute("chart:gap-width", XmlConvert.toString(this.gapWidth));
}
if (this.overlap != 0) {
TransitionalUriWriter.writeMappedAttribute("chart:overlap", XmlConvert.toString(this.overlap));
}
if (this.japaneseCandleStick) {
TransitionalUriWriter.writeMappedAttribute("chart:japanese-candle-stick", this.japaneseCandleStick ? "true" : "false");
}
// Compared with defaultInterpolation, so a value parsed from "none" is not written back.
if (this.interpolation != defaultInterpolation) {
TransitionalUriWriter.writeMappedAttribute("chart:interpolation", SplineTypeMapper.splineTypeName(this.interpolation));
}
// Masked to the low 32 bits before comparing: a spline order of 2, the default, is omitted, while
// 3 is written as "3".
if ((this.splineOrder & 0xFFFFFFFFL) != 2L) {
TransitionalUriWriter.writeMappedAttribute("chart:spline-order", XmlConvert.toUnsignedString(this.splineOrder));
}
if ((this.splineResolution & 0xFFFFFFFFL) != 20L) {
TransitionalUriWriter.writeMappedAttribute("chart:spline-resolution", XmlConvert.toUnsignedString(this.splineResolution));
}
if ((this.pieOffset & 0xFFFFFFFFL) != 0L) {
TransitionalUriWriter.writeMappedAttribute("chart:pie-offset", XmlConvert.toUnsignedString(this.pieOffset));
}
if (this.lines) {
TransitionalUriWriter.writeMappedAttribute("chart:lines", this.lines ? "true" : "false");
}
if (this.solidType != defaultSolidType) {
TransitionalUriWriter.writeMappedAttribute("chart:solid-type", SolidType.format(this.solidType));
}
if (this.stacked) {
TransitionalUriWriter.writeMappedAttribute("chart:stacked", this.stacked ? "true" : "false");
}
if (this.percentage) {
TransitionalUriWriter.writeMappedAttribute("chart:percentage", this.percentage ? "true" : "false");
}
if (this.linkDataStyleToSource != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:link-data-style-to-source", this.linkDataStyleToSource == 1 ? "true" : "false");
}
if (this.visible != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:visible", this.visible == 1 ? "true" : "false");
}
if (this.logarithmic != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:logarithmic", this.logarithmic == 1 ? "true" : "false");
}
// Any real number, 0 included, is written; only NaN counts as unset.
if (!DoubleHelper.isNaN(this.maximum)) {
TransitionalUriWriter.writeMappedAttribute("chart:maximum", XmlConvert.toString(this.maximum));
}
if (!DoubleHelper.isNaN(this.minimum)) {
TransitionalUriWriter.writeMappedAttribute("chart:minimum", XmlConvert.toString(this.minimum));
}
if (!DoubleHelper.isNaN(this.origin)) {
TransitionalUriWriter.writeMappedAttribute("chart:origin", XmlConvert.toString(this.origin));
}
if (!DoubleHelper.isNaN(this.intervalMajor)) {
TransitionalUriWriter.writeMappedAttribute("chart:interval-major", XmlConvert.toString(this.intervalMajor));
}
if ((this.intervalMinorDivisor & 0xFFFFFFFFL) != 4294967295L) {
TransitionalUriWriter.writeMappedAttribute("chart:interval-minor-divisor", XmlConvert.toUnsignedString(this.intervalMinorDivisor));
}
if (this.tickMarksMajorInner != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:tick-marks-major-inner", this.tickMarksMajorInner == 1 ? "true" : "false");
}
if (this.tickMarksMajorOuter != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:tick-marks-major-outer", this.tickMarksMajorOuter == 1 ? "true" : "false");
}
if (this.tickMarksMinorInner != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:tick-marks-minor-inner", this.tickMarksMinorInner == 1 ? "true" : "false");
}
if (this.tickMarksMinorOuter != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:tick-marks-minor-outer", this.tickMarksMinorOuter == 1 ? "true" : "false");
}
if (this.displayLabel != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:display-label", this.displayLabel == 1 ? "true" : "false");
}
if (this.textOverlap != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:text-overlap", this.textOverlap == 1 ? "true" : "false");
}
if (this.lineBreak != -1) {
// Unlike its neighbours, this attribute uses the text prefix, and direction and rotation angle
// below use style.
TransitionalUriWriter.writeMappedAttribute("text:line-break", this.lineBreak == 1 ? "true" : "false");
}
if (this.labelArrangement != defaultLabelArrangement) {
TransitionalUriWriter.writeMappedAttribute("chart:label-arrangement", LabelArrangement.format(this.labelArrangement));
}
if (this.direction != 0) {
TransitionalUriWriter.writeMappedAttribute("style:direction", TextDirection.format(this.direction));
}
// Same masked test as the divisor: only a value other than 4294967295 is written.
if ((this.rotationAngle & 0xFFFFFFFFL) != 4294967295L) {
TransitionalUriWriter.writeMappedAttribute("style:rotation-angle", XmlConvert.toUnsignedString(this.rotationAngle));
}
if (this.dataLabelNumber != 0) {
TransitionalUriWriter.writeMappedAttribute("chart:data-label-number", DataLabelNumber.format(this.dataLabelNumber));
}
if (this.dataLabelText != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:data-label-text", this.dataLabelText == 1 ? "true" : "false");
}
if (this.dataLabelSymbol != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:data-label-symbol", this.dataLabelSymbol == 1 ? "true" : "false");
}
if (this.meanValue != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:mean-value", this.meanValue == 1 ? "true" : "false");
}
if (this.errorCategory != defaultErrorCategory) {
TransitionalUriWriter.writeMappedAttribute("chart:error-category", ErrorBarType.formatType(this.errorCategory));
}
if (!DoubleHelper.isNaN(this.errorPercentage)) {
TransitionalUriWriter.writeMappedAttribute("chart:error-percentage", XmlConvert.toString(this.errorPercentage));
}
if (!DoubleHelper.isNaN(this.errorMargin)) {
TransitionalUriWriter.writeMappedAttribute("chart:error-margin", XmlConvert.toString(this.errorMargin));
}
if (!DoubleHelper.isNaN(this.errorLowerLimit)) {
TransitionalUriWriter.writeMappedAttribute("chart:error-lower-limit", XmlConvert.toString(this.errorLowerLimit));
}
if (!DoubleHelper.isNaN(this.errorUpperLimit)) {
TransitionalUriWriter.writeMappedAttribute("chart:error-upper-limit", XmlConvert.toString(this.errorUpperLimit));
}
if (this.errorUpperIndicator != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:error-upper-indicator", this.errorUpperIndicator == 1 ? "true" : "false");
}
if (this.errorLowerIndicator != -1) {
TransitionalUriWriter.writeMappedAttribute("chart:error-lower-indicator", this.errorLowerIndicator == 1 ? "true" : "false");
}
if (this.seriesSource != defaultSeriesSource) {
TransitionalUriWriter.writeMappedAttribute("chart:series-source", SeriesSource.format(this.seriesSource));
}
if (this.regressionType != defaultRegressionType) {
TransitionalUriWriter.writeMappedAttribute("chart:regression-type", TrendlineType.formatType(this.regressionType));
}
// Always written as chart:symbol-image, after all attributes.
if (this.symbolImage != null) {
HyperlinkElement2 image = this.symbolImage;
image.writeXml("chart", TransitionalUriWriter, "symbol-image");
}
Iterator iterator = this.items.iterator();
try {
while (iterator.hasNext()) {
AltChunkItem item = (AltChunkItem) iterator.next();
// Each item gets an empty prefix and local name rather than a name chosen here.
item.writeXml("", TransitionalUriWriter, "");
}
} finally {
// Runs in finally, so an iterator that implements IDisposable is disposed even when writing an
// item throws.
if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
((IDisposable) iterator).dispose();
}
}
TransitionalUriWriter.writeEndElement();
}
 /**
  * Positions fix the switch cases: 0 to 50 are attribute names and 51 is the symbol-image child,
  * so inserting or reordering a name shifts every later case in the constructor.
  */
 private static final NameTable attributeNames = new NameTable(new String[] { "chart:scale-text", "chart:three-dimensional", "chart:deep", "chart:symbol-type", "chart:symbol-name", "chart:symbol-width", "chart:symbol-height", "chart:vertical", "chart:connect-bars", "chart:gap-width", "chart:overlap", "chart:japanese-candle-stick", "chart:interpolation", "chart:spline-order", "chart:spline-resolution", "chart:pie-offset", "chart:lines", "chart:solid-type", "chart:stacked", "chart:percentage", "chart:link-data-style-to-source", "chart:visible", "chart:logarithmic", "chart:maximum", "chart:minimum", "chart:origin", "chart:interval-major", "chart:interval-minor-divisor", "chart:tick-marks-major-inner", "chart:tick-marks-major-outer", "chart:tick-marks-minor-inner", "chart:tick-marks-minor-outer", "chart:display-label", "chart:text-overlap", "text:line-break", "chart:label-arrangement", "style:direction", "style:rotation-angle", "chart:data-label-number", "chart:data-label-text", "chart:data-label-symbol", "chart:mean-value", "chart:error-category", "chart:error-percentage", "chart:error-margin", "chart:error-lower-limit", "chart:error-upper-limit", "chart:error-upper-indicator", "chart:error-lower-indicator", "chart:series-source", "chart:regression-type", "symbol-image" });
}
