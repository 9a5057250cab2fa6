/*
 * Base for calendar save options: each subclass fixes its save format code through the protected
 * constructor, and the static factories build default ICS or MSG option objects.
 */
package com.aspose.email;

public abstract class MapiCalendarSaveOptions {
    private final int saveFormat;

    protected MapiCalendarSaveOptions(int saveFormat) {
        this.saveFormat = saveFormat;
    }

    public final int getSaveFormat() {
        return saveFormat;
    }

    public static MapiCalendarIcsSaveOptions getDefaultIcs() {
        return new MapiCalendarIcsSaveOptions();
    }

    public static MapiCalendarMsgSaveOptions getDefaultMsg() {
        return new MapiCalendarMsgSaveOptions();
    }

    /**
     * Maps a format code to a fresh default options object: 0 gives the ICS options and 1 the MSG
     * options. Any other value throws, with a message built from the value's AppointmentSaveFormat
     * name.
     */
    public static MapiCalendarSaveOptions fromSaveFormat(int saveFormat) {
        switch (saveFormat) {
            case 0:
                return getDefaultIcs();
            case 1:
                return getDefaultMsg();
            default:
                throw new com.belvovio.parser.internal.c.a.e.s.exceptions.K(com.belvovio.parser.internal.c.a.e.i.b.r.a(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), new java.lang.Object[] {
                        com.belvovio.parser.internal.c.a.e.s.k.toString(AppointmentSaveFormat.class, saveFormat)
                }));
        }
    }
}
