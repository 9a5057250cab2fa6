/*
 * Runs MICR decoding for one page of the layout. The page is rendered in gray and decoded directly
 * when regular images are allowed. It is rendered again, inverted and decoded when inverted images
 * are allowed. The results of both passes are combined and passed to groupBarcodes. recognize
 * hands this reader to ParallelScan to search all pages, and getCandidates offers only the gray
 * filter mode.
 */
package com.belvovio.parser.internal.barcode.micr;

import com.belvovio.parser.internal.barcode.decode.BarcodeSearchBase;
import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.barcode.decoding.ImageFilterMode;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;

import java.util.ArrayList;
import java.util.List;

public class MicrImageReader extends BarcodeSearchBase
{
    @Override
    protected List<BarcodeResult> findBarcodesAt(int index)
    {
    	getScanner().checkAbort(true);
        List<BarcodeResult> results = new ArrayList<BarcodeResult>();

        ByteBitmap2 bmp = null;
        // With both options off no pass runs, and groupBarcodes receives an empty list.
        if (getSettings().options.getAllowRegularImage())
        {
        	getScanner().checkAbort(true);
            bmp =  getLayout().render(index,ImageFilterMode.Gray, false);
            getScanner().checkAbort(true);
            results.addAll(MicrDecoder.recognize(bmp, getScanner()));
        }

        if (getSettings().options.getAllowInvertImage())
        {
        	getScanner().checkAbort(true);
            // The inverted pass inverts a fresh render, not the bitmap used by the regular pass.
            bmp = getLayout().render(index, ImageFilterMode.Gray, false);
            getScanner().checkAbort(true);
            bmp = ImageTransforms.invert(bmp);
            getScanner().checkAbort(true);
            results.addAll(MicrDecoder.recognize(bmp, getScanner()));
        }
        getScanner().checkAbort(true);
        List<BarcodeResult> temp = groupBarcodes(results);
        getScanner().checkAbort(true);
        return temp;
    }

    @Override
    public boolean supports(BaseDecodeType type)
    {
        return DecodeTypes.isSupported(type);
    }

    @Override
    public List<BarcodeResult> recognize()
    {
    	getScanner().checkAbort(true);
        List<BarcodeResult> list = new ParallelScan(this).runSearch();
        getScanner().checkAbort(true);
        return list;
    }

    @Override
    public List<ImageFilterMode> getCandidates()
    {
        List<ImageFilterMode> candidates = new ArrayList<ImageFilterMode>();
        candidates.add(ImageFilterMode.Gray);
        return candidates;
    }
}
