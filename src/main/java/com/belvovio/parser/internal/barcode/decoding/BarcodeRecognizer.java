/*
 * Runs one barcode recognition for a reader. The constructor captures the reader's scan limit as a
 * time-limited abort, plus a context built from the reader, the reader's page cache and its code
 * checker. recognize builds a filter provider, a result filter chain and a filter pipeline; all
 * three share that page cache source and that abort object, and each gets its own BinarizerContext
 * built from the stored one. The abort is checked after every stage. Pipeline results go through
 * the filter chain and then a TextMasker before they are returned.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.decoding2.Cancellable;
import com.belvovio.parser.internal.barcode.decoding2.TimeLimitedAbort;
import com.belvovio.parser.internal.barcode.imaging.ImageTypePlanner;
import com.belvovio.parser.internal.barcode.imaging.PageCache;
import com.belvovio.parser.internal.barcode.messages.CodeChecker;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.RecognitionAbortedException;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the barcode recognition for a reader.
 *
 */
class BarcodeRecognizer implements Disposable
{
    // --- Content ---

    /**
     * The image source.
     */
    protected TimeLimitedAbort imageSource;

    /**
     * The context.
     */
    protected BinarizerContext context;

    /**
     * The binarizer.
     */
    protected PageCache binarizer;

    /**
     * The barcodes for masking.
     */
    protected CodeChecker resultFactory;

    // --- Construction ---

    /**
     * Initializes a new instance of the BarcodeRecognizer class.
     *
     * @param reader The barcode reader.
     */
    public BarcodeRecognizer(BarcodeReader reader)
    {
        // The abort object is made per recognizer from the reader's scan limit, and recognize
        // passes this same object to every stage it builds.
        this.imageSource = new TimeLimitedAbort(reader.getScanLimit());
        this.context = new BinarizerContext(reader);
        this.binarizer = reader.imageSource;
        this.resultFactory = reader.getLicenseNotice();
    }

    // --- Functionality ---

    /**
     * Gets the image source.
     *
     * @return The image source.
     */
    public final Cancellable getImageSource()
    {
        // Returns the same TimeLimitedAbort that recognize checks, typed as Cancellable for the
        // caller.
        return this.imageSource;
    }

    /**
     * Recognizes the barcodes.
     *
     * @return The list of barcode results.
     */
    public final List<BarcodeResult> recognize()
    {
        List<BarcodeResult> result = new ArrayList<BarcodeResult>();

        try
        {
            FilterProvider filterProvider = new FilterProvider(this.binarizer, new BinarizerContext(this.context), this.imageSource);
            this.imageSource.checkAbort(true);

            RecognitionFilterChain filterChain = new RecognitionFilterChain(
                filterProvider,
                new BinarizerContext(this.context),
                this.imageSource);
            this.imageSource.checkAbort(true);

            FilterPipeline recognizer = new FilterPipeline(
                filterProvider,
                new BinarizerContext(this.context),
                this.imageSource,
                filterChain);
            this.imageSource.checkAbort(true);

            List<BarcodeResult> zones = recognizer.getAllResults();
            // The zones from getAllResults go to ImageTypePlanner, together with the provider and
            // the abort, before the pipeline's second pass runs.
            ImageTypePlanner.planTypes(filterProvider, this.imageSource, zones);
            this.imageSource.checkAbort(true);

            List<BarcodeResult> results = recognizer.recognize();
            this.imageSource.checkAbort(true);

            result = new TextMasker(this.resultFactory).maskList(
                filterChain.applyFilters(results));
        }
        catch (RuntimeException e)
        {
            // Only RecognitionAbortedException escapes. Any other runtime exception is dropped,
            // and the method returns result as it stands, which stays empty unless masking
            // finished.
            if (e instanceof RecognitionAbortedException)
            {
                throw e;
            }
        }

        return result;
    }

    // --- Disposable Members ---

    /**
     * Releases resources allocated by the recognizer.
     */
    @Override
    public void dispose()
    {
        // Nothing to do
    }
}
