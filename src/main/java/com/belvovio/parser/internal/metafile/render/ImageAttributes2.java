/*
 * Keeps up to five per-type attribute entries, chosen by a type index from 0 to 4, plus a palette
 * mode and a shared color table. It applies some of those settings to a converter's color array.
 * Most setters come as a plain form aimed at type 0 and an At form taking the type, and both reach
 * the entry through getEntry. getEntry builds a missing entry lazily by copying the type-0 entry.
 * applyConverter then runs color keying, a power curve driven by gamma and a two-level threshold
 * driven by scale, in that order.
 */
package com.belvovio.parser.internal.metafile.render;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DeepCloneable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.ArgumentException;

public final class ImageAttributes2
  implements DeepCloneable, Disposable
{
  private Entry brushAttrs;
  private Entry penAttrs;
  private Entry textAttrs;
  private Entry pathAttrs;
  private Entry imageAttrs;
  /**
   * Palette mode; starts at 4 and is overwritten by every setPaletteAt call.
   */
  public int defaultAttrs;
  public ArgbColor colorTable;

@Override
public void dispose() {}

@Override
public Object deepClone()
{
  ImageAttributes2 result = new ImageAttributes2();
  result.brushAttrs = (this.brushAttrs != null ? this.brushAttrs.copy() : null);
  result.penAttrs = (this.penAttrs != null ? this.penAttrs.copy() : null);
  result.textAttrs = (this.textAttrs != null ? this.textAttrs.copy() : null);
  result.pathAttrs = (this.pathAttrs != null ? this.pathAttrs.copy() : null);
  result.imageAttrs = (this.imageAttrs != null ? this.imageAttrs.copy() : null);
  result.colorTable = (this.colorTable != null ? this.colorTable.cb() : null);
  result.defaultAttrs = this.defaultAttrs;
  return result;
}

public ImageAttributes2()
{
  this.defaultAttrs = 4;
}

/**
 * Type 0 is rebuilt on every call: the current brush entry, or a new Entry when none exists, is
 * copied and stored back, so a type-0 entry returned earlier is no longer the stored one. Types 1
 * to 4 are created once from a copy of that same source and then returned as stored. Any other
 * type returns null, so callers that assign through the result throw NullPointerException.
 */
public Entry getEntry(int type)
{
  Entry entry = this.brushAttrs != null ? this.brushAttrs : new Entry();
  switch (type)
  {

  case 0: return
    this.brushAttrs = entry.copy();
  case 1: 
    if (this.penAttrs == null)
    {
      this.penAttrs = entry.copy(); }
    return this.penAttrs;
  case 2: 
    if (this.textAttrs == null)
    {
      this.textAttrs = entry.copy(); }
    return this.textAttrs;
  case 3: 
    if (this.pathAttrs == null)
    {
      this.pathAttrs = entry.copy(); }
    return this.pathAttrs;
  case 4: 
    if (this.imageAttrs == null)
    {
      this.imageAttrs = entry.copy(); }
    return this.imageAttrs;
  }
  return null;
}

// Like getEntry, but a missing entry for types 1-4 is returned as a copy without being stored.
Entry peekEntry(int type)
{
  // Type 0 still replaces brushAttrs here, so unlike types 1 to 4 its result is always the stored
  // entry.
  Entry entry = this.brushAttrs != null ? this.brushAttrs : new Entry();
  switch (type)
  {

  case 0: 
    return this.brushAttrs = entry.copy();
  case 1: 
    if (this.penAttrs == null)
    {
      return entry.copy(); }
    return this.penAttrs;
  case 2: 
    if (this.textAttrs == null)
    {
      return entry.copy(); }
    return this.textAttrs;
  case 3: 
    if (this.pathAttrs == null)
    {
      return entry.copy(); }
    return this.pathAttrs;
  case 4: 
    if (this.imageAttrs == null)
    {
      return entry.copy(); }
    return this.imageAttrs;
  }
  return null;
}

public void setFill(Brush2 value)
{
  setFillAtWithMode(value, 0, 0);
}

public void setFillAt(Brush2 value, int type)
{
  setFillAtWithMode(value, type, 0);
}

public void setFillAtWithMode(Brush2 value, int type, int flags)
{
  getEntry(flags).fill = value;
  getEntry(flags).fillIndex = type;
}

public void resetFill()
{
  resetFillAt(0);
}

public void resetFillAt(int type)
{
  // A reset installs a fresh Brush2 rather than null, and leaves fillIndex and border as they are.
  Brush2 brush = new Brush2();
  getEntry(type).fill = brush;
}

public void setFillPair(Brush2 borderBrush, Brush2 fillBrush)
{
  setFillPairAtWithMode(borderBrush, fillBrush, 0, 0);
}

public void setFillPairAt(Brush2 borderBrush, Brush2 fillBrush, int type)
{
  setFillPairAtWithMode(borderBrush, fillBrush, type, 0);
}

public void setFillPairAtWithMode(Brush2 borderBrush, Brush2 fillBrush, int type, int flags)
{
  getEntry(flags).fill = borderBrush;
  getEntry(flags).border = fillBrush;
  getEntry(flags).fillIndex = type;
}

public void setGamma(float value)
{
  setGammaAt(value, 0);
}

public void setGammaAt(float value, int type)
{
  // The value lands in scale and sets scaleEnabled, so applyThreshold reads it as its threshold
  // input.
  Entry entry = getEntry(type);
  entry.scale = value;
  entry.scaleEnabled = true;
}

public void resetGamma()
{
  resetGammaAt(0);
}

public void resetGammaAt(int type)
{
  // Clearing scaleEnabled makes applyThreshold skip the entry entirely.
  Entry entry = getEntry(type);
  entry.scale = 1.0F;
  entry.scaleEnabled = false;
}

public void setAlpha(float value)
{
  setAlphaAt(value, 0);
}

public void setAlphaAt(float value, int type)
{
  // Zero and negative values are rejected; the stored gamma is the exponent used by
  // applyGammaCorrection, where 1.0 leaves colors unchanged, and a NaN passes this check but is
  // skipped there.
  if (value <= 0.0F)
  {
    throw new ArgumentException();
  }
  getEntry(type).gamma = value;
}

public void resetAlpha()
{
  resetAlphaAt(0);
}

public void resetAlphaAt(int type)
{
  peekEntry(type).gamma = 1.0F;
}

public void enable()
{
  enableAt(0);
}

public void enableAt(int type)
{
  Entry entry = getEntry(type);
  entry.enabled = true;
}

public void disable()
{
  disableAt(0);
}

public void disableAt(int type)
{
  Entry entry = getEntry(type);
  entry.enabled = false;
}

public void setColorKey(ArgbColor lowColor, ArgbColor highColor)
{
  // The plain form passes the cb() results of both colors, while the At form passes the caller's
  // objects directly.
  setColorKeyAt(lowColor.cb(), highColor.cb(), 0);
}

public void setColorKeyAt(ArgbColor lowColor, ArgbColor highColor, int type)
{
  // Each of the three values from n(), o() and p(), masked to 0..255, must be no greater in
  // lowColor than in highColor, otherwise ArgumentException; low (10, 20, 30) with high (10, 25,
  // 40) passes, while a low n() of 11 fails.
  if (((lowColor.n() & 0xFF) <= (highColor.n() & 0xFF)) && ((lowColor.o() & 0xFF) <= (highColor.o() & 0xFF)) && ((lowColor.p() & 0xFF) <= (highColor.p() & 0xFF)))
  {
    lowColor.a(getEntry(type).lowColor);
    highColor.a(getEntry(type).highColor);
    return;
  }
  throw new ArgumentException();
}

public void resetColorKey()
{
  resetColorKeyAt(0);
}

public void resetColorKeyAt(int type)
{
}

public void clearColorRangeAt(int type)
{
  setWrapMode(type, 0);
}

public void setWrapMode(int wrap, int type)
{
  // wrap must lie in 0 to 4 and type 5 or 6 is refused; any other type outside 0 to 4 passes both
  // checks, but getEntry then returns null.
  switch (wrap)
  {
  case 0: 
  case 1: 
  case 2: 
  case 3: 
  case 4: 
    break;
  default: 
    throw new ArgumentException();
  }
  switch (type)
  {
  case 5: 
  case 6: 
    throw new ArgumentException();
  }
  getEntry(type).wrapMode = wrap;
}

public void resetWrapMode()
{
  resetWrapModeAt(0);
}

public void resetWrapModeAt(int type)
{
  switch (type)
  {
  case 5: 
  case 6: 
    throw new ArgumentException();
  }
  getEntry(type).wrapMode = 0;
}

public void setName(String value)
{
  setNameAt(value, 0);
}

public void setNameAt(String value, int type)
{
  getEntry(type).name = value;
}

public void resetName()
{
  resetNameAt(0);
}

public void resetNameAt(int type)
{
  getEntry(type).name = null;
}

public void setCurves(LabPaletteWriter[] curves)
{
  setCurvesAt(curves, 0);
}

public void setCurvesAt(LabPaletteWriter[] curves, int type)
{
  getEntry(type).curves = curves;
}

public void resetCurves()
{
  resetCurvesAt(0);
}

public void resetCurvesAt(int type)
{
  getEntry(type).curves = null;
}

public void setCurvesForPath(LabPaletteWriter[] curves)
{
  setCurvesAt(curves, 2);
}

public void resetPathCurves()
{
  resetCurvesAt(2);
}

public void resetPaletteAt(int paletteMode)
{
  // Resetting goes through the same path as setPaletteAt, so the palette mode still changes and
  // type 0's reversed flag is cleared.
  ArgbColor colorTable = new ArgbColor();
  setPaletteAt(paletteMode, colorTable, false);
}

public void setPaletteAt(int numColor, ArgbColor colorTable)
{
  setPaletteAt(numColor, colorTable.cb(), false);
}

public void setPaletteAt(int paletteMode, ArgbColor colorTable, boolean grayScale)
{
  // On the first call colorTable is null and takes the cb() result of the argument; later calls
  // pass the existing object to colorTable.a(...), so the field keeps the same instance.
  this.defaultAttrs = paletteMode;
  if (this.colorTable == null)
  {
    this.colorTable = colorTable.cb();
  }
  else
  {
    colorTable.a(this.colorTable);
  }
  getEntry(0).reversed = grayScale;
}

public void applyConverter(AccumulatingPixelWriter converter, int type)
{
  // A converter whose c() is false is rejected, as are types 0, 5 and 6; other values outside 1 to
  // 4 make peekEntry return null.
  if (!converter.c())
  {
    throw new ArgumentException();
  }
  switch (type)
  {
  case 6: 
  case 0: 
  case 5: 
    throw new ArgumentException();
  }
  // With peekEntry, a type that has no stored entry gets the converter on a temporary copy, yet
  // the three steps below still rewrite the converter's colors.
  Entry entry = peekEntry(type);
  entry.converter = converter;
  // Order matters: the key passes 0 as the first argument of ArgbColor.a and the later steps pass
  // color.m() through, so keyed colors keep that 0, and thresholding sees colors already changed
  // by the power curve.
  applyColorKey(entry);
  applyGammaCorrection(entry);
  applyThreshold(entry);
}

// Colors inside the [lowColor, highColor] range become fully transparent.
private void applyColorKey(Entry entry)
{
  if ((entry.lowColor.l()) || (entry.highColor.l()))
  {
    return;
  }
  // Bounds are inclusive for all three values: with low 10 and high 20 in each place, a color with
  // 10, 15 and 20 is keyed, while a 21 in any place leaves it alone.
  for (int i = 0; i < entry.converter.a().length; i++)
  {
    ArgbColor color = entry.converter.a()[i];
    if (((color.p() & 0xFF) >= (entry.lowColor.p() & 0xFF)) && ((color.p() & 0xFF) <= (entry.highColor.p() & 0xFF)) && ((color.o() & 0xFF) >= (entry.lowColor.o() & 0xFF)) && ((color.o() & 0xFF) <= (entry.highColor.o() & 0xFF)) && ((color.n() & 0xFF) >= (entry.lowColor.n() & 0xFF)) && ((color.n() & 0xFF) <= (entry.highColor.n() & 0xFF)))
    {

      entry.converter.a(i, ArgbColor.a(0, color.n() & 0xFF, color.o() & 0xFF, color.p() & 0xFF));
    }
  }
}

private void applyGammaCorrection(Entry entry)
{
  // Skipped for 1.0, zero, negatives and NaN; a new Entry's gamma is 0.0f, so nothing happens
  // until setAlphaAt stores a positive value.
  if ((entry.gamma == 1.0F) || !(entry.gamma > 0.0F))
  {
    return;
  }
  for (int i = 0; i < entry.converter.a().length; i++)
  {
    ArgbColor color = entry.converter.a()[i];
    // Each value v becomes round(255 * (v/255)^gamma) with m() kept; for gamma 2, v = 128 gives
    // about 0.502, squared about 0.252, times 255 about 64.25, rounded to 64, and results stay in
    // 0..255 because the base lies in [0, 1].
    entry.converter.a(i, ArgbColor.a(color.m() & 0xFF, (int)(Math.round(255.0D * Math.pow((color.n() & 0xFF) / 255.0F, entry.gamma)) & 0xFFL), (int)(Math.round(255.0D * Math.pow((color.o() & 0xFF) / 255.0F, entry.gamma)) & 0xFFL), (int)(Math.round(255.0D * Math.pow((color.p() & 0xFF) / 255.0F, entry.gamma)) & 0xFFL)));
  }
}

// Maps every color channel to 0 or 255 around the threshold derived from the entry's scale.
private void applyThreshold(Entry entry)
{
  if (!entry.scaleEnabled)
  {
    return;
  }
  float threshold = entry.scale;
  float fractionPart = Math.abs(threshold);
  fractionPart -= (int)fractionPart;
  boolean remap01 = false;
  // For negative input, a whole number such as -2 gives threshold 0 with remap01 set, while -0.25
  // gives 1 - 0.25 = 0.75.
  if (threshold < 0.0F)
  {
    if (fractionPart == 0.0F)
    {
      threshold = 0.0F;
      remap01 = true;
    }
    else
    {
      threshold = 1.0F - fractionPart;
    }
  }
  // Values above 1 keep only their fractional part, so 2.5 becomes 0.5 and 3.0 becomes 0.
  if (threshold > 1.0F)
  {
    if (fractionPart == 1.0F)
    {
      threshold = 1.0F;
    }
    else {
      threshold = fractionPart;
    }
  }
  // Fractions are scaled by 256 and exactly 1.0 by 255: 0.5 gives 128, 0.75 gives 192 and 1.0
  // gives 255, so at 1.0 only 255 maps to 255.
  if (threshold < 1.0F)
  {
    threshold *= 256.0F;
  }
  else {
    threshold *= 255.0F;
  }
  for (int i = 0; i < entry.converter.a().length; i++)
  {
    ArgbColor color = entry.converter.a()[i];
    int g = color.n() & 0xFF;
    int b = color.o() & 0xFF;
    int r = color.p() & 0xFF;
    // Each value below the threshold becomes 0 and the rest 255, with m() kept; under remap01 a 0
    // stays 0, and a value of exactly 1 always becomes 255.
    entry.converter.a(i, ArgbColor.a(color.m() & 0xFF, g == 0 && remap01 ? 0 : g == 1 ? 255 : g < threshold ? 0 : 255, b == 0 && remap01 ? 0 : b == 1 ? 255 : b < threshold ? 0 : 255, r == 0 && remap01 ? 0 : r == 1 ? 255 : r < threshold ? 0 : 255));
  }
}

/**
 * Per-type settings; a new entry starts with scale 0, scaleEnabled false, gamma 0, wrapMode 0,
 * fresh color bounds and null references.
 */
public final class Entry {
	public Brush2 fill;
	public int fillIndex;
	public Brush2 border;
	public float scale;
	boolean scaleEnabled;
	public float gamma;
	public int wrapMode;
	public String name;
	public ArgbColor lowColor = new ArgbColor();
	public ArgbColor highColor = new ArgbColor();
	public LabPaletteWriter[] curves;
	public boolean reversed;
	public AccumulatingPixelWriter converter;
	public boolean enabled;

	public Entry() {
		this.scaleEnabled = false;
	}

	/**
	 * Brushes, curves and converter are shared with the source, while the two bounds go through
	 * lowColor.a and highColor.a into the copy's own ArgbColor objects, which are never
	 * reassigned.
	 */
	public Entry copy() {
		Entry copy = new Entry();
		copy.fill = this.fill;
		copy.fillIndex = this.fillIndex;
		copy.border = this.border;
		copy.scale = this.scale;
		copy.scaleEnabled = this.scaleEnabled;
		copy.gamma = this.gamma;
		copy.wrapMode = this.wrapMode;
		copy.name = this.name;
		this.lowColor.a(copy.lowColor);
		this.highColor.a(copy.highColor);
		copy.curves = this.curves;
		copy.reversed = this.reversed;
		copy.converter = this.converter;
		copy.enabled = this.enabled;
		return copy;
	}
}
}
