/*
 * Declares image-orientation, an inherited property with code 145, by giving ValueParser a name
 * and a default. It supplies no keyword table of its own, so all value handling comes from the
 * ValueParser base class.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.properties.ValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class ImageOrientation extends ValueParser {
    @Override
    public String getName() {
        return "image-orientation";
    }

    @Override
    public int getCode() {
        return 145;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.DEFAULT_IMAGE_ORIENTATION;
    }
}
