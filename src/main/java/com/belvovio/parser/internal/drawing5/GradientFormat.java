/*
 * Holds a gradient fill's settings behind a lazily created GradientFormatData2 real object, which
 * is given this format's stop collection and Transform cache. While no real object exists, getters
 * report -1 or NaN and setters forward nothing. Changes flow upward: a stop edit triggers the
 * handler registered in onInitialize, that handler calls notifyChanged, and notifyChanged runs
 * each callback in changeListeners. copyFrom and reset notify the same way, while copyFromSilently
 * and setEffectiveData do not.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

final public class GradientFormat extends PVIObject implements IGradientFormat {
  private com.belvovio.parser.internal.drawing5.GradientStopCollection stops;
  private com.belvovio.parser.internal.drawing5.Transform cache;
  private ChangeCallback onChanged;

  GradientFormat(final ParentContainer parentImmediate) {
    super(parentImmediate);
    // The anonymous list's initializer runs while the list is being built, so onChanged already
    // fans out over the list's items before this constructor returns; null entries are skipped.
    this.changeListeners = new DelegateList<ChangeCallback>() {
      {
        onChanged = new ChangeCallback() {
          @Override
          public void invoke() {
            for (ChangeCallback z : items) {
              if (z != null) {
                z.invoke();
              }
            }
          }
        };
      }
    };
  }

  @Override
  void onInitialize() {
    stops = new com.belvovio.parser.internal.drawing5.GradientStopCollection(GradientFormat.this);
    cache = new com.belvovio.parser.internal.drawing5.Transform();
    // Stop changes are forwarded through notifyChanged, so editing any stop also notifies this
    // format's own listeners; the handler carries the fixed id returned by getDelegateId.
    stops.changeListeners.addUnique(new ChangeHandler3() {
      @Override
      public String getDelegateId() {
        return "Aspose.Slides.GradientFormat.OnGradientFormatChanged()";
      }

      @Override
      public void invoke() {
        notifyChanged();
      }
    });
  }

  @Override
  Object createRealObject() {
    return new com.belvovio.parser.internal.drawing5.GradientFormatData2(getParent_Immediate(), stops, cache);
  }

  final com.belvovio.parser.internal.drawing5.GradientFormatData2 getEffectiveFormat() {
    return (com.belvovio.parser.internal.drawing5.GradientFormatData2) getRealObject();
  }

  @Override
  final public int getTileFlip() {
    if (hasRealObject()) {
      return getEffectiveFormat().getTileFlip();
    }
    return -1;
  }

  @Override
  final public void setTileFlip(int value) {
    // The first argument is the sentinel getTileFlip reports with no real object; each setter here
    // passes its own getter's sentinel the same way.
    updateIfChanged(-1, value);
    if (hasRealObject()) {
      getEffectiveFormat().setTileFlip(value);
    }
  }

  @Override
  final public int getGradientDirection() {
    if (hasRealObject()) {
      return getEffectiveFormat().getGradientDirection();
    }
    return -1;
  }

  @Override
  final public void setGradientDirection(int value) {
    updateIfChanged(-1, value);
    if (hasRealObject()) {
      getEffectiveFormat().setGradientDirection(value);
    }
  }

  @Override
  final public float getLinearGradientAngle() {
    if (hasRealObject()) {
      return getEffectiveFormat().getLinearGradientAngle();
    }
    return Float.NaN;
  }

  @Override
  final public void setLinearGradientAngle(float value) {
    updateIfChanged(Float.NaN, value);
    if (hasRealObject()) {
      getEffectiveFormat().setLinearGradientAngle(value);
    }
  }

  @Override
  final public byte getLinearGradientScaled() {
    if (hasRealObject()) {
      return getEffectiveFormat().getLinearGradientScaled();
    }
    return -1;
  }

  @Override
  final public void setLinearGradientScaled(byte value) {
    updateIfChanged((byte) -1, value);
    if (hasRealObject()) {
      getEffectiveFormat().setLinearGradientScaled(value);
    }
  }

  @Override
  final public byte getGradientShape() {
    if (hasRealObject()) {
      return getEffectiveFormat().getGradientShape();
    }
    return -1;
  }

  @Override
  final public void setGradientShape(byte value) {
    updateIfChanged((byte) -1, value);
    if (hasRealObject()) {
      getEffectiveFormat().setGradientShape(value);
    }
  }

  @Override
  final public IGradientStopCollection getGradientStops() {
    // Calls initialize before reading stops, because the field is assigned only in onInitialize
    // and setStops.
    this.initialize();
    return this.stops;
  }

  final void setStops(IGradientStopCollection value) {
    // The cast needs a GradientStopCollection, so any other IGradientStopCollection implementation
    // throws ClassCastException; the new collection reaches the real object only if one already
    // exists.
    this.stops = (com.belvovio.parser.internal.drawing5.GradientStopCollection) value;
    if (hasRealObject()) {
      getEffectiveFormat().setGradientStops(value);
    }
  }

  final com.belvovio.parser.internal.drawing5.Transform getCache() {
    this.initialize();
    return this.cache;
  }

  final void invalidate() {
    reset(true);
  }

  /**
   * Drops the real object so the getters fall back to their sentinels; with no real object it
   * returns at once and sends nothing, even when notifyAfter is true.
   */
  final void reset(boolean notifyAfter) {
    if (!hasRealObject()) {
      return;
    }
    ensureInitialized();
    setRealObject(null);
    if (notifyAfter) {
      notifyChanged();
    }
  }

  final void copyFrom(IGradientFormat value) {
    // Returns early only when neither side has a real object, so copying empty onto empty changes
    // nothing and sends no notification.
    if (!hasRealObject() && value instanceof PVIObject && !(((PVIObject) value).hasRealObject())) {
      return;
    }
    ensureInitialized();
    GradientFormat valueEffective = ObjectCasts.as(value, GradientFormat.class);
    // A GradientFormat source copies its effective data, or empties this format if it has none; a
    // GradientFormatData2 source goes through copyFromFormat; any other type copies nothing but
    // still reaches notifyChanged below.
    if (valueEffective != null) {
      if (valueEffective.hasRealObject()) {
        getEffectiveFormat().copyFromEffectiveData(valueEffective.getEffectiveFormat());
      } else {
        setRealObject(null);
      }
    } else {
      if (ObjectCasts.isInstanceOf(value, com.belvovio.parser.internal.drawing5.GradientFormatData2.class)) {
        getEffectiveFormat().copyFromFormat(value);
      }
    }
    notifyChanged();
  }

  final void setEffectiveData(IGradientFormatEffectiveData format) {
    ensureInitialized();
    getEffectiveFormat().copyFromEffectiveData(format);
  }

  final void copyFromSilently(IGradientFormat value) {
    // Takes the same branches as copyFrom but never calls notifyChanged.
    if (!hasRealObject() && value instanceof PVIObject && !(((PVIObject) value).hasRealObject())) {
      return;
    }
    ensureInitialized();
    GradientFormat valueEffective = ObjectCasts.as(value, GradientFormat.class);
    if (valueEffective != null) {
      if (valueEffective.hasRealObject()) {
        getEffectiveFormat().copyFromEffectiveData(valueEffective.getEffectiveFormat());
      } else {
        setRealObject(null);
      }
    } else {
      if (ObjectCasts.isInstanceOf(value, com.belvovio.parser.internal.drawing5.GradientFormatData2.class)) {
        getEffectiveFormat().copyFromFormat(value);
      }
    }
  }

  final SortedList<Float, Color2> getPositionedColors(IBaseSlide slide) {
    // Returns null rather than an empty list when there is no gradient data; otherwise
    // createStopList builds the position-to-color list for the given slide.
    if (!hasRealObject()) {
      return null;
    }
    return getEffectiveFormat().createStopList(slide);
  }

  final void setBounds(float x, float y, float w, float h) {
    if (!hasRealObject()) {
      // The nested checks mean x == 0, y == 0, w == 1 and h == 1 together. Only that exact
      // rectangle is skipped on an empty format, so setting it creates no gradient data. Any other
      // value, such as (0, 0, 1, 0.5), calls ensureInitialized and stores the rectangle.
      if (x == 0F) {
        if (y == 0F) {
          if (w == 1F) {
            if (h == 1F) {
              return;
            }
          }
        }
      }
    }
    ensureInitialized();
    getEffectiveFormat().setBounds(new RectangleF2(x, y, w, h));
  }

  final RectangleF2 getBounds() {
    return hasRealObject() ? getEffectiveFormat().getBounds() : defaultBounds;
  }

  final void notifyChanged() {
    // Unlike GradientStopCollection.notifyChanged, this does not check whether any listener is
    // registered.
    if (this.onChanged != null) {
      this.onChanged.invoke();
    }
  }

  static final RectangleF2 defaultBounds = new RectangleF2(PointF2.origin.copy(), PointF2.unit.copy());

  /**
   * The callbacks notifyChanged runs through onChanged.
   */
  final DelegateList<ChangeCallback> changeListeners;
}
