/*
 * Picks the preset object for a barcode symbology. ooq.a compares the given BaseEncodeType against
 * the EncodeTypes constants one at a time and returns a new instance of the matching class. Each
 * preset shown here implements a(BaseGenerationParameters), which fills in sample code text, bar
 * sizes, fonts and image dimensions. Several presets extend another preset and call super.a first,
 * so the parent's values are written before the child's overrides. A type that matches nothing
 * ends in a BarCodeException.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.c.a.b.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.barcode.core.ttr;

public class ooq {
    /**
     * Every branch constructs a fresh object, so two calls never return the same preset instance.
     * A null argument throws NullPointerException at the first equals call. Some symbologies share
     * one preset class: INTERLEAVED_2_OF_5 with ITALIAN_POST_25, PDF_417 with MACRO_PDF_417,
     * PLANET with POSTNET, and the HIBC LIC and PAS groups. Editing one of those classes therefore
     * changes every symbology mapped to it.
     */
    public static lld a(BaseEncodeType barcodeType)
    {
        if (barcodeType.equals(EncodeTypes.AUSTRALIA_POST)) return new qq();
        if (barcodeType.equals(EncodeTypes.CODE_39_STANDARD)) return new aa();
        if (barcodeType.equals(EncodeTypes.CODE_39_EXTENDED)) return new pp();
        if (barcodeType.equals(EncodeTypes.CODE_93_STANDARD)) return new dd();
        if (barcodeType.equals(EncodeTypes.CODE_93_EXTENDED)) return new ss();
        if (barcodeType.equals(EncodeTypes.CODABAR)) return new rr();
        if (barcodeType.equals(EncodeTypes.CODE_11)) return new yy();
        if (barcodeType.equals(EncodeTypes.CODE_128)) return new uu();
        if (barcodeType.equals(EncodeTypes.GS_1_CODE_128)) return new iid();
        if (barcodeType.equals(EncodeTypes.EAN_13)) return new rrd();
        if (barcodeType.equals(EncodeTypes.EAN_8)) return new yyd();
        if (barcodeType.equals(EncodeTypes.INTERLEAVED_2_OF_5) || barcodeType.equals(EncodeTypes.ITALIAN_POST_25)) return new xxd();
        if (barcodeType.equals(EncodeTypes.ISBN)) return new mmd();
        if (barcodeType.equals(EncodeTypes.ISMN)) return new nnd();
        if (barcodeType.equals(EncodeTypes.ISSN)) return new bbd();
        if (barcodeType.equals(EncodeTypes.ITF_14)) return new vvd();
        if (barcodeType.equals(EncodeTypes.ITF_6)) return new ccd();
        if (barcodeType.equals(EncodeTypes.PDF_417) || barcodeType.equals(EncodeTypes.MACRO_PDF_417)) return new aaq();
        // rrq extends aaq, so MICRO_PDF_417 first receives all of the PDF_417 settings. It then
        // overrides the aspect ratio, the image size and the ECI encoding.
        if (barcodeType.equals(EncodeTypes.MICRO_PDF_417)) return new rrq();
        if (barcodeType.equals(EncodeTypes.MATRIX_2_OF_5)) return new wwq();
        if (barcodeType.equals(EncodeTypes.DATA_LOGIC_2_OF_5)) return new hh();
        if (barcodeType.equals(EncodeTypes.MSI)) return new zzd();
        if (barcodeType.equals(EncodeTypes.ONE_CODE)) return new yyq();
        // ttq extends xxd, so OPC starts from the Interleaved 2 of 5 preset and then replaces only
        // the code text and the image size.
        if (barcodeType.equals(EncodeTypes.OPC)) return new ttq();
        if (barcodeType.equals(EncodeTypes.PHARMACODE)) return new ssq();
        if (barcodeType.equals(EncodeTypes.PLANET) || barcodeType.equals(EncodeTypes.POSTNET)) return new ddq();
        if (barcodeType.equals(EncodeTypes.DUTCH_KIX)) return new eed();
        if (barcodeType.equals(EncodeTypes.AUSTRALIAN_POSTE_PARCEL)) return new ww();
        if (barcodeType.equals(EncodeTypes.PZN)) return new iiq();
        if (barcodeType.equals(EncodeTypes.RM_4_SCC)) return new ggq();
        if (barcodeType.equals(EncodeTypes.SCC_14)) return new hhq();
        if (barcodeType.equals(EncodeTypes.SSCC_18)) return new jjq();
        if (barcodeType.equals(EncodeTypes.STANDARD_2_OF_5)) return new llq();
        if (barcodeType.equals(EncodeTypes.SWISS_POST_PARCEL)) return new mmq();
        if (barcodeType.equals(EncodeTypes.UPCA)) return new bbq();
        if (barcodeType.equals(EncodeTypes.UPCE)) return new vvq();
        if (barcodeType.equals(EncodeTypes.SINGAPORE_POST)) return new kkq();
        if (barcodeType.equals(EncodeTypes.DEUTSCHE_POST_IDENTCODE)) return new zz();
        // qqd extends zz, so Leitcode reuses the Identcode preset and replaces only the code text
        // and the image size. An edit to zz therefore changes both symbologies.
        if (barcodeType.equals(EncodeTypes.DEUTSCHE_POST_LEITCODE)) return new qqd();
        if (barcodeType.equals(EncodeTypes.IATA_2_OF_5)) return new kkd();
        if (barcodeType.equals(EncodeTypes.VIN)) return new zzq();
        // ttd extends iid, which is the GS_1_CODE_128 preset, and swaps in its own GS1 code text
        // and image size.
        if (barcodeType.equals(EncodeTypes.EAN_14)) return new ttd();
        if (barcodeType.equals(EncodeTypes.PATCH_CODE)) return new ppq();
        if (barcodeType.equals(EncodeTypes.DATABAR_OMNI_DIRECTIONAL)) return new nn();
        if (barcodeType.equals(EncodeTypes.DATABAR_TRUNCATED)) return new xx();
        if (barcodeType.equals(EncodeTypes.DATABAR_LIMITED)) return new mm();
        if (barcodeType.equals(EncodeTypes.DATABAR_EXPANDED)) return new kk();
        if (barcodeType.equals(EncodeTypes.DATABAR_STACKED)) return new cc();
        if (barcodeType.equals(EncodeTypes.DATABAR_EXPANDED_STACKED)) return new ll();
        if (barcodeType.equals(EncodeTypes.DATABAR_STACKED_OMNI_DIRECTIONAL)) return new vv();
        if (barcodeType.equals(EncodeTypes.AZTEC)) return new ee();
        if (barcodeType.equals(EncodeTypes.DATA_MATRIX)) return new jj();
        if (barcodeType.equals(EncodeTypes.QR)) return new ffq();
        // GS1 QR resolves here; GS1 DataMatrix falls through to the ppd preset below.
        if (barcodeType.equals(EncodeTypes.GS_1_QR)) return new ddd();
        // ppd runs ssd and nnq before its own settings. ssd supplies the (01) code text, and ppd
        // adds the image size and the DataMatrix encoding.
        if (barcodeType.equals(EncodeTypes.GS_1_DATA_MATRIX)) return new ppd();
        if (barcodeType.equals(EncodeTypes.CODE_32)) return new oo();
        if (barcodeType.equals(EncodeTypes.CODE_16_K)) return new ii();
        if (barcodeType.equals(EncodeTypes.CODABLOCK_F)) return new tt();
        if (barcodeType.equals(EncodeTypes.GS_1_CODABLOCK_F)) return new uud();
        if (barcodeType.equals(EncodeTypes.DOT_CODE)) return new wwd();
        if (barcodeType.equals(EncodeTypes.MAXI_CODE)) return new eeq();
        if (barcodeType.equals(EncodeTypes.UPCA_GS_1_CODE_128_COUPON)) return new ccq();
        if (barcodeType.equals(EncodeTypes.UPCA_GS_1_DATABAR_COUPON)) return new xxq();
        // qqq extends ggq, so MAILMARK gets the RM_4_SCC settings with only the code text
        // replaced.
        if (barcodeType.equals(EncodeTypes.MAILMARK)) return new qqq();
        if (barcodeType.equals(EncodeTypes.GS_1_COMPOSITE_BAR)) return new ood();
        if (barcodeType.equals(EncodeTypes.HIBC_CODE_39_LIC)) return new ffd();
        if (barcodeType.equals(EncodeTypes.HIBC_CODE_128_LIC)) return new ffd();
        if (barcodeType.equals(EncodeTypes.HIBC_AZTEC_LIC)) return new ggd();
        if (barcodeType.equals(EncodeTypes.HIBC_DATA_MATRIX_LIC)) return new ggd();
        if (barcodeType.equals(EncodeTypes.HIBCQRLIC)) return new ggd();
        if (barcodeType.equals(EncodeTypes.HIBC_CODE_39_PAS)) return new hhd();
        if (barcodeType.equals(EncodeTypes.HIBC_CODE_128_PAS)) return new hhd();
        if (barcodeType.equals(EncodeTypes.HIBC_AZTEC_PAS)) return new jjd();
        if (barcodeType.equals(EncodeTypes.HIBC_DATA_MATRIX_PAS)) return new jjd();
        if (barcodeType.equals(EncodeTypes.HIBCQRPAS)) return new jjd();
        if (barcodeType.equals(EncodeTypes.GS_1_DOT_CODE)) return new aad();


        // Any type not matched above ends here. ttr.a receives the template and the type name as
        // its single argument, so the exception names the rejected symbology.
        throw new BarCodeException(ttr.a("Symbology {0} is not supported", new Object[]{barcodeType.getTypeName()}));
    }
}
