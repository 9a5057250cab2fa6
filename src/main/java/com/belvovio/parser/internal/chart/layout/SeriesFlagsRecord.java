/*
 * Builds a fixed two-byte data record and sets its two flag bytes from a border mode or from a
 * pattern code. Neither setter resets a byte it does not name, so values from earlier calls can
 * remain. Values not listed in a switch leave the data unchanged.
 */
package com.belvovio.parser.internal.chart.layout;

class SeriesFlagsRecord extends DataRecord
{
    SeriesFlagsRecord()
    {
        setRecordType(0x105f);
        setDataLength(2);
        data = new byte[2];
    }

    /**
     * Modes 1 and 2 set only byte 1, to 1 or 2; mode 3 sets only byte 0; modes 4 and 5 set byte 0
     * to 1 and byte 1 to 1 or 2.
     */
    void setBorderMode(int borderMode)
    {
        switch (borderMode)
        {
            case 1:
                data[1] = 1;
                break;
            case 2:
                data[1] = 2;
                break;
            case 3:
                data[0] = 1;
                break;
            case 4:
                data[0] = 1;
                data[1] = 1;
                break;
            case 5:
                data[0] = 1;
                data[1] = 2;
                break;
        }
    }

    /**
     * Three runs of seven consecutive codes set, in turn, both bytes, only byte 0 or only byte 1
     * to 1.
     */
    void setPatternFlags(int pattern)
    {
        switch (pattern)
        {
            case 0x15:
            case 0x16:
            case 0x17:
            case 0x18:
            case 0x19:
            case 0x1a:
            case 0x1b:
                data[0] = 0x01;
                data[1] = 0x01;
                break;

            case 0x1c:
            case 0x1d:
            case 0x1e:
            case 0x1f:
            case 0x20:
            case 0x21:
            case 0x22:
                data[0] = 0x01;
                break;

            case 0x32:
            case 0x33:
            case 0x34:
            case 0x35:
            case 0x36:
            case 0x37:
            case 0x38:
                data[1] = 0x01;
                break;
        }
    }
}
