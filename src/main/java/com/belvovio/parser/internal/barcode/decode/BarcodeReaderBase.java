/*
 * Holds the four collaborators a barcode reader works with, an AbortCheck, BinarizerContext
 * settings, a PageSource layout and an Observer, as plain get/set properties that start as null.
 * Subclasses such as the search base read them without null checks, so callers set them before
 * calling recognize. Concrete readers declare which decode types they support, return results from
 * recognize, and list candidate image filter modes.
 */
package com.belvovio.parser.internal.barcode.decode;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.barcode.decoding.BinarizerContext;
import com.belvovio.parser.internal.barcode.decoding.ImageFilterMode;
import com.belvovio.parser.internal.barcode.imaging.PageSource;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.observer.Observer;

import java.util.List;

public abstract class BarcodeReaderBase {
    private AbortCheck scanner;
    private BinarizerContext settings;
    private PageSource layout;
    private Observer result;

    public final AbortCheck getScanner() {
        return this.scanner;
    }

    public final void setScanner(AbortCheck value) {
        this.scanner = value;
    }

    public final BinarizerContext getSettings() {
        return this.settings;
    }

    public final void setSettings(BinarizerContext value) {
        this.settings = value;
    }

    public final PageSource getLayout() {
        return this.layout;
    }

    public final void setLayout(PageSource value) {
        this.layout = value;
    }

    public final Observer getResult() {
        return this.result;
    }

    public final void setResult(Observer value) {
        this.result = value;
    }

    /**
     * Every property starts at null; no defaults are supplied here.
     */
    public BarcodeReaderBase() {
        this.setScanner((AbortCheck) null);
        this.setSettings((BinarizerContext) null);
        this.setLayout((PageSource) null);
        this.setResult((Observer) null);
    }

    public abstract boolean supports(BaseDecodeType type);

    public abstract List<BarcodeResult> recognize();

    public abstract List<ImageFilterMode> getCandidates();
}
