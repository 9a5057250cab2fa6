/*
 * Implements an XMP schema under the "photoshop" prefix. Typed setters check their input and wrap
 * it in a TextProperty, IntegerProperty, DateProperty or XmpArray keyed by an XmpKeys constant.
 * They pass these to the inherited setProperty overload that takes a value object. Raw string
 * input goes through the overridden setProperty(String, String) instead, which routes on the key:
 * urgency is parsed as a number, colorMode is rejected, and anything else is left to XmpSchema.
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.photoshop;

import com.belvovio.parser.internal.vendor.imaging.core.internal.xmpvalues.DateProperty;
import com.belvovio.parser.internal.vendor.imaging.core.internal.xmpvalues.IntegerProperty;
import com.belvovio.parser.internal.vendor.imaging.core.internal.xmpvalues.TextProperty;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.InvalidXmpStructureException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpArray;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpSchema;

import java.util.Date;

public final class PhotoshopProperties extends XmpSchema {
    /**
     * The inclusive bounds that setUrgency enforces, which also appear in its error message.
     */
    public static final int MIN_URGENCY = 1;
    public static final int MAX_URGENCY = 8;

    /**
     * The position of each key drives the switch in setProperty: urgency is 0 and colorMode is 1.
     * Reordering these arguments changes which branch each key takes.
     */
    private static final StringIndexMap keyIndex = new StringIndexMap("photoshop:urgency", "photoshop:colorMode");

    public PhotoshopProperties() {
        // Registers the prefix and the namespace URI with the base schema.
        super(PhotoshopNamespace.PREFIX, "http://ns.adobe.com/photoshop/1.0/");
    }

    @Override
    public void setProperty(String key, String value) {

        // A null or empty key is rejected before the lookup, so the switch never sees it.
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException2("key", "Photoshop property could not be null");
        }

        // The key is normalized before the lookup, and the original key is still the one passed on
        // to the chosen branch.
        switch (keyIndex.indexOf(StringUtils.normalize(key))) {
            case 0:
                this.setNumericValue(key, value);
                break;
            case 1:
                // colorMode cannot be set from raw text here and must already have been set
                // through the typed path, so reaching this branch throws.
                throw new InvalidXmpStructureException("Color mode should be recognized before");
            default:
                super.setProperty(key, value);
                break;
        }
    }

    public final void setAuthorsPosition(String value) {
        this.setProperty(XmpKeys.AUTHORS_POSITION, new TextProperty(value));
    }

    public final void setCaptionWriter(String value) {
        this.setProperty(XmpKeys.CAPTION_WRITER, new TextProperty(value));
    }

    public final void setCategory(String value) {

        // Null or empty passes, and only a value longer than 3 characters fails. For example,
        // "ABC" is stored, while "ABCD" throws ArgumentOutOfRangeException2.
        if (!StringUtils.isNullOrEmpty(value) && value.length() > 3) {
            throw new ArgumentOutOfRangeException2("category", "Category is limited to 3 characters");
        }

        this.setProperty(XmpKeys.CATEGORY, new TextProperty(value));
    }

    public final void setCity(String value) {
        this.setProperty(XmpKeys.CITY, new TextProperty(value));
    }


    public final void setColorMode(byte value) {
        // Masking with 0xff stores the byte as unsigned. LAB_COLOR (9) stays 9, while a byte of -1
        // would become 255.
        this.setProperty(XmpKeys.COLOR_MODE, new IntegerProperty(value & 0xff));
    }

    public final void setCountry(String value) {
        this.setProperty(XmpKeys.COUNTRY, new TextProperty(value));
    }

    public final void setCredit(String value) {
        this.setProperty(XmpKeys.CREDIT, new TextProperty(value));
    }

    public final void setDateCreated(Date date) {
        // Converts the Date to DateTime2 and delegates to the package-private overload, which
        // stores the result of toDateValue.
        setDateCreated(DateTime2.fromDate(date));
    }

    void setDateCreated(DateTime2 date) {
        this.setProperty(XmpKeys.DATE_CREATED, new DateProperty(date.toDateValue()));
    }

    public final void setDocumentAncestors(String[] ancestors) {
        XmpArray array = new XmpArray(0, ancestors);
        this.setProperty(XmpKeys.DOCUMENT_ANCESTORS, array);
    }

    public final void setHeadline(String value) {
        this.setProperty(XmpKeys.HEADLINE, new TextProperty(value));
    }

    public final void setHistory(String value) {
        this.setProperty(XmpKeys.HISTORY, new TextProperty(value));
    }

    public final void setIccProfile(String value) {
        this.setProperty(XmpKeys.ICC_PROFILE, new TextProperty(value));
    }

    public final void setInstructions(String value) {
        this.setProperty(XmpKeys.INSTRUCTIONS, new TextProperty(value));
    }

    public final void setSource(String value) {
        this.setProperty(XmpKeys.SOURCE, new TextProperty(value));
    }

    public final void setState(String value) {
        this.setProperty(XmpKeys.STATE, new TextProperty(value));
    }

    public final void setSupplementalCategories(String[] categories) {
        XmpArray array = new XmpArray(0, categories);
        this.setProperty(XmpKeys.SUPPLEMENTAL_CATEGORIES, array);
    }

    final void setTextLayers(TextLayer[] value) {
        throw new NotImplementedException2();
    }

    public final void setTransmissionReference(String value) {
        this.setProperty(XmpKeys.TRANSMISSION_REFERENCE, new TextProperty(value));
    }


    public final void setUrgency(int value) {

        // Accepts 1 through 8 inclusive. For example, 0 or 9 throws with the message "Valid range
        // is from 1 to 8".
        if (value < MIN_URGENCY || value > MAX_URGENCY) {
            throw new ArgumentOutOfRangeException2("urgency",
                    StringUtils.format("Valid range is from {0} to {1}", new Object[]{MIN_URGENCY, MAX_URGENCY}));
        }

        this.setProperty(XmpKeys.URGENCY, new IntegerProperty(value));
    }
}
