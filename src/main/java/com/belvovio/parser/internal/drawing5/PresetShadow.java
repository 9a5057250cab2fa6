/*
 * Holds the settings of a preset shadow effect (direction, distance, preset type and a color) and
 * tracks changes with a version counter that adds in the color's own version. Color changes reach
 * subscribers through effectChangedHandler and raiseChanged, then through the onChanged delegate,
 * which fans out over guard. copy() produces a detached clone with its own color and subscriber
 * list and no cached effective data; attachParent then binds it to a parent. The effective view is
 * created lazily, and update is called on it on every request.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

/**
 * Represents a preset shadow.
 */
public class PresetShadow implements IPresetShadow, IImageEffect, ParentContainer, Versioned, Cloneable {
  private float direction;
  private double distance;
  private ColorFormat shadowColor;
  private int preset = PresetShadowType.TopLeftDropShadow;
  private ParentContainer parentImmediate;
  private long version;
  private PresetShadowEffect effectiveData;
  private IPresentationComponent parentComponent;

  private EffectChangeHandler onChanged;
  /**
   * Subscribers add handlers to this list; onChanged invokes each non-null one in list order.
   */
  DelegateList<EffectChangeHandler> guard = newGuard();

  /**
   * Builds an empty subscriber list and points this shadow's onChanged at it; copy() calls it on
   * the clone so that the clone does not share the source's list.
   */
  private DelegateList<EffectChangeHandler> newGuard() {
    return new DelegateList<EffectChangeHandler>() {{
      onChanged = new EffectChangeHandler() {
        @Override
        public void invoke() {
          for (EffectChangeHandler handler : items) {
            if (handler != null)
              handler.invoke();
          }
        }
      };
    }};
  }

  final ChangeListener effectChangedHandler = new ChangeListener() {
    @Override
    public String getDelegateId() {
      return "Aspose.Slides.Effects.PresetShadow.OnEffectChanged()";
    }

    @Override
    public void invoke() {
      raiseChanged();
    }
  };

  PresetShadow(ParentContainer parent) {
    parentImmediate = parent;
    shadowColor = new ColorFormat(this, 7);
    // This subscription is what ties color changes to raiseChanged; the setters of this class only
    // bump version and notify no one.
    shadowColor.changed.add(effectChangedHandler);
  }

  /**
   * Gets the direction.
   */
  @Override
  public final float getDirection() {
    return direction;
  }

  /**
   * Sets the direction.
   */
  @Override
  public final void setDirection(float value) {
    direction = value;
    incrementVersion();
  }

  /**
   * Gets the distance.
   */
  @Override
  public final double getDistance() {
    return distance;
  }

  /**
   * Sets the distance.
   */
  @Override
  public final void setDistance(double value) {
    distance = value;
    incrementVersion();

  }

  /**
   * Gets the color of the shadow.
   */
  @Override
  public final IColorFormat getShadowColor() {
    return shadowColor;
  }

  /**
   * Gets the preset shadow type.
   */
  @Override
  public final int getPreset() {
    return preset;
  }

  /**
   * Sets the preset shadow type.
   */
  @Override
  public final void setPreset(int value) {
    preset = value;
    incrementVersion();
  }

  /**
   * Gets an effective data.
   */
  @Override
  public final IPresetShadowEffectiveData getEffective() {
    return ensureEffective();
  }

  final PresetShadowEffect ensureEffective() {
    if (effectiveData == null) {
      effectiveData = new PresetShadowEffect(this);
    }
    // update(PresetShadowEffect.class) is called on every request, not only when the object is
    // first created.
    effectiveData.update(PresetShadowEffect.class);
    return effectiveData;
  }

  @Override
  public final ParentContainer getParent_Immediate() {
    return parentImmediate;
  }

  final PresetShadow copy() {
    // memberwiseClone is shallow, so the following lines replace the fields that must not be
    // shared with the source: the cached effective data, the subscriber list together with its
    // onChanged, and the color.
    final PresetShadow copy = (PresetShadow) memberwiseClone();
    copy.effectiveData = null;
    copy.guard = copy.newGuard();
    copy.shadowColor = new ColorFormat(null);
    copy.shadowColor.copyFrom((IColorFormat) shadowColor);
    copy.shadowColor.changed.add(new ChangeListener() {
      @Override
      public String getDelegateId() {
        // The id is prefixed with the clone's identity hash, so it differs from the source's fixed
        // id and from the ids of other clones.
        return System.identityHashCode(copy) + "Aspose.Slides.Effects.PresetShadow.OnEffectChanged()";
      }

      @Override
      public void invoke() {
        copy.raiseChanged();
      }
    });
    return copy;
  }

  final void attachParent(ParentContainer parent) {
    parentImmediate = parent;
    parentComponent = null;
    // Reparents the color to this shadow, since copy() creates it with a null parent.
    shadowColor.setParent(this);
    incrementVersion();
  }

  @Override
  public final long getVersion() {
    // Each part is masked to unsigned 32 bits and so is the sum, so any color change also changes
    // this version. For example, 3 and 5 give 8, while 0xFFFFFFFF and 2 wrap to 1.
    return ((((version) & 0xffffffffL) + ((shadowColor.getVersion()) & 0xffffffffL))) & 0xffffffffL;
  }

  @Override
  public final IPresentationComponent getParent_IPresentationComponent() {
    // The ancestor lookup runs only until a component is found; once a non-null result is cached
    // it is not searched again until attachParent clears it.
    if (parentComponent == null) {
      // The one-element array serves as the out parameter that findAncestor fills.
      IPresentationComponent at[] = new IPresentationComponent[]{parentComponent};
      AncestorFinder.findAncestor(IPresentationComponent.class, parentImmediate, at);
      parentComponent = at[0];
    }
    return parentComponent;
  }

  private void incrementVersion() {
    version++;
  }

  private void raiseChanged() {
    EffectChangeHandler handler = onChanged;
    // Skipped when no handler has been added to guard, so raising a change with no subscribers
    // does nothing.
    if (handler != null && !guard.isEmpty())
      handler.invoke();
  }

  @Override
  public boolean equals(Object b) {
    PresetShadow s = ObjectCasts.castTo(b, PresetShadow.class);
    if (s == null) {
      return false;
    }
    if (ObjectUtils.isSameReference(this, b)) {
      return true;
    }

    // Compares field values rather than identity; the int preset goes through sameFloat after a
    // cast to float.
    return
      MiscUtils.sameFloat(direction, s.direction)
        &&
        MiscUtils.sameDouble(distance, s.distance)
        &&
        MiscUtils.sameFloat((float) preset, (float) s.preset)
        &&
        MiscUtils.sameObject(shadowColor, s.shadowColor);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  protected Object memberwiseClone() {
    try {
      final PresetShadow copy = (PresetShadow) super.clone();
      if (shadowColor != null)
        copy.shadowColor.copyFrom((IColorFormat) shadowColor);
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
