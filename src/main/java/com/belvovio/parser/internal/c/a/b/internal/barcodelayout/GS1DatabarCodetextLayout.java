/*
 * Renders a barcode that can carry a supplementary row built from primary and secondary text.
 * createSupplement returns a RowData engine for that row, or null when there is no primary text.
 * The row gets an encode type mapped from the barcode's own: the UPC-A GS1 DataBar coupon type
 * maps to DataBar Expanded Stacked and every other type to GS1 Code 128. The base renderer still
 * receives the unmapped type.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutEngine;

public class GS1DatabarCodetextLayout extends BarcodeRenderer
{
    /**
     * The mapped type, used only for the supplement row.
     */
    private BaseEncodeType encodeType;

    protected String primaryText;
    protected String secondaryText;
    protected CodetextParameters textParameters;

    public GS1DatabarCodetextLayout(BarcodeParameters barcodeParams, 
                                    String text, 
                                    String encodedText, 
                                    CodetextParameters codetextParams, 
                                    String primaryText, 
                                    String secondaryText, 
                                    CodetextParameters textParams,
                                    BarCodeGenerator barCodeGenerator)
    {
        // Takes the encode type from the barcode parameters.
        this(barcodeParams, text, encodedText, codetextParams, primaryText, secondaryText, textParams, barCodeGenerator,
            barcodeParams.getBarcodeType()
        );
    }

    public GS1DatabarCodetextLayout(BarcodeParameters barcodeParams, String text, String encodedText, CodetextParameters codetextParams, String primaryText, String secondaryText, CodetextParameters textParams, BarCodeGenerator barCodeGenerator,
            BaseEncodeType encodeType)
    {
        super(barcodeParams, text, encodedText, codetextParams, barCodeGenerator, encodeType);

        this.encodeType = mapEncodeType(encodeType);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.textParameters = textParams;
    }

    @Override
    protected LayoutEngine createSupplement()
    {
        // Null or empty primary text means no supplement row, which is signalled by returning
        // null.
        if (StringUtils.isNullOrEmpty(primaryText))
        {
            return null;
        }

        return new RowData(barcodeParameters, primaryText, secondaryText, textParameters, renderContext, encodeType);
    }

    /**
     * Any type other than the coupon type, including null, falls through to GS_1_CODE_128.
     */
    private BaseEncodeType mapEncodeType(BaseEncodeType encodeType)
    {
        if (encodeType == EncodeTypes.UPCA_GS_1_DATABAR_COUPON)
        {
            return EncodeTypes.DATABAR_EXPANDED_STACKED;
        }
        return EncodeTypes.GS_1_CODE_128;
    }
}
