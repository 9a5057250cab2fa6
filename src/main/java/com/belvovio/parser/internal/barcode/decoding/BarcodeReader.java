package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.decoding2.Cancellable;
import com.belvovio.parser.internal.barcode.imaging.PageCache;
import com.belvovio.parser.internal.barcode.messages.CodeChecker;
import com.belvovio.parser.internal.barcode.messages.RuleChecker;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeResult;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarcodeSettings;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.QualitySettings;
import com.belvovio.parser.internal.lib.vendor.barcode.barcoderecognition.ResultConverter;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.List;

public class BarcodeReader {

    /**
     * Written here and read by cancel(), which may run on another thread; cancel copies it to a
     * local first.
     */
    Cancellable activeDecoder = null; // null if Reset() was called during decoding
    
    /**
     * Contains information about paid license
     */
    private final CodeChecker licenseNotice = (CodeChecker) new RuleChecker(
            "Recognized by Aspose Barcode Reader evaluation version. Only Code39Standard can be recognized without restrictions. Please buy license to use Aspose Barcode Reader without watermarks.");

    public CodeChecker getLicenseNotice() {
        return licenseNotice;
    }

    private int scanLimit;
    // Scan limit of the reader
    public final int getScanLimit() {
        return scanLimit;
    }

    public final void setScanLimit(int value) {
        scanLimit = value;
    }
    
    
    // Provides image data and processes detection of barcodes
    public PageCache imageSource = null;
    
    // Provides ability to set expected barcode reading type
    private BaseDecodeType decodeType = DecodeType.ALL_SUPPORTED_TYPES;
        
    // Provides ability to set quality settings
    private QualitySettings quality = QualitySettings.getNormalQuality();
    
    public BarcodeSettings settings = new BarcodeSettings();
    
    // Returns an array of all barcodes found in the given image
    public BarCodeResult[] results = new BarCodeResult[0];

    
    public BarcodeReader()
    {
        this.setDecodeType(DecodeType.ALL_SUPPORTED_TYPES);
    }

    // Cancel the barcode read operation
    public boolean cancel() {
        Cancellable decoder = activeDecoder;
        try {
            if (null == decoder)
                return false;
            decoder.cancel();
        } catch (Exception tex) {
            return false;} 
        return true;
    }

    // Initializes necessary resources for the current thread
    // true if also should clear all image resources
    public void reset(boolean disposeResources) {
        if (disposeResources && imageSource != null) {
            // Disposes the image source, so recognize() throws until a new image is set.
            imageSource.dispose();
            imageSource = null;
        }

        if (null != activeDecoder) {
            Cancellable decoder = activeDecoder;
            activeDecoder = null;
            try {
                decoder.cancel();
            } catch (Exception tex) {}
        }
        results = new BarCodeResult[0];
    }

    // Returns an array of all barcodes found in the given image
    public BarCodeResult[] recognize() {
        if (imageSource == null)
            throw new BarCodeRecognitionException("No image found to recognize. Please set with the BarCodeReader methods.");

        clearResults();
        BarcodeRecognizer recognizer = new BarcodeRecognizer(this);
        // activeDecoder is cleared in finally so cancel() returns false once recognition has
        // ended, even after a failure.
        activeDecoder = recognizer.getImageSource();
        try {
            List list = recognizer.recognize();
            results = new BarCodeResult[list.size()];
            for (int i = 0; i < list.size(); i++) {
                results[i] = ResultConverter.convert((BarcodeResult) list.get(i));
            }
        } finally {
            activeDecoder = null;
        }

        return results;
    }

    private void clearResults() {
        results = new BarCodeResult[0];
    }

    // Convenience method to change the bitmap for the barcode reader
    // image:Source image for detecting barcodes
    public void setImage(Bitmap2 image) {
        // A null image is ignored and the previous image and results are kept.
        if (null == image) {
            return;
        }
        imageSource = new PageCache(image);
        clearResults();
    }

    // Convenience method to change the bitmap for the barcode reader
    // image:Source image for detecting barcodes
    // region:Region within the image to detect the barcodes
    public void setImageWithRegion(Bitmap2 image, Rectangle2 region) {
        if (null == image) {
            return;
        }
        imageSource = new PageCache(image, region);
        clearResults();
    }

    // Convenience method to change the bitmap for the barcode reader
    // image:Source image for detecting barcodes
    // regions: an array of regions of the image to detect the barcodes
    public void setImageWithRegions(Bitmap2 image, Rectangle2[] regions) {
        if (null == image || null == regions) {
            return;
        }
        imageSource = new PageCache(image, regions);
        clearResults();
    }

    // Provides ability to set expected barcode reading type
    public void setDecodeType(BaseDecodeType type) {
        if (null == type) {
            return;
        }
        decodeType = type;
        clearResults();
    }

    // Provides ability to get expected barcode reading type
    public BaseDecodeType getDecodeType() {
        return decodeType;
    }

    // Defines ability to tune the speed and accuracy of barcode recognition
    public QualitySettings getQuality() {
        return quality;
    }         

    // Defines ability to tune the speed and accuracy of barcode recognition
    public void setQuality(QualitySettings value) {
        if(null != value)
        	quality.applyAll(value);
    }
}
