/*
 * Prepares everything needed to draw one chart data label. The constructor works out the label's
 * font, rotation, text colour and layout once, using the label, its series' default label format
 * and the chart, and the getters then hand these values out. Most format getters use the label's
 * own setting and fall back to the series default when that setting is unset. createTextFrame
 * builds the display text by copying the label's overriding text frame and filling its field
 * portions from the series, the owning view's category lists and cached cell values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataLabelField;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointValue;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import java.util.Iterator;

/**
 * One instance is built per label and its owning view. Font, rotation and colour are fixed at
 * construction, so later changes to the label do not reach them, while the fill, line, effect and
 * wrap getters read the label each time they are called.
 */
class DataLabelRenderer
{
  /**
   * Built last in the constructor, after colour and rotation are settled, from the label format's
   * Format, the view and the label.
   */
  DataLabelLayout labelFormat;
  /**
   * Created from the label's own text format, not from the series default.
   */
  private FontSpec font;
  /**
   * Holds the resolved colour; the constructor writes into it with copyTo instead of replacing it,
   * so the object returned by getTextStyle is always this instance.
   */
  private Color2 textColor = new Color2();
  /**
   * Final angle in degrees: the stored angle negated, or 0 when no source supplies one.
   */
  private float rotation;
  private boolean enabled = true;
  
