package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class DataType extends EnumBase {
    static {
        // The registered names and numbers must match the int constants below, so that name and
        // value lookups agree.
        EnumBase.register(new EnumBase.EnumRegistration(DataType.class, Integer.class) {
            {
                addConstant("FDF", 0L);
                addConstant("XML", 1L);
                addConstant("XFDF", 2L);
                addConstant("PDF", 3L);
                addConstant("OLEDB", 4L);
                addConstant("ODBC", 5L);
            }
        });
    }


    /** 
     Adobe Cloud Forms Data Format
     
    */
    public static final int FDF = 0;
    /** 
     XFA’s Data Based XML format
     
    */
    public static final int XML = 1;
    /** 
     XML-equivalent of FDF format
     
    */
    public static final int XFDF = 2;
    /** 
     PDF Forms Data Format
     
    */
    public static final int PDF = 3;
    /** 
     Object Linking and Embedding Database (OLE DB)
     
    */
    public static final int OLEDB = 4;
    /** 
     Open Database Connectivity (ODBC)
     
    */
    public static final int ODBC = 5;

    /**
     * Only static constants are used; no instances are created.
     */
    private DataType() {
    }
}
