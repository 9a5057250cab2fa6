/*
 * Converts a slide's transition settings in both directions between a stored paragraph-format
 * record and the slide's ISlideShowTransition. loadTransition reads the record's flags, advance
 * time, sound, effect type, direction and speed onto the transition. saveTransition writes the
 * same fields back and commits the record. Both directions share the transitionTypes table and the
 * letter-addressed flag helpers. Each pairs a type step with a direction step (applyDirection on
 * load, storeDirection on save), and the direction step must run after the type is known because
 * the direction byte is encoded per transition type.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.AudioFileList;
import com.belvovio.parser.internal.records2.ContextRecord;
import com.belvovio.parser.internal.records2.ParagraphFormatRecord;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;

class SlideTransitionCodec {
    // Maps a stored effect type (the index) to a transition type.
    private static final int[] transitionTypes;

    static {
        // Entries not assigned below (12, 14, 15, 16, 24, 25) keep Java's default of 0, so those
        // stored effect types load as transition type 0. Type 9 appears twice, at indexes 6 and
        // 23; applyDirection and storeDirection use that pair to carry the from-black choice.
        transitionTypes = new int[28];
        transitionTypes[0] = 6;
        transitionTypes[1] = 14;
        transitionTypes[2] = 1;
        transitionTypes[3] = 2;
        transitionTypes[4] = 5;
        transitionTypes[5] = 8;
        transitionTypes[6] = 9;
        transitionTypes[7] = 12;
        transitionTypes[8] = 15;
        transitionTypes[9] = 17;
        transitionTypes[10] = 20;
        transitionTypes[11] = 21;
        transitionTypes[13] = 16;
        transitionTypes[17] = 7;
        transitionTypes[18] = 11;
        transitionTypes[19] = 18;
        transitionTypes[20] = 13;
        transitionTypes[21] = 4;
        transitionTypes[22] = 10;
        transitionTypes[23] = 9;
        transitionTypes[26] = 19;
        transitionTypes[27] = 3;
    }

    public static void loadTransition(ConversionContext conversionContext) {
        BaseSlide slide = conversionContext.getSlide();
        CellContainer cellContainer = conversionContext.getContext();
        ParagraphFormatRecord paragraphFormatRecord = conversionContext.getSourceCollection();
        ISlideShowTransition slideShowTransition = slide.getSlideShowTransition();

        // With no source record nothing is read, and the transition keeps whatever values it
        // already had.
        if (paragraphFormatRecord == null) {
            return;
        }

        // Only Slide instances carry a hidden state; for other BaseSlide kinds flag C is not read.
        if (ObjectCasts.isInstanceOf(slide, Slide.class)) {
            ((Slide) slide).setHidden(isFlagSet(paragraphFormatRecord, 'C'));
        }

        slideShowTransition.setAdvanceOnClick(isFlagSet(paragraphFormatRecord, 'A'));

        // Flag K decides whether the stored advance time applies. The time is widened as an
        // unsigned 32-bit value, so a stored -1 becomes 4294967295 rather than a negative time.
        if (isFlagSet(paragraphFormatRecord, 'K')) {
            slideShowTransition.setAdvanceAfterTime(paragraphFormatRecord.getAdvanceTime() & 4294967295L);
        } else {
            // Without flag K both the time and the advance-after switch are cleared.
            slideShowTransition.setAdvanceAfterTime(0L);
            slideShowTransition.setAdvanceAfter(false);
        }

        // A sound id of 0 means no sound. The lookup also needs a sound collection in the document
        // record, and the sound is attached only when the found entry has audio data.
        if (paragraphFormatRecord.getSoundId() != 0 && cellContainer.getPresentationRecord().getDocumentRecord().getSoundCollection() != null) {
            AudioFileList audioFile = cellContainer.getPresentationRecord().getDocumentRecord().getSoundCollection().getSound(paragraphFormatRecord.getSoundId());
            if (audioFile.getAudioData() != null) {
                ((SlideShowTransition) slideShowTransition).getSoundInfo().setReferenceId(paragraphFormatRecord.getSoundId() & 4294967295L);
                slideShowTransition.setSound(cellContainer.createAudio(audioFile));
                slideShowTransition.setSoundIsBuiltIn(false);
            }
        }

        slideShowTransition.setSoundLoop(isFlagSet(paragraphFormatRecord, 'G'));

        if (isFlagSet(paragraphFormatRecord, 'I')) {
            slideShowTransition.setSoundMode(1);
        } else if (isFlagSet(paragraphFormatRecord, 'E')) {
            slideShowTransition.setSoundMode(0);
        } else {
            slideShowTransition.setSoundMode(-1);
        }

        // The type is set first because applyDirection switches on getType() to decide how the
        // stored direction byte is read.
        slideShowTransition.setType(readTransitionType(paragraphFormatRecord));

        applyDirection(slideShowTransition, paragraphFormatRecord);

        // Speed codes are reversed between record and transition: stored 0 becomes 2, 1 stays 1
        // and 2 becomes 0. Any other stored value leaves the current speed untouched.
        switch (paragraphFormatRecord.getSpeed()) {
            case 0:
                slideShowTransition.setSpeed(2);
                break;
            case 1:
                slideShowTransition.setSpeed(1);
                break;
            case 2:
                slideShowTransition.setSpeed(0);
                break;
        }
    }

    /**
     * Effect type and direction are read as unsigned bytes. The pair type 0, direction 2 is
     * singled out as transition 0 before the table is consulted, since table index 0 would
     * otherwise give 6. Types at or past the table length give 0. For example, the -1 that
     * saveTransition writes for type 0 reads here as 255 and so loads back as 0.
     */
    private static int readTransitionType(ParagraphFormatRecord paragraphFormatRecord) {
        if ((paragraphFormatRecord.getEffectType() & 255) == 0 && (paragraphFormatRecord.getEffectDirection() & 255) == 2) {
            return 0;
        }

        if ((paragraphFormatRecord.getEffectType() & 255) < transitionTypes.length) {
            return transitionTypes[paragraphFormatRecord.getEffectType() & 255];
        }

        return 0;
    }

    public static void saveTransition(SlideContext slideContext) {
        BaseSlide slide = slideContext.getSlide();
        ContextRecord contextRecord = (ContextRecord) slideContext.getRecord();
        WarningSink2 warningSink2 = slideContext.getWarningSink();
        ISlideShowTransition slideShowTransition = slide.getSlideShowTransition();

        // The record is marked dirty first, so it is flagged even when the method returns early
        // below.
        contextRecord.setDirty(true);

        // Flag C is only set here, never cleared. It is written before the early return, so the
        // hidden state is stored even for a slide without a transition.
        if (ObjectCasts.isInstanceOf(slide, Slide.class) && ((Slide) slide).getHidden()) {
            setFlag(contextRecord.getParagraphFormatRecord(), 'C', true);
        }

        // A slide with transition type 0 and no sound keeps no further transition data: the rest
        // of the record is left as it was and is not committed.
        if (slideShowTransition.getType() == 0 && slideShowTransition.getSound() == null) {
            return;
        }

        ParagraphFormatRecord paragraphFormatRecord = contextRecord.getParagraphFormatRecord();

        // The long advance time is narrowed to int, keeping its low 32 bits. This reverses the
        // unsigned widening in loadTransition for values up to 4294967295.
        paragraphFormatRecord.setAdvanceTime((int) slideShowTransition.getAdvanceAfterTime());
        setFlag(paragraphFormatRecord, 'K', slideShowTransition.getAdvanceAfter());

        setFlag(paragraphFormatRecord, 'A', slideShowTransition.getAdvanceOnClick());

        // The sound id comes from SoundWriter.writeSound; with no sound the previously stored id
        // stays.
        if (slideShowTransition.getSound() != null) {
            paragraphFormatRecord.setSoundId(SoundWriter.writeSound(slideShowTransition.getSound(), warningSink2));
        }

        setFlag(paragraphFormatRecord, 'G', slideShowTransition.getSoundLoop());

        switch (slideShowTransition.getSoundMode()) {
            case -1:
                setFlag(paragraphFormatRecord, 'I', false);
                setFlag(paragraphFormatRecord, 'E', false);
                break;
            case 0:
                setFlag(paragraphFormatRecord, 'I', false);
                setFlag(paragraphFormatRecord, 'E', true);
                break;
            case 1:
                setFlag(paragraphFormatRecord, 'I', true);
                setFlag(paragraphFormatRecord, 'E', false);
                break;
        }

        // The stored effect type is the first table index holding the transition type, so type 6
        // is saved as 0 and type 9 as 6; type 0 is stored as -1. storeDirection must run after
        // this because for type 9 it overwrites the effect type with 6 or 23.
        byte effectType = slideShowTransition.getType() != 0 ? (byte) ArrayHelper2.indexOf(ArrayHelper2.wrap(transitionTypes), Integer.valueOf(slideShowTransition.getType())) : (byte) -1;
        paragraphFormatRecord.setEffectType(effectType);
        storeDirection(slideShowTransition, paragraphFormatRecord);

        // The same reversed speed mapping as on load: 0 is stored as 2, 1 as 1 and 2 as 0.
        switch (slideShowTransition.getSpeed()) {
            case 0:
                paragraphFormatRecord.setSpeed((byte) 2);
                break;
            case 1:
                paragraphFormatRecord.setSpeed((byte) 1);
                break;
            case 2:
                paragraphFormatRecord.setSpeed((byte) 0);
                break;
        }

        paragraphFormatRecord.commit();
    }

    // Flags are addressed by letter: 'A' is bit 0, 'B' bit 1 and so on.
    private static boolean isFlagSet(ParagraphFormatRecord paragraphFormatRecord, char c) {
        // The flags are masked to their low 16 bits, so only letters 'A' to 'P' address a bit. For
        // example, 'K' gives 75 - 65 = 10, the mask 1024.
        return (paragraphFormatRecord.getFlags() & 65535 & (1 << (c - 65))) != 0;
    }

    private static void setFlag(ParagraphFormatRecord paragraphFormatRecord, char c, boolean b) {
        // The mask is built as on read. Setting ORs it in and clearing ANDs with its complement;
        // both keep only the low 16 bits, so the other flags survive unchanged.
        int i = ((1 << (c - 65)) & 65535);

        if (b) {
            paragraphFormatRecord.setFlags((paragraphFormatRecord.getFlags() & 65535) | ((i & 65535)) & 65535);
        } else {
            paragraphFormatRecord.setFlags(paragraphFormatRecord.getFlags() & 65535 & ~((i & 65535)) & 65535);
        }
    }

    /**
     * Reads the stored direction byte according to the transition type already set, casting
     * getValue() to the class that type's direction lives in. The inner switches match the raw
     * signed byte, so negative bytes and unlisted codes leave the existing direction untouched.
     * Types not listed here read no direction.
     */
    private static void applyDirection(ISlideShowTransition slideShowTransition, ParagraphFormatRecord paragraphFormatRecord) {
        switch (slideShowTransition.getType()) {
            case 1: {
                OrientationTransition orientationTransition = ObjectCasts.castTo(slideShowTransition.getValue(),
                        OrientationTransition.class);

                // Type 1 reverses the stored code (0 gives 1, 1 gives 0), while types 2, 4 and 15
                // below copy it.
                switch (paragraphFormatRecord.getEffectDirection()) {
                    case 0:
                        orientationTransition.setDirection((byte) 1);
                        break;
                    case 1:
                        orientationTransition.setDirection((byte) 0);
                        break;
                }
                break;
            }
            case 2:
            case 4:
            case 15: {
                OrientationTransition orientationTransition = ObjectCasts.castTo(slideShowTransition.getValue(),
                        OrientationTransition.class);

                switch (paragraphFormatRecord.getEffectDirection()) {
                    case 0:
                        orientationTransition.setDirection((byte) 0);
                        break;
                    case 1:
                        orientationTransition.setDirection((byte) 1);
                        break;
                }
                break;
            }
            case 5:
            case 12: {
                EightDirectionTransition eightDirectionTransition = ObjectCasts.castTo(slideShowTransition.getValue(),
                        EightDirectionTransition.class);

                // The eight stored codes are permuted, for example 0 to 4 and 4 to 1.
                // storeDirection holds the inverse, so a load followed by a save returns the same
                // byte.
                switch (paragraphFormatRecord.getEffectDirection()) {
                    case 0:
                        eightDirectionTransition.setDirection(4);
                        break;
                    case 1:
                        eightDirectionTransition.setDirection(5);
                        break;
                    case 2:
                        eightDirectionTransition.setDirection(7);
                        break;
                    case 3:
                        eightDirectionTransition.setDirection(6);
                        break;
                    case 4:
                        eightDirectionTransition.setDirection(1);
                        break;
                    case 5:
                        eightDirectionTransition.setDirection(3);
                        break;
                    case 6:
                        eightDirectionTransition.setDirection(0);
                        break;
                    case 7:
                        eightDirectionTransition.setDirection(2);
                        break;
                }
                break;
            }
            case 6: {
                OptionalBlackTransition optionalBlackTransition = ObjectCasts.castTo(slideShowTransition.getValue(),
                        OptionalBlackTransition.class);

                // Only stored direction 1 means from black.
                optionalBlackTransition.setFromBlack((paragraphFormatRecord.getEffectDirection() & 255) == 1);
                break;
            }
            case 9:
                // Type 9 takes its from-black choice from the effect type, not the direction.
                // Stored 6 and 23 both map to type 9 in the table, and only 6 sets from black.
                ObjectCasts.castTo(slideShowTransition.getValue(),
                        OptionalBlackTransition.class).setFromBlack((paragraphFormatRecord.getEffectType() & 255) == 6);
                break;
            case 13:
            case 20: {
                SideDirectionTransition sideDirectionTransition = ObjectCasts.castTo(slideShowTransition.getValue(),
                        SideDirectionTransition.class);

                // Codes 0 and 1 pass through unchanged, while 2 and 3 are swapped.
                switch (paragraphFormatRecord.getEffectDirection()) {
                    case 0:
                        sideDirectionTransition.setDirection(0);
                        break;
                    case 1:
                        sideDirectionTransition.setDirection(1);
                        break;
                    case 2:
                        sideDirectionTransition.setDirection(3);
                        break;
                    case 3:
                        sideDirectionTransition.setDirection(2);
                        break;
                }
                break;
            }
            case 16: {
                SplitTransition splitTransition = ObjectCasts.castTo(slideShowTransition.getValue(),
                        SplitTransition.class);

                // Codes 0 and 1 give orientation 0, and codes 2 and 3 give orientation 1. Within
                // each pair the even code gives direction 1 and the odd code direction 0.
                switch (paragraphFormatRecord.getEffectDirection()) {
                    case 0:
                        splitTransition.setOrientation((byte) 0);
                        splitTransition.setDirection(1);
                        break;
                    case 1:
                        splitTransition.setOrientation((byte) 0);
                        splitTransition.setDirection(0);
                        break;
                    case 2:
                        splitTransition.setOrientation((byte) 1);
                        splitTransition.setDirection(1);
                        break;
                    case 3:
                        splitTransition.setOrientation((byte) 1);
                        splitTransition.setDirection(0);
                        break;
                }
                break;
            }
            case 17: {
                CornerDirectionTransition cornerDirectionTransition = ObjectCasts.castTo(slideShowTransition.getValue(),
                        CornerDirectionTransition.class);

                // Only codes 4 to 7 are read as corners; codes 0 to 3 leave the direction
                // unchanged.
                switch (paragraphFormatRecord.getEffectDirection()) {
                    case 4:
                        cornerDirectionTransition.setDirection(1);
                        break;
                    case 5:
                        cornerDirectionTransition.setDirection(3);
                        break;
                    case 6:
                        cornerDirectionTransition.setDirection(0);
                        break;
                    case 7:
                        cornerDirectionTransition.setDirection(2);
                        break;
                }
                break;
            }
            case 19: {
                WheelTransition wheelTransition = ObjectCasts.castTo(slideShowTransition.getValue(),
                        WheelTransition.class);

                // Spoke counts 1, 2, 3, 4 and 8 are accepted; any other stored byte keeps the
                // current spoke count.
                if ((paragraphFormatRecord.getEffectDirection() & 255) == 1 || (paragraphFormatRecord.getEffectDirection() & 255) == 2 || (paragraphFormatRecord.getEffectDirection() & 255) == 3 || (paragraphFormatRecord.getEffectDirection() & 255) == 4 || (paragraphFormatRecord.getEffectDirection() & 255) == 8) {
                    wheelTransition.setSpokes(paragraphFormatRecord.getEffectDirection() & 255);
                }

                break;
            }
            case 21: {
                InOutTransition inOutTransition = ObjectCasts.castTo(slideShowTransition.getValue(),
                        InOutTransition.class);

                // Reversed as for type 1: 0 gives 1 and 1 gives 0.
                switch (paragraphFormatRecord.getEffectDirection()) {
                    case 0:
                        inOutTransition.setDirection(1);
                        break;
                    case 1:
                        inOutTransition.setDirection(0);
                        break;
                }
                break;
            }
        }
    }

    /**
     * The inverse of applyDirection, writing the direction byte from the typed value. A value
     * outside a listed mapping writes nothing, so the record keeps its previous direction byte;
     * unlisted types write nothing either.
     */
    private static void storeDirection(ISlideShowTransition slideShowTransition, ParagraphFormatRecord paragraphFormatRecord) {
        switch (slideShowTransition.getType()) {
            case 1:
                // Direction 0 is stored as 1 and any other direction as 0, so load and save agree.
                paragraphFormatRecord.setEffectDirection((byte) (ObjectCasts.castTo(slideShowTransition.getValue(),
                        OrientationTransition.class).getDirection() == 0 ? 1 : 0));
                break;
            case 2:
            case 4:
            case 15:
                paragraphFormatRecord.setEffectDirection((byte) (ObjectCasts.castTo(slideShowTransition.getValue(),
                        OrientationTransition.class).getDirection() == 1 ? 1 : 0));
                break;
            case 5:
            case 12:
                switch (ObjectCasts.castTo(slideShowTransition.getValue(),
                        EightDirectionTransition.class).getDirection()) {
                    // Inverse of the load permutation: direction 4 is stored as 0, direction 1 as
                    // 4, and so on.
                    case 0:
                        paragraphFormatRecord.setEffectDirection((byte) 6);
                        break;
                    case 1:
                        paragraphFormatRecord.setEffectDirection((byte) 4);
                        break;
                    case 2:
                        paragraphFormatRecord.setEffectDirection((byte) 7);
                        break;
                    case 3:
                        paragraphFormatRecord.setEffectDirection((byte) 5);
                        break;
                    case 4:
                        paragraphFormatRecord.setEffectDirection((byte) 0);
                        break;
                    case 5:
                        paragraphFormatRecord.setEffectDirection((byte) 1);
                        break;
                    case 6:
                        paragraphFormatRecord.setEffectDirection((byte) 3);
                        break;
                    case 7:
                        paragraphFormatRecord.setEffectDirection((byte) 2);
                        break;
                }
                break;
            case 6:
                paragraphFormatRecord.setEffectDirection((byte) (ObjectCasts.castTo(slideShowTransition.getValue(),
                        OptionalBlackTransition.class).getFromBlack() ? 1 : 0));
                break;
            case 9:
                // Replaces the effect type saveTransition wrote just before this call: 6 for from
                // black, otherwise 23, both of which read back as type 9. The direction byte is
                // then cleared to 0.
                paragraphFormatRecord.setEffectType((byte) (ObjectCasts.castTo(slideShowTransition.getValue(),
                        OptionalBlackTransition.class).getFromBlack() ? 6 : 23));

                paragraphFormatRecord.setEffectDirection(((byte) 0));
                break;
            case 13:
            case 20:
                switch (ObjectCasts.castTo(slideShowTransition.getValue(),
                        SideDirectionTransition.class).getDirection()) {
                    case 0:
                        paragraphFormatRecord.setEffectDirection((byte) 0);
                        break;
                    case 1:
                        paragraphFormatRecord.setEffectDirection((byte) 1);
                        break;
                    case 2:
                        paragraphFormatRecord.setEffectDirection((byte) 3);
                        break;
                    case 3:
                        paragraphFormatRecord.setEffectDirection((byte) 2);
                        break;
                }
                break;
            case 16: {
                SplitTransition splitTransition = ObjectCasts.castTo(slideShowTransition.getValue(),
                        SplitTransition.class);

                // Orientation 0 stores 0 or 1 and orientation 1 stores 2 or 3, with direction 0
                // picking the odd code. For example, orientation 1 with direction 1 stores 2,
                // which applyDirection reads back as orientation 1, direction 1.
                if (splitTransition.getOrientation() == 0) {
                    paragraphFormatRecord.setEffectDirection((byte) (splitTransition.getDirection() == 0 ? 1 : 0));
                } else {
                    paragraphFormatRecord.setEffectDirection((byte) (splitTransition.getDirection() == 0 ? 3 : 2));
                }
                break;
            }
            case 17:
                // Corners use codes 4 to 7, the same codes the eight-direction mapping above gives
                // its directions 0 to 3.
                switch (ObjectCasts.castTo(slideShowTransition.getValue(),
                        CornerDirectionTransition.class).getDirection()) {
                    case 0:
                        paragraphFormatRecord.setEffectDirection((byte) 6);
                        break;
                    case 1:
                        paragraphFormatRecord.setEffectDirection((byte) 4);
                        break;
                    case 2:
                        paragraphFormatRecord.setEffectDirection((byte) 7);
                        break;
                    case 3:
                        paragraphFormatRecord.setEffectDirection((byte) 5);
                        break;
                }
                break;
            case 19:
                // The spoke count is cast straight to a byte; applyDirection accepts it back only
                // if it is 1, 2, 3, 4 or 8.
                paragraphFormatRecord.setEffectDirection((byte) ObjectCasts.castTo(slideShowTransition.getValue(),
                        WheelTransition.class).getSpokes());
                break;
            case 21:
                paragraphFormatRecord.setEffectDirection((byte) (ObjectCasts.castTo(slideShowTransition.getValue(),
                        InOutTransition.class).getDirection() == 0 ? 1 : 0));
                break;
        }
    }
}
