/*
 * Connects MaxiCode decoding to the shared barcode search. recognize hands the work to a
 * ParallelScan over this reader, and findBarcodesAt handles one page. It renders the page in gray,
 * decodes it as is and inverted as the options allow, and merges the hits through groupBarcodes.
 */
package com.belvovio.parser.internal.maxicode;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decode.BarcodeSearchBase;
import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.barcode.decoding.ImageFilterMode;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;

import java.util.ArrayList;
import java.util.List;

public class MaxiCodeReader extends BarcodeSearchBase {
    @SuppressWarnings("unchecked")
    @Override
    protected List<BarcodeResult> findBarcodesAt(int pageIndex) {
        getScanner().checkAbort(true);

        List<BarcodeResult> results = new ArrayList<BarcodeResult>();
        ByteBitmap2 image = null;

        // One settings object, carrying the tiny-barcode option and the scanner, serves both
        // passes.
        ScanSettings settings = new ScanSettings();
        settings.readTinyBarcodes = getSettings().options.getReadTinyBarcodes();
        settings.scanner = getScanner();

        if (getSettings().options.getAllowRegularImage()) {
            image = getLayout().renderImage(pageIndex, ImageFilterMode.Gray, false);
            getScanner().checkAbort(true);

            results.addAll(MaxiCodeDecoder.decode(image, settings));
        }

        if (getSettings().options.getAllowInvertImage()) {
            // The inverted pass renders the page again, since image is still null when the regular
            // pass is switched off.
            image = getLayout().renderImage(pageIndex, ImageFilterMode.Gray, false);
            getScanner().checkAbort(true);

            image = ImageTransforms.invert(image);
            getScanner().checkAbort(true);

            results.addAll(MaxiCodeDecoder.decode(image, settings));
        }

        getScanner().checkAbort(true);

        // Hits from both passes go through groupBarcodes together.
        List<BarcodeResult> mergedResults = groupBarcodes(results);
        getScanner().checkAbort(true);

        return mergedResults;
    }

    @Override
    public boolean supports(BaseDecodeType type) {
        return DecodeTypes.isSupported(type);
    }

    @Override
    public List<BarcodeResult> recognize() {
        getScanner().checkAbort(true);

        List<BarcodeResult> symbols = new ParallelScan(this).runSearch();
        getScanner().checkAbort(true);

        return symbols;
    }

    @Override
    public List<ImageFilterMode> getCandidates() {
        List<ImageFilterMode> res = new ArrayList<ImageFilterMode>();
        res.add(ImageFilterMode.Gray);
        return res;
    }
}
