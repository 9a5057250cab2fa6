/*
 * Registers the photoshop XMP prefix and namespace URI, and filters string property writes by key.
 * The key is normalized and looked up in a two-entry name table. Urgency is stored as a text
 * property, colorMode is refused, and all other keys go to the base schema.
 */
package com.belvovio.parser.internal.c.a.s.internal.xmp;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.errors.InvalidColorModeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.xmp3.XmpSchema;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public final class PhotoshopNamespace extends XmpSchema {

    private static final NameTable specialKeys = new NameTable(
            "photoshop:urgency",
            "photoshop:colorMode"
    );
    public PhotoshopNamespace() {
        super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
    }

    @Override
    public void setStringProperty(String key, String value) {
        // Null or empty keys are rejected before normalization, so the name-table lookup never
        // sees them.
        if (StringHelper.isNullOrEmpty(key))
            throw new ArgumentNullException("key", "Photoshop property could not be null");

        // getId returns the key's position in specialKeys, so the case numbers follow the
        // constructor's argument order.
        switch (specialKeys.getId(StringHelper.normalize(key))) {
            case 0: // "photoshop:urgency":
                setTextProperty(key, value);
                break;
            case 1: // "photoshop:colorMode":
                throw new InvalidColorModeException("Color mode should be recognized before");
            default:
                super.setStringProperty(key, value);
                break;
        }
    }
}
