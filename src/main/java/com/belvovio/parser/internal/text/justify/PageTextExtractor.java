/*
 * Extracts positioned text segments from a page or a form XObject and answers text, plain-text and
 * search requests over them. Every constructor sets the source, operators, resources and search
 * options, then calls initialize, which clears textItems, fills it through collectText and
 * extractItems, and derives bounds. The text getters first call detectRotation, which counts
 * segment angles once; when the most common angle is not zero, it stores that angle and runs
 * initialize again so extractItems adds it to the page rotation. The search methods build a
 * TextSearcher or TextBuilder over the shared textItems and bounds, while graphicsState and errors
 * keep the state left by the latest extraction.
 */
package com.belvovio.parser.internal.text.justify;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Matrix;
import com.belvovio.parser.internal.c.a.p.TextExtractionOptions;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PdfBox;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.DeviceGrayColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;

public class PageTextExtractor {

    /**
     * Two int constants that choose the branch in initialize: SinglePage reads the page stream,
     * optional widget annotations and the page rectangle, while XForm reads the form stream and
     * its BBox. The static block registers both names with their values in EnumBase.
     */
    private static final class PageSource extends com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase {
        public static final int SinglePage = 0;
        public static final int XForm = 1;
        static { com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(PageSource.class, Integer.class) {{ addValue("SinglePage", 0L); addValue("XForm", 1L); }}); }
    }

    /**
     * Set by the page constructors only and null for form sources, so extractItems then builds no
     * rotation matrices.
     */
    private com.belvovio.parser.internal.c.a.p.Page page;
    /**
     * Set by the form constructors only; initialize reads its BBox in the XForm branch.
     */
    private com.belvovio.parser.internal.c.a.p.XForm xForm;
    private com.belvovio.parser.internal.c.a.p.Resources resources;
    private com.belvovio.parser.internal.c.a.p.BaseOperatorCollection operators;
    /**
     * Holds a PageSource value and selects how initialize collects text and which box it clips to.
     */
    private int sourceKind;
    private TextSearcher searcher;
    private TextBuilder builder;
    /**
     * Processor created by the latest extractItems call. When annotations are searched, it is the
     * one built for the last appearance stream read, not the page stream.
     */
    private ContentStreamProcessor graphicsState;
    /**
     * Defaults to options with an empty rectangle; constructors replace it only when they receive
     * non-null options.
     */
    private com.belvovio.parser.internal.c.a.p.TextSearchOptions searchOptions = new com.belvovio.parser.internal.c.a.p.TextSearchOptions(com.belvovio.parser.internal.c.a.p.Rectangle.getEmpty());
    /**
     * Segments collected by initialize. The list is cleared and refilled on every initialize,
     * including the second run started by detectRotation.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext> textItems = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext>();
    /**
     * Derived in initialize from the options rectangle, intersected with the page or form box when
     * limiting to page bounds. Searches use it to clip text.
     */
    private com.belvovio.parser.internal.c.a.p.Rectangle bounds;
    private boolean lightweight = false;
    private boolean hasErrors = false;
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<com.belvovio.parser.internal.c.a.p.TextExtractionError> errors = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<com.belvovio.parser.internal.c.a.p.TextExtractionError>();
    /**
     * Extra rotation in degrees, kept in 0..359 by detectRotation. extractItems adds it to the
     * page's own rotation.
     */
    private int rotation = 0;
    /**
     * Makes detectRotation count angles only once per instance, even when the winning angle is
     * zero.
     */
    private boolean rotationDetected = false;

    // Picks the most frequent text angle once and re-extracts the text with that rotation applied
    private void detectRotation() {
        if (!rotationDetected) {
            int rot = 0;
            int bestCount = 0;

            // Keeps the angle with the highest count; the strict greater-than keeps the first
            // angle seen on a tie. Example: counts {0: 12, 90: 30} give rot 90 and bestCount 30.
            for (DictionaryEntry2<Double, Integer> en : countRotations(getTextItems())) {
                if (en.getValue() > bestCount) {
                    // Keys are already rounded to whole degrees in countRotations, so this
                    // conversion yields an exact degree value.
                    rot = Convert2.toInt32(en.getKey());
                    bestCount = en.getValue();
                }
            }

            // A zero winner leaves the collected items untouched. Any other angle is wrapped into
            // 0..359 (for example -90 becomes 270), and the text is then extracted again with it.
            if (rot != 0) {
                rotation = rot;
                while  (rotation < 0) {
                    rotation += 360;
                }

                while  (rotation >= 360) {
                    rotation -= 360;
                }

                // Re-extraction must follow the update of rotation, because extractItems reads the
                // field to build its matrices.
                initialize();
            }

            rotationDetected = true;
        }
    }

    /**
     * Delegates with default options, so extraction and filterItems both run.
     */
    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.Page page) {
        this(page, new com.belvovio.parser.internal.c.a.p.TextSearchOptions(com.belvovio.parser.internal.c.a.p.Rectangle.getEmpty()));
    }

    /**
     * Runs a full extraction through the three-argument constructor, then adjusts justified lines
     * with filterItems. Only this constructor and the form constructor with a flag call
     * filterItems.
     */
    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.Page page, com.belvovio.parser.internal.c.a.p.TextSearchOptions options) {
        this(page, options, false);
        filterItems();
    }

    /**
     * Builds from an explicit operator list, converted by InternalHelper.toOperators, with default
     * options and page resources. The lightweight flag is set before initialize runs, and
     * filterItems is not called.
     */
    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.Page page, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<com.belvovio.parser.internal.c.a.p.Operator> items) {
        this.page = page;
        this.operators = com.belvovio.parser.internal.c.a.p.InternalHelper.toOperators(items);
        this.resources = page.getResources();
        this.sourceKind = com.belvovio.parser.internal.text.justify.PageTextExtractor.PageSource.SinglePage;
        this.searchOptions = new com.belvovio.parser.internal.c.a.p.TextSearchOptions(com.belvovio.parser.internal.c.a.p.Rectangle.getEmpty());
        this.lightweight = true;
        initialize();
    }

    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.Page page, com.belvovio.parser.internal.c.a.p.TextSearchOptions options, boolean lightweight) {
        this.page = page;
        if (this.lightweight) {
            this.operators = new com.belvovio.parser.internal.c.a.p.LightweightOperatorCollection(page.getContents());
        } else {
            this.operators = page.getContents();
        }
        this.resources = page.getResources();
        this.sourceKind = com.belvovio.parser.internal.text.justify.PageTextExtractor.PageSource.SinglePage;
        // With options given, the text flags derived from them are applied to the operators before
        // initialize extracts anything. Null options keep the default empty-rectangle options and
        // skip this step.
        if (options != null) {
            this.searchOptions = options;
            com.belvovio.parser.internal.c.a.p.InternalHelper.applyTextOptions(this.operators, com.belvovio.parser.internal.c.a.p.InternalHelper.getExtractionFlags(options));
        }

        // Stored only after the operators have been chosen and the options applied.
        this.lightweight = lightweight;
        initialize();
        // Clears the script detector cache once this extraction has finished.
        com.belvovio.parser.internal.scriptdetection.ScriptDetector.resetCache();
    }

    /**
     * Uses default options and the page's own resources, then chains down to the five-argument
     * constructor.
     */
    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.Page page, com.belvovio.parser.internal.c.a.p.BaseOperatorCollection operators) {
        this(page, new com.belvovio.parser.internal.c.a.p.TextSearchOptions(com.belvovio.parser.internal.c.a.p.Rectangle.getEmpty()), page.getResources(), operators);
    }

    /**
     * Same as the constructor above, but the caller supplies the resources, for example those of a
     * nested stream.
     */
    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.Page page, com.belvovio.parser.internal.c.a.p.Resources resources, com.belvovio.parser.internal.c.a.p.BaseOperatorCollection operators) {
        this(page, new com.belvovio.parser.internal.c.a.p.TextSearchOptions(com.belvovio.parser.internal.c.a.p.Rectangle.getEmpty()), resources, operators);
    }

    /**
     * Passes false as the last flag and otherwise forwards its arguments unchanged.
     */
    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.Page page, com.belvovio.parser.internal.c.a.p.TextSearchOptions options, com.belvovio.parser.internal.c.a.p.Resources resources, com.belvovio.parser.internal.c.a.p.BaseOperatorCollection operators) {
        this(page, options, resources, operators, false);
    }

    /**
     * Uses the given operators and resources as they are; unlike the three-argument page
     * constructor, it applies no extraction flags to the operators.
     */
    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.Page page, com.belvovio.parser.internal.c.a.p.TextSearchOptions options, com.belvovio.parser.internal.c.a.p.Resources resources, com.belvovio.parser.internal.c.a.p.BaseOperatorCollection operators, boolean optimize) {
        this.page = page;
        if (lightweight && operators instanceof com.belvovio.parser.internal.c.a.p.OperatorCollection) {
            this.operators = new com.belvovio.parser.internal.c.a.p.LightweightOperatorCollection((com.belvovio.parser.internal.c.a.p.OperatorCollection) operators);
        } else {
            this.operators = operators;
        }

        this.resources = resources;
        this.sourceKind = com.belvovio.parser.internal.text.justify.PageTextExtractor.PageSource.SinglePage;
        if (options != null) {
            this.searchOptions = options;
        }

        // Recomputed from the actual collection type, so it is true exactly when a
        // LightweightOperatorCollection ends up in operators.
        this.lightweight = this.operators instanceof com.belvovio.parser.internal.c.a.p.LightweightOperatorCollection;
        initialize();
    }

    /**
     * Form variant with default options, passing the given operators on to the four-argument form
     * constructor.
     */
    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.XForm xForm, com.belvovio.parser.internal.c.a.p.BaseOperatorCollection operators) {
        this(xForm, new com.belvovio.parser.internal.c.a.p.TextSearchOptions(com.belvovio.parser.internal.c.a.p.Rectangle.getEmpty()), operators);
    }

    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.XForm xForm, com.belvovio.parser.internal.c.a.p.TextSearchOptions options, com.belvovio.parser.internal.c.a.p.BaseOperatorCollection operators)
    {
        this(xForm, options, operators, false);
    }

    /**
     * Takes its resources from the form and sets sourceKind to XForm, so initialize clips to the
     * form's BBox instead of a page rectangle.
     */
    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.XForm xForm, com.belvovio.parser.internal.c.a.p.TextSearchOptions options, com.belvovio.parser.internal.c.a.p.BaseOperatorCollection operators, boolean optimize) {
        this.xForm = xForm;
        if (lightweight && operators instanceof com.belvovio.parser.internal.c.a.p.OperatorCollection) {
            this.operators = new com.belvovio.parser.internal.c.a.p.LightweightOperatorCollection((com.belvovio.parser.internal.c.a.p.OperatorCollection) operators);
        } else {
            this.operators = operators;
        }

        this.resources = xForm.getResources();
        this.sourceKind = com.belvovio.parser.internal.text.justify.PageTextExtractor.PageSource.XForm;
        if (options != null) {
            this.searchOptions = options;
        }

        this.lightweight = this.operators instanceof com.belvovio.parser.internal.c.a.p.LightweightOperatorCollection;
        initialize();
    }

    /**
     * Reads the form's own content stream with default options.
     */
    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.XForm xForm) {
        this(xForm, new com.belvovio.parser.internal.c.a.p.TextSearchOptions(com.belvovio.parser.internal.c.a.p.Rectangle.getEmpty()));
    }

    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.XForm xForm, com.belvovio.parser.internal.c.a.p.TextSearchOptions options) {
        this(xForm, options, false);
    }

    /**
     * Reads the form's own contents, runs initialize, then filterItems, matching the page
     * constructor that takes options.
     */
    public PageTextExtractor(com.belvovio.parser.internal.c.a.p.XForm xForm, com.belvovio.parser.internal.c.a.p.TextSearchOptions options, boolean optimize) {
        this.xForm = xForm;
        if (lightweight) {
            this.operators = new com.belvovio.parser.internal.c.a.p.LightweightOperatorCollection(xForm.getContents());
        } else {
            this.operators = xForm.getContents();
        }

        this.resources = xForm.getResources();
        this.sourceKind = com.belvovio.parser.internal.text.justify.PageTextExtractor.PageSource.XForm;
        if (options != null) {
            this.searchOptions = options;
        }

        this.lightweight = this.operators instanceof com.belvovio.parser.internal.c.a.p.LightweightOperatorCollection;
        initialize();
        filterItems();
    }

    public ContentStreamProcessor getGraphicsState() {
        return graphicsState;
    }

    public com.belvovio.parser.internal.c.a.p.Page getPage() {
        return page;
    }

    public com.belvovio.parser.internal.c.a.p.XForm getForm() {
        return xForm;
    }

    public boolean hasLogErrors() {
        return hasErrors;
    }

    public com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<com.belvovio.parser.internal.c.a.p.TextExtractionError> getErrors() {
        return errors;
    }

    /**
     * Passes the mode value 0x01, so the call goes to the default TextSearcher branch of
     * searchText.
     */
    public SearchResult2[] findText(String text, boolean caseSensitive) {
        return searchText(text, caseSensitive, null, 0x01);
    }

    /**
     * Mode 2 runs one TextBuilder search; any other value loops a TextSearcher until it returns no
     * blocks. One-element arrays act as out parameters: the callee writes element 0, and the
     * values are copied back after each call. Non-empty foundChars from a search end the method at
     * once and are returned alone, dropping results collected so far.
     */
    public final SearchResult2[] searchText(String text, boolean caseSensitive, Regex regex, int options) {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<SearchResult2> results = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<SearchResult2>();
        int startIndex = 0;
        SegmentBuilder builder = null;
        SearchResult2[] foundChars = null;
        switch (options) {
            case 2:
                // Replaces the builder field, so a later mode-2 search starts from a new builder
                // over the current items.
                this.builder = new TextBuilder(textItems, bounds);
                SegmentBuilder[] builder_i = new SegmentBuilder[] { builder };
                SearchResult2[][] foundChars_i = new SearchResult2[][] { foundChars };
                ContentContext[] blocks_i = this.builder.search(text, caseSensitive, regex, builder_i, foundChars_i);
                builder = builder_i[0];
                foundChars = foundChars_i[0];

                if (foundChars != null && foundChars.length != 0) {
                    return foundChars;
                } else if (blocks_i != null && blocks_i.length > 0) {
                    SearchResult2 r = new SearchResult2();
                    r.setItems(blocks_i);
                    results.addItem(r);
                }

                break;

            default:
                // A new searcher on each call makes every search start over from the first
                // segment.
                searcher = new TextSearcher(textItems, bounds, false);
                ContentContext[] blocks = null;

                // Each pass resumes at the startIndex that the searcher wrote back. The loop ends
                // when a search returns null or an empty array.
                do {
                    int left = 0;
                    int[] start = new int[] { startIndex };
                    SegmentBuilder[] builder_ii = new SegmentBuilder[] { builder };
                    int[] si = new int[] { 0 };
                    SearchResult2[][] foundChars_ii = new SearchResult2[][] { foundChars };
                    blocks = searcher.search(start, text, caseSensitive, regex, builder_ii, si, foundChars_ii);
                    startIndex = start[0];
                    builder = builder_ii[0];
                    left = si[0];
                    foundChars = foundChars_ii[0];

                    if (foundChars != null && foundChars.length != 0) {
                        return foundChars;
                    } else if (blocks != null && blocks.length > 0) {
                        // Empty search text inside a rectangle: clip each segment's text to the rectangle
                        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.isNullOrEmpty(text) && !bounds.equals(com.belvovio.parser.internal.c.a.p.Rectangle.getEmpty())) {
                            for (ContentContext b : blocks) {
                                SearchResult2 r = new SearchResult2();
                                r.setItems(new ContentContext[] { b });
                                if (b.getTextBuffer() != null) {
                                    int len = b.getTextBuffer().getContent().length();
                                    if (len == 0) {
                                        r.setBuilder(new SegmentBuilder());
                                        r.getBuilder().setText(com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.EMPTY);
                                        r.setStartIndex(0);
                                    } else {
                                        // X offset of the first character; together with
                                        // measureRange it places character edges along the
                                        // baseline.
                                        double leftShift = b.getOffsetX(0);
                                        // Skips the segment when the midpoint of its first
                                        // measured range lies right of the rectangle. Example:
                                        // leftShift 100 and measure 8 give 104, which is past a
                                        // URX of 102.
                                        if (leftShift + b.measureRange(0, 0, false) / 2D > bounds.getURX()) {
                                            continue;
                                        }

                                        // A segment starting inside the left edge keeps all of its
                                        // leading characters.
                                        if (leftShift > bounds.getLLX()) {
                                            r.setStartIndex(0);
                                        } else {
                                            // Walks right until the midpoint of two successive
                                            // measured offsets passes LLX. Example: leftShift 50,
                                            // measures 5, 10, 15 and LLX 58 give midpoints 55,
                                            // 57.5 and 62.5, so the start index becomes 2.
                                            double prev = leftShift + b.measureRange(0, 0, false);
                                            for (int i = 0; i < len; i++) {
                                                r.setStartIndex(i);
                                                double next = leftShift + b.measureRange(0, i, false);
                                                if ((prev + next) / 2D > bounds.getLLX()) {
                                                    break;
                                                }
                                                prev = next;
                                            }
                                        }

                                        // Walks left from the last character until the midpoint of
                                        // its offset and the previous one falls inside URX. The
                                        // loop stops at i = 1, and a one-character segment keeps
                                        // end 0.
                                        int end = len - 1;
                                        double prev = leftShift + b.measureRange(0, end, false);
                                        for (int i = len - 1; i > 0; i--) {
                                            end = i;
                                            double next = leftShift + b.measureRange(0, i - 1, false);
                                            if ((prev + next) / 2D < bounds.getURX()) {
                                                break;
                                            }
                                            prev = next;
                                        }

                                        // An unclipped segment reuses its own buffer. Otherwise a
                                        // new builder holds the substring from startIndex, with
                                        // length end - start + 1; for example, start 2 and end 5
                                        // give 4 characters.
                                        if (r.getStartIndex() == 0 && end == len - 1) {
                                            r.setBuilder(b.getTextBuffer());
                                        } else {
                                            r.setBuilder(new SegmentBuilder());
                                            String segment = com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.substring(b.getTextBuffer().getContent(), r.getStartIndex(), end - r.getStartIndex() + 1);
                                            r.getBuilder().setContent(segment);
                                        }

                                        results.addItem(r);
                                    }
                                }
                            }
                        } else {
                            // With non-empty search text or no rectangle, each search pass adds
                            // one result holding all its blocks, the builder and the start offset
                            // returned by the searcher.
                            SearchResult2 r = new SearchResult2();
                            r.setItems(blocks);
                            r.setBuilder(builder);
                            r.setStartIndex(left);
                            results.addItem(r);
                        }
                    }
                } while (blocks != null && blocks.length > 0);

                break;
        }
        return results.toArray(new SearchResult2[0]);
    }

    private SearchResult2[] searchBlocks(String text, boolean caseSensitive, Regex regex, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<SearchResult2> results, int startIndex, SegmentBuilder builder, SearchResult2[] foundChars) {
        searcher = new TextSearcher(textItems, bounds, false);
        ContentContext[] blocks = null;

        do {
            int left = 0;
            int[] left_i = new int[] { 0 };
            int[] start = new int[] { startIndex };
            SegmentBuilder[] builder_ii = new SegmentBuilder[] { builder };
            SearchResult2[][] foundChars_ii = new SearchResult2[][] { foundChars };
            blocks = searcher.search(start, text, caseSensitive, regex, builder_ii, left_i, foundChars_ii);
            startIndex = start[0];
            builder = builder_ii[0];
            left = left_i[0];
            foundChars = foundChars_ii[0];
            if (foundChars != null && foundChars.length != 0) {
                return foundChars;
            } else if (blocks != null && blocks.length > 0) {
                if (com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.isNullOrEmpty(text) && !bounds.equals(com.belvovio.parser.internal.c.a.p.Rectangle.getEmpty())) {
                    for (ContentContext b : blocks) {
                        SearchResult2 r = new SearchResult2();
                        r.setItems(new ContentContext[] { b });
                        if (b.getTextBuffer() != null) {
                            int len = b.getTextBuffer().getContent().length();
                            if (len == 0) {
                                r.setBuilder(new SegmentBuilder());
                                r.getBuilder().setText(com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.EMPTY);
                                r.setStartIndex(0);
                            } else {
                                double leftShift = b.getOffsetX(0);
                                if (leftShift + b.measureRange(0, 0, false) / 2D > bounds.getURX()) {
                                    continue;
                                }

                                if (leftShift > bounds.getLLX()) {
                                    r.setStartIndex(0);
                                } else {
                                    double prev = leftShift + b.measureRange(0, 0, false);
                                    for (int i = 0; i < len; i++) {
                                        r.setStartIndex(i);
                                        double next = leftShift + b.measureRange(0, i, false);
                                        if ((prev + next) / 2D > bounds.getLLX()) {
                                            break;
                                        }
                                        prev = next;
                                    }
                                }

                                int end = len - 1;
                                double prev = leftShift + b.measureRange(0, end, false);
                                for (int i = len - 1; i > 0; i--) {
                                    end = i;
                                    double next = leftShift + b.measureRange(0, i - 1, false);
                                    if ((prev + next) / 2D < bounds.getURX()) {
                                        break;
                                    }
                                    prev = next;
                                }
                                if (r.getStartIndex() == 0 && end == len - 1) {
                                    r.setBuilder(b.getTextBuffer());
                                } else {
                                    r.setBuilder(new SegmentBuilder());
                                    String segment = com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.substring(b.getTextBuffer().getContent(), r.getStartIndex(), end - r.getStartIndex() + 1);
                                    r.getBuilder().setContent(segment);
                                }
                                results.addItem(r);
                            }
                        }
                    }
                } else {
                    SearchResult2 r = new SearchResult2();
                    r.setItems(blocks);
                    r.setBuilder(builder);
                    r.setStartIndex(left);
                    results.addItem(r);
                }
            }
        } while (blocks != null && blocks.length > 0);

        return null;
    }

    public String getText() {
        // Rotation detection must precede the build, because it may replace textItems by running
        // extraction again.
        detectRotation();
        // Passes true as the last argument, where searches pass false; build then joins the
        // segments into one string clipped to bounds.
        TextSearcher searcher_i = new TextSearcher(getTextItems(), bounds, true);
        return searcher_i.build();
    }

    public String getRawText() {
        detectRotation();
        // Builds unformatted text from the same rotated items and bounds through PlainTextBuilder.
        PlainTextBuilder ptb_i = new PlainTextBuilder(getTextItems(), bounds);
        return ptb_i.build();
    }

    public String getTextWithOptions(TextExtractionOptions options) {
        detectRotation();
        // Same as getRawText, but the caller's options steer PlainTextBuilder.
        PlainTextBuilder ptb_i = new PlainTextBuilder(getTextItems(), bounds, options);
        return ptb_i.build();
    }

    public final String getPlainText() {
        detectRotation();
        // Builds through TextBuilder, which mode 2 of searchText also uses. It reads the field
        // directly, which holds the same list as getTextItems.
        TextBuilder tb_i = new TextBuilder(textItems, bounds);
        return tb_i.build();
    }

    /**
     * Returns an empty array for a null or empty word, a word that is empty after trimming, a page
     * without segments, or a trimmed word shorter than 3 characters. foundChars must not be null,
     * because it is iterated; an empty array excludes nothing.
     */
    public final SearchResult2[] findWords(String word, SearchResult2[] foundChars) {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<SearchResult2> searches = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<SearchResult2>();
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.isNullOrEmpty(word)) {
            return searches.toArray(new SearchResult2[0]);
        }
        String trimmedWord = com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.trim(word, new char[] {});
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.isNullOrEmpty(trimmedWord) || getTextItems().size() == 0) {
            return searches.toArray(new SearchResult2[0]);
        } else if (trimmedWord.length() < 3) {
            return searches.toArray(new SearchResult2[0]);
        }

        // Skip items that are already part of earlier results
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext> textItems_i = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext>();
        // Exclusion compares object identity, so only the very segment objects held in earlier
        // results are skipped.
        for (ContentContext item : getTextItems()) {
            boolean add_i = true;

            for (SearchResult2 foundChar : foundChars) {
                if (add_i) {
                    for (ContentContext ci : foundChar.getItems()) {
                        if (add_i && item == ci) {
                            add_i = false;
                        }
                    }
                }
            }

            if (add_i) {
                textItems_i.addItem(item);
            }
        }

        // Matching state: sb collects the matched characters, items the matched segments, i the
        // position in the word, and position the location of the last matched character. index
        // stays 0, so each segment is compared by its first character only.
        boolean first = true;
        com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2 sb = new com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2();
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext> items = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext>();
        int index = 0;
        int i = 0;
        com.belvovio.parser.internal.c.a.p.Position position = null;
        for (ContentContext item : textItems_i) {
            int[] i1 = new int[] { i };
            // matchChar may advance i past a space in the word, writing the new position back
            // through i1.
            boolean match_i = matchChar(item, index, trimmedWord, i1);
            i = i1[0];
            // After the first character, each further match must also lie near the previous one.
            if (match_i && !first) {
                match_i = isNearPosition(item, index, position);
            }

            if (match_i) {
                sb.append(item.getTextBuffer().getText().charAt(index));
                items.addItem(item);
                i++;
                position = new com.belvovio.parser.internal.c.a.p.Position(item.getOffsetX(index), item.computeY(index, 0));
                first = false;
            } else {
                sb = new com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2();
                items.clear();
                i = 0;
                position = null;
                first = true;
            }

            // A full match produces a result with start 0, then resets the state, so matches never
            // share segments.
            if (i == trimmedWord.length()) {
                SearchResult2 result = new SearchResult2();
                result.setItems(items.toArray(new ContentContext[0]));
                result.setBuilder(new SegmentBuilder());
                result.getBuilder().setText(sb.toString());
                result.setStartIndex(0);
                searches.addItem(result);

                sb = new com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2();
                items.clear();
                i = 0;
                position = null;
                first = true;
            }
        }

        return searches.toArray(new SearchResult2[0]);
    }

    /**
     * A null buffer or empty text never matches. Otherwise the segment character at index is
     * compared exactly, including case, with the word character at searchIndex[0].
     */
    private boolean matchChar(ContentContext item, int index, String searchString, int[] searchIndex) {
        if (item.getTextBuffer() == null || com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.isNullOrEmpty(item.getTextBuffer().getText())) {
            return false;
        }

        char c1 = item.getTextBuffer().getText().charAt(index);
        char c2 = searchString.charAt(searchIndex[0]);
        // Whitespace in the text matches only a space in the word, and the word position is not
        // advanced here.
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper.isWhitespace(c1)) {
            if (c2 == ' ') {
                return true;
            }
            return false;
        } else if (c2 == ' ' && searchIndex[0] < searchString.length() - 1) {
            searchIndex[0]++;
            c2 = searchString.charAt(searchIndex[0]);
        }

        if (c1 != c2) {
            return false;
        }
        return true;
    }

    /**
     * A null position returns false. Otherwise the Euclidean distance between this character's
     * origin and the previous match must not exceed three times the font size, scaled by the
     * length of the line matrix's (b, d) column.
     */
    private boolean isNearPosition(ContentContext item, int index, com.belvovio.parser.internal.c.a.p.Position position) {
        if (position == null) {
            return false;
        }

        double x = item.getOffsetX(index) - position.getXIndent();
        double y = item.computeY(index, 0) - position.getYIndent();
        double distance = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.sqrt(x * x + y * y);
        // Default size for a segment without a line; the limit then becomes 30.
        double fontSize = 10;
        if (item.getLine() != null) {
            fontSize = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.abs(item.getLine().getFontSize());
        }

        // Example: font size 12 with b = 0 and d = 1 gives scale 1 and a limit of 36, so a gap of
        // 40 rejects the character.
        if (distance > 3 * (item.getLine() != null ? com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.sqrt(item.getLine().getMatrix().getB() * item.getLine().getMatrix().getB() + item.getLine().getMatrix().getD() * item.getLine().getMatrix().getD()) * fontSize : fontSize)) {
            return false;
        }
        return true;
    }

    private void initialize() {
        // Cleared first so that a second run from detectRotation replaces the items instead of
        // appending to them.
        getTextItems().clear();
        com.belvovio.parser.internal.c.a.p.Rectangle bbox = com.belvovio.parser.internal.c.a.p.Rectangle.getEmpty();
        switch (sourceKind) {
            case PageSource.SinglePage:
                // Page text is collected with an empty clip box.
                collectText(operators, resources, com.belvovio.parser.internal.c.a.p.Rectangle.getEmpty());

                // Only widget annotations with a normal appearance contribute. Their appearance
                // stream is read with its own resources and clipped to the annotation rectangle.
                if (searchOptions.isSearchInAnnotations()) {
                    java.util.Iterator annots = page.getAnnotations().iterator();
                    try {
                        while (annots.hasNext()) {
                            com.belvovio.parser.internal.c.a.p.WidgetAnnotation wa = (com.belvovio.parser.internal.c.a.p.WidgetAnnotation) com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper.cast((com.belvovio.parser.internal.c.a.p.Annotation) annots.next(), com.belvovio.parser.internal.c.a.p.WidgetAnnotation.class);
                            if (wa != null && wa.getNormalAppearance() != null) {
                                collectText(wa.getNormalAppearance().getContents(), wa.getNormalAppearance().getResources(), wa.getRect());
                            }
                        }
                    } finally {
                        // The iterator is disposed when it implements Disposable, even if reading
                        // an appearance fails.
                        if (com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper.isInstance(annots, com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable.class)) {
                            ((com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable) annots).dispose();
                        }
                    }
                }

                // Cloned because the _Intersect call below changes bbox in place and must not
                // alter the page rectangle.
                bbox = (com.belvovio.parser.internal.c.a.p.Rectangle) page.getRect().clone();
                break;

            case PageSource.XForm:
                collectText(operators, resources, com.belvovio.parser.internal.c.a.p.Rectangle.getEmpty());
                bbox = (com.belvovio.parser.internal.c.a.p.Rectangle) xForm.getBBox().clone();
                break;
            default:
                break;
        }

        // Without the limit, bounds is the options rectangle itself. With the limit, it becomes
        // the page or form box, intersected with that rectangle when the rectangle is not empty.
        bounds = searchOptions.getRectangle();
        if (searchOptions.getLimitToPageBounds()) {
            if (!bounds.isEmpty()) {
                bbox._Intersect(bounds);
            }
            bounds = bbox;
        }
    }

    private void collectText(com.belvovio.parser.internal.c.a.p.BaseOperatorCollection operators, com.belvovio.parser.internal.c.a.p.Resources resources, com.belvovio.parser.internal.c.a.p.Rectangle bbox) {
        if (operators != null) {
            // Appends to textItems, so the page stream and each annotation add up. With shadow
            // text ignored, each extraction's segments first pass through removeDuplicates.
            getTextItems().addRange(!searchOptions.isIgnoreShadowText() ? extractItems(operators, resources, page, bbox) : removeDuplicates(extractItems(operators, resources, page, bbox)));
        }

        // Runs after each collectText call over all items collected so far, so hasErrors and
        // errors reflect the latest call. The list is passed through a one-element array, and
        // whatever logErrors leaves there replaces the field.
        if (searchOptions.getLogTextExtractionErrors()) {
            com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<com.belvovio.parser.internal.c.a.p.TextExtractionError>[] errors_i = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList[] { errors };
            hasErrors = com.belvovio.parser.internal.c.a.p.InternalHelper.logErrors(getPage(), getTextItems(), errors_i);
            errors = errors_i[0];
        }
    }

    /**
     * With a null page, as for forms, both matrices stay null and no rotation is applied.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext> extractItems(com.belvovio.parser.internal.c.a.p.BaseOperatorCollection source, com.belvovio.parser.internal.c.a.p.Resources resources, com.belvovio.parser.internal.c.a.p.Page page, com.belvovio.parser.internal.c.a.p.Rectangle bounds) {
        com.belvovio.parser.internal.c.a.p.internal.truetype.Matrix2 mtxToBBox = null;
        com.belvovio.parser.internal.c.a.p.internal.truetype.Matrix2 mtxNruFromBBox = null;

        if (page != null) {
            com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2 pdfObjectRotate = page.getEnginePage().getPageInfo().getRotate();
            PdfBox bbox_m = page.getEnginePage().getPageInfo().getMediaBox();
            // x1 and y1 are the largest media box coordinates, used to build the rotation.
            float x1 = (float) Math.max(bbox_m.getRight(), bbox_m.getLeft());
            float y1 = (float) Math.max(bbox_m.getTop(), bbox_m.getBottom());
            int rotation_i = 0;

            // Only an integer /Rotate value counts, and it is wrapped into 0..359 (for example -90
            // becomes 270). A missing, null or non-integer value leaves 0.
            if (pdfObjectRotate != null && !pdfObjectRotate.isNull() && pdfObjectRotate.isIntegerType()) {
                rotation_i += pdfObjectRotate.getNumber().getInt();
                while  (rotation_i < 0) {
                    rotation_i += 360;
                }

                while  (rotation_i >= 360) {
                    rotation_i -= 360;
                }
            }

            // The detected text rotation is added to the page rotation; for example, /Rotate 90
            // plus a detected 90 gives 180.
            if (rotation != 0) {
                rotation_i += rotation;
            }

            // Build the rotation into the media box and the inverse rotation back from the rotated box
            if (rotation_i != 0) {
                double[] d1 = com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer.getRotationComponents(rotation_i, x1, y1);
                mtxToBBox = new Matrix2(d1);

                double a = 0, b = 0, c = 0, d = 0;
                double[] x_i = new double[] { 0 };
                double[] y_i = new double[] { 0 };
                // The two transformed media box corners give the extent of the rotated box, which
                // sizes the inverse rotation built below.
                mtxToBBox.transform(bbox_m.getLeft(), bbox_m.getBottom(), x_i, y_i);
                double minX = x_i[0];
                double minY = y_i[0];

                double[] maxX_i = new double[] { 0 };
                double[] maxY_i = new double[] { 0 };
                mtxToBBox.transform(bbox_m.getRight(), bbox_m.getTop(), maxX_i, maxY_i);
                double maxX = maxX_i[0];
                double maxY = maxY_i[0];

                double[] d2 = com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer.getRotationComponents(-rotation_i, (float) Math.max(maxX, minX), (float) Math.max(maxY, minY));
                mtxNruFromBBox = new Matrix2(d2);
            }
        }

        ExtractionOptions o_i = new ExtractionOptions();
        o_i.setUseFontEngineEncoding(searchOptions.getUseFontEngineEncoding());
        // Text-related graphics are searched when either the explicit option or InternalHelper's
        // check on the options asks for them.
        o_i.setSearchForTextRelatedGraphics(searchOptions.getSearchForTextRelatedGraphics() || com.belvovio.parser.internal.c.a.p.InternalHelper.hasTextGraphics(searchOptions));
        o_i.setFontSettings(com.belvovio.parser.internal.c.a.p.InternalHelper.getFontOptions(searchOptions));
        o_i.setStoredGraphicElementsMaxCount(searchOptions.getStoredGraphicElementsMaxCount());
        o_i.setIgnoreResourceFontErrors(searchOptions.getIgnoreResourceFontErrors());

        ExtractionScope o = new ExtractionScope();
        // The scope passes the page and the clip rectangle (empty for the main stream, the
        // annotation rectangle for appearances) to the processor.
        o.setPage(page);
        o.setBounds(bounds);

        // Stored in graphicsState so getGraphicsState can return the processor after extraction;
        // the segments returned come from its processPage run.
        graphicsState = new ContentStreamProcessor(source, resources, mtxToBBox, mtxNruFromBBox, o, o_i);
        graphicsState.processPage(page);

        return graphicsState.getPageSegments();
    }

    // Drops shadow copies: neighbouring segments with the same text at nearly the same place, keeping the darker one
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext> removeDuplicates(com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext> items) {
        // Lists of zero or one item are returned as the same object.
        if (items.size() <= 1) {
            return items;
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext> result = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext>();
        // Each item is checked against both neighbours in the original list, so a removed item
        // still serves as a neighbour for the next one. Only adjacent copies are compared.
        for (int i = 0; i < items.size(); i++) {
            ContentContext c1 = items.get_Item(i);

            if (i + 1 < items.size()) {
                ContentContext c2 = items.get_Item(i + 1);
                // c1 is dropped when its next neighbour has the same text ignoring case, both
                // origins lie within a tenth of c1's line spacing on each axis, both lines use
                // DeviceGray, and c1 has the higher, lighter gray value. Example: grays 0.6 and 0
                // at x 100.0 and 100.3 with line spacing 12 give a tolerance of 1.2, so c1 is
                // dropped.
                if (com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.equalsIgnoreCase(c1.getTextBuffer().getContent(), c2.getTextBuffer().getContent()) && com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.abs(c1.getOffsetX(0) - c2.getOffsetX(0)) < c1.getLineSpacing() / 10 && com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.abs(c1.getOffsetY(0) - c2.getOffsetY(0)) < c1.getLineSpacing() / 10 && TypeHelper.isInstance(c1.getLine().getColorSpace(), DeviceGrayColorSpace.class) && TypeHelper.isInstance(c2.getLine().getColorSpace(), DeviceGrayColorSpace.class) && ((DeviceGrayColorSpace) c1.getLine().getColorSpace()).getGray() > ((DeviceGrayColorSpace) c2.getLine().getColorSpace()).getGray()) {
                    continue;
                }
            }

            if (i - 1 >= 0) {
                ContentContext c2 = items.get_Item(i - 1);
                // Same test against the previous neighbour, except that the tolerance is a tenth
                // of c1's font size instead of its line spacing.
                if (com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.equalsIgnoreCase(c1.getTextBuffer().getContent(), c2.getTextBuffer().getContent()) && com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.abs(c1.getOffsetX(0) - c2.getOffsetX(0)) < c1.getLine().getFontSize() / 10F && com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.abs(c1.getOffsetY(0) - c2.getOffsetY(0)) < c1.getLine().getFontSize() / 10F && TypeHelper.isInstance(c1.getLine().getColorSpace(), DeviceGrayColorSpace.class) && TypeHelper.isInstance(c2.getLine().getColorSpace(), DeviceGrayColorSpace.class) && ((DeviceGrayColorSpace) c1.getLine().getColorSpace()).getGray() > ((DeviceGrayColorSpace) c2.getLine().getColorSpace()).getGray()) {
                    continue;
                }
            }

            result.addItem(c1);
        }

        return result;
    }

    /**
     * Counts the JustifiedLine segments in jci and collects as candidates those with at least 2
     * characters that pass canFitWidth, using limit 1000, or 200 when TextTransformer marks the
     * text.
     */
    private void filterItems() {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext> candidates_i = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext>();
        int jci = 0;

        for (ContentContext ci : getTextItems()) {
            if (TypeHelper.isInstance(ci, JustifiedLine.class)) {
                jci++;
                String s = ci.getTextBuffer().getContent();
                if (s.length() < 2) {
                    continue;
                }

                double m = 1000;
                if (TypeHelper.isInstance(com.belvovio.parser.internal.c.a.p.internal.transform.TextTransformer.transform(s), com.belvovio.parser.internal.c.a.p.internal.transform.Marked.class)) {
                    m = 200;
                }

                if (ci.canFitWidth(m)) {
                    candidates_i.addItem(ci);
                }
            }
        }

        // More candidates than half the justified lines widens the reset to every collected item,
        // justified or not.
        if (candidates_i.size() > jci * 0.5) {
            candidates_i = getTextItems();
        }

        // Resets only when candidates exceed a tenth of jci. Example: jci 20 with 12 candidates
        // resets all items, 3 resets those 3, and 1 resets nothing; with no justified lines,
        // nothing is reset.
        if (candidates_i.size() > jci * 0.10) {
            for (ContentContext candidate : candidates_i) {
                candidate.resetJustification();
            }
        }
    }

    /**
     * Returns the live list, so callers see it cleared and refilled by each initialize.
     */
    public com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext> getTextItems() {
        return textItems;
    }

    /**
     * Replaces the list object; the next initialize clears whatever list is set here before
     * refilling it.
     */
    public void setTextItems(com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext> value) {
        textItems = value;
    }

    /**
     * Segments without a line or a line matrix are skipped. The line matrix is combined with the
     * offset matrix when one exists, and the angle is converted from radians to degrees and
     * rounded.
     */
    public final Dictionary2<Double, Integer> countRotations(com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<ContentContext> items) {
        Dictionary2<Double, Integer> result = new Dictionary2<Double, Integer>();
        for (ContentContext item : items) {
            if (item.getLine() == null) {
                continue;
            }

            if (item.getLine().getMatrix() != null) {
                com.belvovio.parser.internal.c.a.p.internal.truetype.Matrix2 lm = null;
                if (item.getLine().getOffsetMatrix() != null) {
                    lm = item.getLine().getMatrix().multiply(item.getLine().getOffsetMatrix());
                } else {
                    lm = item.getLine().getMatrix();
                }

                // Example: an angle of 1.5708 radians gives 90.0007 degrees, which rounds to the
                // key 90.0.
                double angle = com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper.round(InternalHelper.getAngle(new Matrix(lm.getA(), lm.getB(), lm.getC(), lm.getD(), lm.getE(), lm.getF())) * 180 / Math.PI);
                // The first occurrence of an angle adds the key with count 1; later occurrences
                // raise its count by one.
                if (!result.containsKey(angle)) {
                    result.addItem(angle, 0x01);
                } else {
                    result.set_Item(angle, result.get_Item(angle) + 0x01);
                }
            }
        }

        return result;
    }

}
