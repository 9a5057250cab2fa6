/*
 * Reads a slide document line by line for TextExtractor. prepareLine takes lines from a reader for
 * the current slide; when that reader runs dry, nextSlide moves a lazily built cursor forward and
 * drops the reader, so the next slide's reader is loaded through the abstract loadSlideReader. The
 * constructor builds the slide collection from the stream, and both reset() and dispose release
 * the current reader.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.IO.m;
import com.belvovio.parser.internal.c.a.ms.System.IO.r;
import com.belvovio.parser.internal.c.a.ms.System.x;

import java.io.InputStream;

public abstract class SlidesTextExtractorBase extends TextExtractor
{
	private SlideCursor slideCursor;
    private SlideCollection slides;
	private r currentReader;

    SlidesTextExtractorBase(m stream, LoadOptions loadOptions)
	{
		super(stream, loadOptions);
        // ExtractSlide takes the value findQuota returns for ExtractAll.
        this.getQuotas().addQuota("ExtractSlide", getQuotas().findQuota("ExtractAll"));
        this.slides = new SlideCollection(this.getStream2(), loadOptions, this);
    }

	protected SlidesTextExtractorBase(InputStream inputStream, LoadOptions loadOptions)
	{
		this(m.A(inputStream), loadOptions);
	}

	public int getSlideCount()
	{
		// The cursor is built with slides.getCount() - 1, and 1 is added back here.
		return getSlideCursor().getMaxIndex() + 1;
	}

    SlideCollection getSlides()
    {
        return slides;
    }

    void setSlides(SlideCollection value)
    {
        // The old collection is disposed before it is replaced; passing null, as dispose does,
        // simply releases it.
        if (slides != null)
            slides.dispose();
        slides = value;
    }

	private SlideCursor getSlideCursor()
	{
		if (slideCursor == null)
		{
			slideCursor = new SlideCursor(slides.getCount() - 1);
		}

		return slideCursor;
	}

	private r getCurrentReader()
	{
		if (currentReader == null)
		{
			// Loaded lazily for the cursor's current slide; nextSlide and reset clear it, so the
			// next call loads it again.
			currentReader = loadSlideReader(getSlideCursor().getCurrentValue());
		}

		return currentReader;
	}

	/**
	 * Disposes the previous reader before replacing it.
	 */
	private void setCurrentReader(r value)
	{
		if (this.currentReader != null)
		{
			this.currentReader.dispose();
		}

		this.currentReader = value;
	}

	public String extractSlide(int slideIndex)
	{
        getQuotas().useQuota("ExtractSlide", 1);

		if (!CellsUtil.isSlideIndexValid(getStream2(), slideIndex))
		    throw new BelvoVioParserException(CellsUtil.invalidSlideIndexMessage);
		    
		try
		{
			r reader = this.loadSlideReader(slideIndex);
			try
			{
				// A null reader gives a null result. The finally disposes a non-null reader
				// whether reading succeeds or fails.
				return reader == null ? null : reader.readToEnd();
			}
			finally
			{
				if (reader != null)
				{
					reader.dispose();
				}
			}
		}
		catch (RuntimeException ex)
		{
			// Runtime failures are reported through raiseNotification as an error message and then
			// rethrown unchanged.
			this.raiseNotification(NotificationMessage.createErrorMessage(ex.getMessage(), new x(ex)));
			throw ex;
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		setCurrentReader(null);
		// The cursor is reset only if it already exists, so reset() does not build one.
		if (slideCursor != null)
			getSlideCursor().reset();
	}

	abstract r loadSlideReader(int slideIndex);

	protected boolean nextSlide()
	{
		// Moves on only if the next index passes CellsUtil.isSlideIndexValid. Clearing the reader
		// first makes getCurrentReader load the new slide.
		if (CellsUtil.isSlideIndexValid(this.getStream2(), getSlideCursor().getCurrentValue() + 1))
		{
			setCurrentReader(null);
			return getSlideCursor().next();
		}

		return false;
	}

	@Override
	protected void dispose(boolean disposing)
	{
		setCurrentReader(null);
        setSlides((SlideCollection)null);
        super.dispose(disposing);
	}

	@Override
	protected String prepareLine()
	{
		String line = null;
		// When a slide's reader returns null, the same call moves to the next slide. If slide 0
		// has two lines, the third call reads null, advances, and returns the first line of slide
		// 1. Null comes back only when no further slide is valid.
		do
		{
			line = this.getCurrentReader().readLine();
		} while (line == null && this.nextSlide());
		
		return line;
	}
}
