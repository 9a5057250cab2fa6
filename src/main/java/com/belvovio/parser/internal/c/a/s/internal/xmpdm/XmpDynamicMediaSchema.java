/*
 * An XMP schema for the xmpDM namespace that sends two named properties to their own setters and
 * every other key to the base schema's setStringProperty.
 */
package com.belvovio.parser.internal.c.a.s.internal.xmpdm;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.xmp3.XmpSchema;

public final class XmpDynamicMediaSchema extends XmpSchema {

    /**
     * The position of each name matches a case in setStringProperty: 0 is the audio sample rate
     * and 1 is "good".
     */
    private static final NameTable names;

    static {
        names = new NameTable("xmpdm:audiosamplerate", "xmpdm:good");
    }

    public XmpDynamicMediaSchema() {
        super("xmpDM", "http://ns.adobe.com/xmp/1.0/DynamicMedia/");
    }

    @Override
    public void setStringProperty(String key, String value) {
        // An empty key is rejected with ArgumentNullException just like a null one.
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "DynamicMedia property could not be null");
        }

        // Only the lookup is lower-cased, so "xmpDM:audioSampleRate" matches index 0, while the
        // setters still get the key as it was given. Any other index goes to the base class.
        switch (names.indexOf(StringHelper.toLowerInvariant(key))) {
            case 0: {
                setAudioSampleRateProperty(key, value);
                break;
            }
            case 1: {
                setGoodProperty(key, value);
                break;
            }
            default: {
                super.setStringProperty(key, value);
                break;
            }
        }
    }
}
