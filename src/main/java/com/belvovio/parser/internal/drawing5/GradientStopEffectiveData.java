/*
 * Represents one resolved gradient stop as a position plus a ColorResolver. resolve passes a slide
 * and render context to that resolver, and getColor converts the resolver's current resolved color
 * to java.awt.Color.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

import java.awt.Color;

public class GradientStopEffectiveData implements IGradientStopEffectiveData, Copyable {
  private float position;
  com.belvovio.parser.internal.drawing5.ColorResolver colorData;

  GradientStopEffectiveData(float position, com.belvovio.parser.internal.drawing5.ColorFormat color) {
    this.position = position;
    colorData = new com.belvovio.parser.internal.drawing5.ColorResolver(color);
  }

  GradientStopEffectiveData(com.belvovio.parser.internal.drawing5.GradientStopEffectiveData stop) {
    this.position = stop.position;
    // The copy gets a new ColorResolver built from the source's resolver, not the source's
    // resolver itself.
    colorData = new com.belvovio.parser.internal.drawing5.ColorResolver(stop.colorData);
  }

  final void resolve(IBaseSlide slide, SlideRenderContext context) {
    colorData.resolve(slide, context);
  }

  @Override
  final public float getPosition() {
    return this.position;
  }

  @Override
  final public Color getColor() {
    return Color2.toColor(getInternalColor());
  }

  Color2 getInternalColor() {
    return colorData.getResolvedColor();
  }

  @Override
  public boolean equals(Object obj) {
    // A null result from ObjectCasts.as returns false. Otherwise two stops are equal when
    // sameFloat matches their positions and sameObject matches their color resolvers, for example
    // two stops at 0.25 whose resolvers match.
    com.belvovio.parser.internal.drawing5.GradientStopEffectiveData another = ObjectCasts.as(obj, com.belvovio.parser.internal.drawing5.GradientStopEffectiveData.class);
    if (another == null) {
      return false;
    }
    if (ObjectUtils.isSameReference(this, obj)) {
      return true;
    }
    if (!(MiscUtils.sameFloat(position, another.position))) {
      return false;
    }
    if (!(MiscUtils.sameObject(colorData, another.colorData))) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }
}
