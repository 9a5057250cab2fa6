/*
 * Describes a font for the PCL text model, wrapping either a FontMetrics2 from the font provider
 * or a soft font resource, and deriving size, ascent, descent, leading, pitch, em size, space
 * width and a style bit mask from it. Bitmap soft fonts get their metrics at construction, while
 * TrueType soft fonts get size and metrics only through resize. Colours, line width and paint mode
 * travel with the font so PclText.render can choose fill and outline. copy rebuilds the font from
 * its source and reapplies size, sign and paint settings, and equals and hashCode compare derived
 * values rather than source objects.
 */
package com.belvovio.parser.internal.pcl.document;

import com.belvovio.parser.internal.c.a.p.internal.fonts.BitmapDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontResource;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontStyle2;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontWeight;
import com.belvovio.parser.internal.c.a.p.internal.fonts.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.fonts.TrueTypeDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLTextMeasurer;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;

import java.awt.FontMetrics;

public class PclFont
{
  private FontMetrics2 source;
  private String name;
  private float size;
  private float scaledSize;
  private float ascent;
  private float descent;
  private float leading;
  private int style;
  private FontMetrics metrics;
  private boolean fixedPitch;
  private float strokeWidth;
  /**
   * Starting em size, kept by metrics-backed fonts and by TrueType soft fonts until resize
   * replaces it.
   */
  private float emSize = 10F;
  private float spaceWidth;
  private boolean embedded;

  private boolean soft;
  private FontResource<? extends FontDescriptor, ? extends Glyph> softFont;

  private Color2 foreground = new Color2((short) 0, (short) 0, (short) 0);
  private Color2 background = new Color2((short) 0, (short) 0, (short) 0);
  private float lineWidth = 1F;
  private PclPaintMode paintMode = PclPaintMode.FILL;

  /**
   * Multiplier applied to the measured space width of metrics-backed fonts at 4 points or smaller.
   */
  private static final float WIDTH_SCALE = 1.04894F;
  /**
   * One measurer shared by every instance; measureWidth hands it the text and this font and
   * returns the resulting width.
   */
  private static PCLTextMeasurer textMeasurer = new PCLTextMeasurer();

  public PclFont(FontMetrics2 source)
  {
    this.source = source;
    this.name = source.getFamilyName();
    this.size = source.getSize();
    this.ascent = source.getHeight();
    this.descent = source.getAscent();
    this.leading = source.getDescent();
    this.style = source.getStyle();
    this.spaceWidth = (float) source.measureChar(' ');

    // Example: a 4-point font whose space measures 1.0 gets a space width of about 1.049, while at
    // 4.1 points the measured width is kept.
    if (size <= 4.0F)
      spaceWidth *= WIDTH_SCALE;

    // Fixed pitch is inferred only from these substrings of the family name; any other
    // metrics-backed font is treated as proportional.
    if (name.indexOf("Courier") != -1 || name.indexOf("Letter Gothic") != -1 || name.indexOf("Line Printer") != -1)
      this.fixedPitch = true;
  }

