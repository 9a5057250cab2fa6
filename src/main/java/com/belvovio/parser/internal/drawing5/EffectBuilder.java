/*
 * Builds an Effect from a parsed parallel or iterate timing node and registers it in the sequence
 * owner's effect list. Both paths check their inputs, map the preset id, class, definition and
 * subtype onto the effect's timing and sound settings, add one behavior per child element through
 * EffectBehaviorBuilder, set the trigger kind from the node type, and apply an optional integer
 * delay. The parallel-node path also copies auto-reverse, restart, repeat and begin timing. The
 * iterate path copies begin, the text iteration type and interval, and falls back to EffectApplier
 * when no effect definition was set. Most switch helpers translate integer codes between markup
 * enums and internal values and throw ArgumentOutOfRangeException on codes they do not know.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode2;
import com.belvovio.parser.internal.c.a.s.internal.markup.IterateNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.drawing5.internal.markup.AnimationPresetId;
import com.belvovio.parser.internal.drawing5.internal.markup.AnimationNodeType;
import com.belvovio.parser.internal.drawing5.internal.markup.PresetClassType;
import com.belvovio.parser.internal.drawing5.internal.markup.SmilRestartType;

import java.util.Iterator;

class EffectBuilder {
  /**
   * Position lookup for parseBuildType: index 0 is "by-letter" and index 1 is "by-word".
   */
  private static final NameTable buildModeNames =
    new NameTable("by-letter", "by-word");

  /**
   * Requires non-null arguments and a nonzero preset class, which otherwise raises
   * InvalidOperationException. The effect joins the owner's effect list after its preset
   * attributes are set, but before child behaviors, timing options and the trigger kind are
   * applied.
   */
  public static Effect buildEffect(Sequence sequence,
    ParallelTimeNode2 parElement, SlideLookup slideLookup) {
    if (sequence == null)
      throw new ArgumentNullException("sequence");
    if (parElement == null)
      throw new ArgumentNullException("parElement");
    if (parElement.getPresetClass() == 0)
      throw new InvalidOperationException();
    Effect effect = new Effect(sequence);
    applyPresetAttributes(effect, parElement.getPresetId(),
      parElement.getPresetClass(), parElement.getPresetDefinition(), parElement.getPresetSubType());
    sequence.getOwner().getEffects().addItem(effect);
    addEffects(effect, parElement.getChildElements(), slideLookup);
    applyTimingOptions(effect, parElement);
    setTriggerKind(effect, parElement.getNodeType());
    int delay = 0;
    // The one-element array acts as an out parameter for Int32.tryParse. An empty or unparsable
    // delay leaves the sound settings untouched, while "250" sets a delay of 250.
    int[] delayRef = new int[] { delay };
    boolean parsed = CssValueHelper.hasValue(parElement.getDelay())
      && Int32.tryParse(parElement.getDelay(), delayRef);
    delay = delayRef[0];
    if (parsed)
      effect.getSoundSettings().setDelay(delay);
    return effect;
  }

  /**
   * Same contract as the parallel-node overload. The begin time, iteration type and interval are
   * set before any fallback effect is applied, and this path has no restart or repeat handling.
   */
  public static Effect buildEffect(Sequence sequence,
    IterateNode parElement, SlideLookup slideLookup) {
    if (sequence == null)
      throw new ArgumentNullException("sequence");
    if (parElement == null)
      throw new ArgumentNullException("parElement");
    if (parElement.getPresetClass() == 0)
      throw new InvalidOperationException();
    Effect effect = new Effect(sequence);
    applyPresetAttributes(effect, parElement.getPresetId(),
      parElement.getPresetClass(), parElement.getPresetDefinition(), parElement.getPresetSubType());
    if (CssValueHelper.hasValue(parElement.getBegin()))
      effect.getTiming().setTriggerDelayTime(
        TimeValueParser.parseDuration(parElement.getBegin()));
    if (CssValueHelper.hasValue(parElement.getIterateType())) {
      effect.getSoundSettings().setAnimateTextType(parseBuildType(parElement.getIterateType()));
      // The interval is only read when an iteration type is present, and milliseconds become
      // seconds, so 500 ms is stored as 0.5f.
      if (parElement.getIterateInterval() != null)
        effect.getSoundSettings().setDelayBetweenTextParts(
          (float) parElement.getIterateInterval().getMilliseconds() / 1000f);
    }

    // Runs only when none of the earlier steps produced an effect definition, so a definition that
    // is already set is never overwritten.
    if (effect.getSoundSettings().getEffectDefinition() == null)
      EffectApplier.applyEffect(effect, parElement.getTargetElement(),
        slideLookup);
    sequence.getOwner().getEffects().addItem(effect);
    addEffects(effect, parElement.getChildElements(), slideLookup);
    setTriggerKind(effect, parElement.getNodeType());
    int delay = 0;
    int[] delayRef = new int[] { delay };
    boolean parsed = CssValueHelper.hasValue(parElement.getDelay())
      && Int32.tryParse(parElement.getDelay(), delayRef);
    delay = delayRef[0];
    if (parsed)
      effect.getSoundSettings().setDelay(delay);
    return effect;
  }

  /**
   * Order matters here: the preset class is stored first because applyBuildType, effect-type
   * lookup and subtype resolution all read it back, and the effect type must be set before the
   * subtype, which depends on it.
   */
  private static void applyPresetAttributes(Effect effect, int presetId,
    int presetClass, String presetDefinition, String presetSubType) {
    ((Timing) effect.getTiming()).setRewindState(toPresetId(presetId));
    effect.getSoundSettings().setPresetClass(toPresetClass(presetClass));
    applyBuildType(effect, effect.getSoundSettings().getPresetClass());
    if (CssValueHelper.hasValue(presetDefinition) &&
      ValueReaderBase.getPresetIdMap().containsKey(presetDefinition)) {
      PresetEffectType id = ValueReaderBase.getPresetIdMap().get_Item(presetDefinition);
      effect.getSoundSettings().setEffectType(AnimationTypes
        .effectTypeFromId((long) id.getValue(), effect.getSoundSettings().getPresetClass()));
    } else
      effect.getSoundSettings().setEffectType(127);
    if (CssValueHelper.hasValue(presetSubType)) {
      int subType = 0;
      if (ValueReaderBase.getPresetSubTypeMap().containsKey(presetSubType)) {
        DocumentRecordStream value =
          ValueReaderBase.getPresetSubTypeMap().get_Item(presetSubType);
        effect.getSoundSettings().setEffectSubtype(
          AnimationTypes.resolveSubtype(effect.getSoundSettings().getPresetClass(),
            effect.getSoundSettings().getEffectType(), value.getValue()));
      } else {
        // A numeric subtype counts from 1, so "3" resolves through index 2. Zero, negative or
        // non-numeric text leaves the subtype unchanged rather than resetting it.
        int[] subTypeRef = new int[] { 0 };
        boolean parsed = Int32.tryParse(presetSubType, subTypeRef) && subTypeRef[0] > 0;
        int st = subTypeRef[0];
        if (parsed)
          effect.getSoundSettings().setEffectSubtype(AnimationTypes
            .subtypeFromIndex(effect.getSoundSettings().getPresetClass(),
              effect.getSoundSettings().getEffectType(), (long) st - 1));
      }
    } else
      effect.getSoundSettings().setEffectSubtype(0);
  }

  /**
   * Maps restart codes 1, 2 and 3 to 2, 0 and 1, and maps codes 0 and 4 to -1. Any other code
   * throws.
   */
  public static int toSequenceNodeType(int value) {
    switch (value) {
      case 0:
        return -1;

      case 1:
        return 2;

      case 2:
        return 0;

      case 3:
        return 1;

      case 4:
        return -1;

      default:
        throw new ArgumentOutOfRangeException("value",
          EnumHelper.format(SmilRestartType.class, value));
    }
  }

  /**
   * Codes 1, 2 and 3 become 0, 1 and 2, code 6 becomes 3, and codes 0, 4 and 5 become -1. The
   * result is passed to setRewindState.
   */
  public static int toPresetId(int presetId) {
    switch (presetId) {
      case 0:
        return -1;

      case 1:
        return 0;

      case 2:
        return 1;

      case 3:
        return 2;

      case 4:
        return -1;

      case 5:
        return -1;

      case 6:
        return 3;

      default:
        throw new ArgumentOutOfRangeException("value",
          EnumHelper.format(AnimationPresetId.class, presetId));
    }
  }

  /**
   * Codes 2 through 7 become 0 through 5, and codes 0 and 1 become -1. Because buildEffect rejects
   * class 0, only code 1 reaches -1 in practice, and applyBuildType ignores that value.
   */
  private static byte toPresetClass(int presetClass) {
    switch (presetClass) {
      case 0:
        return -1;

      case 1:
        return -1;

      case 2:
        return 0;

      case 3:
        return 1;

      case 4:
        return 2;

      case 5:
        return 3;

      case 6:
        return 4;

      case 7:
        return 5;

      default:
        throw new ArgumentOutOfRangeException("presetClass",
          EnumHelper.format(PresetClassType.class, presetClass));
    }
  }

  /**
   * "by-letter" gives 2 and "by-word" gives 1. Any other text falls to the default and gives 0.
   */
  private static byte parseBuildType(String buildType) {
    switch (buildModeNames.indexOf(buildType)) {
      case 0:
        return 2;

      case 1:
        return 1;

      default:
        return 0;
    }
  }

  /**
   * Values 0 to 3 pass through unchanged, while 4 and 5 are swapped to 5 and 4. Any other value,
   * such as the -1 from toPresetClass, leaves the setting as it was.
   */
  private static void applyBuildType(Effect effect, byte buildType) {
    switch (buildType) {
      case 0:
        effect.getSoundSettings().setPresetClassType(0);
        break;

      case 1:
        effect.getSoundSettings().setPresetClassType(1);
        break;

      case 2:
        effect.getSoundSettings().setPresetClassType(2);
        break;

      case 3:
        effect.getSoundSettings().setPresetClassType(3);
        break;

      case 4:
        effect.getSoundSettings().setPresetClassType(5);
        break;

      case 5:
        effect.getSoundSettings().setPresetClassType(4);
        break;
    }
  }

  private static void addEffects(Effect effect,
    List<NamedObject> naturalDurations, SlideLookup slideLookup) {
    // The iterator is disposed in finally when it is IDisposable, so disposal happens even if
    // addBehavior throws partway through.
    Iterator iterator = naturalDurations.iterator();
    try {
      while (iterator.hasNext())
        EffectBehaviorBuilder.addBehavior(effect, (NamedObject) iterator.next(), slideLookup);
    } finally {
      if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
        ((IDisposable) iterator).dispose();
    }
  }

  private static void applyTimingOptions(Effect effect,
    ParallelTimeNode2 parElement) {
    effect.getTiming().setAutoReverse(parElement.isAutoReverse());
    // Restart is always written, and an unknown restart code throws here. The repeat and begin
    // fields below are only set when they have a value.
    effect.getTiming().setRestart(
      toSequenceNodeType(parElement.getRestart()));
    if (CssValueHelper.hasValue(parElement.getRepeatCount()))
      effect.getTiming().setRepeatCount(
        TimeValueParser.parseRepeatCount(parElement.getRepeatCount()));
    if (CssValueHelper.hasValue(parElement.getRepeatDuration()))
      effect.getTiming().setRepeatDuration(
        TimeValueParser.parseDuration(parElement.getRepeatDuration()));
    if (CssValueHelper.hasValue(parElement.getBegin()))
      effect.getTiming().setTriggerDelayTime(
        TimeValueParser.parseDuration(parElement.getBegin()));
  }

  /**
   * Node types 1 and 4 both map to trigger 0, 2 maps to 1 and 3 maps to 2. Other types throw with
   * the formatted enum name in the message.
   */
  private static void setTriggerKind(Effect effect, int nodeType) {
    switch (nodeType) {
      case 1:
        effect.getTiming().setTriggerType(0);
        break;

      case 2:
        effect.getTiming().setTriggerType(1);
        break;

      case 3:
        effect.getTiming().setTriggerType(2);
        break;

      case 4:
        effect.getTiming().setTriggerType(0);
        break;

      default:
        throw new ArgumentOutOfRangeException(
          StringExtensions.format("{0} is not expected",
            new Object[] { EnumHelper.format(AnimationNodeType.class, nodeType, "F") }));
    }
  }
}
