/*
 * Parses a combined font selection command into pitch, horizontal motion, vertical motion, style,
 * weight and typeface, then applies the given fields to the visitor's pen. Each numeric field
 * starts at -10, the UNSET marker, so write and toString can tell which letters appeared. write
 * substitutes a fallback typeface when the lookup fails and builds a selection number from three
 * bits. It calls the one pen method that number picks, then applies orientation, pitch and weight
 * separately. toString writes the set fields back, starting with "(s" or ")s" depending on the
 * inherited primary flag.
 */
package com.belvovio.parser.internal.c.a.p.internal.pclcommands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.c.a.p.internal.typefaces.TypefaceLookup;

// [ESC]( s [ 4099 ] * [p|h|vV|sS|bB|tT]
public class FontSelection extends PclCommand {
    public static final String CODE = "()";
    /**
     * Means the letter did not appear; toString compares every field with it.
     */
    private static final int UNSET = -10;
    private static final float MIN_HEIGHT = 0.25f;
    private static final float MAX_HEIGHT = 999.75f;
    private static final int ZERO = 0;
    private static final int MAX_CHAR = 65535;
    private static final float MIN_POINT = 0.1f;
    private static final float MAX_POINT = 576.0f;
    private static final int MIN_SPACING = -7;
    private static final int MAX_SPACING = 7;
    /**
     * These six numeric fields start at the literal -10, the same value as UNSET.
     */
    private int pitch = -10;
    private float horizontalMotion = -10;
    private float verticalMotion = -10;
    private int style = -10;
    private int weight = -10;
    private int typeface = -10;
    /**
     * Set by style 1 or 5 in parse or setStyle, or directly by setItalic; parse never clears it.
     */
    private boolean italic = false;
    /**
     * Becomes true once a weight from 1 to 7 is parsed or set; parse and setWeight never reset it
     * to false.
     */
    private boolean weightSet = false;

    @Override
    public int parse(String pclCode) {
        validate(pclCode);

        // The first two characters are skipped, so the "s" of "(s" is not read as a style letter.
        String cmdSubstr = pclCode.substring(2);

        StringBuilder sb = new StringBuilder();
        // Digits, signs and dots build a token, and each letter ends it. For "(s1p12v0s3b4099T"
        // this sets pitch 1, vertical motion 12, style 0, weight 3 and typeface 4099. Other
        // characters are dropped, and a letter with an empty token is ignored.
        for (char ch : cmdSubstr.toCharArray()) {
            if (Character.isLetter(ch)) {
                parseToken(ch, sb);
                sb = new StringBuilder();
            } else if (Character.isDigit(ch) || ch == '-' || ch == '+' || ch == '.') {
                sb.append(ch);
            }
        }

        return ZERO;
    }