  /**
   * Marks the font soft and takes its name from the descriptor, falling back to the resource name
   * when the descriptor gives none.
   */
  public PclFont(FontResource<? extends FontDescriptor, ? extends Glyph> softFont)
  {
    soft = true;
    this.softFont = softFont;
    this.name = softFont.getDescriptor().getFontName();
    if (name == null)
      name = softFont.getDescriptor().getFontName();
    if (name == null)
      name = softFont.getName();

    if (softFont.getDescriptor().getFormat().equals(FontFormat.BITMAP) || softFont.getDescriptor().getFormat().equals(FontFormat.BITMAP_WITH_RESOLUTION))
    {
      // a point size above the cell height is scaled down
      float fitFactor = 1F;
      // Example: point size 40 with cell height 30 gives fitFactor 0.24, so size becomes 0.24 * 40
      // / 4 = 2.4.
      if (softFont.getDescriptor().getPointSize() > softFont.getDescriptor().getCellHeight())
        fitFactor = 0.24F;

      // For resolution-bearing bitmaps this factor replaces the 0.24 or 1 chosen above, whatever
      // the cell height.
      if (softFont.getDescriptor().getFormat().equals(FontFormat.BITMAP_WITH_RESOLUTION))
      {
        fitFactor = PCLCalculator.getResolutionFactor(((BitmapDescriptor) softFont.getDescriptor()).getResolution());
      }

      // Each descriptor value is multiplied by fitFactor and divided by 4; size and scaledSize
      // start equal.
      size = (fitFactor * softFont.getDescriptor().getPointSize() / 4F);
      scaledSize = size;
      ascent = (fitFactor * softFont.getDescriptor().getAscent() / 4F);
      descent = (fitFactor * softFont.getDescriptor().getBaseline() / 4F);
      // Leading is the part of the cell below the baseline, cell height minus baseline, scaled the
      // same way.
      leading = (fitFactor * (softFont.getDescriptor().getCellHeight() - softFont.getDescriptor().getBaseline()) / 4F);


      if (softFont.getDescriptor().getWeight() != null)
      {
        // Weights at or above bold set bit 1; style starts at 0 here, so that is the only bit this
        // branch can set.
        if (softFont.getDescriptor().getWeight().getValue() >= FontWeight.BOLD.getValue())
          style |= 1;
      }
      fixedPitch = softFont.getDescriptor().isFixedPitch();
      strokeWidth = (fitFactor * softFont.getDescriptor().getPitch() / 4F);
      emSize = (fitFactor * softFont.getDescriptor().getTextWidth() / 4F);
      // Proportional bitmap fonts use the em size as space width, fixed-pitch ones the
      // pitch-derived strokeWidth.
      spaceWidth = emSize;
      if (fixedPitch)
      {
        spaceWidth = strokeWidth;
        // A fixed-pitch font with zero point size gets 1.72 em, e.g. em 5 gives size 8.6.
        if (size == 0F)
          size = emSize * 1.72F;
      }
    }
    else if (softFont.getDescriptor().getFormat().equals(FontFormat.TRUE_TYPE))
    {
      // Italic and alternate italic map to bit 2; any other non-null style leaves bit 2 clear.
      if (softFont.getDescriptor().getStyle() != null)
        style = (softFont.getDescriptor().getStyle().equals(FontStyle2.ITALIC) || softFont.getDescriptor().getStyle().equals(FontStyle2.ALTERNATE_ITALIC)) ? 2 : 0;
      // Only weights strictly above medium add bit 1, so medium itself is not bold.
      if (softFont.getDescriptor().getWeight() != null)
        style |= softFont.getDescriptor().getWeight().getValue() > FontWeight.Medium.getValue() ? 1 : 0;
      fixedPitch = softFont.getDescriptor().isFixedPitch();
    }
  }

  /**
   * These tests read style as the constructors set it: bit 1 is bold and bit 2 is italic.
   */
  public boolean isBold()
  {
    return (style & 1) != 0;
  }

  public boolean isItalic()
  {
    return (style & 2) != 0;
  }

  public void resize(float newSize)
  {
    // Only TrueType soft fonts are resized; for bitmap soft fonts and metrics-backed fonts the
    // call changes nothing.
    if (!soft || softFont == null || !softFont.getDescriptor().getFormat().equals(FontFormat.TRUE_TYPE))
      return;

    size = newSize;

    float fitFactor = PCLCalculator.getTrueTypeScale(((TrueTypeDescriptor) softFont.getDescriptor()).getScaleFactor(), newSize);
    // Example: a descriptor scale factor of 1024 gives scalingFactor 2, so a 12-point request
    // yields scaledSize 24 while size stays 12.
    float scalingFactor = 2048F / ((TrueTypeDescriptor) softFont.getDescriptor()).getScaleFactor();

    double unitsToPts = newSize;
    scaledSize = (float)(unitsToPts * scalingFactor);

    // Each metric is the descriptor value times both factors; leading uses cell height minus
    // descent, and space width again follows em size or, for fixed pitch, stroke width.
    ascent = (float) (softFont.getDescriptor().getAscent() * fitFactor * scalingFactor);
    descent = (float) (softFont.getDescriptor().getDescent() * fitFactor * scalingFactor);
    leading = (float) ((softFont.getDescriptor().getCellHeight() - softFont.getDescriptor().getDescent()) * fitFactor * scalingFactor);
    strokeWidth = (float) (softFont.getDescriptor().getPitch() * fitFactor * scalingFactor);
    emSize = (float) (softFont.getDescriptor().getTextWidth() * fitFactor * scalingFactor);
    spaceWidth = emSize;
    if (fixedPitch)
      spaceWidth = strokeWidth;
  }

