package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.aztec.AztecReader;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.databar.DataBarReader;
import com.belvovio.parser.internal.barcode.datamatrix2.DataMatrixRecognizer;
import com.belvovio.parser.internal.barcode.imaging.PageSource;
import com.belvovio.parser.internal.maxicode.MaxiCodeReader;
import com.belvovio.parser.internal.barcode.micr.MicrImageReader;
import com.belvovio.parser.internal.c.a.b.internal.geometry6.MultiPassBarcodeReader;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.resolution.Pdf417Recognizer;
import com.belvovio.parser.internal.barcode.qr.QrImageReader;
import com.belvovio.parser.internal.barcode.decode.BarcodeReaderBase;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.observer.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * The pipeline for filters used for barcode recognition
 */
public class FilterPipeline 
{
	
	/** Source bitmap as an input for filters. */
    protected PageSource image;
    /** Instance of cancellation verificator. */
    protected AbortCheck cancellationToken;
    /** The settings for the image binarization. */
    protected BinarizerContext settings;
    /** The scheduler that manages decoding process. */
    protected Observer scheduler;
    /** Filters that will be used for barcode recognition. */
    protected List<BarcodeReaderBase> filters;


    /**
     * Creates recognition filters.
     */
    protected void createFilters()
    {
        // The list order sets the order filters run in and the order their candidates appear in
        // getAllResults.
        filters = new ArrayList<BarcodeReaderBase>();
        addFilter(filters, new DataBarReader());
        addFilter(filters, new DecoderUtils());
        addFilter(filters, new DataMatrixRecognizer());
        addFilter(filters, new QrImageReader());
        addFilter(filters, new Pdf417Recognizer());
        addFilter(filters, new ImageCandidateGenerator());
        addFilter(filters, new AztecReader());
        addFilter(filters, new MaxiCodeReader());
        addFilter(filters, new MultiPassBarcodeReader());
        addFilter(filters, new MicrImageReader());
    }
    

    /**
     * Tries to add the specified filter to the filter list.
     * 
     * @param list The filter list.
     * @param filter The filter to be added.
     * @return true if the filter is added.
     */
    protected final boolean addFilter(List<BarcodeReaderBase> list, BarcodeReaderBase filter)
    {
    	
        // Filters that do not support the requested decode types are never configured or added.
        if (!filter.supports(settings.decodeType))
            return false;

        configureFilter(filter);

        list.add(filter);
        return true;
    }

    /**
     * Configures the specified filter for usage.
     *
     * @param filter The filter to be added.
     */
    protected final void configureFilter(BarcodeReaderBase filter)
    {
        filter.setLayout(image);
        filter.setScanner(cancellationToken);
        // Each filter gets its own copy of the settings, so one filter's changes do not reach the
        // others.
        filter.setSettings(new BinarizerContext(settings));
        filter.setResult(scheduler);
    }
    
    /**
     * Gets the raw recognition results - barcode candidates, text lines and code-like artifacts.
     * @return Raw recognized barcode filters.
     */
    public final List<RowUpsampler> getAllResults()
    {
        List<RowUpsampler> result = new ArrayList<RowUpsampler>();
        for (int i = 0; i < filters.size(); ++i)
        {
            List<RowUpsampler> candidates = filters.get(i).getCandidates();
            for (int j = 0; j < candidates.size(); ++j)
            {
                // indexOf drops candidates already added by an earlier filter, keeping first-seen
                // order; this is quadratic in the candidate count.
                if (result.indexOf(candidates.get(j)) < 0)
                {
                    result.add(candidates.get(j));
                }
            }
        }

        return result;
    }

    /**
     * Executes the recognition pipeline with all of filters configured in parallel.
     * @return List of recognized barcodes.
     */
    public final List<BarcodeResult> recognize()
    {
        List<BarcodeResult> result = new ArrayList<BarcodeResult>();
        cancellationToken.checkAbort(true);
        // Degree 1 runs all filters in one slice, so they run one after another in list order.
        result = new ParallelWorker(filters, cancellationToken).runParallel(1); 
        cancellationToken.checkAbort(true);
        return result;
    }

    /**
     * Initializes a new instance of the FilterPipeline class.
     * 
     * @param image The source bitmap.
     * @param settings The settings for the image binarization.
     * @param cancellationToken Cancellation support.
     * @param scheduler The scheduler that manages decoding process.
     */
    public FilterPipeline(PageSource image, BinarizerContext settings, AbortCheck cancellationToken, Observer scheduler)
    {
        this.cancellationToken = cancellationToken;
        this.settings = settings;
        this.image = image;
        this.scheduler = scheduler;
        // Fields must be set first, since addFilter reads settings and configureFilter uses the
        // image, token and scheduler.
        createFilters();
    }


    /**
     * Helper class that just runs multiple filters in parallel.
     */
    protected static class ParallelWorker implements ParallelAction
    {
        /**
         * List of filters to run.
         */
        protected List<BarcodeReaderBase> filters;

        /**
         * Used for cancellation support.
         */
        protected AbortCheck cancellationToken;
        
        public List<BarcodeResult> results = new ArrayList <BarcodeResult>();
        
        /**
         * Initializes a new instance of the ParallelWorker class.
         * @param filters List of filters to run.
         * @param cancellationToken Used for cancellation support.
         */
        public ParallelWorker(List<BarcodeReaderBase> filters, AbortCheck cancellationToken)
        {
            this.filters = filters;
            this.cancellationToken = cancellationToken;
        }

        public final List<BarcodeResult> runParallel(int degree)
        {
        	results = new ArrayList <BarcodeResult>();

            if (filters.size() <= 0)
                return results;

            // Degree is clamped to between 1 and the filter count, so no slice is left with
            // nothing to do.
            if (degree < 1)
            {
                degree = 1;
            }

            if (filters.size() < degree)
            {
                degree = filters.size();
            }


	        ParallelRunner.defaultRunner.run(degree, this);
            return results;
        }
        
        @Override
        public final void execute(WorkSlice slice)
        {
        	List<BarcodeResult> bar;
            List<BarcodeResult> localResults = new ArrayList <BarcodeResult>();
            // Slice k takes filters k, k+count, k+2*count and so on; with 2 slices, slice 1 gets
            // filters 1, 3, 5.
            for (int i = slice.index; i < this.filters.size() && !cancellationToken.checkAbort(false); i += slice.count)
            {
                bar = filters.get(i).recognize();
                if (null != bar)
                    localResults.addAll(bar);
            }

            // After an abort this slice's partial results are dropped rather than merged.
            if (cancellationToken.checkAbort(false))
                return;

            // Each slice collects alone and merges once under the lock, so result order across
            // slices depends on timing.
            synchronized (slice.item)
            {
                results.addAll(localResults);
            }

        }
    }

 
}