    @Override
    public void write(CommandVisitor visitor) {

        // A typeface in 0..65535 with no lookup entry is replaced: by 4099 when pitch is 0,
        // otherwise by 16901, which covers an unset pitch of -10.
        if (this.typeface >= ZERO && this.typeface <= MAX_CHAR) {
            if(TypefaceLookup.lookup(this.typeface) == null)
            {
                // unknown typeface: fall back by spacing
                if(this.pitch ==ZERO){
                    this.typeface = 4099;
                }else{
                    this.typeface = 16901;
                }
            }
        }

        // Bit 1 marks a valid height, bit 2 a style or weight change, and bit 4 a typeface in
        // 0..65534. The example above gives 1 + 2 + 4 = 7.
        int selection = 0;
        if (this.verticalMotion >= MIN_HEIGHT && this.verticalMotion <= MAX_HEIGHT) {
            selection++;
        }
        if (this.italic || this.weightSet) {
            selection += 2;
        } else {
            // An explicit style or weight of 0 counts as a change only when the visitor's state
            // for this font, primary or secondary, already records a style or weight.
            if (this.style == ZERO && visitor.getState(primary).hasStyle()) {
                selection += 2;
            } else if (this.weight == ZERO && visitor.getState(primary).hasWeight()) {
                selection += 2;
            }
        }
        boolean serif = true;
        // Only pitch 1 makes this false; serif is passed to applyFontSelection and always to
        // applyOrientation.
        if (this.pitch == 1) {
            serif = false;
        }
        if (this.typeface > -1 && this.typeface < MAX_CHAR) {
            selection += 4;
        }

        // Values 5 to 7 all take the full selection. For 5 (height and typeface, no flags), italic
        // and weightSet are both false. The height is cast to int, so 12.5 becomes 12. A selection
        // of 0 calls none of these methods.
        if (selection > 4) {
            visitor.getPen().applyFontSelection(TypefaceLookup.lookup(this.typeface), this.weightSet, this.italic, (int)this.verticalMotion, serif, getContext());
        } else if (selection == 4) {
            visitor.getPen().applyTypeface(TypefaceLookup.lookup(this.typeface), getContext());
        } else if (selection == 3) {
            visitor.getPen().applyFontFlagsWithHeight(this.italic, this.weightSet, this.verticalMotion, getContext());
        } else if (selection == 2) {
            visitor.getPen().applyFontFlags(this.italic, this.weightSet, getContext());
        } else if (selection == 1) {
            visitor.getPen().applyCharacterHeight(this.verticalMotion, getContext());
        }

        visitor.getPen().applyOrientation(serif, getContext());

        // A horizontal motion from 0.1 to 576 inclusive goes to the pen as character pitch; an
        // unset -10 is skipped.
        if (this.horizontalMotion >= MIN_POINT && this.horizontalMotion <= MAX_POINT) {
            visitor.getPen().applyCharacterPitch(this.horizontalMotion, getContext());
        }

        // Weights from -6 to 6 are applied; -7, 7 and the unset -10 are not. Weight 3 from the
        // example is applied here, in addition to the weightSet flag above.
        if (this.weight > MIN_SPACING && this.weight < MAX_SPACING) {
            visitor.getPen().applyWeight(this.weight, getContext());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(AbstractPclNode.ESCAPE);

        String selection = "(s";
        if (!primary) {
            selection = ")s";
        }

        sb.append(selection);
        // Integer fields are appended directly and float fields go through formatNumber, each
        // followed by its lowercase letter; the typeface uses "T".
        if (pitch != UNSET) {
            sb.append(pitch);
            sb.append("p");
        }

        if (horizontalMotion != UNSET) {
            sb.append(formatNumber(horizontalMotion, scanEncoder));
            sb.append("h");
        }

        if (verticalMotion != UNSET) {
            sb.append(formatNumber(verticalMotion, scanEncoder));
            sb.append("v");
        }

        if (style != UNSET) {
            sb.append(style);
            sb.append("s");
        }

        if (weight != UNSET) {
            sb.append(weight);
            sb.append("b");
        }

        if (typeface != UNSET) {
            sb.append(typeface);
            sb.append("T");
        }

        // The final letter is uppercased to end the sequence. Pitch 1, height 12 and typeface 4099
        // give ESCAPE + "(s1p12v4099T", and pitch 1 alone gives "(s1P". With nothing set, the "s"
        // of the prefix becomes "S".
        char lastChar = sb.charAt(sb.length() - 1);

        if (Character.isLowerCase(lastChar)) {
            sb.replace(sb.length() - 1, sb.length(), String.valueOf(Character.toUpperCase(lastChar)));
        }

        return sb.toString();
    }

    /**
     * Called once per letter with the token collected before it. The letter picks the field, in
     * either case, and letters not listed are ignored.
     */
    private void parseToken(char ch, StringBuilder token) {
        if (token.length() == 0) {
            return;
        }

        switch (ch) {
            case 'P':
            case 'p':
                this.pitch = Integer.parseInt(token.toString());
                break;
            case 'H':
            case 'h':
                this.horizontalMotion = Float.parseFloat(token.toString());
                break;
            case 'V':
            case 'v':
                this.verticalMotion = Float.parseFloat(token.toString());
                break;
            case 'S':
            case 's':
                this.style = Integer.parseInt(token.toString());
                applyStyle();
                break;
            case 'B':
            case 'b':
                this.weight = Integer.parseInt(token.toString());
                // Only weights 1 to 7 mark the weight as set; 0 or a negative weight is stored
                // without the flag.
                if (this.weight > 0 && this.weight < 8) {
                    this.weightSet = true;
                }
                break;
            case 'T':
            case 't':
                this.typeface = Integer.parseInt(token.toString());
                break;
        }
    }

    @Override
    public String code() {
        return CODE;
    }

    /**
     * Styles 1 and 5 set italic; other values leave it as it was, so a later style does not clear
     * italic.
     */
    private void applyStyle() {
        switch (this.style) {
            case 1:
                this.italic = true;
                break;
            case 5:
                this.italic = true;
                break;
            default:
                break;
        }
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public float getHorizontalMotion() {
        return horizontalMotion;
    }

    public void setHorizontalMotion(float horizontalMotion) {
        this.horizontalMotion = horizontalMotion;
    }

    public float getVerticalMotion() {
        return verticalMotion;
    }

    public void setVerticalMotion(float verticalMotion) {
        this.verticalMotion = verticalMotion;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
        this.applyStyle();
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
        if (this.weight > 0 && this.weight < 8) {
            this.weightSet = true;
        }
    }

    public int getTypeface() {
        return typeface;
    }

    public void setTypeface(int typeface) {
        this.typeface = typeface;
    }

    public boolean isItalic() {
        return italic;
    }

    /**
     * Keeps style in step: true sets style 1, false sets style 0.
     */
    public void setItalic(boolean italic) {
        this.italic = italic;
        if (this.italic) {
            this.style = 1;
        } else {
            this.style = 0;
        }
    }

    public boolean isWeightSet() {
        return weightSet;
    }

    public void setWeightSet(boolean weightSet) {
        this.weightSet = weightSet;
    }
}