  public float measureWidth(String text)
  {
    return (float) textMeasurer.measure(text, this).getWidth();
  }

  /**
   * Rebuilds from the soft font or the source metrics so derived values are recomputed, then sets
   * size to its magnitude and keeps scaledSize; a font with neither throws a RuntimeException.
   */
  public PclFont copy()
  {
    PclFont pclFont = null;
    if (softFont != null)
    {
      pclFont = new PclFont(softFont);
      pclFont.size = Math.abs(size);
      pclFont.scaledSize = scaledSize;
      // Bitmap copies get style 0, dropping any bold bit the constructor set.
      if (softFont.getDescriptor().getFormat() == FontFormat.BITMAP || softFont.getDescriptor().getFormat() == FontFormat.BITMAP_WITH_RESOLUTION)
        pclFont.style = 0;
    }
    else if (source != null)
      pclFont = new PclFont(source);
    else
      throw new RuntimeException("Font has to contain GlyphsFont or SoftFont instance.");

    // negate flips size, space width, ascent, descent and leading together, so a negatively sized
    // original gives a copy negated the same way.
    if (size < 0)
      pclFont.negate();

    // Colours go through Color2.clone, while line width, paint mode and the embedded flag are
    // plain assignments.
    pclFont.foreground = (Color2) foreground.clone();
    pclFont.background = (Color2) background.clone();
    pclFont.lineWidth = lineWidth;
    pclFont.paintMode = paintMode;
    pclFont.embedded = embedded;
    return pclFont;
  }

  public FontMetrics2 getSource()
  {
    return source;
  }

  public String getName()
  {
    return name;
  }

  public float getSize()
  {
    return size;
  }

  public float getScaledSize()
  {
    return scaledSize;
  }

  public void setSize(float size)
  {
    this.size = size;
  }

  public float getAscent()
  {
    return ascent;
  }

  public void setAscent(float ascent)
  {
    this.ascent = ascent;
  }

  public float getDescent()
  {
    return descent;
  }

  public void setDescent(float descent)
  {
    this.descent = descent;
  }

  public float getLeading()
  {
    return leading;
  }

  public void setLeading(float leading)
  {
    this.leading = leading;
  }

  public int getStyle()
  {
    return style;
  }

  public boolean isSoft()
  {
    return soft;
  }

  public FontMetrics getMetrics()
  {
    return metrics;
  }

  public void setMetrics(FontMetrics metrics)
  {
    this.metrics = metrics;
  }

  public boolean isFixedPitch()
  {
    return fixedPitch;
  }

  public void setFixedPitch(boolean fixedPitch)
  {
    this.fixedPitch = fixedPitch;
  }

  public float getStrokeWidth()
  {
    return strokeWidth;
  }

  public void setStrokeWidth(float strokeWidth)
  {
    this.strokeWidth = strokeWidth;
  }

  public float getEmSize()
  {
    return emSize;
  }

  public void setEmSize(float emSize)
  {
    this.emSize = emSize;
  }

  public boolean isEmbedded()
  {
    return embedded;
  }

  public void setEmbedded(boolean embedded)
  {
    this.embedded = embedded;
  }

  public float getSpaceWidth()
  {
    return spaceWidth;
  }

  public void setSpaceWidth(float spaceWidth)
  {
    this.spaceWidth = spaceWidth;
  }

