/*
 * Wraps one gradient stop as a ColorFormat plus a GradientStop2 real object that holds the
 * position. The one-argument constructor leaves the real object to createRealObject, while the
 * positioned constructors set it at once. getPosition reports 0 until a real object exists.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

final public class GradientStop extends PVIObject implements IGradientStop {
  private com.belvovio.parser.internal.drawing5.ColorFormat color;

  GradientStop(ParentContainer parentImmediate) {
    super(parentImmediate);
  }

  GradientStop(ParentContainer parentImmediate, float position, Color2 color) {
    super(parentImmediate);
    this.initialize();
    this.color = new com.belvovio.parser.internal.drawing5.ColorFormat(this, color.copy());
    // Sets the real object immediately, because createRealObject builds GradientStop2 without a
    // position; a stop made this way carries its given position and color from the start.
    setRealObject(new com.belvovio.parser.internal.drawing5.GradientStop2(parentImmediate, position, this.color));
  }

  GradientStop(ParentContainer parentImmediate, float position, int presetColor) {
    super(parentImmediate);
    this.initialize();
    this.color = new com.belvovio.parser.internal.drawing5.ColorFormat(this, presetColor);
    setRealObject(new com.belvovio.parser.internal.drawing5.GradientStop2(parentImmediate, position, this.color));
  }

  /**
   * cFix is passed unchanged to ColorFormat; both GradientStopCollection callers, addSchemeColor
   * and insertSchemeColor, pass true.
   */
  GradientStop(ParentContainer parentImmediate, float position, int schemeColor, boolean cFix) {
    super(parentImmediate);
    this.initialize();
    this.color = new com.belvovio.parser.internal.drawing5.ColorFormat(this, schemeColor, cFix);
    setRealObject(new com.belvovio.parser.internal.drawing5.GradientStop2(parentImmediate, position, this.color));
  }

  @Override
  void onInitialize() {
    this.color = new com.belvovio.parser.internal.drawing5.ColorFormat(this);
  }

  @Override
  Object createRealObject() {
    return new com.belvovio.parser.internal.drawing5.GradientStop2(getParent_Immediate(), this.color);
  }

  final com.belvovio.parser.internal.drawing5.GradientStop2 getEffectiveStop() {
    return (com.belvovio.parser.internal.drawing5.GradientStop2) getRealObject();
  }

  @Override
  final public float getPosition() {
    return hasRealObject() ? getEffectiveStop().getPosition() : 0F;
  }

  @Override
  final public void setPosition(float value) {
    // 0F is the position getPosition reports when there is no real object.
    updateIfChanged(0F, value);
    if (hasRealObject()) {
      getEffectiveStop().setPosition(value);
    }
  }

  @Override
  final public IColorFormat getColor() {
    this.initialize();
    return this.color;
  }

  final void setEffectiveData(IGradientStopEffectiveData stop) {
    ensureInitialized();
    getEffectiveStop().assignEffective(stop);
  }

  final void copyFrom(IGradientStop stop) {
    // Returns early only when both stops lack a real object. An empty GradientStop source empties
    // this stop, a GradientStop2 source is assigned directly, and any other type leaves it
    // unchanged; no change notification is sent.
    if (!hasRealObject() && stop instanceof PVIObject && !(((PVIObject) stop).hasRealObject())) {
      return;
    }
    ensureInitialized();
    GradientStop stopEff = ObjectCasts.as(stop, GradientStop.class);
    if (stopEff != null) {
      if (stopEff.hasRealObject()) {
        getEffectiveStop().assign(stopEff.getEffectiveStop());
      } else {
        setRealObject(null);
      }
    } else {
      if (ObjectCasts.isInstanceOf(stop, com.belvovio.parser.internal.drawing5.GradientStop2.class)) {
        getEffectiveStop().assign(stop);
      }
    }
  }
}
