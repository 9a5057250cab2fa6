/*
 * Holds a single typed value for one structure attribute key and enforces which kinds of value
 * that key accepts. The constructor sets five allow flags from the key, and for some keys a
 * required array length, then optionally reads the first matching kind of value from a PDF object.
 * Each setter checks its flag, and most also check the key of the supplied names or the array
 * length, before clearing the stored values and storing the new one. setColorValue and
 * setRectangleValue convert their input into the number-array form and pass it to
 * setArrayNumberValue. Getters and isInitializedValue report a value only when its kind is allowed
 * and it has been set.
 */
package com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements;

import com.belvovio.parser.internal.c.a.p.Color;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.exceptions.TaggedException;
import com.belvovio.parser.internal.c.a.p.exceptions.TaggedPdfExceptionCode;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfTextConverter;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.AttributeKey;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.AttributeName;

public class StructureAttribute {

    /**
     * Fixed at construction. It selects the allow flags and array length in the constructor, and
     * any AttributeName stored here must carry the same key string.
     */
    private final AttributeKey key;

    /**
     * The allow flags are written only by the constructor's key switch. Every getter and setter
     * consults its flag, so a kind whose flag is false is never returned, even if a field holds a
     * value.
     */
    private boolean allowsNameValue;
    private boolean allowsStringValue;
    private boolean allowsNumberValue;
    private boolean allowsArrayValue;
    private boolean allowsArrayNumberValue;

    /**
     * Expected entry count for array values. A value of -1, or any value not above zero, disables
     * the check in setArrayValue and setArrayNumberValue. Color keys use 3 and box-like keys use
     * 4. Arrays read from a PDF object in the constructor are not checked against it.
     */
    private int requiredArrayLength = -1;

    public final AttributeKey getKey() {
        return this.key;
    }


    private AttributeName nameValue;

    public final AttributeName getNameValue() {
        // Returns null both when the key does not take names and when no name is stored, so
        // callers cannot tell the two cases apart from this result.
        if (allowsNameValue && this.nameValue != null) {
            return this.nameValue;
        }
        return null;
    }

    private String stringValue;

    public final String getStringValue() {
        if (allowsStringValue && this.stringValue != null) {
            return this.stringValue;
        }
        return null;
    }

    /**
     * Kept as a one-element array: a null element means no number is stored, and clearValues
     * restores that state.
     */
    private Double[] numberValue=new Double[1];

    public final Double[] getNumberValue() {        
        // Returns a new one-element array, so changes made by the caller do not reach the stored
        // value. When nothing is stored, a fresh array holding null is returned rather than null
        // itself.
        if (allowsNumberValue && this.numberValue[0] != null) {
            return new Double[]{ (double)this.numberValue[0] };
        }
        return new Double[1];
    }

    /**
     * Stored as the caller's array, not a copy, and getArrayValue hands back that same reference.
     */
    private AttributeName[] arrayValue;

    public final AttributeName[] getArrayValue() {
        if (allowsArrayValue && this.arrayValue != null) {
            return this.arrayValue;
        }
        return null;
    }

    /**
     * Each entry is its own Double array. setColorValue, setRectangleValue and the constructor
     * build entries of length one, and the constructor uses a null element for a PDF entry that
     * was not a number.
     */
    private Double[][] arrayNumberValue;
    public final Double[][] getArrayNumberValue() {
        if (allowsArrayNumberValue && this.arrayNumberValue != null) {
            return this.arrayNumberValue;
        }
        return ((Double[][])null);
    }


