package com.belvovio.parser.internal.c.a.b.internal.jpeg8;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Lists the segment markers used in JPEG files and the JFIF specification.
 */
public final class JpegMarker extends EnumBase {
    // Start of Frame Markers, non-differential, Huffman coding
    /**
     * Baseline DCT.
     */
    public static final byte SOF0 = (byte)0xc0;

    /**
     * Extended sequential DCT.
     */
    public static final byte SOF1 = (byte)0xc1;

    /**
     * Progressive DCT.
     */
    public static final byte SOF2 = (byte)0xc2;

    /**
     * Lossless (sequential).
     */
    public static final byte SOF3 = (byte)0xc3;

    // Start of Frame Markers, differential, Huffman coding
    /**
     * Differential sequential DCT.
     */
    public static final byte SOF5 = (byte)0xc5;

    /**
     * Differential progressive DCT.
     */
    public static final byte SOF6 = (byte)0xc6;

    /**
     * Differential lossless (sequential).
     */
    public static final byte SOF7 = (byte)0xc7;

    // Start of Frame Markers, non-differential, arithmetic coding
    /**
     * Reserved for JPEG extensions.
     */
    public static final byte JPG = (byte)0xc8;

    /**
     * Extended sequential DCT.
     */
    public static final byte SOF9 = (byte)0xc9;

    /**
     * Progressive DCT.
     */
    public static final byte SOF10 = (byte)0xca;

    /**
     * Lossless (sequential).
     */
    public static final byte SOF11 = (byte)0xcb;

    // Start of Frame Markers, differential, arithmetic coding
    /**
     * Differential extended sequential DCT.
     */
    public static final byte SOF13 = (byte)0xcd;

    /**
     * Differential progressive DCT.
     */
    public static final byte SOF14 = (byte)0xce;

    /**
     * Differential lossless (sequential).
     */
    public static final byte SOF15 = (byte)0xcf;

    // Other Markers
    /**
     * Define Number of Lines.
     */
    public static final byte DNL = (byte)0xdc;

    /**
     * Define Restart Interval.
     */
    public static final byte DRI = (byte)0xdd;

    /**
     * Define Arithmetic Conditioning.
     */
    public static final byte DAC = (byte)0xcc;
    
    /**
     * Comment.
     */
    public static final byte COM = (byte)0xfe;

    /**
     * Define Huffman Table.
     */
    public static final byte DHT = (byte)0xc4;

    /**
     * Define Quantization Table.
     */
    public static final byte DQT = (byte)0xdb;

    /**
     * Application Segment 0.
     */
    public static final byte APP0 = (byte)0xe0;

    /**
     * No JPEG marker.
     */
    public static final byte UNKNOWN = (byte)0xff;

    /**
     * Application Segment 1.
     */
    public static final byte APP1 = (byte)0xe1;

    /**
     * Not a marker.
     */
    public static final byte NOT_A_MARKER = (byte)0x01;

    /**
     * Application Segment 2.
     */
    public static final byte APP2 = (byte)0xe2;

    /**
     * Application Segment 3.
     */
    public static final byte APP3 = (byte)0xe3;

    /**
     * Application Segment 4.
     */
    public static final byte APP4 = (byte)0xe4;

    /**
     * Application Segment 5.
     */
    public static final byte APP5 = (byte)0xe5;

    /**
     * Application Segment 6.
     */
    public static final byte APP6 = (byte)0xe6;

    /**
     * Application Segment 7.
     */
    public static final byte APP7 = (byte)0xe7;

    /**
     * Application Segment 8.
     */
    public static final byte APP8 = (byte)0xe8;

    /**
     * Application Segment 9.
     */
    public static final byte APP9 = (byte)0xe9;

    /**
     * Application Segment 10.
     */
    public static final byte APP10 = (byte)0xea;

    /**
     * Application Segment 11.
     */
    public static final byte APP11 = (byte)0xeb;

    /**
     * Application Segment 12.
     */
    public static final byte APP12 = (byte)0xec;

    /**
     * Application Segment 13.
     */
    public static final byte APP13 = (byte)0xed;

    /**
     * Application Segment 14.
     */
    public static final byte APP14 = (byte)0xee;

    /**
     * Application Segment 15.
     */
    public static final byte APP15 = (byte)0xef;

    /**
     * Reserved for JPEG extensions.
     */
    public static final byte JPG0 = (byte)0xf0;

