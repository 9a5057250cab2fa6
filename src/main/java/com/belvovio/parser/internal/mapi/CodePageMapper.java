/*
 * Keeps three encoding strings assigned by callers and derives a numeric id from the label alone.
 * The label is normalized, its position is looked up in a static table built once at class load,
 * and a fixed switch folds that position into an id.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class CodePageMapper
{
    private String encodingName;
    private String encodingAlias;
    private String encodingLabel;
    /**
     * Shared by all instances and filled once by the static block below; getCodePageId only reads
     * it.
     */
    private static final GuidTable charsetTable;

    public final String getEncodingName()
    {
        return this.encodingName;
    }

    public final void setEncodingName(String value)
    {
        this.encodingName = value;
    }

    public final String getEncodingAlias()
    {
        return this.encodingAlias;
    }

    public final void setEncodingAlias(String value)
    {
        this.encodingAlias = value;
    }

    public final void setEncodingLabel(String value)
    {
        this.encodingLabel = value;
    }

    public final int getCodePageId()
    {
        // Several positions share an id, so positions 0 to 2 all give 2 and 10 to 13 give 64. A
        // label found at position 9 yields 5, and any position outside 0 to 15 yields 30.
        switch (charsetTable.lookup(StringHelper.normalize(this.encodingLabel)))
        {
            case 0:
            case 1:
            case 2:
                return 2;
            case 3:
            case 4:
                return 3;
            case 5:
            case 6:
                return 20;
            case 7:
                return 4;
            case 8:
            case 9:
                return 5;
            case 10:
            case 11:
            case 12:
            case 13:
                return 64;
            case 14:
                return 6;
            case 15:
                return 11;
            default:
                return 30;
        }
    }

    static
    {
        charsetTable = new GuidTable("", "", ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), "", "", "",
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}));
    }
}
