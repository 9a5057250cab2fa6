/*
 * Holds the ten PANOSE classification values of a font as ints and moves them to and from a stream
 * as ten unsigned bytes, in one fixed order that read, write and toBytes share. Ten nested final
 * classes list value sets as int constants, nine of them named after a field, and each, once
 * initialized, registers the same numbers under string names with EnumBase. The fields are plain
 * ints with setters that only assign, so the constant classes describe expected ranges while
 * nothing here enforces them.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

/**
 * After read every value lies in 0 to 255; in each constant class below, 0 is ANY and 1 is NO_FIT.
 */
public class Panose extends Operand {
    /**
     * First byte of the record; expected values are listed in FamilyKind.
     */
    private int familyKind;

    public int getFamilyKind() {
        return this.familyKind;
    }

    public void setFamilyKind(int value) {
        this.familyKind = value;
    }

    /**
     * Second byte; expected values are in SerifStyle, whose THIN is 7, not the 4 that Weight.THIN
     * holds.
     */
    private int serifStyle;

    public int getSerifStyle() {
        return this.serifStyle;
    }

    public void setSerifStyle(int value) {
        this.serifStyle = value;
    }

    /**
     * Third byte; expected values are in Weight, where BOLD is 8.
     */
    private int weight;

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int value) {
        this.weight = value;
    }

    /**
     * Fourth byte; expected values are in Proportion.
     */
    private int proportion;

    public int getProportion() {
        return this.proportion;
    }

    public void setProportion(int value) {
        this.proportion = value;
    }

    /**
     * Fifth byte; expected values are in Contrast.
     */
    private int contrast;

    public int getContrast() {
        return this.contrast;
    }

    public void setContrast(int value) {
        this.contrast = value;
    }

    /**
     * Sixth byte, read and written between contrast and armStyle.
     */
    private int strokeVariation;

    public int getStrokeVariation() {
        return this.strokeVariation;
    }

    public void setStrokeVariation(int value) {
        this.strokeVariation = value;
    }

    /**
     * Seventh byte; expected values are in ArmStyle.
     */
    private int armStyle;

    public int getArmStyle() {
        return this.armStyle;
    }

    public void setArmStyle(int value) {
        this.armStyle = value;
    }

    /**
     * Eighth byte; expected values are in LetterForm.
     */
    private int letterForm;

    public int getLetterForm() {
        return this.letterForm;
    }

    public void setLetterForm(int value) {
        this.letterForm = value;
    }

    /**
     * Ninth byte; expected values are in Midline.
     */
    private int midline;

    public int getMidline() {
        return this.midline;
    }

    public void setMidline(int value) {
        this.midline = value;
    }

    /**
     * Tenth and last byte; expected values are in XHeight.
     */
    private int xHeight;

    public int getXHeight() {
        return this.xHeight;
    }

    public void setXHeight(int value) {
        this.xHeight = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        // Masking with 0xFF turns a stored byte such as 0xC8 into 200 rather than -56; the ten
        // reads follow the same order as write and toBytes, so moving one of them breaks round
        // trips.
        this.setFamilyKind((int) (reader.readByte() & 0xFF));
        this.setSerifStyle((int) (reader.readByte() & 0xFF));
        this.setWeight((int) (reader.readByte() & 0xFF));
        this.setProportion((int) (reader.readByte() & 0xFF));
        this.setContrast((int) (reader.readByte() & 0xFF));
        this.setStrokeVariation((int) (reader.readByte() & 0xFF));
        this.setArmStyle((int) (reader.readByte() & 0xFF));
        this.setLetterForm((int) (reader.readByte() & 0xFF));
        this.setMidline((int) (reader.readByte() & 0xFF));
        // The tenth and last read of the record, so exactly ten bytes are consumed.
        this.setXHeight((int) (reader.readByte() & 0xFF));
    }

    @Override
    protected void write(BinaryWriter writer) {
        // The cast keeps only the low eight bits: 200 goes out as 0xC8 and reads back as 200,
        // while 300 would go out as 44.
        writer.writeByte((byte) getFamilyKind());
        writer.writeByte((byte) getSerifStyle());
        writer.writeByte((byte) getWeight());
        writer.writeByte((byte) getProportion());
        writer.writeByte((byte) getContrast());
        writer.writeByte((byte) getStrokeVariation());
        writer.writeByte((byte) getArmStyle());
        writer.writeByte((byte) getLetterForm());
        writer.writeByte((byte) getMidline());
        writer.writeByte((byte) getXHeight());
    }

    /**
     * Builds the same ten bytes write emits, in the same order and with the same eight-bit
     * truncation, as an array instead of through a stream.
     */
    public byte[] toBytes() {
        return new byte[] {
            (byte) this.getFamilyKind(),
            (byte) this.getSerifStyle(),
            (byte) this.getWeight(),
            (byte) this.getProportion(),
            (byte) this.getContrast(),
            (byte) this.getStrokeVariation(),
            (byte) this.getArmStyle(),
            (byte) this.getLetterForm(),
            (byte) this.getMidline(),
            (byte) this.getXHeight()
        };
    }

    /**
     * Every field ends up 0, which each constant class here names ANY.
     */
    public static Panose createDefault() {
        Panose p = new Panose();
        p.setArmStyle(0);
        p.setContrast(0);
        p.setFamilyKind(0);
        p.setXHeight(0);
        p.setLetterForm(0);
        p.setMidline(0);
        p.setProportion(0);
        p.setSerifStyle(0);
        p.setStrokeVariation(0);
        p.setWeight(0);
        return p;
    }

    /**
     * Values for the xHeight byte, 0 to 7: ANY, NO_FIT, then small, standard and large in constant
     * and then ducking variants. The private constructor leaves the class usable only through its
     * static members.
     */
    public static final class XHeight extends com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase {

        private XHeight() {

        }

        /**
         * Plain int constants rather than a Java enum, so they compare directly with the int field
         * xHeight.
         */
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int XHEIGHT_CONSTANT_SMALL = 2;
        public static final int XHEIGHT_CONSTANT_STD = 3;
        public static final int XHEIGHT_CONSTANT_LARGE = 4;
        public static final int XHEIGHT_DUCKING_SMALL = 5;
        public static final int XHEIGHT_DUCKING_STD = 6;
        public static final int XHEIGHT_DUCKING_LARGE = 7;

        /**
         * Runs once, when XHeight is initialized; since the fields above are compile-time int
         * constants in Java, reading XHeight.ANY elsewhere does not initialize the class, so
         * registration waits until something else does, such as loading it by reflection.
         */
        static
        {
            // The anonymous subclass's instance initializer runs during construction, so all eight
            // addValue calls finish before register receives the object; each name is the Java
            // constant's name with a PAN_ prefix, for example 3 as PAN_XHEIGHT_CONSTANT_STD.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(Panose.XHeight.class, Integer.class) {{
                    addValue("PAN_ANY", 0L);
                    addValue("PAN_NO_FIT", 1L);
                    addValue("PAN_XHEIGHT_CONSTANT_SMALL", 2L);
                    addValue("PAN_XHEIGHT_CONSTANT_STD", 3L);
                    addValue("PAN_XHEIGHT_CONSTANT_LARGE", 4L);
                    addValue("PAN_XHEIGHT_DUCKING_SMALL", 5L);
                    addValue("PAN_XHEIGHT_DUCKING_STD", 6L);
                    addValue("PAN_XHEIGHT_DUCKING_LARGE", 7L);
                }});
        }

    }

    /**
     * Values for the midline byte, 0 to 13: after ANY and NO_FIT come standard, high, constant and
     * low heights, each as trimmed, pointed and serifed, so 2 + 4 × 3 = 14 values.
     */
    public static final class Midline extends com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase {

        private Midline() {

        }

        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int MIDLINE_STANDARD_TRIMMED = 2;
        public static final int MIDLINE_STANDARD_POINTED = 3;
        public static final int MIDLINE_STANDARD_SERIFED = 4;
        public static final int MIDLINE_HIGH_TRIMMED = 5;
        public static final int MIDLINE_HIGH_POINTED = 6;
        public static final int MIDLINE_HIGH_SERIFED = 7;
        public static final int MIDLINE_CONSTANT_TRIMMED = 8;
        public static final int MIDLINE_CONSTANT_POINTED = 9;
        public static final int MIDLINE_CONSTANT_SERIFED = 10;
        public static final int MIDLINE_LOW_TRIMMED = 11;
        public static final int MIDLINE_LOW_POINTED = 12;
        public static final int MIDLINE_LOW_SERIFED = 13;

        static
        {
            // Registered names add PAN_ to the constant names, for example 10 as
            // PAN_MIDLINE_CONSTANT_SERIFED; the values match the constants one for one.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(Panose.Midline.class, Integer.class) {{
                    addValue("PAN_ANY", 0L);
                    addValue("PAN_NO_FIT", 1L);
                    addValue("PAN_MIDLINE_STANDARD_TRIMMED", 2L);
                    addValue("PAN_MIDLINE_STANDARD_POINTED", 3L);
                    addValue("PAN_MIDLINE_STANDARD_SERIFED", 4L);
                    addValue("PAN_MIDLINE_HIGH_TRIMMED", 5L);
                    addValue("PAN_MIDLINE_HIGH_POINTED", 6L);
                    addValue("PAN_MIDLINE_HIGH_SERIFED", 7L);
                    addValue("PAN_MIDLINE_CONSTANT_TRIMMED", 8L);
                    addValue("PAN_MIDLINE_CONSTANT_POINTED", 9L);
                    addValue("PAN_MIDLINE_CONSTANT_SERIFED", 10L);
                    addValue("PAN_MIDLINE_LOW_TRIMMED", 11L);
                    addValue("PAN_MIDLINE_LOW_POINTED", 12L);
                    addValue("PAN_MIDLINE_LOW_SERIFED", 13L);
                }});
        }

    }

    /**
     * Values for the letterForm byte, 0 to 15: after ANY and NO_FIT, seven normal shapes take 2 to
     * 8 and the same seven oblique shapes take 9 to 15, so an oblique value is its normal value
     * plus 7.
     */
    public static final class LetterForm extends com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase {

        private LetterForm() {

        }

        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int LETT_NORMAL_CONTACT = 2;
        public static final int LETT_NORMAL_WEIGHTED = 3;
        public static final int LETT_NORMAL_BOXED = 4;
        public static final int LETT_NORMAL_FLATTENED = 5;
        public static final int LETT_NORMAL_ROUNDED = 6;
        public static final int LETT_NORMAL_OFF_CENTER = 7;
        public static final int LETT_NORMAL_SQUARE = 8;
        public static final int LETT_OBLIQUE_CONTACT = 9;
        public static final int LETT_OBLIQUE_WEIGHTED = 10;
        public static final int LETT_OBLIQUE_BOXED = 11;
        public static final int LETT_OBLIQUE_FLATTENED = 12;
        public static final int LETT_OBLIQUE_ROUNDED = 13;
        public static final int LETT_OBLIQUE_OFF_CENTER = 14;
        public static final int LETT_OBLIQUE_SQUARE = 15;

        static
        {
            // Each registered name is PAN_ plus the constant name, for example 12 as
            // PAN_LETT_OBLIQUE_FLATTENED.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(Panose.LetterForm.class, Integer.class) {{
                    addValue("PAN_ANY", 0L);
                    addValue("PAN_NO_FIT", 1L);
                    addValue("PAN_LETT_NORMAL_CONTACT", 2L);
                    addValue("PAN_LETT_NORMAL_WEIGHTED", 3L);
                    addValue("PAN_LETT_NORMAL_BOXED", 4L);
                    addValue("PAN_LETT_NORMAL_FLATTENED", 5L);
                    addValue("PAN_LETT_NORMAL_ROUNDED", 6L);
                    addValue("PAN_LETT_NORMAL_OFF_CENTER", 7L);
                    addValue("PAN_LETT_NORMAL_SQUARE", 8L);
                    addValue("PAN_LETT_OBLIQUE_CONTACT", 9L);
                    addValue("PAN_LETT_OBLIQUE_WEIGHTED", 10L);
                    addValue("PAN_LETT_OBLIQUE_BOXED", 11L);
                    addValue("PAN_LETT_OBLIQUE_FLATTENED", 12L);
                    addValue("PAN_LETT_OBLIQUE_ROUNDED", 13L);
                    addValue("PAN_LETT_OBLIQUE_OFF_CENTER", 14L);
                    addValue("PAN_LETT_OBLIQUE_SQUARE", 15L);
                }});
        }

    }

    /**
     * Values for the armStyle byte, 0 to 11: five straight-arm styles take 2 to 6 and the same
     * five bent-arm styles take 7 to 11, so a bent value is its straight value plus 5.
     */
    public static final class ArmStyle extends com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase {

        private ArmStyle() {

        }

        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int STRAIGHT_ARMS_HORZ = 2;
        public static final int STRAIGHT_ARMS_WEDGE = 3;
        public static final int STRAIGHT_ARMS_VERT = 4;
        public static final int STRAIGHT_ARMS_SINGLE_SERIF = 5;
        public static final int STRAIGHT_ARMS_DOUBLE_SERIF = 6;
        public static final int BENT_ARMS_HORZ = 7;
        public static final int BENT_ARMS_WEDGE = 8;
        public static final int BENT_ARMS_VERT = 9;
        public static final int BENT_ARMS_SINGLE_SERIF = 10;
        public static final int BENT_ARMS_DOUBLE_SERIF = 11;

        static
        {
            // Registered names are PAN_ plus the constant names, for example 8 as
            // PAN_BENT_ARMS_WEDGE.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(Panose.ArmStyle.class, Integer.class) {{
                    addValue("PAN_ANY", 0L);
                    addValue("PAN_NO_FIT", 1L);
                    addValue("PAN_STRAIGHT_ARMS_HORZ", 2L);
                    addValue("PAN_STRAIGHT_ARMS_WEDGE", 3L);
                    addValue("PAN_STRAIGHT_ARMS_VERT", 4L);
                    addValue("PAN_STRAIGHT_ARMS_SINGLE_SERIF", 5L);
                    addValue("PAN_STRAIGHT_ARMS_DOUBLE_SERIF", 6L);
                    addValue("PAN_BENT_ARMS_HORZ", 7L);
                    addValue("PAN_BENT_ARMS_WEDGE", 8L);
                    addValue("PAN_BENT_ARMS_VERT", 9L);
                    addValue("PAN_BENT_ARMS_SINGLE_SERIF", 10L);
                    addValue("PAN_BENT_ARMS_DOUBLE_SERIF", 11L);
                }});
        }

    }

    /**
     * Values 0 to 10 in which, from P2 up, each constant's value equals the number in its name, so
     * P7 is 7.
     */
    public static final class Spacing extends com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase {

        private Spacing() {

        }

        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int P2 = 2;
        public static final int P3 = 3;
        public static final int P4 = 4;
        public static final int P5 = 5;
        public static final int P6 = 6;
        public static final int P7 = 7;
        public static final int P8 = 8;
        public static final int P9 = 9;
        public static final int P10 = 10;

        static
        {
            // Unlike the other classes, only ANY and NO_FIT get PAN_ names here; 2 to 10 are
            // registered in lower case with no prefix, for example 5 as p5, so these strings
            // differ in case from the Java constant names.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(Panose.Spacing.class, Integer.class) {{
                    addValue("PAN_ANY", 0L);
                    addValue("PAN_NO_FIT", 1L);
                    addValue("p2", 2L);
                    addValue("p3", 3L);
                    addValue("p4", 4L);
                    addValue("p5", 5L);
                    addValue("p6", 6L);
                    addValue("p7", 7L);
                    addValue("p8", 8L);
                    addValue("p9", 9L);
                    addValue("p10", 10L);
                }});
        }

    }

    /**
     * Values for the contrast byte, 0 to 9; CONTRAST_NONE is 2 and the levels from VERY_LOW at 3
     * to VERY_HIGH at 9 follow in the listed order.
     */
    public static final class Contrast extends com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase {

        private Contrast() {

        }

        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int CONTRAST_NONE = 2;
        public static final int VERY_LOW = 3;
        public static final int LOW = 4;
        public static final int MEDIUM_LOW = 5;
        public static final int MEDIUM = 6;
        public static final int MEDIUM_HIGH = 7;
        public static final int HIGH = 8;
        public static final int VERY_HIGH = 9;

        static
        {
            // Except for ANY, NO_FIT and CONTRAST_NONE, registered names insert a CONTRAST_ that
            // the constant names lack, for example 6 as PAN_CONTRAST_MEDIUM for MEDIUM.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(Panose.Contrast.class, Integer.class) {{
                    addValue("PAN_ANY", 0L);
                    addValue("PAN_NO_FIT", 1L);
                    addValue("PAN_CONTRAST_NONE", 2L);
                    addValue("PAN_CONTRAST_VERY_LOW", 3L);
                    addValue("PAN_CONTRAST_LOW", 4L);
                    addValue("PAN_CONTRAST_MEDIUM_LOW", 5L);
                    addValue("PAN_CONTRAST_MEDIUM", 6L);
                    addValue("PAN_CONTRAST_MEDIUM_HIGH", 7L);
                    addValue("PAN_CONTRAST_HIGH", 8L);
                    addValue("PAN_CONTRAST_VERY_HIGH", 9L);
                }});
        }

    }

    /**
     * Values for the proportion byte, 0 to 9, with MONOSPACED as the highest at 9.
     */
    public static final class Proportion extends com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase {

        private Proportion() {

        }

        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int OLD_STYLE = 2;
        public static final int MODERN = 3;
        public static final int EVEN_WIDTH = 4;
        public static final int EXPANDED = 5;
        public static final int CONDENSED = 6;
        public static final int VERY_EXPANDED = 7;
        public static final int VERY_CONDENSED = 8;
        public static final int MONOSPACED = 9;

        static
        {
            // Registered names insert PROP_ after PAN_, which the constant names lack, for example
            // 4 as PAN_PROP_EVEN_WIDTH for EVEN_WIDTH.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(Panose.Proportion.class, Integer.class) {{
                    addValue("PAN_ANY", 0L);
                    addValue("PAN_NO_FIT", 1L);
                    addValue("PAN_PROP_OLD_STYLE", 2L);
                    addValue("PAN_PROP_MODERN", 3L);
                    addValue("PAN_PROP_EVEN_WIDTH", 4L);
                    addValue("PAN_PROP_EXPANDED", 5L);
                    addValue("PAN_PROP_CONDENSED", 6L);
                    addValue("PAN_PROP_VERY_EXPANDED", 7L);
                    addValue("PAN_PROP_VERY_CONDENSED", 8L);
                    addValue("PAN_PROP_MONOSPACED", 9L);
                }});
        }

    }

    /**
     * Values for the weight byte, 0 to 11, from VERY_LIGHT at 2 through BLACK at 10, with NORD
     * last at 11; MEDIUM is 6, the same number Contrast.MEDIUM uses.
     */
    public static final class Weight extends com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase {

        private Weight() {

        }

        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int VERY_LIGHT = 2;
        public static final int LIGHT = 3;
        public static final int THIN = 4;
        public static final int BOOK = 5;
        public static final int MEDIUM = 6;
        public static final int DEMI = 7;
        public static final int BOLD = 8;
        public static final int HEAVY = 9;
        public static final int BLACK = 10;
        public static final int NORD = 11;

        static
        {
            // Registered names insert WEIGHT_ after PAN_, for example 8 as PAN_WEIGHT_BOLD for
            // BOLD, while ANY and NO_FIT keep the shared PAN_ANY and PAN_NO_FIT.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(Panose.Weight.class, Integer.class) {{
                    addValue("PAN_ANY", 0L);
                    addValue("PAN_NO_FIT", 1L);
                    addValue("PAN_WEIGHT_VERY_LIGHT", 2L);
                    addValue("PAN_WEIGHT_LIGHT", 3L);
                    addValue("PAN_WEIGHT_THIN", 4L);
                    addValue("PAN_WEIGHT_BOOK", 5L);
                    addValue("PAN_WEIGHT_MEDIUM", 6L);
                    addValue("PAN_WEIGHT_DEMI", 7L);
                    addValue("PAN_WEIGHT_BOLD", 8L);
                    addValue("PAN_WEIGHT_HEAVY", 9L);
                    addValue("PAN_WEIGHT_BLACK", 10L);
                    addValue("PAN_WEIGHT_NORD", 11L);
                }});
        }

    }

    /**
     * Values for the serifStyle byte, 0 to 15: the cove and square kinds take 2 to 6, other serif
     * kinds 7 to 10, the three sans kinds 11 to 13, then FLARED and ROUNDED.
     */
    public static final class SerifStyle extends com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase {

        private SerifStyle() {

        }

        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int COVE = 2;
        public static final int OBTUSE_COVE = 3;
        public static final int SQUARE_COVE = 4;
        public static final int OBTUSE_SQUARE_COVE = 5;
        public static final int SQUARE = 6;
        public static final int THIN = 7;
        public static final int BONE = 8;
        public static final int EXAGGERATED = 9;
        public static final int TRIANGLE = 10;
        public static final int NORMAL_SANS = 11;
        public static final int OBTUSE_SANS = 12;
        public static final int PERP_SANS = 13;
        public static final int FLARED = 14;
        public static final int ROUNDED = 15;

        static
        {
            // Registered names insert SERIF_ after PAN_, for example 13 as PAN_SERIF_PERP_SANS for
            // PERP_SANS.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(Panose.SerifStyle.class, Integer.class) {{
                    addValue("PAN_ANY", 0L);
                    addValue("PAN_NO_FIT", 1L);
                    addValue("PAN_SERIF_COVE", 2L);
                    addValue("PAN_SERIF_OBTUSE_COVE", 3L);
                    addValue("PAN_SERIF_SQUARE_COVE", 4L);
                    addValue("PAN_SERIF_OBTUSE_SQUARE_COVE", 5L);
                    addValue("PAN_SERIF_SQUARE", 6L);
                    addValue("PAN_SERIF_THIN", 7L);
                    addValue("PAN_SERIF_BONE", 8L);
                    addValue("PAN_SERIF_EXAGGERATED", 9L);
                    addValue("PAN_SERIF_TRIANGLE", 10L);
                    addValue("PAN_SERIF_NORMAL_SANS", 11L);
                    addValue("PAN_SERIF_OBTUSE_SANS", 12L);
                    addValue("PAN_SERIF_PERP_SANS", 13L);
                    addValue("PAN_SERIF_FLARED", 14L);
                    addValue("PAN_SERIF_ROUNDED", 15L);
                }});
        }

    }

    /**
     * Values for the familyKind byte, 0 to 5, the smallest set here: ANY, NO_FIT and four family
     * kinds from TEXT_DISPLAY at 2 to PICTORIAL at 5.
     */
    public static final class FamilyKind extends com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase {

        private FamilyKind() {

        }

        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int TEXT_DISPLAY = 2;
        public static final int SCRIPT = 3;
        public static final int DECORATIVE = 4;
        public static final int PICTORIAL = 5;

        static
        {
            // Registered names insert FAMILY_ after PAN_, for example 3 as PAN_FAMILY_SCRIPT;
            // PAN_ANY and PAN_NO_FIT recur in every class's registration, each time tied to a
            // different class.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(Panose.FamilyKind.class, Integer.class) {{
                    addValue("PAN_ANY", 0L);
                    addValue("PAN_NO_FIT", 1L);
                    addValue("PAN_FAMILY_TEXT_DISPLAY", 2L);
                    addValue("PAN_FAMILY_SCRIPT", 3L);
                    addValue("PAN_FAMILY_DECORATIVE", 4L);
                    addValue("PAN_FAMILY_PICTORIAL", 5L);
                }});
        }

    }
}
