package com.belvovio.parser.internal.c.a.p.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 *
 *  Defines attributes of Metafile.
 */
public final class MetafileType extends EnumBase {
    /**
     *  identify invalid metafile
     */
    public static final int Invalid = 0;
    /**
     *  identify metafile of the type WMF
     */
    public static final int Wmf = 1;
    /**
     *  identify metafile of the type Placeable Metafile
     */
    public static final int WmfPlaceable = 2;
    /**
     *  identify metafile of the type EMF
     */
    public static final int EmfOnly = 3;
    /**
     *  identify metafile of the type EMF+
     */
    public static final int EmfPlusOnly = 4;
    /**
     * Marks an EMF+ metafile that also carries EMF records.
     */
    public static final int EmfPlusDual = 5;

    /**
     * The private constructor blocks instances; only the int constants are used.
     */
    private MetafileType() { }

    static {
        // Registered names and values must match the int constants above, because EnumBase looks
        // them up through this table.
        EnumBase.register(new EnumBase.EnumRegistration(MetafileType.class, Integer.class) {{
            addConstant("Invalid", 0L);
            addConstant("Wmf", 1L);
            addConstant("WmfPlaceable", 2L);
            addConstant("EmfOnly", 3L);
            addConstant("EmfPlusOnly", 4L);
            addConstant("EmfPlusDual", 5L);
        }});
    }
}
