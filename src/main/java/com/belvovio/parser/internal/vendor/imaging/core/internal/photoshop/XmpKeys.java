/*
 * Builds every property key used by the schema by joining the shared prefix with a suffix.
 * PhotoshopProperties uses these keys for its typed setters, and TextLayer uses the layer keys as
 * element names.
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.photoshop;

import com.belvovio.parser.internal.barcode.core.StringUtils;

class XmpKeys {
    /**
     * Each concat joins the prefix with its suffix, so this key becomes
     * "photoshop:authorsposition". Changing the prefix renames every key at once.
     */
    public static final String AUTHORS_POSITION = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":authorsposition"});


    public static final String CAPTION_WRITER = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":captionwriter"});


    public static final String CATEGORY = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX, ":category"});

    public static final String CITY = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX, ":city"});


    /**
     * This is the only suffix with an upper-case letter. The result, "photoshop:colorMode", must
     * stay equal to the second entry of keyIndex in PhotoshopProperties for that entry's rejecting
     * branch to match this key's string form.
     */
    public static final String COLOR_MODE = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":colorMode"});

    public static final String COUNTRY = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":country"});

    public static final String CREDIT = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX, ":credit"});

    public static final String DATE_CREATED = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":datecreated"});

    public static final String DOCUMENT_ANCESTORS = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":documentancestors"});

    public static final String HEADLINE = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":headline"});

    public static final String HISTORY = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":history"});


    public static final String ICC_PROFILE = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":iccprofile"});

    public static final String INSTRUCTIONS = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":instructions"});

    public static final String SOURCE = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX, ":source"});

    public static final String STATE = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX, ":state"});

    public static final String SUPPLEMENTAL_CATEGORIES = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":supplementalcategories"});

    public static final String TEXT_LAYERS = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":textlayers"});

    public static final String TRANSMISSION_REFERENCE = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX,
            ":transmissionreference"});

    /**
     * Builds "photoshop:urgency", which must stay equal to the first entry of keyIndex so that raw
     * urgency strings are parsed as numbers.
     */
    public static final String URGENCY = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX, ":urgency"});

    /**
     * TextLayer.getName uses the two keys below as the opening and closing tag names for its two
     * output lines.
     */
    public static final String LAYER_NAME = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX, ":layername"});
    public static final String LAYER_TEXT = StringUtils.concat(new String[]{PhotoshopNamespace.PREFIX, ":layertext"});
}
