/*
 * Extracts and searches the text of a slide document, building on SlidesTextExtractorBase for
 * slide-by-slide reading and adding whole-text extraction, search, regex search, highlights,
 * per-page text, structured extraction and a lazily created DocumentContent. Each public operation
 * first draws on a named quota registered in the constructor, and several of these take the
 * ExtractAll value. Slide text from getSlides() passes through applyEvaluationNotice, which
 * appends CellsUtil.evaluationNotice to the last slide when CellsUtil.isLicensed() is false.
 * Search walks the slides one at a time with cumulative offsets when licensed, and otherwise scans
 * the full extracted text; both paths call reset() afterwards.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.b;
import com.belvovio.parser.internal.c.a.ms.System.IO.d;
import com.belvovio.parser.internal.c.a.ms.System.IO.m;
import com.belvovio.parser.internal.c.a.ms.System.IO.p;
import com.belvovio.parser.internal.c.a.ms.System.IO.r;
import com.belvovio.parser.internal.c.a.ms.System.Text.w;
import com.belvovio.parser.internal.c.a.ms.System.V;
import com.belvovio.parser.internal.c.a.ms.System.ah;
import com.belvovio.parser.internal.c.a.ms.System.u;
import com.belvovio.parser.internal.c.a.s.kT;
import com.belvovio.parser.internal.c.a.s.kj;

import java.io.InputStream;
import java.util.List;

public final class SlidesTextExtractor extends SlidesTextExtractorBase implements IDocumentContentExtractor, IFastTextExtractor, IHighlightExtractor, IPageTextExtractor, IRegexSearchable, ISearchable, IStructuredExtractor
{
    /**
     * Mode forwarded to the slide collection; the constructor and setExtractMode keep this field
     * and the collection in step.
     */
    private int extractMode;
    /**
     * Created on the first getDocumentContent call and released in dispose.
     */
    private DocumentContent documentContent;
    
	public SlidesTextExtractor(String filePath)
	{
		this(d.nL(filePath));
	}

    public SlidesTextExtractor(String filePath, LoadOptions loadOptions)
    {
        this(d.nL(filePath), loadOptions);
    }

    SlidesTextExtractor(m stream)
	{
		this(stream, null);
	}
	
	public SlidesTextExtractor(InputStream inputStream)
	{
		this(m.A(inputStream));
	}

    /**
     * Main constructor; every other constructor ends up here, some with null load options.
     */
    SlidesTextExtractor(m stream, LoadOptions loadOptions)
    {
        super(stream, loadOptions);
        // DocumentContent and ExtractStructured are registered with -1 rather than with the
        // ExtractAll value.
        getQuotas().addQuota("DocumentContent", -1);
        getQuotas().addQuota("ExtractStructured", -1);
        // Search, SearchWithRegex and ExtractHighlights take whatever findQuota returns for
        // ExtractAll, so they start with the same value as ExtractAll.
        getQuotas().addQuota("Search", getQuotas().findQuota("ExtractAll"));
        getQuotas().addQuota("SearchWithRegex", getQuotas().findQuota("ExtractAll"));
        getQuotas().addQuota("ExtractHighlights", getQuotas().findQuota("ExtractAll"));
        // Starts in mode 1 and pushes it to the slide collection at once, so field and collection
        // agree before any read; setExtractMode relies on that when it ignores an unchanged value.
        this.extractMode = 1;
        getSlides().setExtractMode(this.extractMode);
    }

    public SlidesTextExtractor(InputStream inputStream, LoadOptions loadOptions)
    {
        this(m.A(inputStream), loadOptions);
    }

    @Override
    public DocumentContent getDocumentContent()
    {
        // The quota is drawn on every call, including calls that return the cached content, and
        // before the disposed check.
        getQuotas().useQuota("DocumentContent", 1);
        checkDisposed();
        // One SlidesDocumentContent per extractor; later calls return the same instance until
        // dispose clears it.
        if (this.documentContent == null)
            this.documentContent = new SlidesDocumentContent(this);
        return this.documentContent;
    }

    @Override
    public int getExtractMode()
    {
        return extractMode;
    }

    @Override
    public void setExtractMode(int value)
    {
        // Setting the current mode again does nothing. A new mode is pushed to the slides, and
        // reset() drops the current reader and rewinds the slide cursor, so line reading starts
        // over under the new mode.
        if (extractMode != value)
        {
            extractMode = value;
            getSlides().setExtractMode(extractMode);
            reset();
        }
    }
    
    @Override
    public int getPageCount()
    {
        // Pages map one to one onto slides.
        return getSlideCount();
    }

    @Override
    public void extractStructured(StructuredHandler handler)
    {
        getQuotas().useQuota("ExtractStructured", 1);
        // Reads the raw stream again with a fresh LoadOptions built from the media type, encoding
        // setting and password, separately from the slide collection held here.
        StructuredExtractor.extract(getStream2(), handler, new LoadOptions(getMediaType(), getEncodingSetting(), getPassword()));
    }

	@Override
	public void search(SearchOptions options, ISearchHandler handler, List<String> words)
	{
		// A null engine makes searchPage fall back to SearchHelper.defaultEngine.
		search(options, handler, null, words);
	}

    @Override
    public void search(SearchOptions options, ISearchHandler handler, ISearchEngine engine, List<String> words)
    {
        getQuotas().useQuota("Search", 1);

        // beginSearch runs outside the try, so anything it throws is not converted to
        // BelvoVioParserException.
        SearchHelper.beginSearch(options, handler, words);
        try
        {
            // When licensed, each slide is searched on its own with offsets and handler.complete()
            // is called here. Otherwise the whole text from extractText, including the notice on
            // the last slide, goes to SearchHelper.searchText.
            if (CellsUtil.isLicensed())
            {
                searchSlides(options, handler, engine, words);
                // reset() rewinds the line-reading state (current reader and slide cursor) once
                // the search is done.
                reset();
                handler.complete();
            }
            else
            {
                String text = extractText();
                reset();
                SearchHelper.searchText(options, handler, engine, words, text);
            }
        }
        catch (kj ex)
        {
            // Both kj and kT are rethrown as BelvoVioParserException, which keeps only the
            // message.
            throw new BelvoVioParserException(ex.getMessage());
        }
        catch (kT ex)
        {
            throw new BelvoVioParserException(ex.getMessage());
        }
    }

    @Override
    public void searchWithRegex(String pattern, ISearchHandler handler, RegexSearchOptions regexSearchOptions)
    {
        getQuotas().useQuota("SearchWithRegex", 1);
        // The quota is drawn here, and RegexSearchExecutor does the matching against this
        // extractor.
        RegexSearchExecutor.execute(this, pattern, handler, regexSearchOptions);
    }

    @Override
    public List<String> extractHighlights(HighlightOptions... options)
    {
        getQuotas().useQuota("ExtractHighlights", 1);
        // Highlights come from the full extracted text, so when unlicensed that text ends with the
        // notice applied to the last slide.
        return HighlightExtractor.extract(extractText(), options);
    }

    @Override
    public String extractPage(int pageIndex)
    {
        // Goes through the base extractSlide, which draws the ExtractSlide quota and checks the
        // index before it calls loadSlideReader.
        return extractSlide(pageIndex);
    }

    @Override
    r loadSlideReader(int slideIndex)
    {
        // Indexes outside 0 to getSlideCount() - 1 throw ArgumentOutOfRangeException before the
        // stream check is reached; with 3 slides, index 3 fails here.
        if (slideIndex < 0 || slideIndex >= getSlideCount())
            throw new ArgumentOutOfRangeException("slideIndex");

        // An index that is in range can still fail CellsUtil.isSlideIndexValid, which leads to a
        // BelvoVioParserException carrying slideNotAvailableMessage.
        if (CellsUtil.isSlideIndexValid(getStream2(), slideIndex))
        {
            String text = getSlides().getSlideText(slideIndex);
            // Per-slide text goes through applyEvaluationNotice, so prepareLine and extractSlide
            // get the same notice as extractText.
            return new p(applyEvaluationNotice(slideIndex, text));
        }
        else
        {
            throw new BelvoVioParserException(CellsUtil.slideNotAvailableMessage);
        }
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // The cached content is disposed before the base releases the reader and the slides. It is
        // then cleared, so a second dispose skips it.
        if (this.documentContent != null)
        {
            this.documentContent.dispose();
            this.documentContent = null;
        }

        super.dispose(disposing);
    }

    @Override
    protected String extractText()
    {
        try
        {
            w sb = new w();
            // With no slides nothing goes into sb. Otherwise every slide except the last goes to
            // sb.oh, and the last goes to sb.og on its own so the notice can be applied to it.
            if (getSlides().getCount() > 0)
            {
                for (int idx = 0; idx < getSlides().getCount() - 1; idx++)
                    sb.oh(getSlides().getSlideText(idx));

                if (!CellsUtil.isLicensed())
                {
                    // applyEvaluationNotice decides whether the notice is added; the licensed
                    // branch below passes the last slide's text unchanged.
                    String text = applyEvaluationNotice(getSlides().getCount() - 1, getSlides().getSlideText(getSlides().getCount() - 1));
                    sb.og(text);
                }
                else
                {
                    sb.og(getSlides().getSlideText(getSlides().getCount() - 1));
                }
            }

            return sb.toString();
        }
        catch (kj ex)
        {
            throw new BelvoVioParserException(ex.getMessage());
        }
        catch (kT ex)
        {
            throw new BelvoVioParserException(ex.getMessage());
        }
    }

    /**
     * Runs the engine over one slide's text again and again, each time from the end of the
     * previous match. It returns false as soon as the handler asks to stop, so that searchSlides
     * can end its loop; true means the slide had no more matches.
     */
    private static boolean searchPage(SearchOptions options, ISearchHandler handler, ISearchEngine engine, List<String> words, String text, int savedLength)
    {
        int pos = 0;
        SearchResult result;
        boolean continueSearch = true;

        // Repeats until the handler returns false or the engine returns null.
        do
        {
            // Only the first pass can find the engine null, because the local is replaced here.
            if (engine == null)
                engine = SearchHelper.defaultEngine;

            result = engine.search(pos, text, options, words);
            if (result != null)
            {
                // The handler gets positions shifted by the text of the previous slides
                continueSearch = handler.processSearchResult(savedLength != 0 ? result.addPosition(savedLength) : result);
                // The next start is just past the match: a match at index 4 whose found text is
                // "ab" makes pos 6. A null found text is replaced by V.Empty.
                pos = result.getIndex() + (result.getFoundText() == null ? V.Empty : result.getFoundText()).length();
            }
        } while (continueSearch && result != null);

        return continueSearch;
    }

    /**
     * Only unlicensed reads of the last slide are changed. Other slides, and texts for which the
     * V.b check against the notice returns true, come back as given.
     */
    private String applyEvaluationNotice(int slideIndex, String text)
    {
        boolean isLastSlide = slideIndex == getSlideCount() - 1;
        boolean hasEvaluationNotice = V.b(text, CellsUtil.evaluationNotice, true, b.bRa());
        if (!CellsUtil.isLicensed() && isLastSlide && !hasEvaluationNotice)
        {
            // Builds the result from the text, u.get_NewLine() and the notice, in that order.
            return V.concat(new String[]{text, u.get_NewLine(), CellsUtil.evaluationNotice});
        }

        return text;
    }

    /**
     * savedLength is the summed length of all earlier slides' text. With slide lengths 3 and 5,
     * slide 0 is searched with 0 and slide 1 with 3. A false from searchPage ends the loop before
     * later slides.
     */
    private void searchSlides(SearchOptions options, ISearchHandler handler, ISearchEngine engine, List<String> words)
    {
        String text;
        int savedLength = 0;
        for (int i = 0; i < getSlides().getCount(); i++)
        {
            text = getSlides().getSlideText(i);
            if (!searchPage(options, handler, engine, words, text, savedLength))
                break;

            savedLength += text.length();
        }
    }

    /**
     * DocumentContent view over the extractor's SlideCollection. getSlides() hands over the same
     * object, so disposing this view disposes that collection.
     */
    private static class SlidesDocumentContent extends DocumentContent
    {
        private SlideCollection slides;

        public SlidesDocumentContent(SlidesTextExtractor slidesTextExtractor)
        {
            this.slides = slidesTextExtractor.getSlides();

            // When unlicensed, the page count is ah.min of the slide count and 5.
            setPageCount(CellsUtil.isLicensed() ? slides.getCount() : ah.min(slides.getCount(), 5));
        }

        @Override
        public DocumentPage getPage(int pageIndex)
        {
            // Page queries throw once dispose has cleared slides.
            checkDisposed();
            return slides.getPage(pageIndex);
        }

        @Override
        public Size getPageSize(int pageIndex)
        {
            checkDisposed();
            return slides.getPageSize(pageIndex);
        }

        @Override
        public List<TextArea> getTextAreas(int fromPageIndex, TextAreaSearchOptions searchOptions)
        {
            checkDisposed();
            return slides.getTextAreas(fromPageIndex, searchOptions);
        }

        @Override
        public List<ImageArea> getImageAreas(int fromPageIndex, ImageAreaSearchOptions searchOptions)
        {
            return slides.getImageAreas(fromPageIndex, searchOptions);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            // Clearing slides here makes later checkDisposed calls throw.
            if (this.slides != null)
            {
                this.slides.dispose();
                this.slides = null;
            }

            super.dispose(disposing);
        }

        private void checkDisposed()
        {
            if (slides == null)
            {
                throw new BelvoVioParserException("Object is disposed.");
            }
        }
    }
}
