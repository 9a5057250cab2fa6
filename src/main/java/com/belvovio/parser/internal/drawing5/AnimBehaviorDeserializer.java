/*
 * Builds an animation behavior from a named markup element and attaches it to an effect. A static
 * table maps the element name to a factory. apply looks up the factory, which asks the timeline
 * behind the effect's sequence for a new behavior and wraps it together with the element in an
 * ElementSnapshot. apply then points the behavior's owner at the effect, adds it to the effect's
 * behaviors and copies the snapshot's timing values onto it. If the effect still has no target,
 * EffectApplier resolves one from the snapshot's name. An element whose name is not in the table
 * leaves the effect untouched.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.office.slides.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.office.slides.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.office.slides.internal.odp.AccumulateType;
import com.belvovio.parser.internal.core.office.slides.internal.odp.AdditiveType;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimateElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.Animation;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTiming;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.SmilAnimation2;
import com.belvovio.parser.internal.core.office.slides.ms.System.DelegateBase;
import com.belvovio.parser.internal.core.office.slides.ms.System.EnumHelper;

class AnimBehaviorDeserializer {
    /**
     * Keyed by element name: set, animateColor, animate and transitionFilter. It is filled by the
     * static block at the end of the class, which runs after this field initializer because it
     * comes later in the source.
     */
    private static final Dictionary<String, BehaviorFactory> factories = new Dictionary<String, BehaviorFactory>();

    /**
     * Throws ArgumentNullException for a null effect or element; slideLookup is passed on
     * unchecked, so each factory method decides how to handle it.
     */
    public static void apply(Effect effect, NamedObject namedObject, SlideLookup slideLookup) {
        if (effect == null) {
            throw new ArgumentNullException ( "effect" );
        }
        if (namedObject == null) {
            throw new ArgumentNullException ( "namedObject" );
        }
        if (factories.containsKey(namedObject.getName())) {
            ElementSnapshot snapshot = factories.get_Item(namedObject.getName()).create(effect, namedObject, slideLookup);
            ((Behavior) snapshot.getBehavior ()).getOwner ().setEffect(effect);
            effect.getBehaviors ().add(snapshot.getBehavior ());
            applyTiming(snapshot);
            // Only an effect without a target is resolved through EffectApplier, so a target set
            // earlier is kept as it is.
            if (effect.getTargetData().getTarget() == null) {
                EffectApplier.applyEffect(effect, snapshot.getName(), slideLookup);
            }
        }
    }

    /**
     * Shifts each code down by one: 0 gives -1, 1 gives 0 and 2 gives 1. Any other value throws
     * ArgumentOutOfRangeException, with the value formatted as an AccumulateType.
     */
    public static byte toAccumulate(int value) {
        switch (value) {
            default:
                throw new ArgumentOutOfRangeException ( "value", EnumHelper.format ( AccumulateType.class, value ) );
            case 0:
                return -1;
            case 1:
                return 0;
            case 2:
                return 1;
        }
    }

    /**
     * Maps 0 to -1, 1 to 3 and 2 to 2, so unlike toAccumulate this is not a plain shift. Any other
     * value throws ArgumentOutOfRangeException, formatted as an AdditiveType.
     */
    public static int toAdditive(int value) {
        switch (value) {
            default:
                throw new ArgumentOutOfRangeException ( "value", EnumHelper.format ( AdditiveType.class, value ) );
            case 0:
                return -1;
            case 1:
                return 3;
            case 2:
                return 2;
        }
    }

    /**
     * Copies the snapshot's values onto the behavior's timing and flags. The snapshot getters feed
     * timing fields that do not share their names: the type string gives the duration, the family
     * string the delay, opacity the acceleration, rotation the deceleration and isVisible the
     * auto-reverse flag.
     */
    private static void applyTiming(ElementSnapshot snapshot) {
        IBehavior behavior = snapshot.getBehavior ();
        Timing timing = (Timing) behavior.getTiming ();
        // Durations below 0.001 are stored as 0, so a parsed 0.0005 becomes 0.0 while 0.25 is
        // kept; the string is parsed once for the test and again for the value.
        timing.setDurationValue ( TimeValueParser.parseTime ( snapshot.getType () ) >= 0.001f ? TimeValueParser.parseTime ( snapshot.getType () ) : 0.0f );
        // The delay is set only when the family string has a value, so a missing delay keeps
        // whatever the timing already holds.
        if (CssValueHelper.hasValue ( snapshot.getFamily () )) {
            timing.setTriggerDelayTime ( TimeValueParser.parseTime ( snapshot.getFamily () ) );
        }
        timing.setAccelerate((float) snapshot.getOpacity ());
        timing.setDecelerate((float) snapshot.getRotation ());
        timing.setAutoReverse(snapshot.isVisible ());
        // A missing repeat count falls back to 1.0 and a missing repeat duration to NaN, through
        // the defaults passed to the parser.
        timing.setRepeatCount(TimeValueParser.parseDuration ( snapshot.getText (), 1.0f ));
        timing.setRepeatDuration(TimeValueParser.parseTime ( snapshot.getFill (), Float.NaN ));
        timing.setRestart(EffectBuilder.toSequenceNodeType ( snapshot.getWidth () ));
        timing.setFillValue(EffectBuilder.toPresetId ( snapshot.getLeft () ));
        // An index or order outside 0..2 throws from the mappers above after the timing fields
        // have already been written.
        behavior.setAdditive ( toAdditive ( snapshot.getIndex () ) );
        behavior.setAccumulate ( toAccumulate ( snapshot.getOrder () ) );
    }

    /**
     * Every factory method casts the effect's sequence to Sequence to reach the timeline's
     * behavior factory. Here EffectMapper then fills the set behavior from the snapshot before it
     * is returned.
     */
    private static ElementSnapshot createSet(Effect effect, NamedObject namedObject, SlideLookup slideLookup) {
        ISetEffect set = ((Sequence) effect.getSequence ()).getTimeline ().getBehaviorFactory ().createSetEffect ();
        ElementSnapshot snapshot = new ElementSnapshot ( (SmilAnimation2) namedObject.getElement (), set );
        EffectMapper.applySetEffect ( set, snapshot, slideLookup );
        return snapshot;
    }

    /**
     * No EffectMapper step runs for the color behavior; it is only wrapped together with the
     * element.
     */
    private static ElementSnapshot createAnimColor(Effect effect, NamedObject namedObject, SlideLookup slideLookup) {
        IColorEffect color = ((Sequence) effect.getSequence ()).getTimeline ().getBehaviorFactory ().createColorEffect ();
        return new ElementSnapshot ( (AnimateElement) namedObject.getElement (), color );
    }

    /**
     * Maps the property behavior's settings from the snapshot first, and then its points from the
     * animation element itself.
     */
    private static ElementSnapshot createAnim(Effect effect, NamedObject namedObject, SlideLookup slideLookup) {
        Animation animation = (Animation) namedObject.getElement ();
        IPropertyEffect property = ((Sequence) effect.getSequence ()).getTimeline ().getBehaviorFactory ().createPropertyEffect ();
        ElementSnapshot snapshot = new ElementSnapshot ( animation, property );
        EffectMapper.applyPropertyEffect ( property, snapshot, slideLookup );
        EffectMapper.applyPoints ( property, animation, slideLookup );
        return snapshot;
    }

    /**
     * Casts the element to AnimationTiming and lets EffectMapper fill the filter behavior from the
     * snapshot.
     */
    private static ElementSnapshot createTransitionFilter(Effect effect, NamedObject namedObject, SlideLookup slideLookup) {
        AnimationTiming transition = (AnimationTiming) namedObject.getElement ();
        IFilterEffect filter = ((Sequence) effect.getSequence ()).getTimeline ().getBehaviorFactory ().createFilterEffect ();
        ElementSnapshot snapshot = new ElementSnapshot ( transition, filter );
        EffectMapper.applyFilterEffect ( filter, snapshot, slideLookup );
        return snapshot;
    }

    /**
     * Each table entry overrides create to call one of the private factory methods above, and
     * getDelegateId to return a fixed identifier string.
     */
    private static abstract class BehaviorFactory extends DelegateBase {
        public abstract ElementSnapshot create(Effect effect, NamedObject namedObject, SlideLookup slideLookup);

    }

    static {
        // Registers one factory per element name. Only create is used by apply; the identifier
        // string is not read there.
        factories.set_Item("set", new BehaviorFactory() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.Animation.AnimBehaviorOdpDeserialization.CreateSet(Aspose.Slides.Animation.Effect,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpAnimDeserializationContext)";
            }

            @Override
            public ElementSnapshot create(Effect effect, NamedObject namedObject, SlideLookup slideLookup) {
                return createSet ( effect, namedObject, slideLookup );
            }
        });

        factories.set_Item("animateColor", new BehaviorFactory() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.Animation.AnimBehaviorOdpDeserialization.CreateAnimColor(Aspose.Slides.Animation.Effect,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpAnimDeserializationContext)";
            }

            @Override
            public ElementSnapshot create(Effect effect, NamedObject namedObject, SlideLookup slideLookup) {
                return createAnimColor ( effect, namedObject, slideLookup );
            }
        });

        factories.set_Item("animate", new BehaviorFactory() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.Animation.AnimBehaviorOdpDeserialization.CreateAnim(Aspose.Slides.Animation.Effect,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpAnimDeserializationContext)";
            }

            @Override
            public ElementSnapshot create(Effect effect, NamedObject namedObject, SlideLookup slideLookup) {
                return createAnim ( effect, namedObject, slideLookup );
            }
        });

        factories.set_Item("transitionFilter", new BehaviorFactory() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.Animation.AnimBehaviorOdpDeserialization.CreateTransitionFilter(Aspose.Slides.Animation.Effect,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpAnimDeserializationContext)";
            }

            @Override
            public ElementSnapshot create(Effect effect, NamedObject namedObject, SlideLookup slideLookup) {
                return createTransitionFilter ( effect, namedObject, slideLookup );
            }
        });
    }
}
