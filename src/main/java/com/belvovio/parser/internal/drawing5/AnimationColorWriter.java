/*
 * Moves color-animation data between binary time records (a TimeVariantAtom with a color behavior
 * atom and a behavior container) and the AnimateColor markup object, in both directions. The two
 * public entry points that take a ColorBehaviorContainer or a SlideListWithText read a record into
 * markup. They first map the shared behavior through TimeBehaviorMapper, then copy the from and to
 * colors and the color space, direction and override properties. writeAnimationBehavior goes the
 * other way: it appends a new TimeVariantAtom whose children are a color atom holding the by, from
 * and to colors with their flags, followed by a behavior container with a property list and a
 * target. Unsupported color kinds throw when reading and log warnings when writing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.records2.ByteInt32Atom;
import com.belvovio.parser.internal.c.a.s.internal.ppt.ColorBehaviorContainer;
import com.belvovio.parser.internal.records2.DocumentInfoContainer;
import com.belvovio.parser.internal.records2.DrawingRecord;
import com.belvovio.parser.internal.records2.ExtendedRecordData;
import com.belvovio.parser.internal.records2.ShapeGroupContainer;
import com.belvovio.parser.internal.records2.SlideListWithText;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;
import com.belvovio.parser.internal.records2.TimeVariantAtom;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimateColor;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice8;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorModifiers;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorTransforms2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.RgbColor;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeCast;

class AnimationColorWriter {
    /**
     * Throws InvalidOperationException when the container has no time variant. readBehavior runs
     * before writeColorBehaviorValues, so an override of 1 found in property 6 is applied after
     * the shared behavior has been read.
     */
    public static void writeAnimationColor(AnimateColor animateColor, ColorBehaviorContainer container, SlideLoader loader) {
        if (container.getTimeVariant() == null) {
            throw new InvalidOperationException();
        } else {
            TimeVariantAtom timeVariant = container.getTimeVariant();
            TimeBehaviorMapper.readBehavior(animateColor.getBehavior(), container, timeVariant.getBehaviorContainer(), loader);
            writeColorBehaviorValues(animateColor, timeVariant, loader);
        }
    }

    /**
     * Takes the same steps as writeAnimationColor for a SlideListWithText container; the two
     * differ only in the container type handed to readBehavior.
     */
    public static void writeAnimationColorHolder(AnimateColor animateColor, SlideListWithText container, SlideLoader loader) {
        if (container.getTimeVariant() == null) {
            throw new InvalidOperationException();
        } else {
            TimeVariantAtom timeVariant = container.getTimeVariant();
            TimeBehaviorMapper.readBehavior(animateColor.getBehavior(), container, timeVariant.getBehaviorContainer(), loader);
            writeColorBehaviorValues(animateColor, timeVariant, loader);
        }
    }

    /**
     * Copies values from the time variant into animateColor. The from and to colors are written
     * only when the color behavior atom marks them as used, so an unused side leaves that choice
     * in animateColor untouched.
     */
    private static void writeColorBehaviorValues(AnimateColor animateColor, TimeVariantAtom timeVariant, SlideLoader loader) {
        if (timeVariant == null) {
            throw new InvalidOperationException();
        } else {
            if (timeVariant.getColorBehaviorAtom().isFromUsed()) {
                final ColorChoice8 fromChoice = animateColor.getFromChoice();
                // The factory lets writeColorChoice create the color element under fromChoice by
                // name. Its delegate id joins fromChoice's identity hash with a fixed string,
                // which ties the id to this choice object.
                writeColorChoice(new NamedObject.NodeFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(fromChoice) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorElementData.AddColor(System.String)";
                    }

                    @Override
                    public NamedObject create(String name) {
                        return fromChoice.parseLong(name);
                    }
                }, timeVariant.getColorBehaviorAtom().getFromColor(), loader);
            }

            if (timeVariant.getColorBehaviorAtom().isToUsed()) {
                final ColorChoice8 toChoice = animateColor.getToChoice();
                // Uses the same factory pattern for the to color, bound to toChoice instead.
                writeColorChoice(new NamedObject.NodeFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(toChoice) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorElementData.AddColor(System.String)";
                    }

                    @Override
                    public NamedObject create(String name) {
                        return toChoice.parseLong(name);
                    }
                }, timeVariant.getColorBehaviorAtom().getToColor(), loader);
            }

            // property 4 holds the color space, 5 the direction, 6 the override flag
            if (timeVariant.getBehaviorContainer().getPropertyList() != null) {
                ByteInt32Atom colorSpace = TypeCast.castTo(timeVariant.getBehaviorContainer().getPropertyList().getByPropertyId((short) 4), ByteInt32Atom.class);
                if (colorSpace != null) {
                    // Maps the stored int to the markup byte: 0 and 1 pass through, and any other
                    // value, such as 7, becomes -1, which the write path treats as unset.
                    switch (colorSpace.getValue()) {
                        case 0:
                            animateColor.setColorSpace((byte) 0);
                            break;
                        case 1:
                            animateColor.setColorSpace((byte) 1);
                            break;
                        default:
                            animateColor.setColorSpace((byte) -1);
                    }
                }

                ByteInt32Atom direction = TypeCast.castTo(timeVariant.getBehaviorContainer().getPropertyList().getByPropertyId((short) 5), ByteInt32Atom.class);
                if (direction != null) {
                    // Applies the same mapping as the color space: 0 and 1 pass through and any
                    // other value becomes -1.
                    switch (direction.getValue()) {
                        case 0:
                            animateColor.setDirection((byte) 0);
                            break;
                        case 1:
                            animateColor.setDirection((byte) 1);
                            break;
                        default:
                            animateColor.setDirection((byte) -1);
                    }
                }

                ByteInt32Atom override = TypeCast.castTo(timeVariant.getBehaviorContainer().getPropertyList().getByPropertyId((short) 6), ByteInt32Atom.class);
                // Only a value of 1 sets the override; any other value, or a missing property,
                // leaves the behavior's current override as it is.
                if (override != null && override.getValue() == 1) {
                    animateColor.getBehavior().setOverride((byte) 1);
                }
            }

        }
    }

    /**
     * Chooses the element by color.getDataId(). Id 0 builds srgbClr from the record's three
     * components. Id 2 builds schemeClr with value 0 and logs a warning, because the scheme color
     * is not carried over. Any other id, including 1, throws NotImplementedException.
     */
    private static void writeColorChoice(NamedObject.NodeFactory factory, ExtendedRecordData color, SlideLoader loader) {
        switch ((int) color.getDataId()) {
            case 0:
                ColorModifiers srgbColor = (ColorModifiers) factory.create("srgbClr").getElement();
                srgbColor.setValue(toColorRgb(color));
                break;
            default:
                throw new NotImplementedException();
            case 2:
                ColorTransforms2 schemeColor = (ColorTransforms2) factory.create("schemeClr").getElement();
                schemeColor.setVal(0);
                loader.getContext().addWarning("Color scheme is not parsed.", 1);
        }

    }

    /**
     * Passes the x, y and z offsets to fromRgb in that order, so they act as the red, green and
     * blue components; the result is never negative and at most 0xFFFFFF.
     */
    private static long toColorRgb(ExtendedRecordData color) {
        // keeps only the red, green and blue bits
        return (long) (Color2.fromRgb(color.getXOffset(), color.getYOffset(), color.getZOffset()).toArgb() & 16777215) & 4294967295L;
    }

    /**
     * A null animateColor is skipped silently, while a null container is an error. The new
     * TimeVariantAtom is appended to the container before it is filled. writeColorBehavior sets
     * the color atom's flags from the same -1 tests that writeBehaviorOptions later checks through
     * isColorSpaceUsed and isDirectionUsed, so this call order keeps the flags and the written
     * properties consistent.
     */
    public static void writeAnimationBehavior(AnimateColor animateColor, TimeAnimationContainer container, ShapeRegistry registry) {
        if (animateColor == null) {
            return;
        }

        if (container == null) {
            throw new InvalidOperationException();
        }

        TimeVariantAtom timeVariant = new TimeVariantAtom();
        container.getChildRecords().addItem(timeVariant);
        writeColorBehavior(animateColor, timeVariant, registry);
        writeBehaviorOptions(animateColor, timeVariant, registry);
    }

    private static void writeColorBehavior(AnimateColor animateColor, TimeVariantAtom timeVariant, ShapeRegistry registry) {
        if (animateColor == null) {
            throw new ArgumentNullException();
        } else if (timeVariant == null) {
            throw new ArgumentNullException();
        } else {
            // The color atom is added to the time variant before it is filled, so it sits ahead of
            // the behavior container that writeBehaviorOptions appends later.
            DocumentInfoContainer colorAtom = new DocumentInfoContainer();
            timeVariant.getChildRecords().addItem(colorAtom);
            String colorName;
            // Flag1 marks a by color. It stays true even when that color is not rgb; in that case
            // only a warning is logged and no first info is set.
            if (animateColor.getBy() != null) {
                colorAtom.setFlag1(true);
                if (animateColor.getBy().getColor() == null) {
                    throw new InvalidOperationException();
                }

                colorName = animateColor.getBy().getColor().getName();
                if ("rgb".equals(colorName)) {
                    RgbColor rgbColor = (RgbColor) animateColor.getBy().getColor().getElement();
                    // Each rgb component goes through TimeNodeConverter.toMilliseconds before
                    // being stored as the x, y and z values of the first info.
                    colorAtom.setFirstInfo(new ExtendedRecordData(0L, TimeNodeConverter.toMilliseconds(rgbColor.getRed()), TimeNodeConverter.toMilliseconds(rgbColor.getGreen()), TimeNodeConverter.toMilliseconds(rgbColor.getBlue())));
                } else {
                    registry.addWarning("Writing of the animation color behavior failed.", 1);
                }
            } else {
                colorAtom.setFlag1(false);
            }

            // The from and to colors follow the same pattern, using flag2 with the second info and
            // flag4 with the third info, and they accept only srgbClr.
            if (animateColor.getFrom() != null) {
                colorAtom.setFlag2(true);
                if (animateColor.getFrom().getColor() == null) {
                    throw new InvalidOperationException();
                }

                colorName = animateColor.getFrom().getColor().getName();
                if ("srgbClr".equals(colorName)) {
                    ColorModifiers srgbColor = (ColorModifiers) animateColor.getFrom().getColor().getElement();
                    // The masks keep the low 24 bits and store them back into the source element,
                    // so animateColor itself is changed too. For example, 0x12AABBCC becomes
                    // 0xAABBCC, which leaves a zero alpha byte for fromArgb.
                    srgbColor.setValue(srgbColor.getValue() & 4294967295L & 16777215L & 4294967295L);
                    Color2 fromColor = Color2.fromArgb((int) srgbColor.getValue()).copy();
                    // Masking each component with 255 keeps the stored values in the range 0 to
                    // 255.
                    colorAtom.setSecondInfo(new ExtendedRecordData(0L, fromColor.getR() & 255, fromColor.getG() & 255, fromColor.getB() & 255));
                } else {
                    registry.addWarning("Writing of the animation color behavior failed.", 1);
                }
            } else {
                colorAtom.setFlag2(false);
            }

            if (animateColor.getTo() != null) {
                colorAtom.setFlag4(true);
                if (animateColor.getTo().getColor() == null) {
                    throw new InvalidOperationException();
                }

                colorName = animateColor.getTo().getColor().getName();
                if ("srgbClr".equals(colorName)) {
                    ColorModifiers srgbColor = (ColorModifiers) animateColor.getTo().getColor().getElement();
                    srgbColor.setValue(srgbColor.getValue() & 4294967295L & 16777215L & 4294967295L);
                    Color2 toColor = Color2.fromArgb((int) srgbColor.getValue()).copy();
                    colorAtom.setThirdInfo(new ExtendedRecordData(0L, toColor.getR() & 255, toColor.getG() & 255, toColor.getB() & 255));
                } else {
                    registry.addWarning("Writing of the animation color behavior failed.", 1);
                }
            } else {
                colorAtom.setFlag4(false);
            }

            // Flag8 and flag16 record whether a color space and a direction are set, with -1
            // meaning unset; these mirror the checks writeBehaviorOptions makes before it writes
            // properties 4 and 5.
            if (animateColor.getColorSpace() != -1) {
                colorAtom.setFlag8(true);
            } else {
                colorAtom.setFlag8(false);
            }

            if (animateColor.getDirection() != -1) {
                colorAtom.setFlag16(true);
            } else {
                colorAtom.setFlag16(false);
            }

        }
    }

    private static void writeBehaviorOptions(AnimateColor animateColor, TimeVariantAtom timeVariant, ShapeRegistry registry) {
        if (animateColor == null) {
            throw new ArgumentNullException();
        } else if (timeVariant == null) {
            throw new ArgumentNullException();
        } else {
            // Builds the behavior container's children in order: the behavior atom and properties
            // from TimeBehaviorMapper, then the optional property list, then the target from
            // BehaviorTargetWriter.
            AnimationBehavior behavior = animateColor.getBehavior();
            ShapeGroupContainer behaviorContainer = new ShapeGroupContainer();
            timeVariant.getChildRecords().addItem(behaviorContainer);
            TimeBehaviorMapper.writeBehaviorAtom(behavior, behaviorContainer);
            TimeBehaviorMapper.writeBehaviorProperties(behavior, behaviorContainer);
            DrawingRecord propertyList = new DrawingRecord();
            ByteInt32Atom property;
            // Throws InvalidOperationException when a color space is set but the color atom does
            // not report one as used.
            if (animateColor.getColorSpace() != -1) {
                if (!timeVariant.getColorBehaviorAtom().isColorSpaceUsed()) {
                    throw new InvalidOperationException();
                }

                // Any value other than 0 is written as 1. For example, a color space of 1 or of 3
                // both store 1, so after a round trip only 0 or 1 comes back.
                property = new ByteInt32Atom(animateColor.getColorSpace() == 0 ? 0 : 1);
                property.setPropertyId((short) 4);
                propertyList.getChildRecords().addItem(property);
            }

            if (animateColor.getDirection() != -1) {
                if (!timeVariant.getColorBehaviorAtom().isDirectionUsed()) {
                    throw new InvalidOperationException();
                }

                // Direction uses the same 0-or-1 encoding, stored under property id 5.
                property = new ByteInt32Atom(animateColor.getDirection() == 0 ? 0 : 1);
                property.setPropertyId((short) 5);
                propertyList.getChildRecords().addItem(property);
            }

            // Property 6 is written only for an override of 1, which matches the read path, where
            // only a value of 1 has any effect.
            if (behavior.getOverride() == 1) {
                property = new ByteInt32Atom(1);
                property.setPropertyId((short) 6);
                propertyList.getChildRecords().addItem(property);
            }

            // An empty property list is not attached, so the container gets a list only when at
            // least one of properties 4, 5 or 6 was written.
            if (propertyList.getChildRecords().size() > 0) {
                behaviorContainer.getChildRecords().addItem(propertyList);
            }

            BehaviorTargetWriter.write(behavior.getTargetInfo(), behaviorContainer, registry);
        }
    }
}