    public final void setNameValue(AttributeName value) {
        if (!allowsNameValue) {
            throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_DoesntAllowValue, this.key.getKey(), value.getName());
        }
        // A name is accepted only if it was created for this same key, compared by key string. A
        // name defined for another attribute gets the same error as a kind that is not allowed.
        if (!(StringHelper.areEqual(value.getAttributeKey().getKey(), this.key.getKey()))) {
            throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_DoesntAllowValue, this.key.getKey(), value.getName());
        }
        // clearValues runs only after every check passes, so a rejected call leaves the previous
        // value in place.
        clearValues();
        this.nameValue = value;
    }

    public final void setStringValue(String value) {
        if (!allowsStringValue) {
            throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_DoesntAllowValue, this.key.getKey(), "String");
        }
        // Unlike the other setters, this one stores the string without calling clearValues first.
        this.stringValue = value;
    }

    public final void setNumberValue(double value) {
        if (!allowsNumberValue) {
            throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_DoesntAllowValue, this.key.getKey(), "Number");
        } else {
            clearValues();
            // Stored wrapped in a new one-element array, the shape that getNumberValue and
            // isInitializedValue test at index 0.
            this.numberValue = new Double[]{ (double)value };
        }
    }

    public final void setArrayValue(AttributeName[] value) {
        if (!allowsArrayValue) {
            throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_DoesntAllowValue, this.key.getKey(), "Array");
        }
        // Length is enforced only when the key set a positive length. For example, a BorderStyle
        // array must hold exactly 4 names, while a key left at -1 accepts any length.
        if (this.requiredArrayLength > 0) {
            if (this.requiredArrayLength != value.length) {
                throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_ArrayMustContainXElements, IntParser.intToString(this.requiredArrayLength));
            }
        }
        // Every name is checked before anything is cleared, so a single name bound to another key
        // rejects the whole array and keeps the old value.
        for (AttributeName name : value) {
            if (!StringHelper.areEqual(name.getAttributeKey().getKey(), this.key.getKey())) {
                throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_DoesntAllowValue, this.key.getKey(), name.getName());
            }
        }
        clearValues();
        this.arrayValue = value;
    }

    public final void setArrayNumberValue(Double[][] value) {
        if (!allowsArrayNumberValue) {
            throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_DoesntAllowValue, this.key.getKey(), "Array");
        }
        // For BBox, an array of 3 entries fails here with the required count 4. ColumnWidths and
        // Headers keep -1 and accept any length.
        if (this.requiredArrayLength > 0) {
            if (this.requiredArrayLength != value.length) {
                throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_ArrayMustContainXElements, IntParser.intToString(this.requiredArrayLength));
            }
        }
        clearValues();
        this.arrayNumberValue = value;
    }

    public final void setColorValue(Color value) {
        Color color = value;
        // The color is converted to RGB first, then each 0–255 channel is divided by 255 to give
        // 0..1. For example, a channel of 255 gives 1.0 and 51 gives 0.2.
        java.awt.Color color2 = color.toRgb();
        double redColor = ((int) color2.getRed() & 0xFF) / 255.0;
        double greenColor = ((int) color2.getGreen() & 0xFF) / 255.0;
        double blueColor = ((int) color2.getBlue() & 0xFF) / 255.0;
        // Goes through setArrayNumberValue, so the three entries pass only for keys that allow
        // number arrays with length 3 or no length rule. A BBox attribute rejects them because it
        // needs 4.
        setArrayNumberValue(new Double[][]{new Double[]{redColor}, new Double[]{greenColor}, new Double[]{blueColor}});
    }

    public final void setRectangleValue(Rectangle value) {
        // Entries are ordered lower-left x, lower-left y, upper-right x, upper-right y. Four
        // entries fit length-4 keys such as BBox or Padding, while a color key rejects them
        // because it needs 3.
        setArrayNumberValue(new Double[][]{new Double[]{value.getLLX()}, new Double[]{value.getLLY()}, new Double[]{value.getURX()}, new Double[]{value.getURY()}});
    }

    /**
     * Returns true as soon as any allowed kind holds a value, checking the kinds in the same order
     * the constructor reads them.
     */
    public final boolean isInitializedValue() {
        if (allowsNameValue && this.nameValue != null) {
            return true;
        }
        if (allowsStringValue && this.stringValue != null) {
            return true;
        }
        if (allowsNumberValue && this.numberValue[0] != null) {
            return true;
        }
        if (allowsArrayValue && this.arrayValue != null) {
            return true;
        }
        if (allowsArrayNumberValue && this.arrayNumberValue != null) {
            return true;
        }
        return false;
    }

    // ***********   Constructor   **************    
    public StructureAttribute(AttributeKey key) {
        // Builds an attribute with no stored value. The key must still be one of the supported
        // keys, or the delegated constructor throws.
        this(key, null);
    }

    public StructureAttribute(AttributeKey key, PdfObject2 pdfEngineEntity) {
        this.key = key;

        // Puts every value field in the empty state before the flags are chosen, giving
        // numberValue a fresh one-element array.
        clearValues();

        // Set allowed values
        if (key == AttributeKey.Placement) {
            // Each branch sets all five flags. Keys not listed fall to the final branch and throw,
            // so only the keys named in these branches can be constructed.
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.WritingMode) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.BackgroundColor || key == AttributeKey.BorderColor || key == AttributeKey.Color || key == AttributeKey.TextDecorationColor) {
            this.allowsNameValue = false;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = true;
            // All four color keys accept only a three-number array, which matches what
            // setColorValue builds.
            this.requiredArrayLength = 3;
        } else if (key == AttributeKey.BorderStyle || key == AttributeKey.TBorderStyle) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = true;
            this.allowsArrayNumberValue = false;
            this.requiredArrayLength = 4;
        } else if (key == AttributeKey.BorderThickness) {
            this.allowsNameValue = false;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            // This key, like Padding, accepts either a single number or a four-entry number array.
            // Setting one clears the other, so only one is kept at a time.
            this.allowsArrayNumberValue = true;
            this.requiredArrayLength = 4;
        } else if (key == AttributeKey.Padding || key == AttributeKey.TPadding) {
            this.allowsNameValue = false;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = true;
            this.requiredArrayLength = 4;
        } else if (key == AttributeKey.SpaceBefore || key == AttributeKey.SpaceAfter || key == AttributeKey.StartIndent || key == AttributeKey.EndIndent || key == AttributeKey.TextIndent) {
            this.allowsNameValue = false;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.TextAlign) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.BBox) {
            this.allowsNameValue = false;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = true;
            this.requiredArrayLength = 4;
        } else if (key == AttributeKey.Width) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.Height) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.BlockAlign) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.InlineAlign) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.BaselineShift) {
            this.allowsNameValue = false;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.LineHeight) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.TextDecorationThickness) {
            this.allowsNameValue = false;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.TextDecorationType) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.RubyAlign) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.RubyPosition) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.GlyphOrientationVertical) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.ColumnCount) {
            this.allowsNameValue = false;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.ColumnGap || key == AttributeKey.ColumnWidths) {
            this.allowsNameValue = false;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = true;
            // -1 here means the number array may have any length.
            this.requiredArrayLength = -1;
        } else if (key == AttributeKey.ListNumbering) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.Role) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.Checked) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.Desc) {
            this.allowsNameValue = false;
            this.allowsStringValue = true;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.RowSpan || key == AttributeKey.ColSpan) {
            this.allowsNameValue = false;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.Headers) {
            this.allowsNameValue = false;
            this.allowsStringValue = false;
            this.allowsNumberValue = true;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = true;
            this.requiredArrayLength = -1;
        } else if (key == AttributeKey.Scope) {
            this.allowsNameValue = true;
            this.allowsStringValue = false;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else if (key == AttributeKey.Summary) {
            this.allowsNameValue = false;
            this.allowsStringValue = true;
            this.allowsNumberValue = false;
            this.allowsArrayValue = false;
            this.allowsArrayNumberValue = false;
        } else {
            // Any other key fails here before a PDF object, if one was passed, is read at all.
            throw new NotSupportedException2(StringHelper.format("{0} attribute not implemented", new Object[]{key.getKey()}));
        }

        // if entity exist - value read from entity
        if (pdfEngineEntity != null) {
            IPdfName nameEntity;
            PdfBoolean2 booleanEntity;
            GlyphEntry numberEntity;
            PdfArray3 arrayEntity;
            // Only the first kind that is both allowed and present in the PDF object is read. For
            // Width, a name entry wins over a number entry.
            if (this.allowsNameValue && ((nameEntity = pdfEngineEntity.getName()) != null)) {
                this.nameValue = AttributeName.fromNameAttributeKey(PdfTextConverter.toText(nameEntity), key);
            } else {
                if (this.allowsStringValue && ((booleanEntity = pdfEngineEntity.getBoolean()) != null)) {
                    this.stringValue = PdfTextConverter.toText(booleanEntity);
                } else {
                    if (this.allowsNumberValue && ((numberEntity = pdfEngineEntity.getNumber()) != null)) {
                        this.numberValue = new Double[]{numberEntity.getValue()};
                    } else {
                        if (this.allowsArrayValue && ((arrayEntity = pdfEngineEntity.getArray()) != null)) {
                            // Each PDF array entry becomes a name bound to this key. The length is
                            // taken as found, without the requiredArrayLength check that
                            // setArrayValue applies.
                            this.arrayValue = new AttributeName[arrayEntity.size()];
                            for (int i = 0; i < arrayEntity.size(); i++) {
                                AttributeName attributeName = AttributeName.fromNameAttributeKey(PdfTextConverter.toText(arrayEntity.get(i)), key);
                                this.arrayValue[i] = attributeName;
                            }
                        } else {
                            if (this.allowsArrayNumberValue && ((arrayEntity = pdfEngineEntity.getArray()) != null)) {
                                // Creates an array of Double[] slots sized to the PDF array; the
                                // loop below fills every slot.
                                this.arrayNumberValue = ((Double[][])SystemArray.toRawArray(SystemArray.newArray(TypeHelper.getType(Double[].class), arrayEntity.size())));

                                for (int i = 0; i < arrayEntity.size(); i++) {
                                    GlyphEntry number = arrayEntity.get(i).getNumber();
                                    // A non-numeric entry becomes a one-element array holding null
                                    // rather than being skipped, so positions stay aligned. For
                                    // example, a PDF array of 1, a name and 3 gives {1.0}, {null},
                                    // {3.0}.
                                    this.arrayNumberValue[i] = number != null ? new Double[]{number.getValue()} : new Double[1];
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets all five value fields. numberValue goes back to a one-element array with a null
     * element, not to null, because getNumberValue and isInitializedValue read index 0 without a
     * null check.
     */
    private void clearValues() {
        this.nameValue = null;
        this.stringValue = null;
        this.numberValue = new Double[1];
        this.arrayValue = null;
        this.arrayNumberValue = ((Double[][])null);
    }

}
