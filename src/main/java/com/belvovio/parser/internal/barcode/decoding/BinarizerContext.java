package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarcodeSettings;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.QualitySettings;

/**
 * Settings context shared by the recognition algorithms
 */
public class BinarizerContext {
    public QualitySettings qualitySettings;
    public BarcodeSettings barcodeSettings;
    /**
     * Starts as NONE, so no type is selected until a caller sets one.
     */
    public BaseDecodeType decodeType;

    /**
     * Initializes a new instance of the {@link BinarizerContext} class.
     */
    public BinarizerContext() {
        this.qualitySettings = new QualitySettings();
        this.barcodeSettings = new BarcodeSettings();
        this.decodeType = DecodeType.NONE;
    }

    /**
     * Initializes a new instance of the {@link BinarizerContext} class.
     *
     * @param context The context to copy.
     */
    public BinarizerContext(BinarizerContext context) {
        // Builds new settings objects instead of sharing the source's instances, while decodeType
        // is shared as the same reference.
        this.qualitySettings = new QualitySettings(context.qualitySettings);
        this.barcodeSettings = new BarcodeSettings(context.barcodeSettings);
        this.decodeType = context.decodeType;
    }

    /**
     * Initializes a new instance of the {@link BinarizerContext} class.
     *
     * @param br The reader to take the settings from.
     */
    public BinarizerContext(BarcodeReader br) {
        // Takes a snapshot of the reader's settings at construction, so later changes to the
        // reader are not seen through this context.
        this.qualitySettings = new QualitySettings(br.getQuality());
        this.barcodeSettings = new BarcodeSettings(br.settings);
        this.decodeType = br.getDecodeType();
    }
}