  public FontResource<? extends FontDescriptor, ? extends Glyph> getSoftFont()
  {
    return softFont;
  }

  public Color2 getForeground()
  {
    return foreground;
  }

  public void setForeground(Color2 foreground)
  {
    this.foreground = foreground;
  }

  public Color2 getBackground()
  {
    return background;
  }

  public void setBackground(Color2 background)
  {
    this.background = background;
  }

  public float getLineWidth()
  {
    return lineWidth;
  }

  public void setLineWidth(float lineWidth)
  {
    this.lineWidth = lineWidth;
  }

  public PclPaintMode getPaintMode()
  {
    return paintMode;
  }

  public void setPaintMode(PclPaintMode paintMode)
  {
    this.paintMode = paintMode;
  }

  public void setSoftFont(FontResource<? extends FontDescriptor, ? extends Glyph> softFont)
  {
    this.softFont = softFont;
  }

  /**
   * PclText.render reads a negative size as a vertical flip; calling negate twice returns every
   * value to its first sign.
   */
  public void negate()
  {
    size = -size;
    spaceWidth = -spaceWidth;
    descent = -descent;
    leading = -leading;
    ascent = -ascent;
  }

  /**
   * Combines exactly the sixteen fields equals compares, so equal fonts hash alike; source,
   * softFont, metrics and scaledSize take part in neither.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + Float.floatToIntBits(descent);
    result = prime * result + (foreground == null ? 0 : foreground.hashCode());
    result = prime * result + Float.floatToIntBits(leading);
    result = prime * result + Float.floatToIntBits(ascent);
    result = prime * result + (fixedPitch ? 1231 : 1237);
    result = prime * result + (name == null ? 0 : name.hashCode());
    result = prime * result + (background == null ? 0 : background.hashCode());
    result = prime * result + Float.floatToIntBits(lineWidth);
    result = prime * result + Float.floatToIntBits(emSize);
    result = prime * result + (paintMode == null ? 0 : paintMode.hashCode());
    result = prime * result + Float.floatToIntBits(size);
    result = prime * result + (soft ? 1231 : 1237);
    result = prime * result + Float.floatToIntBits(spaceWidth);
    result = prime * result + style;
    result = prime * result + (embedded ? 1231 : 1237);
    result = prime * result + Float.floatToIntBits(strokeWidth);
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    PclFont other = (PclFont) obj;
    // Floats are compared by bit pattern, so 0.0 and -0.0 differ and NaN equals NaN, consistent
    // with floatToIntBits in hashCode.
    if (Float.floatToIntBits(descent) != Float.floatToIntBits(other.descent))
      return false;
    if (foreground == null)
    {
      if (other.foreground != null)
        return false;
    }
    else if (!foreground.equals(other.foreground))
      return false;
    if (Float.floatToIntBits(leading) != Float.floatToIntBits(other.leading))
      return false;
    if (Float.floatToIntBits(ascent) != Float.floatToIntBits(other.ascent))
      return false;
    if (fixedPitch != other.fixedPitch)
      return false;
    if (name == null)
    {
      if (other.name != null)
        return false;
    }
    else if (!name.equals(other.name))
      return false;
    if (background == null)
    {
      if (other.background != null)
        return false;
    }
    else if (!background.equals(other.background))
      return false;
    if (Float.floatToIntBits(lineWidth) != Float.floatToIntBits(other.lineWidth))
      return false;
    if (Float.floatToIntBits(emSize) != Float.floatToIntBits(other.emSize))
      return false;
    if (paintMode != other.paintMode)
      return false;
    if (Float.floatToIntBits(size) != Float.floatToIntBits(other.size))
      return false;
    if (soft != other.soft)
      return false;
    if (Float.floatToIntBits(spaceWidth) != Float.floatToIntBits(other.spaceWidth))
      return false;
    if (style != other.style)
      return false;
    if (embedded != other.embedded)
      return false;
    if (Float.floatToIntBits(strokeWidth) != Float.floatToIntBits(other.strokeWidth))
      return false;
    return true;
  }

}
