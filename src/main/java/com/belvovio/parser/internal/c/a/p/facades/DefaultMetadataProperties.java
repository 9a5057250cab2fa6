package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class DefaultMetadataProperties extends EnumBase {
    static {
        // The registered names and numbers must match the int constants below, so that name and
        // value lookups agree. Adding a property means adding both a registration and a constant
        // with the same number.
        EnumBase.register(new EnumBase.EnumRegistration(DefaultMetadataProperties.class, Integer.class) {
            {
                addConstant("Advisory", 0L);
                addConstant("BaseURL", 1L);
                addConstant("CreateDate", 2L);
                addConstant("CreatorTool", 3L);
                addConstant("Identifier", 4L);
                addConstant("MetadataDate", 5L);
                addConstant("ModifyDate", 6L);
                addConstant("Nickname", 7L);
                addConstant("Thumbnails", 8L);
            }
        });
    }


    /** 
     An unordered array of Text values.
     
    */
    public static final int Advisory = 0;
    /** 
     A single Text value. Corresponds to xmp:BaseURL
     
    */
    public static final int BaseURL = 1;
    /** 
     A single Date value. Corresponds to xmp:CreateDate
     
    */
    public static final int CreateDate = 2;
    /** 
     A single Text value. Corresponds to xmp:CreatorTool
     
    */
    public static final int CreatorTool = 3;
    /** 
     An unordered array of Text values. Each value must be a URI. Corresponds to dc:identifier
     
    */
    public static final int Identifier = 4;
    /** 
     A single Date value. Corresponds to xmp:MetadataDate
     
    */
    public static final int MetadataDate = 5;
    /** 
     A single Date value. Corresponds to xmp:ModifyDate
     
    */
    public static final int ModifyDate = 6;
    /** 
     A single Text value. Corresponds to xmp:Nickname
     
    */
    public static final int Nickname = 7;
    /** 
     An unordered array of Thumbnail values
     
    */
    public static final int Thumbnails = 8;

    /**
     * Only static constants are used; no instances are created.
     */
    private DefaultMetadataProperties() {
    }
}
