package com.belvovio.parser.internal.vendor.imaging.barcode.generation;

import java.awt.Color;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.util.NonNegativeValidator;

/**
 * Container for code caption parameters.
 *
 */
final class CodeTextParameters {

    /**
     * Position of a text related to the main barcode graph.
     */
    private CodeLocation location;

    /**
     * Alignment of a text along the edge of the minimal necessary size.
     */
    private StringAlignment alignment;

    /**
     * Text color.
     */
    private Color color = new DrawingColor().toAwtColor();

    /**
     * Space between a text and barcode graph.
     */
    private final Unit spacing;

    /**
     * Font.
     */
    private final FontUnit font;

    /**
     * Initializes a new instance of this class.
     *
     * @param location  specifies location of a text related to the main barcode
     *                  graph.
     * @param alignment specifies alignment of a string relative to the allotted
     *                  rectangular zone.
     * @param spacing   specifies a space between a text and barcode graph
     *                  contours.
     * @param color     specifies a text color.
     * @param font      specifies a font.
     */
    public CodeTextParameters(CodeLocation location, StringAlignment alignment, Unit spacing, Color color, FontUnit font) {
        this.location = location;
        this.alignment = alignment;

        this.spacing = spacing;
        // The spacing must not be null; a validator is added to it so negative values are
        // rejected.
        this.spacing.addValidator(new NonNegativeValidator("Space"));

        this.font = font;

        // The color is rebuilt from its RGB value, so the stored color is fully opaque whatever
        // alpha the caller passed. A null color throws.
        this.color = new Color(color.getRGB());
    }

    @Deprecated
    public CodeTextParameters(int location, int alignment, Unit spacing, Color color, FontUnit font) {
    	// The indexes are enum ordinals. An index out of range throws
    	// ArrayIndexOutOfBoundsException.
    	this(CodeLocation.values()[location], StringAlignment.values()[alignment], spacing, color, font);
    }
    

    /**
     * Gets a position of a text related to the main barcode graph.
     */
    public CodeLocation getLocation() {
        return location;
    }

    /**
     * Sets a position of a text related to the main barcode graph.
     */
    public void setLocation(CodeLocation location) {
        this.location = location;
    }

    @Deprecated
    public void setLocationByIndex(int location) {
        // The index is a CodeLocation ordinal and must be in range.
        setLocation(CodeLocation.values()[location]);
    }

    /**
     * Gets an alignment of a text along the edge of the minimal necessary size.
     */
    public StringAlignment getAlignment() {
        return alignment;
    }

    /**
     * Sets an alignment of a text along the edge of the minimal necessary size.
     */
    public void setAlignment(StringAlignment alignment) {
        this.alignment = alignment;
    }

    @Deprecated
    public void setAlignmentByIndex(int alignment) {
        // The index is a StringAlignment ordinal and must be in range.
        setAlignment(StringAlignment.values()[alignment]);
    }

    /**
     * Gets a text color.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets a text color.
     */
    public void setColor(Color color) {
        // As in the constructor, the alpha is dropped, so the stored color is always opaque.
        this.color = new Color(color.getRGB());
    }

    /**
     * Gets a space between a text and barcode graph.
     */
    public Unit getSpacing() {
        // The same spacing object is returned, so changes made to it go through its non-negative
        // validator.
        return spacing;
    }

    /**
     * Gets a font.
     */
    public FontUnit getFont() {
        return font;
    }

}