  /**
   * Resolves rotation in priority order: the label's own text block, then the overriding text
   * frame, then the series default label format. Each source adds 90 for vertical type 1 and 270
   * for vertical type 2, and uses that value alone when its angle is NaN.
   */
  public DataLabelRenderer(DataLabel dataLabel, ChartView chartView)
  {
    Chart chart = chartView.getChart();
    this.dataLabel = dataLabel;
    owner = chartView;
    TextFrame overridingFrame = (TextFrame)dataLabel.getTextFrameForOverriding();
    DataLabelFormat fmt = (DataLabelFormat)dataLabel.getParentSeries().getLabels().getDefaultDataLabelFormat();
    font = chart.createFont(((DataLabelFormat)dataLabel.getDataLabelFormat()).getTextFormat());
    
    // vertical text types turn the label by a further 90 or 270 degrees
    float f = fmt.getTextFormat().getTextBlockFormat().getRotationAngle();
    switch (fmt.getTextFormat().getTextBlockFormat().getTextVerticalType())
    {
    case 1: 
      f = FloatHelper.isNaN(f) ? 90.0F : f + 90.0F;
      break;
    case 2: 
      f = FloatHelper.isNaN(f) ? 270.0F : f + 270.0F;
    }
    // The label's own angle is read after the default angle, so it wins whenever it is set.
    rotation = ((TextFrameFormat)dataLabel.getTextFormat().getTextBlockFormat()).getRotationAngle();
    switch (((TextFrameFormat)dataLabel.getTextFormat().getTextBlockFormat()).getTextVerticalType())
    {
    case 1: 
      rotation = (FloatHelper.isNaN(rotation) ? 90.0F : rotation + 90.0F);
      break;
    case 2: 
      rotation = (FloatHelper.isNaN(rotation) ? 270.0F : rotation + 270.0F);
    }
    // The overriding frame is consulted only while no angle has been found; its result, including
    // a 90 or 270 that comes from the vertical type alone, replaces NaN.
    if ((FloatHelper.isNaN(rotation)) && (overridingFrame != null))
    {
      rotation = ((TextFrameFormat)overridingFrame.getTextFrameFormat()).getRotationAngle();
      switch (((TextFrameFormat)overridingFrame.getTextFrameFormat()).getTextVerticalType())
      {
      case 1: 
        rotation = (FloatHelper.isNaN(rotation) ? 90.0F : rotation + 90.0F);
        break;
      case 2: 
        rotation = (FloatHelper.isNaN(rotation) ? 270.0F : rotation + 270.0F);
      }
    }
    if ((FloatHelper.isNaN(rotation)) && (!FloatHelper.isNaN(f)))
    {
      rotation = f;
    }
    // Example: a NaN angle with vertical type 2 becomes 270 and ends as -270; with no angle
    // anywhere and vertical type 0 the result is 0.
    rotation = (FloatHelper.isNaN(rotation) ? 0.0F : rotation * -1.0F);
    
    // True for style 40 and above, because one is added to the stored style before the comparison;
    // this picks the automatic colour that seeds textColor.
    boolean styleAbove40 = chart.getStyle() + 1 > 40;
    chart.getAutoTextColor(styleAbove40 ? (byte) 1 : (byte) 0).copyTo(textColor);
    // For series types 80 and 75 with position 2, 3, 4 or -1, the colour depends on the fill of
    // the point the label belongs to.
    if (((dataLabel.getParentSeries().getType() == 80) || (dataLabel.getParentSeries().getType() == 75)) && ((dataLabel.getDataLabelFormat().getPosition() == 2) || (dataLabel.getDataLabelFormat().getPosition() == 3) || (dataLabel.getDataLabelFormat().getPosition() == 4) || (dataLabel.getDataLabelFormat().getPosition() == -1)))
    {
      Color2 pointColor = new Color2();
      // When the immediate parent is a ChartDataPointLevel, its solid fill is used. Otherwise the
      // parent is cast to ChartDataPoint and gives its solid fill for fill type 1, or its
      // automatic colour for any other fill type.
      if (ObjectCasts.isInstanceOf(ObjectCasts.castTo(dataLabel, ParentContainer.class).getParent_Immediate(), ChartDataPointLevel.class)) {
        ((ColorFormat)ObjectCasts.castTo(ObjectCasts.castTo(dataLabel, ParentContainer.class).getParent_Immediate(), ChartDataPointLevel.class).getFillFormat().getSolidFillColor()).getDrawingColor().copyTo(pointColor);
      } else {
        ChartDataPoint point = ObjectCasts.castTo(ObjectCasts.castTo(dataLabel, ParentContainer.class).getParent_Immediate(), ChartDataPoint.class);
        if (point.getFormat().getFill().getFillType() == 1) {
          ((ColorFormat)point.getFormat().getFill().getSolidFillColor()).getDrawingColor().copyTo(pointColor);
        } else {
          point.getAutomaticColor().copyTo(pointColor);
        }
      }
      // perceived brightness of the point colour
      float brightness = ((pointColor.getR() & 0xff) * 299 + (pointColor.getG() & 0xff) * 587 + (pointColor.getB() & 0xff) * 114) / 1000.0F;
      // Example: pure red (255, 0, 0) gives 255*299/1000 = 76.245, which is below 190, so
      // automatic colour 1 is used; white gives 255 and keeps the style-based colour.
      if (brightness < 190.0F) {
        chart.getAutoTextColor((byte) 1).copyTo(textColor);
      }
      // A label text fill type other than -1 overrides the brightness-based choice; a copy of the
      // current colour is passed in.
      if (((DataLabelFormat)dataLabel.getDataLabelFormat()).getTextFormat().getPortionFormat().getFillFormat().getFillType() != -1) {
        chart.getTextColor(((DataLabelFormat)dataLabel.getDataLabelFormat()).getTextFormat(), textColor.cloneColor()).copyTo(textColor);
      }
    }
    else if (chart.getType() == 74)
    {
      // Chart type 74 always starts from automatic colour 1, whatever the style.
      chart.getAutoTextColor((byte) 1).copyTo(textColor);
      if (((DataLabelFormat)dataLabel.getDataLabelFormat()).getTextFormat().getPortionFormat().getFillFormat().getFillType() != -1) {
        chart.getTextColor(((DataLabelFormat)dataLabel.getDataLabelFormat()).getTextFormat(), textColor.cloneColor()).copyTo(textColor);
      }
    }
    else
    {
      // Applies the series default label text colour first and the label's own text colour second,
      // each time passing a copy of the colour so far, so the label's setting is applied last.
      chart.getTextColor(((DataLabelFormat)dataLabel.getParentSeries().getLabels().getDefaultDataLabelFormat()).getTextFormat(), textColor.cloneColor()).copyTo(textColor);
      
      chart.getTextColor(((DataLabelFormat)dataLabel.getDataLabelFormat()).getTextFormat(), textColor.cloneColor()).copyTo(textColor);
    }
    labelFormat = new DataLabelLayout((Format)dataLabel.getDataLabelFormat().getFormat(), chartView, dataLabel);
  }
  
  ChartView owner;
  
  public final ChartView getOwner()
  {
    return owner;
  }
  private DataLabel dataLabel;
  
