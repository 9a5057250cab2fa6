/*
 * Converts slide transition settings in both directions between an ISlideShowTransition and a
 * SlideTransitionAlternate. The alternate holds a fallback transition plus optional choices tied
 * to the 2010, 2012 and 2015/09 PowerPoint namespaces. readTransition picks one transition element
 * from the alternate, turns its effect name into a numeric transition type through the shared
 * transitionNames table, and then copies sound, duration, advance and speed settings.
 * writeTransition goes the other way: it adds at most one extended choice, chosen by
 * isMorphTransition, isPrstTransition and hasOwnEffect, and always adds a fallback. It writes the
 * effect into those elements and mirrors the common settings into them. Direction and option
 * details of each effect are handed to mapper classes that each have a read side and a write side.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.OoxmlNamespaces;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.presentationml.CornerDirection;
import com.belvovio.parser.internal.c.a.s.internal.markup.DirectedEffect;
import com.belvovio.parser.internal.c.a.s.internal.markup.DirectionalElement;
import com.belvovio.parser.internal.c.a.s.internal.presentationml.LeftRightDirection;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OptionElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.Orientation;
import com.belvovio.parser.internal.c.a.s.internal.markup.PatternDirection;
import com.belvovio.parser.internal.c.a.s.internal.markup.PatternFill;
import com.belvovio.parser.internal.c.a.s.internal.presentationml.PresetTransition;
import com.belvovio.parser.internal.c.a.s.internal.markup.RigDirection;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideMotion;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideTransitionAlternate;
import com.belvovio.parser.internal.c.a.s.internal.markup.SoundAction;
import com.belvovio.parser.internal.c.a.s.internal.markup.SoundSettings;
import com.belvovio.parser.internal.c.a.s.internal.markup.SpokesElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextDirection2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextDirection3;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextDirection4;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextDirection5;
import com.belvovio.parser.internal.c.a.s.internal.markup.ThruBlackFlag;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transition;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Holds no per-instance state. The only shared state is the name table built once in the static
 * initializer.
 */
class SlideShowTransitionConverter {
    /**
     * Positions in this table are the case labels in readTransition: index 0 is "blinds", 40 is
     * "prstTrans", 41 "morph", 42 "stSnd" and 43 "endSnd". Reordering or inserting names in the
     * static initializer shifts every later index and remaps effects on read. writeTransition uses
     * literal strings and would not follow such a change.
     */
    private static final NameTable transitionNames;

