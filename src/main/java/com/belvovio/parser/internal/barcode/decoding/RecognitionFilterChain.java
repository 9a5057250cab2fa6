package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.imaging.PageSource;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.RecognitionOptions.Observer;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.filters3.Code25Filter;
import com.belvovio.parser.internal.c.a.b.internal.filters3.OverlapFilter;
import com.belvovio.parser.internal.c.a.b.internal.filters3.PharmacodeFilter;
import com.belvovio.parser.internal.c.a.b.internal.filters3.PriorityFilter;
import com.belvovio.parser.internal.c.a.b.internal.filters3.ResultSorter;
import com.belvovio.parser.internal.c.a.b.internal.filters3.SupplementFilter;
import com.belvovio.parser.internal.c.a.b.internal.filters3.ValidResultFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Enumerates and applies the active result filters.
 *
 */
public class RecognitionFilterChain implements Observer
{
    // --- Content ---

    /**
     * The result filters.
     */
    protected List<ImageEvent> filters;

    /**
     * The scan context.
     */
    protected PageSource scanContext;

    /**
     * The barcode recognition options.
     */
    protected BinarizerContext options;

    /**
     * The abort check.
     */
    protected AbortCheck rowBuffer;

    // --- Construction ---

    /**
     * Initializes a new instance based on the given data.
     *
     * @param scanContext The scan context.
     * @param options The barcode recognition options.
     * @param rowBuffer The abort check.
     */
    public RecognitionFilterChain(PageSource scanContext, BinarizerContext options, AbortCheck rowBuffer)
    {
        this.rowBuffer = rowBuffer;
        this.options = options;
        this.scanContext = scanContext;
        this.initFilters(options);
    }

    /**
     * Initializes the filters.
     *
     * @param options The barcode recognition options.
     */
    protected void initFilters(BinarizerContext options)
    {
        this.filters = new ArrayList<ImageEvent>();

        // Allowing incorrect barcodes drops the priority, validity and Code25 filters and uses an
        // overlap filter built with true.
        if (options.options.getAllowIncorrectBarcodes())
        {
            // Using reduced set of default filters when AllowIncorrectBarcodes flag is set
            this.filters.add(this.configureFilter(new SupplementFilter()));
            this.filters.add(this.configureFilter(new PharmacodeFilter()));
            this.filters.add(this.configureFilter(new OverlapFilter(true)));
        }
        else
        {
            this.filters.add(this.configureFilter(new SupplementFilter()));
            this.filters.add(this.configureFilter(new PharmacodeFilter()));
            this.filters.add(this.configureFilter(new OverlapFilter(false)));
            // Order matters: each filter gets the output of the one before, so the priority
            // filters run around the validity filter in this sequence.
            this.filters.add(this.configureFilter(new PriorityFilter(DecodeType.ALL_SUPPORTED_TYPES.exclude(DecodeType.DOT_CODE))));
            this.filters.add(this.configureFilter(new ValidResultFilter()));
            this.filters.add(this.configureFilter(new PriorityFilter(DecodeType.PHARMACODE)));
            this.filters.add(this.configureFilter(new Code25Filter()));
        }

        // The sorter is added last in both modes so that it orders the final output.
        this.filters.add(this.configureFilter(new ResultSorter()));
    }

    // --- Functionality ---

    /**
     * Configures a filter by assigning extra members.
     *
     * @param filter The filter.
     * @return The configured filter.
     */
    protected ImageEvent configureFilter(ImageEvent filter)
    {
        filter.setSource(this.scanContext);
        // Each filter gets its own copy of the options.
        filter.setContext(new BinarizerContext(this.options));
        filter.setAbortCheck(this.rowBuffer);
        return filter;
    }

    /**
     * Applies the filters to the raw scan results.
     *
     * @param raw The raw results.
     * @return Filtered results.
     */
    public List<BarcodeResult> applyFilters(List<BarcodeResult> raw)
    {
        List<BarcodeResult> result = new ArrayList<BarcodeResult>();
        // Copies the input so filters never get the caller's list.
        result.addAll(raw);

        for (int i = 0; i < this.filters.size(); i++)
        {
            this.rowBuffer.checkAbort(true);
            result = this.filters.get(i).filter(result);
        }

        return result;
    }

    // --- Observer Members ---

    /**
     * Adds a filter at the front of the chain and configures it.
     *
     * @param filter The filter.
     */
    @Override
    public void onAccept(ImageEvent filter)
    {
        // Accepted filters go first, so they run before the default filters; rejected filters are
        // appended and run after the sorter.
        this.filters.add(0, filter); // High priority
        this.configureFilter(filter);
    }

    /**
     * Adds a filter at the end of the chain and configures it.
     *
     * @param filter The filter.
     */
    @Override
    public void onReject(ImageEvent filter)
    {
        this.filters.add(filter); // Low priority
        this.configureFilter(filter);
    }
}