  public final DataLabel getDataLabel()
  {
    return dataLabel;
  }
  
  /**
   * Returns a new frame for the label with nothing copied into it unless the label has an
   * overriding frame with non-empty text. SERIESNAME, CATEGORYNAME, PERCENTAGE, VALUE and YVALUE
   * are matched on the field type, while [CELLRANGE], [BUBBLE SIZE] and [CELLREF] are matched on
   * the portion's current text.
   */
  public final TextFrame createTextFrame()
  {
    // Data source type 2 switches series names from the series name text to the string form of the
    // name value.
    boolean useSeriesText = ((ChartData)getDataLabel().getParentSeries().getChart().getChartData()).getDataSource().getSourceType() != 2;
    TextFrame frame = new TextFrame(getDataLabel());
    TextFrame overridingFrame = (TextFrame)dataLabel.getTextFrameForOverriding();
    if ((overridingFrame != null) && (!"".equals(overridingFrame.getText()))) {
      frame.copyFrom(dataLabel.getTextFrameForOverriding());
      for (int i = 0; i < frame.getParagraphs().getCount(); i++) {
        for (int j = 0; j < frame.getParagraphs().get_Item(i).getPortions().getCount(); j++)
        {
          IPortion portion = frame.getParagraphs().get_Item(i).getPortions().get_Item(j);
          if (portion.getField() != null)
          {
            String fieldType = portion.getField().getType().getInternalString();
            if ("SERIESNAME".equals(fieldType)) {
              portion.setText(useSeriesText ? dataLabel.getParentSeries().getSeriesNameText() : dataLabel.getParentSeries().getName().toString());
            }
            if ("CATEGORYNAME".equals(fieldType))
            {
              // Example: with 3 categories, the label at index 5 gets "6", its one-based position,
              // while the label at index 1 gets the second category's value.
              List categories = dataLabel.getParentSeries().getPlotOnSecondAxis() ? owner.getSecondaryCategories2() : owner.getPrimaryCategories();
              int index = dataLabel.getParentSeries().getLabels().indexOf(dataLabel);
              if (dataLabel.getParentSeries().getLabels().indexOf(dataLabel) < categories.size()) {
                portion.setText(((CategoryNode)categories.get_Item(index)).getValue().toString());
              } else {
                portion.setText(Int32.toString(index + 1));
              }
            }
            if ("PERCENTAGE".equals(fieldType)) {
              portion.setText(dataLabel.getPercentageText());
            }
            if ("[CELLRANGE]".equals(portion.getText())) {
              portion.setText(!StringHelper.isNullOrEmpty(dataLabel.getCellRangeText()) ? dataLabel.getCellRangeText() : "");
            }
            if ("[BUBBLE SIZE]".equals(portion.getText()))
            {
              String bubbleSize = dataLabel.getBubbleSizeText();
              portion.setText(!StringHelper.isNullOrEmpty(bubbleSize) ? bubbleSize : "");
            }
            // Replaced only when the label's extension data has a field table. The text is cleared
            // and then rebuilt by appending, in order, the cached point values of every field
            // table entry whose GUID matches this portion's field.
            if (("[CELLREF]".equals(portion.getText())) && (dataLabel.getExtensionData().getFieldTable() != null))
            {
              portion.setText("");
              // Reads the field from the overriding frame at the same paragraph and portion
              // indexes, which relies on the copy keeping that structure.
              Field field = (Field)dataLabel.getTextFrameForOverriding().getParagraphs().get_Item(i).getPortions().get_Item(j).getField();
              Iterator items = dataLabel.getExtensionData().getFieldTable().getFields().iterator();
              while (items.hasNext())
              {
                DataLabelField labelField = (DataLabelField)items.next();
                // Negating Guid.notEquals keeps only fields whose GUID equals this portion's field
                // GUID.
                if (!Guid.notEquals(new Guid(labelField.getTextFieldGuid()), field.getFieldGuid())) {
                  for (PointValue pointValue : labelField.getFieldTableCache().getPoints()) {
                    portion.setText(StringHelper.concat(new String[] { portion.getText(), pointValue.getValue() }));
                  }
                }
              }
            }
            if (("VALUE".equals(fieldType)) || ("YVALUE".equals(fieldType))) {
              portion.setText(dataLabel.getValueText());
            }
          }
        }
      }
    }
    return frame;
  }
  