    /**
     * A null sta leaves isst untouched. The effect section runs only when the chosen transition
     * has an effect, so a transition without one keeps whatever type isst already had. The
     * options, advance and speed sections always run and overwrite isst. Unknown effect or sound
     * names throw Exception carrying the offending name.
     */
    public static void readTransition(ISlideShowTransition isst, SlideTransitionAlternate sta, XmlWriterOptions writerOptions) {
        Transition transition = null;
        if (sta == null) {
            return;
        }

        // Choices are tried newest namespace first, and one is used only if its namespace is in
        // knownNamespaces and the choice exists. For a slide with a 2010 choice holding vortex and
        // a fallback of fade, the result is vortex when the 2010 namespace is known and fade
        // otherwise. Only the one selected element is read, so anything stored only in a skipped
        // choice is not seen.
        if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2015/09/main") && sta.getP159Choice() != null) {
            transition = sta.getP159Choice();
        } else if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2012/main") && sta.getP15Choice() != null) {
            transition = sta.getP15Choice();
        } else if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2010/main") && sta.getP14Choice() != null) {
            transition = sta.getP14Choice();
        } else {
            transition = sta.getFallbackTransition();
        }

        // The switch value is the name's position in transitionNames, not the stored type. For
        // indexes 0 to 25 the type is the index plus one (blinds at 0 gives type 1, honeycomb at
        // 25 gives 26). For 27 to 39 it is the index plus four (doors at 27 gives 31, wheelReverse
        // at 39 gives 43), leaving type numbers 27 to 30 for prism.
        NamedObject transitionObject = transition.getEffect();
        if (transitionObject != null) {
            switch (transitionNames.getIndex(transitionObject.getName())) {
                case 0: {
                    // Each case calls setType before getValue. The cast on getValue expects the
                    // value object belonging to the type just set, so the order of the two calls
                    // matters.
                    TextDirection4 value = (TextDirection4)(transitionObject.getElement());
                    isst.setType(1);
                    // Blinds, checker, comb, randomBar, doors and window all read a TextDirection4
                    // through OrientationTransitionMapper and differ only in the type code.
                    OrientationTransitionMapper.read((IOrientationTransition)(isst.getValue()), value);
                    break;
                }

                case 1: {
                    TextDirection4 value = (TextDirection4)(transitionObject.getElement());
                    isst.setType(2);
                    OrientationTransitionMapper.read((IOrientationTransition)(isst.getValue()), value);
                    break;
                }

                case 2: {
                    // Circle carries no attributes in the element, so only the type is set, and
                    // the same holds for the other cases that only call setType.
                    isst.setType(3);
                    break;
                }

                case 3: {
                    TextDirection4 value = (TextDirection4)(transitionObject.getElement());
                    isst.setType(4);
                    OrientationTransitionMapper.read((IOrientationTransition)(isst.getValue()), value);
                    break;
                }

                case 4: {
                    TextDirection5 value = (TextDirection5)(transitionObject.getElement());
                    isst.setType(5);
                    // Cover and pull both read a TextDirection5 into the IEightDirectionTransition
                    // value through Canvas, giving types 5 and 12.
                    Canvas.read((IEightDirectionTransition)(isst.getValue()), value);
                    break;
                }

                case 5: {
                    ThruBlackFlag value = (ThruBlackFlag)(transitionObject.getElement());
                    isst.setType(6);
                    // Cut and fade both read a ThruBlackFlag through
                    // OptionalBlackTransitionMapper, giving types 6 and 9.
                    OptionalBlackTransitionMapper.read((IOptionalBlackTransition)(isst.getValue()), value);
                    break;
                }

                case 6: {
                    isst.setType(7);
                    break;
                }

                case 7: {
                    isst.setType(8);
                    break;
                }

                case 8: {
                    ThruBlackFlag value = (ThruBlackFlag)(transitionObject.getElement());
                    isst.setType(9);
                    OptionalBlackTransitionMapper.read((IOptionalBlackTransition)(isst.getValue()), value);
                    break;
                }

                case 9: {
                    isst.setType(10);
                    break;
                }

                case 10: {
                    isst.setType(11);
                    break;
                }

                case 11: {
                    TextDirection5 value = (TextDirection5)(transitionObject.getElement());
                    isst.setType(12);
                    Canvas.read((IEightDirectionTransition)(isst.getValue()), value);
                    break;
                }

                case 12: {
                    RigDirection value = (RigDirection)(transitionObject.getElement());
                    isst.setType(13);
                    // Push, wipe, vortex and pan read a RigDirection through
                    // SideDirectionTransitionMapper, giving types 13, 20, 22 and 36.
                    SideDirectionTransitionMapper.read((ISideDirectionTransition)(isst.getValue()), value);
                    break;
                }

                case 13: {
                    isst.setType(14);
                    break;
                }

                case 14: {
                    TextDirection4 value = (TextDirection4)(transitionObject.getElement());
                    isst.setType(15);
                    OrientationTransitionMapper.read((IOrientationTransition)(isst.getValue()), value);
                    break;
                }

                case 15: {
                    Orientation value = (Orientation)(transitionObject.getElement());
                    isst.setType(16);
                    // Split is the only effect read from an Orientation element, through
                    // SplitTransitionMapper.
                    SplitTransitionMapper.read((ISplitTransition)(isst.getValue()), value);
                    break;
                }

                case 16: {
                    CornerDirection value = (CornerDirection)(transitionObject.getElement());
                    isst.setType(17);
                    // Strips is the only effect read from a CornerDirection element.
                    CornerDirectionTransitionMapper.read((ICornerDirectionTransition)(isst.getValue()), value);
                    break;
                }

                case 17: {
                    isst.setType(18);
                    break;
                }

                case 18: {
                    SpokesElement value = (SpokesElement)(transitionObject.getElement());
                    isst.setType(19);
                    // Wheel and wheelReverse share SpokesElement and WheelTransitionMapper but get
                    // different types, 19 and 43.
                    WheelTransitionMapper.read((IWheelTransition)(isst.getValue()), value);
                    break;
                }

                case 19: {
                    RigDirection value = (RigDirection)(transitionObject.getElement());
                    isst.setType(20);
                    SideDirectionTransitionMapper.read((ISideDirectionTransition)(isst.getValue()), value);
                    break;
                }

                case 20: {
                    TextDirection2 value = (TextDirection2)(transitionObject.getElement());
                    isst.setType(21);
                    // Zoom and warp both read a TextDirection2 through InOutTransitionMapper,
                    // giving types 21 and 38.
                    InOutTransitionMapper.read((IInOutTransition)(isst.getValue()), value);
                    break;
                }

                case 21: {
                    RigDirection value = (RigDirection)(transitionObject.getElement());
                    isst.setType(22);
                    SideDirectionTransitionMapper.read((ISideDirectionTransition)(isst.getValue()), value);
                    break;
                }

                case 22: {
                    LeftRightDirection value = (LeftRightDirection)(transitionObject.getElement());
                    isst.setType(23);
                    // Switch, flip, ferris, gallery and conveyor read a LeftRightDirection through
                    // RectShape, giving types 23, 24, 33, 34 and 35.
                    RectShape.read((ILeftRightDirectionTransition)(isst.getValue()), value);
                    break;
                }

                case 23: {
                    LeftRightDirection value = (LeftRightDirection)(transitionObject.getElement());
                    isst.setType(24);
                    RectShape.read((ILeftRightDirectionTransition)(isst.getValue()), value);
                    break;
                }

                case 24: {
                    TextDirection3 value = (TextDirection3)(transitionObject.getElement());
                    isst.setType(25);
                    RippleTransitionMapper.read((IRippleTransition)(isst.getValue()), value);
                    break;
                }

                case 25: {
                    isst.setType(26);
                    break;
                }

                case 26: {
                    // Prism sets no type in this method; the whole isst is handed to
                    // applyFlagsToTransition together with the element. On the write side, types
                    // 27 to 30 all become a prism element through extractFlagsFromTransition.
                    SlideTransitionMapper.applyFlagsToTransition(isst, (DirectionalElement)(transitionObject.getElement()));
                    break;
                }

                case 27: {
                    TextDirection4 value = (TextDirection4)(transitionObject.getElement());
                    isst.setType(31);
                    OrientationTransitionMapper.read((IOrientationTransition)(isst.getValue()), value);
                    break;
                }

                case 28: {
                    TextDirection4 value = (TextDirection4)(transitionObject.getElement());
                    isst.setType(32);
                    OrientationTransitionMapper.read((IOrientationTransition)(isst.getValue()), value);
                    break;
                }

                case 29: {
                    LeftRightDirection value = (LeftRightDirection)(transitionObject.getElement());
                    isst.setType(33);
                    RectShape.read((ILeftRightDirectionTransition)(isst.getValue()), value);
                    break;
                }

                case 30: {
                    LeftRightDirection value = (LeftRightDirection)(transitionObject.getElement());
                    isst.setType(34);
                    RectShape.read((ILeftRightDirectionTransition)(isst.getValue()), value);
                    break;
                }

                case 31: {
                    LeftRightDirection value = (LeftRightDirection)(transitionObject.getElement());
                    isst.setType(35);
                    RectShape.read((ILeftRightDirectionTransition)(isst.getValue()), value);
                    break;
                }

                case 32: {
                    RigDirection value = (RigDirection)(transitionObject.getElement());
                    isst.setType(36);
                    SideDirectionTransitionMapper.read((ISideDirectionTransition)(isst.getValue()), value);
                    break;
                }

                case 33: {
                    PatternFill value = (PatternFill)(transitionObject.getElement());
                    isst.setType(37);
                    GlitterTransitionMapper.read((IGlitterTransition)(isst.getValue()), value);
                    break;
                }

                case 34: {
                    TextDirection2 value = (TextDirection2)(transitionObject.getElement());
                    isst.setType(38);
                    InOutTransitionMapper.read((IInOutTransition)(isst.getValue()), value);
                    break;
                }

                case 35: {
                    SlideMotion value = (SlideMotion)(transitionObject.getElement());
                    isst.setType(39);
                    FlyThroughTransitionMapper.read((IFlyThroughTransition)(isst.getValue()), value);
                    break;
                }

                case 36: {
                    isst.setType(40);
                    break;
                }

                case 37: {
                    PatternDirection value = (PatternDirection)(transitionObject.getElement());
                    isst.setType(41);
                    ShredTransitionMapper.read((IShredTransition)(isst.getValue()), value);
                    break;
                }

                case 38: {
                    DirectedEffect value = (DirectedEffect)(transitionObject.getElement());
                    isst.setType(42);
                    RevealTransitionMapper.read((IRevealTransition)(isst.getValue()), value);
                    break;
                }

                case 39: {
                    SpokesElement value = (SpokesElement)(transitionObject.getElement());
                    isst.setType(43);
                    WheelTransitionMapper.read((IWheelTransition)(isst.getValue()), value);
                    break;
                }

                case 40: {
                    // As with prism, no type is set here, and PresetTransitionMapper.read receives
                    // the whole isst. On the write side, types 44 to 55 are the ones that produce
                    // prstTrans.
                    PresetTransitionMapper.read(isst, (PresetTransition)(transitionObject.getElement()));
                    break;
                }

                case 41: {
                    OptionElement value = (OptionElement)(transitionObject.getElement());
                    // Morph sits at index 41 but maps to type 56, the single type
                    // isMorphTransition accepts.
                    isst.setType(56);
                    MorphTransitionMapper.read((IMorphTransition)(isst.getValue()), value);
                    break;
                }

                default:
                    // Reached for names missing from the table and also for stSnd and endSnd,
                    // whose indexes 42 and 43 have no effect case.
                    throw new Exception(StringHelper.concat(new String[] { "Unknown element \"", transitionObject.getName(), "\"" }));
            }
        }

        // The sound choice name is looked up in the same table as the effects. Only index 42
        // (stSnd) and index 43 (endSnd) are accepted, so an effect name such as fade in this
        // position lands in the default branch and throws.
        if (transition.getSoundAction() != null) {
            NamedObject soundObject = transition.getSoundAction().getChoice();
            switch (transitionNames.getIndex(soundObject.getName())) {
                case 42: {
                    SoundSettings value = (SoundSettings)(soundObject.getElement());
                    // The sound element stores a relationship id, which is resolved through
                    // writerOptions' relationships to the part holding the audio. When that target
                    // part is null, no sound field of isst changes, including the sound mode.
                    RelatedPart soundPart = writerOptions.getRelationships().getById(value.getSound().getRelationshipId()).getTargetPart();
                    if (soundPart != null) {
                        isst.setSoundMode(0);
                        isst.setSoundLoop(value.isLoop());
                        isst.setSoundIsBuiltIn(value.getSound().isBuiltIn());
                        isst.setSound(writerOptions.loadAudio(soundPart));
                        // The name is copied only when loadAudio returned a sound. When it returns
                        // null, mode, loop and the built-in flag are already set but the name
                        // keeps its earlier value.
                        if (isst.getSound() != null) {
                            isst.setSoundName(value.getSound().getName());
                        }
                    }

                    break;
                }

                case 43: {
                    // endSnd carries no data. Mode 1 is what writeTransition turns back into
                    // endSnd.
                    isst.setSoundMode(1);
                    break;
                }

                default:
                    throw new Exception(StringHelper.concat(new String[] { "Unknown element \"", soundObject.getName(), "\"" }));
            }
        }

        // The cast requires isst to be a SlideShowTransition; any other implementation throws
        // ClassCastException here. Duration and extra data are taken from the selected element as
        // they are.
        TransitionOptions options = ((SlideShowTransition)isst).getOptions();
        options.setDuration(transition.getDuration());
        options.setExtraData(transition.getExtraData());
        isst.setAdvanceOnClick(transition.getAdvanceOnClick());
        // 0xFFFFFFFF marks an unset advance time
        boolean advanceAfter = (transition.getAdvanceAfterTime() & 4294967295L) != 4294967295L;
        isst.setAdvanceAfterTime(advanceAfter ? transition.getAdvanceAfterTime() : 0);
        isst.setAdvanceAfter(advanceAfter);
        // Speed codes are reversed between markup and isst: markup 1 becomes 2 and markup 2
        // becomes 1. Anything else, including the 3 that writeTransition emits for isst speed 0,
        // becomes 0, so all three isst speeds survive a write followed by a read.
        switch (transition.getSpeed()) {
            case 1:
                isst.setSpeed(2);
                break;

            case 2:
                isst.setSpeed(1);
                break;

            default:
                isst.setSpeed(0);
                break;
        }
    }

    /**
     * The fallback always receives an effect for types 1 to 56; type 0 writes no effect at all. A
     * type outside 0 to 56 throws Exception with no message. By then the choices are already added
     * to sta, but no speed, advance, sound or duration has been written.
     */
    public static void writeTransition(ISlideShowTransition isst, SlideTransitionAlternate sta, WriterContext writerContext) {
        // The flags are applied in the priority morph, preset, own effect. hasOwnEffect is false
        // for morph and preset types, so at most one of morphTrans, prstTrans and alternateTrans
        // ends up non-null. These are the p159, p15 and p14 choices that readTransition tries in
        // the same order.
        boolean useMorph = isMorphTransition(isst);
        boolean usePrst = isPrstTransition(isst);
        boolean useAlternate = hasOwnEffect(isst);

        Transition morphTrans = null;
        Transition prstTrans = null;
        Transition alternateTrans = null;
        if (useMorph) {
            morphTrans = sta.addP159Choice();
        } else if (usePrst) {
            prstTrans = sta.addP15Choice();
        } else if (useAlternate) {
            alternateTrans = sta.addP14Choice();
        }

        // The fallback is added unconditionally, so readTransition still finds an effect when none
        // of the extension namespaces is known.
        Transition fallbackTrans = sta.addFallbackTransition();

        switch (isst.getType()) {
            case 0:
                break;

            // For types 1 to 21 the effect goes to the fallback. It also goes to alternateTrans
            // when hasOwnEffect created one because of a non-default duration. The same isst value
            // is written into both elements by the same mapper.
            case 1: {
                if (alternateTrans != null) {
                    TextDirection4 dir = (TextDirection4)(alternateTrans.setEffect("blinds").getElement());
                    OrientationTransitionMapper.write((IOrientationTransition)(isst.getValue()), dir);
                }

                TextDirection4 dir = (TextDirection4)(fallbackTrans.setEffect("blinds").getElement());
                OrientationTransitionMapper.write((IOrientationTransition)(isst.getValue()), dir);
                break;
            }

            case 2: {
                if (alternateTrans != null) {
                    TextDirection4 dir = (TextDirection4)(alternateTrans.setEffect("checker").getElement());
                    OrientationTransitionMapper.write((IOrientationTransition)(isst.getValue()), dir);
                }

                TextDirection4 dir = (TextDirection4)(fallbackTrans.setEffect("checker").getElement());
                OrientationTransitionMapper.write((IOrientationTransition)(isst.getValue()), dir);
                break;
            }

            case 3: {
                // Effects without attributes, such as circle, diamond, dissolve, newsflash, plus,
                // random and wedge, only set the effect name on each element.
                if (alternateTrans != null) {
                    alternateTrans.setEffect("circle");
                }

                fallbackTrans.setEffect("circle");
                break;
            }

            case 4: {
                if (alternateTrans != null) {
                    TextDirection4 dir = (TextDirection4)(alternateTrans.setEffect("comb").getElement());
                    OrientationTransitionMapper.write((IOrientationTransition)(isst.getValue()), dir);
                }

                TextDirection4 dir = (TextDirection4)(fallbackTrans.setEffect("comb").getElement());
                OrientationTransitionMapper.write((IOrientationTransition)(isst.getValue()), dir);
                break;
            }

            case 5: {
                if (alternateTrans != null) {
                    TextDirection5 dir = (TextDirection5)(alternateTrans.setEffect("cover").getElement());
                    Canvas.write((IEightDirectionTransition)(isst.getValue()), dir);
                }

                TextDirection5 dir = (TextDirection5)(fallbackTrans.setEffect("cover").getElement());
                Canvas.write((IEightDirectionTransition)(isst.getValue()), dir);
                break;
            }

            case 6: {
                if (alternateTrans != null) {
                    ThruBlackFlag bf = (ThruBlackFlag)(alternateTrans.setEffect("cut").getElement());
                    OptionalBlackTransitionMapper.write((IOptionalBlackTransition)(isst.getValue()), bf);
                }

                ThruBlackFlag bf = (ThruBlackFlag)(fallbackTrans.setEffect("cut").getElement());
                OptionalBlackTransitionMapper.write((IOptionalBlackTransition)(isst.getValue()), bf);
                break;
            }

            case 7: {
                if (alternateTrans != null) {
                    alternateTrans.setEffect("diamond");
                }

                fallbackTrans.setEffect("diamond");
                break;
            }

            case 8: {
                if (alternateTrans != null) {
                    alternateTrans.setEffect("dissolve");
                }

                fallbackTrans.setEffect("dissolve");
                break;
            }

            case 9: {
                if (alternateTrans != null) {
                    ThruBlackFlag bf = (ThruBlackFlag)(alternateTrans.setEffect("fade").getElement());
                    OptionalBlackTransitionMapper.write((IOptionalBlackTransition)(isst.getValue()), bf);
                }

                ThruBlackFlag bf = (ThruBlackFlag)(fallbackTrans.setEffect("fade").getElement());
                OptionalBlackTransitionMapper.write((IOptionalBlackTransition)(isst.getValue()), bf);
                break;
            }

            case 10: {
                if (alternateTrans != null) {
                    alternateTrans.setEffect("newsflash");
                }

                fallbackTrans.setEffect("newsflash");
                break;
            }

            case 11: {
                if (alternateTrans != null) {
                    alternateTrans.setEffect("plus");
                }

                fallbackTrans.setEffect("plus");
                break;
            }

            case 12: {
                if (alternateTrans != null) {
                    TextDirection5 dir = (TextDirection5)(alternateTrans.setEffect("pull").getElement());
                    Canvas.write((IEightDirectionTransition)(isst.getValue()), dir);
                }

                TextDirection5 dir = (TextDirection5)(fallbackTrans.setEffect("pull").getElement());
                Canvas.write((IEightDirectionTransition)(isst.getValue()), dir);
                break;
            }

            case 13: {
                if (alternateTrans != null) {
                    RigDirection dir = (RigDirection)(alternateTrans.setEffect("push").getElement());
                    SideDirectionTransitionMapper.write((ISideDirectionTransition)(isst.getValue()), dir);
                }

                RigDirection dir = (RigDirection)(fallbackTrans.setEffect("push").getElement());
                SideDirectionTransitionMapper.write((ISideDirectionTransition)(isst.getValue()), dir);
                break;
            }

            case 14: {
                if (alternateTrans != null) {
                    alternateTrans.setEffect("random");
                }

                fallbackTrans.setEffect("random");
                break;
            }

            case 15: {
                if (alternateTrans != null) {
                    TextDirection4 dir = (TextDirection4)(alternateTrans.setEffect("randomBar").getElement());
                    OrientationTransitionMapper.write((IOrientationTransition)(isst.getValue()), dir);
                }

                TextDirection4 dir = (TextDirection4)(fallbackTrans.setEffect("randomBar").getElement());
                OrientationTransitionMapper.write((IOrientationTransition)(isst.getValue()), dir);
                break;
            }

            case 16: {
                if (alternateTrans != null) {
                    Orientation value = (Orientation)(alternateTrans.setEffect("split").getElement());
                    SplitTransitionMapper.write((ISplitTransition)(isst.getValue()), value);
                }

                Orientation value = (Orientation)(fallbackTrans.setEffect("split").getElement());
                SplitTransitionMapper.write((ISplitTransition)(isst.getValue()), value);
                break;
            }

            case 17: {
                if (alternateTrans != null) {
                    CornerDirection value = (CornerDirection)(alternateTrans.setEffect("strips").getElement());
                    CornerDirectionTransitionMapper.write((ICornerDirectionTransition)(isst.getValue()), value);
                }

                CornerDirection value = (CornerDirection)(fallbackTrans.setEffect("strips").getElement());
                CornerDirectionTransitionMapper.write((ICornerDirectionTransition)(isst.getValue()), value);
                break;
            }

            case 18: {
                if (alternateTrans != null) {
                    alternateTrans.setEffect("wedge");
                }

                fallbackTrans.setEffect("wedge");
                break;
            }

            case 19: {
                if (alternateTrans != null) {
                    SpokesElement value = (SpokesElement)(alternateTrans.setEffect("wheel").getElement());
                    WheelTransitionMapper.write((IWheelTransition)(isst.getValue()), value);
                }

                SpokesElement value = (SpokesElement)(fallbackTrans.setEffect("wheel").getElement());
                WheelTransitionMapper.write((IWheelTransition)(isst.getValue()), value);
                break;
            }

            case 20: {
                if (alternateTrans != null) {
                    RigDirection dir = (RigDirection)(alternateTrans.setEffect("wipe").getElement());
                    SideDirectionTransitionMapper.write((ISideDirectionTransition)(isst.getValue()), dir);
                }

                RigDirection dir = (RigDirection)(fallbackTrans.setEffect("wipe").getElement());
                SideDirectionTransitionMapper.write((ISideDirectionTransition)(isst.getValue()), dir);
                break;
            }

            case 21: {
                if (alternateTrans != null) {
                    TextDirection2 dir = (TextDirection2)(alternateTrans.setEffect("zoom").getElement());
                    InOutTransitionMapper.write((IInOutTransition)(isst.getValue()), dir);
                }

                TextDirection2 dir = (TextDirection2)(fallbackTrans.setEffect("zoom").getElement());
                InOutTransitionMapper.write((IInOutTransition)(isst.getValue()), dir);
                break;
            }

            // Types 22 to 43 are written only to the 2010 choice. hasOwnEffect returns true for
            // every one of them, so alternateTrans is non-null here. The fallback gets a plain
            // fade, which readTransition reports as type 9 when the 2010 namespace is unknown.
            case 22: {
                RigDirection dir = (RigDirection)(alternateTrans.setEffect("vortex").getElement());
                SideDirectionTransitionMapper.write((ISideDirectionTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 23: {
                LeftRightDirection dir = (LeftRightDirection)(alternateTrans.setEffect("switch").getElement());
                RectShape.write((ILeftRightDirectionTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 24: {
                LeftRightDirection dir = (LeftRightDirection)(alternateTrans.setEffect("flip").getElement());
                RectShape.write((ILeftRightDirectionTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 25: {
                TextDirection3 dir = (TextDirection3)(alternateTrans.setEffect("ripple").getElement());
                RippleTransitionMapper.write((IRippleTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 26: {
                // Honeycomb has no attributes, so only the effect name is written to the choice.
                alternateTrans.setEffect("honeycomb");
                fallbackTrans.setEffect("fade");
                break;
            }

            case 27:
            case 28:
            case 29:
            case 30: {
                // Types 27 to 30 share the prism element. extractFlagsFromTransition receives isst
                // and that element, and applyFlagsToTransition is its counterpart in
                // readTransition.
                SlideTransitionMapper.extractFlagsFromTransition(isst, (DirectionalElement)(alternateTrans.setEffect("prism").getElement()));
                fallbackTrans.setEffect("fade");
                break;
            }

            case 31: {
                TextDirection4 dir = (TextDirection4)(alternateTrans.setEffect("doors").getElement());
                OrientationTransitionMapper.write((IOrientationTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 32: {
                TextDirection4 dir = (TextDirection4)(alternateTrans.setEffect("window").getElement());
                OrientationTransitionMapper.write((IOrientationTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 33: {
                LeftRightDirection dir = (LeftRightDirection)(alternateTrans.setEffect("ferris").getElement());
                RectShape.write((ILeftRightDirectionTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 34: {
                LeftRightDirection dir = (LeftRightDirection)(alternateTrans.setEffect("gallery").getElement());
                RectShape.write((ILeftRightDirectionTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 35: {
                LeftRightDirection dir = (LeftRightDirection)(alternateTrans.setEffect("conveyor").getElement());
                RectShape.write((ILeftRightDirectionTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 36: {
                RigDirection dir = (RigDirection)(alternateTrans.setEffect("pan").getElement());
                SideDirectionTransitionMapper.write((ISideDirectionTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 37: {
                PatternFill dir = (PatternFill)(alternateTrans.setEffect("glitter").getElement());
                GlitterTransitionMapper.write((IGlitterTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 38: {
                TextDirection2 dir = (TextDirection2)(alternateTrans.setEffect("warp").getElement());
                InOutTransitionMapper.write((IInOutTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 39: {
                SlideMotion dir = (SlideMotion)(alternateTrans.setEffect("flythrough").getElement());
                FlyThroughTransitionMapper.write((IFlyThroughTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 40: {
                // Flash, type 40, has no attributes, and readTransition maps it back by name
                // alone.
                alternateTrans.setEffect("flash");
                fallbackTrans.setEffect("fade");
                break;
            }

            case 41: {
                PatternDirection dir = (PatternDirection)(alternateTrans.setEffect("shred").getElement());
                ShredTransitionMapper.write((IShredTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 42: {
                DirectedEffect dir = (DirectedEffect)(alternateTrans.setEffect("reveal").getElement());
                RevealTransitionMapper.write((IRevealTransition)(isst.getValue()), dir);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 43: {
                SpokesElement value = (SpokesElement)(alternateTrans.setEffect("wheelReverse").getElement());
                WheelTransitionMapper.write((IWheelTransition)(isst.getValue()), value);
                fallbackTrans.setEffect("fade");
                break;
            }

            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55: {
                // Types 44 to 55 all become one prstTrans element in the 2012 choice. prstTrans is
                // non-null because, for these types, isPrstTransition is true and
                // isMorphTransition false. The mapper gets the whole isst rather than getValue.
                PresetTransitionMapper.write(isst, (PresetTransition)(prstTrans.setEffect("prstTrans").getElement()));
                fallbackTrans.setEffect("fade");
                break;
            }

            case 56: {
                // Type 56 uses the 2015/09 choice, which exists because isMorphTransition returned
                // true.
                OptionElement morphOption = (OptionElement)(morphTrans.setEffect("morph").getElement());
                MorphTransitionMapper.write((IMorphTransition)(isst.getValue()), morphOption);
                fallbackTrans.setEffect("fade");
                break;
            }

            default:
                // Unlike the unknown-name errors in readTransition, this exception carries no
                // message.
                throw new Exception();
        }

        // The speed goes to whichever extended choice exists and to the fallback. isst speeds 0, 1
        // and 2 become markup 3, 2 and 1, and any other value writes no speed.
        switch (isst.getSpeed()) {
            case 0:
                if (alternateTrans != null) {
                    alternateTrans.setSpeed(3);
                } else if (prstTrans != null) {
                    prstTrans.setSpeed(3);
                } else if (morphTrans != null) {
                    morphTrans.setSpeed(3);
                }

                fallbackTrans.setSpeed(3);
                break;

            case 1:
                if (alternateTrans != null) {
                    alternateTrans.setSpeed(2);
                } else if (prstTrans != null) {
                    prstTrans.setSpeed(2);
                } else if (morphTrans != null) {
                    morphTrans.setSpeed(2);
                }

                fallbackTrans.setSpeed(2);
                break;

            case 2:
                if (alternateTrans != null) {
                    alternateTrans.setSpeed(1);
                } else if (prstTrans != null) {
                    prstTrans.setSpeed(1);
                } else if (morphTrans != null) {
                    morphTrans.setSpeed(1);
                }

                fallbackTrans.setSpeed(1);
                break;
        }

        // Advance on click is copied to both elements, so readTransition gets the same value
        // whichever element it selects.
        if (alternateTrans != null) {
            alternateTrans.setAdvanceOnClick(isst.getAdvanceOnClick());
        } else if (prstTrans != null) {
            prstTrans.setAdvanceOnClick(isst.getAdvanceOnClick());
        } else if (morphTrans != null) {
            morphTrans.setAdvanceOnClick(isst.getAdvanceOnClick());
        }

        fallbackTrans.setAdvanceOnClick(isst.getAdvanceOnClick());

        // The time is written only when advanceAfter is set, so an isst with advanceAfter false
        // writes no advance time to either element.
        if (isst.getAdvanceAfter()) {
            if (alternateTrans != null) {
                alternateTrans.setAdvanceAfterTime(isst.getAdvanceAfterTime());
            } else if (prstTrans != null) {
                prstTrans.setAdvanceAfterTime(isst.getAdvanceAfterTime());
            } else if (morphTrans != null) {
                morphTrans.setAdvanceAfterTime(isst.getAdvanceAfterTime());
            }

            fallbackTrans.setAdvanceAfterTime(isst.getAdvanceAfterTime());
        }

        // Mode 0 without a sound writes nothing. Mode 0 with a sound calls writeSound once for the
        // extended choice and once for the fallback, and each call performs its own relationship
        // add. Mode 1 writes an empty endSnd choice, and any other mode writes no sound action.
        switch (isst.getSoundMode()) {
            case 0:
                if (isst.getSound() == null) {
                    break;
                }

                if (alternateTrans != null) {
                    writeSound(isst, alternateTrans.addSoundAction(), writerContext);
                } else if (prstTrans != null) {
                    writeSound(isst, prstTrans.addSoundAction(), writerContext);
                } else if (morphTrans != null) {
                    writeSound(isst, morphTrans.addSoundAction(), writerContext);
                }

                writeSound(isst, fallbackTrans.addSoundAction(), writerContext);
                break;

            case 1:
                if (alternateTrans != null) {
                    alternateTrans.addSoundAction().setChoice("endSnd");
                } else if (prstTrans != null) {
                    prstTrans.addSoundAction().setChoice("endSnd");
                } else if (morphTrans != null) {
                    morphTrans.addSoundAction().setChoice("endSnd");
                }

                fallbackTrans.addSoundAction().setChoice("endSnd");
                break;
        }

        TransitionOptions options = ((SlideShowTransition)isst).getOptions();
        if (alternateTrans != null) {
            alternateTrans.setDuration(options.getDuration());
        } else if (prstTrans != null) {
            prstTrans.setDuration(options.getDuration());
        } else if (morphTrans != null) {
            morphTrans.setDuration(options.getDuration());
        }

        // The fallback never carries a duration. This is why hasOwnEffect creating an extended
        // choice for a non-default duration matters: a fade with duration "750" gets a 2010 choice
        // that holds it, and the value is otherwise written nowhere.
        fallbackTrans.setDuration(null);

        // Unlike the duration, extra data is written to the extended choice and to the fallback
        // alike.
        if (alternateTrans != null) {
            alternateTrans.setExtraData(options.getExtraData());
        } else if (prstTrans != null) {
            prstTrans.setExtraData(options.getExtraData());
        } else if (morphTrans != null) {
            morphTrans.setExtraData(options.getExtraData());
        }

        fallbackTrans.setExtraData(options.getExtraData());
    }

    /**
     * Turns sa into an stSnd choice and fills it from isst. The relationship id comes from adding
     * isst's audio part to writerContext's relationships. readTransition later resolves that id
     * back to a part through getById and getTargetPart.
     */
    private static void writeSound(ISlideShowTransition isst, SoundAction sa, WriterContext writerContext) {
        SoundSettings ss = (SoundSettings)(sa.setChoice("stSnd").getElement());
        ss.setLoop(isst.getSoundLoop());
        // From writeTransition this is always true, because mode 0 skips writeSound when the sound
        // is null.
        if (isst.getSound() != null) {
            ss.getSound().setName(isst.getSoundName());
        }

        ss.getSound().setBuiltIn(isst.getSoundIsBuiltIn());
        ss.getSound().setRelationshipId(writerContext.getRelationships().add(writerContext.getAudioPart(isst.getSound())).getId());
    }

    /**
     * Decides whether a 2010 choice is needed. It is never needed for preset or morph types, which
     * have their own choices. It is always needed for types 22 to 43, which the fallback only
     * writes as fade. Otherwise it is needed only when a duration is set and differs from "1000":
     * type 9 with "750" returns true, and with "1000" or null returns false.
     */
    private static boolean hasOwnEffect(ISlideShowTransition isst) {
        if (isPrstTransition(isst) || isMorphTransition(isst)) {
            return false;
        }

        boolean result = false;
        switch (isst.getType()) {
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                result = true;
                break;

            default:
                result = false;
                break;
        }

        TransitionOptions options = ((SlideShowTransition)isst).getOptions();
        // The duration is compared as a string, so a value such as "1000.0" counts as set and
        // creates a 2010 choice.
        boolean durSet = options.getDuration() != null && !"1000".equals(options.getDuration());

        return result || durSet;
    }

    /**
     * True for exactly the twelve types 44 to 55, the range written as a prstTrans element.
     */
    private static boolean isPrstTransition(ISlideShowTransition isst) {
        boolean result;
        switch (isst.getType()) {
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
                result = true;
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * True only for type 56, the type written as a morph element in the 2015/09 choice.
     */
    private static boolean isMorphTransition(ISlideShowTransition isst) {
        boolean result;
        switch (isst.getType()) {
            case 56:
                result = true;
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    static {
        // Built once at class load. After the effect names used by readTransition, the last two
        // entries are the sound choices, which share the same index space.
        transitionNames = new NameTable("blinds", "checker", "circle", "comb", "cover", "cut", "diamond", "dissolve", "fade", "newsflash", "plus", "pull", "push", "random", "randomBar", "split", "strips", "wedge", "wheel", "wipe", "zoom", "vortex", "switch", "flip", "ripple", "honeycomb", "prism", "doors", "window", "ferris", "gallery", "conveyor", "pan", "glitter", "warp", "flythrough", "flash", "shred", "reveal", "wheelReverse", "prstTrans", "morph", "stSnd", "endSnd");
    }
}