    /**
     * Reserved for JPEG extensions.
     */
    public static final byte JPG13 = (byte)0xfd;

    /**
     * Temporary private use in arithmetic coding.
     */
    public static final byte TEM = (byte)0x01;

    /**
     * JPEG-LS parameters.
     */
    public static final byte LSE = (byte)0xf8;

    /**
     * JPEG-LS start of frame.
     */
    public static final byte SOF55 = (byte)0xf7;

    /**
     * Start of Image.
     */
    public static final byte SOI = (byte)0xd8;

    /**
     * End of Image.
     */
    public static final byte EOI = (byte)0xd9;

    /**
     * Start of Scan.
     */
    public static final byte SOS = (byte)0xda;

    /**
     * Restart 0.
     */
    public static final byte RST0 = (byte)0xd0;

    /**
     * Restart 1.
     */
    public static final byte RST1 = (byte)0xd1;

    /**
     * Restart 2.
     */
    public static final byte RST2 = (byte)0xd2;

    /**
     * Restart 3.
     */
    public static final byte RST3 = (byte)0xd3;

    /**
     * Restart 4.
     */
    public static final byte RST4 = (byte)0xd4;

    /**
     * Restart 5.
     */
    public static final byte RST5 = (byte)0xd5;

    /**
     * Restart 6.
     */
    public static final byte RST6 = (byte)0xd6;

    /**
     * Restart 7.
     */
    public static final byte RST7 = (byte)0xd7;


    static {
        // This runs once, at class initialisation, so the name lookups are ready before any caller
        // uses them. Some registered names differ in case from the field names, for example "Eoi"
        // for EOI and "Com" for COM.
        EnumBase.register(new EnumBase.EnumEntry(JpegMarker.class, Byte.class) {
            {
                // The values are signed bytes, so 0xd9 is stored as -39. Compare them as bytes, or
                // mask with 0xff, never against an int literal like 0xd9.
                addConstant("Eoi", EOI);
                addConstant("RST0", RST0);
                addConstant("RST1", RST1);
                addConstant("RST2", RST2);
                addConstant("RST3", RST3);
                addConstant("RST4", RST4);
                addConstant("RST5", RST5);
                addConstant("RST6", RST6);
                addConstant("RST7", RST7);
                addConstant("Soi", SOI);
                addConstant("SOS", SOS);
                addConstant("SOF0", SOF0);
                addConstant("SOF1", SOF1);
                addConstant("SOF2", SOF2);
                addConstant("SOF3", SOF3);
                addConstant("SOF5", SOF5);
                addConstant("SOF6", SOF6);
                addConstant("SOF7", SOF7);
                addConstant("JPG", JPG);
                addConstant("SOF9", SOF9);
                addConstant("SOF10", SOF10);
                addConstant("SOF11", SOF11);
                addConstant("SOF13", SOF13);
                addConstant("SOF14", SOF14);
                addConstant("SOF15", SOF15);
                addConstant("DNL", DNL);
                addConstant("DRI", DRI);
                addConstant("DAC", DAC);
                addConstant("Com", COM);
                addConstant("DHT", DHT);
                addConstant("DQT", DQT);
                addConstant("App0", APP0);
                addConstant("Unknown", UNKNOWN);
                addConstant("App1", APP1);
                // NOT_A_MARKER and TEM share the value 0x01, so a lookup by value cannot tell them
                // apart.
                addConstant("NotAMarker", NOT_A_MARKER);
                addConstant("App2", APP2);
                addConstant("App3", APP3);
                addConstant("App4", APP4);
                addConstant("App5", APP5);
                addConstant("App6", APP6);
                addConstant("App7", APP7);
                addConstant("App8", APP8);
                addConstant("App9", APP9);
                addConstant("App10", APP10);
                addConstant("App11", APP11);
                addConstant("App12", APP12);
                addConstant("App13", APP13);
                addConstant("App14", APP14);
                addConstant("App15", APP15);
                addConstant("Jpg0", JPG0);
                addConstant("Jpg13", JPG13);
                addConstant("Tem", TEM);
                addConstant("Lse", LSE);
                addConstant("Sof55", SOF55);
            }
        });
    }

    /**
     * Private so that the class is only a holder for constants and is never instantiated.
     */
    private JpegMarker() {
    }
}