  public final FontSpec getTextMetricsSource()
  {
    return font;
  }
  
  public final FontSpec getScaledTextMetrics()
  {
    // Example: a font size of 16 with a DPI scale of 1 gives 12; the family and style are kept.
    float f = getTextMetricsSource().getSize() * 0.75F / LineStyleRenderer.getDpiScale();
    return FontSpec.create(getTextMetricsSource().getFamily(), f, getTextMetricsSource().getStyle());
  }
  
  public final Color2 getTextStyle()
  {
    return textColor;
  }
  
  public final float getRotation()
  {
    return rotation;
  }
  

  /**
   * Position -1 is replaced by the series type's default alignment from LabelFactory, except on 3D
   * charts, where -1 is returned unchanged.
   */
  public final int getPosition6()
  {
    return ((dataLabel.getDataLabelFormat().getPosition() == -1) && (!ChartTypeCharacterizer.is3DChart(owner.getChart().getType()))) ? LabelFactory.getLabelAlignment(dataLabel.getParentSeries().getType()) : dataLabel.getDataLabelFormat().getPosition();
  }
  

  PointF2 location = PointF2.EMPTY.clonePoint();
  PointF2 anchorPoint = PointF2.EMPTY.clonePoint();
  

  /**
   * The label counts as automatically placed only when both X and Y are NaN; setting either one
   * makes it manual.
   */
  public final boolean isDefaultPosition()
  {
    return (FloatHelper.isNaN(getDataLabel().getX())) && (FloatHelper.isNaN(getDataLabel().getY()));
  }
  

  /**
   * When the label is not visible, this builds a full text frame on every call, so field
   * substitution runs each time.
   */
  public final boolean hasVisibleText()
  {
    return (getDataLabel().isVisible()) || (!StringHelper.isNullOrEmpty(createTextFrame().getText()));
  }
  
  /**
   * The label's own fill is used unless its fill type is -1, in which case the series default
   * label fill is returned.
   */
  public final FillFormat getFillFormat2()
  {
    IDataLabelFormat dataLabelFormat = getDataLabel().getDataLabelFormat();
    IDataLabelFormat defaultDataLabelFormat = getDataLabel().getParentSeries().getLabels().getDefaultDataLabelFormat();
    if (dataLabelFormat.getFormat().getFill().getFillType() == -1) {
      return (FillFormat)defaultDataLabelFormat.getFormat().getFill();
    }
    return (FillFormat)dataLabelFormat.getFormat().getFill();
  }
  
  public final LineFormat getLineFormat()
  {
    IDataLabelFormat dataLabelFormat = getDataLabel().getDataLabelFormat();
    IDataLabelFormat defaultDataLabelFormat = getDataLabel().getParentSeries().getLabels().getDefaultDataLabelFormat();
    // A line whose format is not defined falls back to the series default label line.
    if (dataLabelFormat.getFormat().getLine().isFormatNotDefined()) {
      return (LineFormat)defaultDataLabelFormat.getFormat().getLine();
    }
    return (LineFormat)dataLabelFormat.getFormat().getLine();
  }
  
  public final IEffectFormat getEffectFormat()
  {
    IDataLabelFormat dataLabelFormat = getDataLabel().getDataLabelFormat();
    IDataLabelFormat defaultDataLabelFormat = getDataLabel().getParentSeries().getLabels().getDefaultDataLabelFormat();
    // A label with no effects takes the series default label effects instead.
    if (dataLabelFormat.getFormat().getEffect().isNoEffects()) {
      return defaultDataLabelFormat.getFormat().getEffect();
    }
    return dataLabelFormat.getFormat().getEffect();
  }

  public final boolean isTextWrapped()
  {
    byte defaultWrap = getDataLabel().getParentSeries().getLabels().getDefaultDataLabelFormat().getTextFormat().getTextBlockFormat().getWrapText();
    byte wrap = getDataLabel().getDataLabelFormat().getTextFormat().getTextBlockFormat().getWrapText();
    // A wrap value of -1 on the label defers to the series default; after that, any nonzero value
    // means wrapped and 0 means not wrapped.
    if (wrap == -1) {
      return defaultWrap != 0;
    }
    return wrap != 0;
  }
}
