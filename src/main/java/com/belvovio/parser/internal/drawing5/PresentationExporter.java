/*
 * Exports a presentation to PDF, SWF, XPS, multi-page TIFF, HTML and HTML5 by walking a list of
 * 1-based slide numbers. Numbers outside the slide range are skipped, and hidden slides are
 * skipped unless the options include them; each remaining slide is rendered into a format-specific
 * writer. Whole-presentation entry points build the numbers 1..n and call the matching per-slide
 * method, while the methods named with Delegate pass their arguments to NotesCommentsLayouter
 * instead. The PDF, SWF, XPS, TIFF and HTML exporters hold the presentation lock while rendering.
 * PDF, SWF, XPS and HTML also use a per-call decoded-image cache; in a finally block they dispose
 * every cached image that the presentation's own image cache does not also hold.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.cache.TimestampedCache;
import com.belvovio.parser.internal.c.a.s.internal.cache.WeightedCache;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.UnitConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.htmlviewer.SwfViewerBuilder;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.images.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.images.ImageHeaderInfo;
import com.belvovio.parser.internal.c.a.s.internal.imaging2.ElementRecorder;
import com.belvovio.parser.internal.c.a.s.internal.imaging2.NodeRecorder;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.CodecInfo;
import com.belvovio.parser.internal.c.a.s.internal.imaging7.ImageOptionItem;
import com.belvovio.parser.internal.imaging7.ImageOptions;
import com.belvovio.parser.internal.c.a.s.internal.imaging7.ImageParamType;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.OutputStreamHolder;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfContentOptions;
import com.belvovio.parser.internal.pdf.content.PdfGraphicsHandler;
import com.belvovio.parser.internal.c.a.s.internal.textio.DocumentPropertiesWriter;
import com.belvovio.parser.internal.c.a.s.internal.textio.ExecutionCallback;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Predicate2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlWriter;

import java.util.Iterator;

/**
 * Has no fields and only static methods, so all state for one export lives in the locals of that
 * call, such as its image cache, render settings and writer.
 */
class PresentationExporter
{
	/**
	 * With three slides this builds {1, 2, 3} and passes it to savePdfSlides. With no slides the
	 * array is empty, so no page is rendered, but the document properties are still written and
	 * the output is still flushed.
	 */
	static void savePdf(Presentation presentation, SeekableStream stream, PdfOptions options,
			InterruptionToken interruptionToken)
	{
		final int[] slideIndexes = new int[presentation.getSlides().size()];
		for (int i = 0; i < slideIndexes.length; i++)
		{
			slideIndexes[i] = i + 1;
		}
		savePdfSlides(presentation, stream, slideIndexes, options, interruptionToken);
	}

	static void savePdfSlides(Presentation presentation, SeekableStream stream, final int[] slideIndexes,
			PdfOptions options, final InterruptionToken interruptionToken)
	{
		// The notifier exists only when a progress callback is set. It is told the slide list
		// before rendering and signalled once, after the whole document has been written.
		DrawingProgressNotifier notifier = null;
		if (options != null && options.getProgressCallback() != null)
		{
			notifier = new CallbackProgressNotifier(options.getProgressCallback());
			notifier.reportSlideProgress(presentation, slideIndexes);
		}

		// Output to a stream that cannot seek goes to an in-memory buffer first. That buffer is
		// copied to the caller's stream only after everything has been flushed, near the end of
		// the try block.
		SeekableStream writerbase = stream.canSeek() ? stream : new MemoryStream2();
		// This per-call decoded-image cache is shared by every slide export and by the PDF content
		// options. Whatever it holds is disposed in the finally block below, unless the
		// presentation's image cache also has the entry.
		final TimestampedCache dict = new WeightedCache<>(
				ImageHeaderInfo.class, ImageDecodedEvent.class,
				ObjectCasts.toInt64Clamped(52428800, 9));
		// Page size: the slide width and height go through UnitConverter.convertToInches with 72.0
		// and are narrowed to float. Every page anchor in the loop is created with this size.
		SizeF2 size = new SizeF2(
				(float) UnitConverter.convertToInches(
						((SlideSize) presentation.getSlideSize()).toInternalSize().getWidth(), 72.0),
				(float) UnitConverter.convertToInches(
						((SlideSize) presentation.getSlideSize()).toInternalSize().getHeight(), 72.0));
		final RenderSettings2 settings = new RenderSettings2();
		// From here on, options must be non-null, because its content options are read without a
		// check. The progress test above is the only place that tolerates null.
		PdfContentOptions graphicsOptions = options.getPdfContentOptions();
		graphicsOptions.setCache(dict);
		// The handler writes into writerbase, which is either the caller's stream or the memory
		// buffer, never both.
		final PdfGraphicsHandler handler = new PdfGraphicsHandler(writerbase, graphicsOptions);

		// These settings are filled once from the options and shared by every slide export in the
		// loop. Fonts are always embedded.
		settings.pdfOptions = options;
		settings.embedFonts = true;
		settings.warningCallback = options.getWarningCallback();
		settings.jpegQuality = options.getJpegQuality();
		settings.dpi = options.getSufficientResolution();
		settings.grayscale = options.getDrawSlidesFrame();

		// This is computed once, before the loop. Every exported slide then receives the same
		// mapping from presentation position to output position, with -1 for slides that are left
		// out.
		final List visibleIndexes = getVisibleSlideIndexes(presentation,
				slideIndexes, options.getShowHiddenSlides());

		// The lock is held for the whole render. It is released in the outer finally even when a
		// slide throws or the interruption token stops the export.
		IDisposable resource = presentation.acquireLock();
		try
		{
			try
			{
				// The document language comes from the default portion format of the
				// presentation's default text style. It is set once, before any page is rendered.
				handler.getState().setLanguage(presentation.getDefaultTextStyle()
						.getDefaultParagraphFormat().getDefaultPortionFormat().getLanguageId());
				for (final int slideNumber : slideIndexes)
				{
					// Slide numbers are 1-based. A number outside 1..count, such as 0 or count +
					// 1, is skipped silently rather than raising an error.
					if (slideNumber < 1 || slideNumber > presentation.getSlides().size())
					{
						continue;
					}

					final Slide slide2 = (Slide) presentation.getSlides().get_Item(slideNumber - 1);
					// A null slide is skipped. A hidden slide is skipped unless ShowHiddenSlides
					// is set.
					if (slide2 == null || (slide2.getHidden() && !options.getShowHiddenSlides()))
					{
						continue;
					}

					// Each slide becomes one page: an anchor of the page size holds the exported
					// slide element. The metafile-as-PNG flag, the shared cache and the settings
					// are passed through to exportSlide.
					AnchoredPoint docleaf = new AnchoredPoint(size.getWidth(), size.getHeight());
					docleaf.setContent(slide2.exportSlide(options.getSaveMetafilesAsPng(), dict,
							settings, visibleIndexes, interruptionToken).getElement());
					// renderQuietly draws the page with a callback whose execute asks the
					// interruption token to throw if an interruption was requested.
					handler.renderQuietly(docleaf, new ExecutionCallback()
					{
						@Override
						public String getDelegateId()
						{
							// The id joins the token's identity hash with a fixed method-name
							// string, so every callback made for the same token reports the same
							// id.
							return System.identityHashCode(interruptionToken)
									+ "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
						}

						@Override
						public void execute()
						{
							interruptionToken.throwIfInterruptionRequested();
						}
					});
				}
				// The producer string is assembled from fixed parts and fills both the application
				// entry and the producer entry.
				String producer = StringHelper.join(new String[] { "Aspose.Slides for Java", " ",
						"23.3" });
				// Properties are written to the handler's document info after all pages are
				// rendered. Company, manager and hyperlink base are reached through the concrete
				// DocumentProperties class, so properties must be that class or the cast throws.
				DocumentPropertiesWriter propertiesWriter = handler.getState().getDocumentInfo();
				final IDocumentProperties properties = presentation.getDocumentProperties();

				propertiesWriter.setApplication(producer);
				propertiesWriter.setAuthor(properties.getAuthor());
				propertiesWriter.setCategory(properties.getCategory());
				propertiesWriter.setCompany(((DocumentProperties) properties).getCompanyProperty().getValue());
				propertiesWriter.setComments(properties.getComments());
				propertiesWriter.setProducer(producer);
				propertiesWriter.setKeywords(properties.getKeywords());
				propertiesWriter.setLastSavedBy(properties.getLastSavedBy());
				propertiesWriter.setManager(((DocumentProperties) properties).getManagerProperty().getValue());
				propertiesWriter.setHyperlinkBase(((DocumentProperties) properties).getHyperlinkBaseProperty().getValue());
				// The revision number is formatted with the invariant culture, so its digits do
				// not depend on the current locale.
				propertiesWriter.setRevision(Int32.toStringWithCulture(properties.getRevisionNumber(),
						Cultures.getInvariantCulture()));
				propertiesWriter.setSubject(properties.getSubject());
				propertiesWriter.setTitle(properties.getTitle());

				// The order matters. The handler flushes into writerbase first, then writerbase
				// itself is flushed, and only then is a memory buffer copied out. Copying earlier
				// would leave the end of the file behind.
				handler.flush();
				writerbase.flush();
				if (writerbase != stream)
				{
					((MemoryStream2) writerbase).writeTo(stream);
				}
				// Completion is reported only when the export succeeds. An exception skips this
				// call and goes straight to the cleanup.
				if (notifier != null)
				{
					notifier.onSlideDrawn();
				}
			}
			finally
			{
				// This runs even on failure. It walks every entry in the per-call cache and
				// disposes the decoded image, unless the presentation's image cache holds the same
				// key, so images the presentation keeps stay usable.
				Iterator ie = dict.toDictionary().iterator();
				try
				{
					while (ie.hasNext())
					{
						KeyValuePair thisKp = (KeyValuePair) ie.next();
						if (!((TimestampedCache) presentation.getImageCache()).containsKey(thisKp.getKey()))
						{
							((ImageDecodedEvent) thisKp.getValue()).getImage().dispose();
						}
					}
				}
				finally
				{
					// The iterator is disposed only if it implements IDisposable.
					if (ObjectCasts.isDisposable(ie, IDisposable.class))
					{
						((IDisposable) ie).dispose();
					}
				}
			}
		}
		finally
		{
			// This releases the presentation lock taken before rendering. It runs after the image
			// cleanup, which therefore still happens under the lock.
			if (resource != null)
			{
				resource.dispose();
			}
		}
	}

	/**
	 * Passes all arguments unchanged to NotesCommentsLayouter.renderPdf and does no work of its
	 * own.
	 */
	static void savePdfDelegate(Presentation presentation, SeekableStream stream, PdfOptions options,
			InterruptionToken interruptionToken)
	{
		NotesCommentsLayouter.renderPdf(presentation, stream, options, interruptionToken);
	}

	/**
	 * Passes the slide numbers and the other arguments unchanged to
	 * NotesCommentsLayouter.renderPdfSlides.
	 */
	static void savePdfSlidesDelegate(Presentation presentation, SeekableStream stream, int[] slideIndexes,
			PdfOptions options, InterruptionToken interruptionToken)
	{
		NotesCommentsLayouter.renderPdfSlides(presentation, stream, slideIndexes, options,
				interruptionToken);
	}

	/**
	 * Builds {1, ..., n} for every slide, for example {1, 2} for two slides, and exports them
	 * through saveSwfSlides.
	 */
	static void saveSwf(Presentation presentation, SeekableStream stream, SwfOptions options,
			InterruptionToken interruptionToken)
	{
		final int[] slideIndexes = new int[presentation.getSlides().size()];
		for (int i = 0; i < slideIndexes.length; i++)
		{
			slideIndexes[i] = i + 1;
		}
		saveSwfSlides(presentation, stream, slideIndexes, options, interruptionToken);
	}

	static void saveSwfSlides(Presentation presentation, SeekableStream stream, final int[] slideIndexes,
			SwfOptions options, final InterruptionToken interruptionToken)
	{
		// As in the PDF path, a non-seekable stream receives the output through a memory buffer
		// that is copied over after flushing.
		SeekableStream writerbase = stream.canSeek() ? stream : new MemoryStream2();
		// This per-call decoded-image cache is handed to each exportSlide call and emptied in the
		// finally block below.
		final TimestampedCache dict = new TimestampedCache<>(
				ImageHeaderInfo.class, ImageDecodedEvent.class, 0x1e);
		// Unlike the PDF path, properties are gathered before rendering into a new writer, which
		// is handed to the viewer builder when it is constructed.
		String producer = StringHelper.join(new String[] { "Aspose.Slides for Java", " ",
				"23.3" });
		DocumentPropertiesWriter dpw = new DocumentPropertiesWriter();
		final IDocumentProperties properties = presentation.getDocumentProperties();
		dpw.setApplication(producer);
		dpw.setAuthor(properties.getAuthor());
		dpw.setCategory(properties.getCategory());
		dpw.setCompany(((DocumentProperties) properties).getCompanyProperty().getValue());
		dpw.setComments(properties.getComments());
		dpw.setProducer(producer);
		dpw.setKeywords(properties.getKeywords());
		dpw.setLastSavedBy(properties.getLastSavedBy());
		dpw.setManager(((DocumentProperties) properties).getManagerProperty().getValue());
		dpw.setHyperlinkBase(((DocumentProperties) properties).getHyperlinkBaseProperty().getValue());
		dpw.setRevision(Int32.toStringWithCulture(properties.getRevisionNumber(),
				Cultures.getInvariantCulture()));
		dpw.setSubject(properties.getSubject());
		dpw.setTitle(properties.getTitle());
		// The builder writes into writerbase, using the viewer options from the SWF options.
		SwfViewerBuilder builder = new SwfViewerBuilder(writerbase, dpw, options.getViewerOptions());
		final RenderSettings2 settings = new RenderSettings2();

		settings.embedFonts = true;
		settings.warningCallback = options.getWarningCallback();
		// The resolution is fixed at 96 here instead of being read from the options.
		settings.dpi = 96;

		final List visibleIndexes = getVisibleSlideIndexes(presentation,
				slideIndexes, options.getShowHiddenSlides());

		// The lock covers the loop, the document write and the image cleanup, and is released in
		// the outer finally.
		IDisposable resource = presentation.acquireLock();
		try
		{
			try
			{
				for (final int slideNumber : slideIndexes)
				{
					// Out-of-range numbers are skipped the same way as in PDF, for example 0 or
					// any number above the slide count.
					if (slideNumber < 1 || slideNumber > presentation.getSlides().size())
					{
						continue;
					}

					final Slide slide2 = (Slide) presentation.getSlides().get_Item(slideNumber - 1);
					if (slide2 == null || (slide2.getHidden() && !options.getShowHiddenSlides()))
					{
						continue;
					}

					// The anchor takes the slide's internal size directly, without the inch
					// conversion used by the PDF and XPS paths.
					AnchoredPoint docleaf = new AnchoredPoint(((SlideSize) presentation.getSlideSize()).toInternalSize().getWidth(),
							((SlideSize) presentation.getSlideSize()).toInternalSize().getHeight());
					// The metafile flag is always true here, whereas PDF and XPS take it from
					// getSaveMetafilesAsPng.
					docleaf.setContent(slide2.exportSlide(true, dict, settings, visibleIndexes,
							interruptionToken).getElement());
					// Each slide is added to the builder together with a callback that checks the
					// interruption token, built the same way as in the PDF path.
					builder.addSlide(docleaf, new ExecutionCallback()
					{
						@Override
						public String getDelegateId()
						{
							return System.identityHashCode(interruptionToken)
									+ "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
						}

						@Override
						public void execute()
						{
							interruptionToken.throwIfInterruptionRequested();
						}
					});
				}

				// writeDocument emits the whole file once all slides have been added. It must run
				// before the flush and before the copy into a non-seekable stream.
				builder.writeDocument();

				writerbase.flush();
				if (writerbase != stream)
				{
					((MemoryStream2) writerbase).writeTo(stream);
				}
			}
			finally
			{
				// Disposes decoded images that this export created and the presentation cache does
				// not hold, whether or not the export succeeded.
				Iterator ie = dict.toDictionary().iterator();
				try
				{
					while (ie.hasNext())
					{
						KeyValuePair thisKp = (KeyValuePair) ie.next();
						if (!((TimestampedCache) presentation.getImageCache()).containsKey(thisKp.getKey()))
						{
							((ImageDecodedEvent) thisKp.getValue()).getImage().dispose();
						}
					}
				}
				finally
				{
					if (ObjectCasts.isDisposable(ie, IDisposable.class))
					{
						((IDisposable) ie).dispose();
					}
				}
			}
		}
		finally
		{
			if (resource != null)
			{
				resource.dispose();
			}
		}
	}

	/**
	 * Passes all arguments unchanged to NotesCommentsLayouter.renderSwf.
	 */
	static void saveSwfDelegate(Presentation presentation, SeekableStream stream, SwfOptions options,
			InterruptionToken interruptionToken)
	{
		NotesCommentsLayouter.renderSwf(presentation, stream, options, interruptionToken);
	}

	/**
	 * Passes the slide numbers and options unchanged to NotesCommentsLayouter.renderSwfSlides.
	 */
	static void saveSwfSlidesDelegate(Presentation presentation, SeekableStream stream, int[] slideIndexes,
			SwfOptions options, InterruptionToken interruptionToken)
	{
		NotesCommentsLayouter.renderSwfSlides(presentation, stream, slideIndexes, options,
				interruptionToken);
	}

	/**
	 * Builds {1, ..., n} for every slide and exports them through saveXpsSlides.
	 */
	static void saveXps(Presentation presentation, SeekableStream stream, XpsOptions options,
			InterruptionToken interruptionToken)
	{
		int[] slideIndexes = new int[presentation.getSlides().size()];
		for (int i = 0; i < slideIndexes.length; i++)
		{
			slideIndexes[i] = i + 1;
		}
		saveXpsSlides(presentation, stream, slideIndexes, options, interruptionToken);
	}

	static void saveXpsSlides(Presentation presentation, SeekableStream stream, final int[] slideIndexes,
			XpsOptions options, final InterruptionToken interruptionToken)
	{
		// The page size is the slide size converted to inches with 72.0, the same conversion the
		// PDF path uses.
		SizeF2 size = new SizeF2(
				(float) UnitConverter.convertToInches(
						((SlideSize) presentation.getSlideSize()).toInternalSize().getWidth(), 72.0),
				(float) UnitConverter.convertToInches(
						((SlideSize) presentation.getSlideSize()).toInternalSize().getHeight(), 72.0));
		// Pages are collected by an element recorder that is given the properties writer and the
		// node recorder. Nothing reaches the stream until finish and save run after the loop.
		DocumentPropertiesWriter dpw = new DocumentPropertiesWriter();
		NodeRecorder nodeRecorder = new NodeRecorder();
		final ElementRecorder docleaf = new ElementRecorder(dpw, nodeRecorder);

		// This per-call decoded-image cache is used by every slide export and emptied in the
		// finally block.
		final TimestampedCache dict = new TimestampedCache<>(
				ImageHeaderInfo.class, ImageDecodedEvent.class, 0x04);
		final RenderSettings2 settings = new RenderSettings2();

		settings.embedFonts = true;
		settings.warningCallback = options.getWarningCallback();
		settings.grayscale = options.getDrawSlidesFrame();

		final List visibleIndexes = getVisibleSlideIndexes(presentation,
				slideIndexes, options.getShowHiddenSlides());

		// The XPS path writes directly to stream, with no memory buffer for non-seekable streams.
		IDisposable resource = presentation.acquireLock();
		try
		{
			try
			{
				for (final int slideNumber : slideIndexes)
				{
					// Numbers outside 1..count are skipped, as in the other exporters.
					if (slideNumber < 1 || slideNumber > presentation.getSlides().size())
					{
						continue;
					}

					final Slide slide2 = (Slide) presentation.getSlides().get_Item(slideNumber - 1);
					if (slide2 == null || (slide2.getHidden() && !options.getShowHiddenSlides()))
					{
						continue;
					}

					AnchoredPoint leaf = new AnchoredPoint(size.getWidth(), size.getHeight());
					// The exported container is disposed right after its element has been placed
					// in the page and added to the recorder, even if adding throws.
					ChartGroupContainer obj = slide2.exportSlide(options.getSaveMetafilesAsPng(),
							dict, settings, visibleIndexes, interruptionToken);
					try
					{
						leaf.setContent(obj.getElement());
						docleaf.addNode(leaf);
					}
					finally
					{
						if (obj != null)
						{
							obj.dispose();
						}
					}
				}

				// finish must run before the resources are saved. The stream is then flushed but
				// not closed.
				docleaf.finish();

				docleaf.getResources().save(stream);
				stream.flush();
			}
			finally
			{
				// Disposes cached decoded images that the presentation's own cache does not hold.
				// This also runs when rendering or saving fails.
				Iterator ie = dict.toDictionary().iterator();
				try
				{
					while (ie.hasNext())
					{
						KeyValuePair thisKp = (KeyValuePair) ie.next();
						if (!((TimestampedCache) presentation.getImageCache()).containsKey(thisKp.getKey()))
						{
							((ImageDecodedEvent) thisKp.getValue()).getImage().dispose();
						}
					}
				}
				finally
				{
					if (ObjectCasts.isDisposable(ie, IDisposable.class))
					{
						((IDisposable) ie).dispose();
					}
				}
			}
		}
		finally
		{
			// Releases the lock taken before the slide loop.
			if (resource != null)
			{
				resource.dispose();
			}
		}
	}

	/**
	 * Builds {1, ..., n} for every slide and exports them through saveTiffSlides.
	 */
	static void saveTiff(Presentation presentation, SeekableStream stream, TiffOptions options,
			InterruptionToken interruptionToken)
	{
		final int[] slideIndexes = new int[presentation.getSlides().size()];
		for (int i = 0; i < slideIndexes.length; i++)
		{
			slideIndexes[i] = i + 1;
		}
		saveTiffSlides(presentation, stream, slideIndexes, options, interruptionToken);
	}

	/**
	 * Passes all arguments unchanged to NotesCommentsLayouter.renderTiff.
	 */
	static void saveTiffDelegate(Presentation presentation, SeekableStream stream, TiffOptions options,
			InterruptionToken interruptionToken)
	{
		NotesCommentsLayouter.renderTiff(presentation, stream, options, interruptionToken);
	}

	/**
	 * Passes the slide numbers and options unchanged to NotesCommentsLayouter.renderTiffSlides.
	 */
	static void saveTiffSlidesDelegate(Presentation presentation, SeekableStream stream, int[] slideIndexes,
			TiffOptions options, InterruptionToken interruptionToken)
	{
		NotesCommentsLayouter.renderTiffSlides(presentation, stream, slideIndexes, options,
				interruptionToken);
	}

	static void saveTiffSlides(Presentation presentation, SeekableStream stream, int[] slideIndexes, TiffOptions options, InterruptionToken interruptionToken)
	{
		CodecInfo tiffCodecInfo = null;
		// Scans every codec without breaking early, so the last codec whose extensions string
		// equals the TIFF MIME type wins. If none matches, the export stops with a PptException
		// before anything is written.
		for (CodecInfo codecinfo : CodecInfo.getCodecs())
		{
			if (StringHelper.equals(StringHelper.toStringValue(codecinfo.getExtensions()),
					"image/tiff"))
			{
				tiffCodecInfo = codecinfo;
			}
		}
		// This is the parameter kind for slot 0. Its value is replaced for the first frame, for
		// each later frame and for the closing call.
		ImageParamType param = ImageParamType.FrameAction;
		if (tiffCodecInfo == null)
		{
			throw new PptException("Multi-page TIFF encoder not found.");
		}
		ImageOptions eparams;
		// Slot 0 is reserved for the frame action. The array therefore has three slots when
		// compression is set and two when it is not. For example, compression type 1 gives {frame
		// action, Compression 6, ColorDepth pixel format}.
		if (options.getCompressionType() != 0)
		{

			eparams = new ImageOptions(3);
			eparams.getItems()[1] = new ImageOptionItem(ImageParamType.Compression, getTiffCompressionCode(options.getCompressionType()));
			eparams.getItems()[2] = new ImageOptionItem(ImageParamType.ColorDepth, (long) options
					.getPixelFormat());
		}
		else
		{
			eparams = new ImageOptions(2);
			eparams.getItems()[1] = new ImageOptionItem(ImageParamType.ColorDepth, (long) options
					.getPixelFormat());
		}
		// Stays null until a slide is drawn. After that it holds the first frame and receives
		// every later frame.
		Bitmap2 bitmap = null;
		IDisposable resource = presentation.acquireLock();
		try
		{
			for (int i = 0; i < slideIndexes.length; i++)
			{
				// Interruption is checked before each slide, so a request stops the export between
				// frames; the lock is still released.
				interruptionToken.throwIfInterruptionRequested();
				// Converts the 1-based number to an index. A number of 0 becomes -1 and is
				// skipped, as is any index at or past the slide count.
				int index = slideIndexes[i] - 1;
				if (index < 0 || index > presentation.getSlides().size() - 1)
				{
					continue;
				}
				Slide slide = (Slide) presentation.getSlides().get_Item(index);
				if (slide != null && (!slide.getHidden() || options.getShowHiddenSlides()))
				{
					// When notes are laid out (a notes position other than 0), the notes page size
					// is used; otherwise the slide size is used.
					SizeF2 size = (options.getNotesCommentsLayouting()
							.getNotesPosition() != 0
							? ((NotesSize) presentation.getNotesSize()).toInternalSize()
							: ((SlideSize) presentation.getSlideSize()).toInternalSize()).getSizeF();
					// An explicit size is used unless auto-size is on. The auto width is the size
					// converted by convertToPixels at 96.0, scaled by DpiX / 96, with DpiX read as
					// unsigned. For example, 960 converted pixels at DpiX 192 give 960 × 192 / 96
					// = 1920.
					int width = !options.getImageSizeHolder().isAutoSize()
							? options.getImageSizeHolder().getWidth()
							: ObjectCasts.toInt32(Double.valueOf(UnitConverter.convertToPixels(size.getWidth(), 96.0)
									* ((options.getDpiX() & 0xffffffffL) / 96.0f)), 14);
					int height = !options.getImageSizeHolder().isAutoSize()
							? options.getImageSizeHolder().getHeight()
							: ObjectCasts.toInt32(Double.valueOf(UnitConverter.convertToPixels(size.getHeight(), 96.0)
									* ((options.getDpiY() & 0xffffffffL) / 96.0f)), 14);
					Size2 size2 = new Size2(width, height);
					Bitmap2 image2 = null;
					// With notes layout on, a slide that has no notes slide gets one added before
					// rendering, so the export changes the presentation.
					if (options.getNotesCommentsLayouting().getNotesPosition() != 0)
					{
						if (slide.getNotesSlideManager().getNotesSlide() == null)
						{
							slide.getNotesSlideManager().addNotesSlide();
						}
						image2 = ((NotesSlide) slide.getNotesSlideManager().getNotesSlide())
								.getRenderer().renderBitmap(size2.toDimensions());
					}
					else
					{
						image2 = slide.getRenderer().createBitmap(size2.toDimensions());
					}
					// Both resolutions are masked to their unsigned 32-bit values before they are
					// stored on the frame image.
					image2.setResolution(options.getDpiX() & 0xffffffffL, options.getDpiY() & 0xffffffffL);
					if (image2 != null)
					{
						if (bitmap == null)
						{
							// the first slide starts the multi-frame file
							bitmap = image2;
							eparams.getItems()[0] = new ImageOptionItem(param, 18L);
							bitmap.save(stream, tiffCodecInfo, eparams);
						}
						else
						{
							// later slides are appended as further frames
							eparams.getItems()[0] = new ImageOptionItem(param, 23L);
							bitmap.appendFrame(image2, eparams);
						}
					}
				}
			}
		}
		finally
		{
			// The lock is released before the file is closed. The closing call below works only on
			// the bitmap it already holds.
			if (resource != null)
			{
				resource.dispose();
			}
		}
		// finishes the multi-frame file
		eparams.getItems()[0] = new ImageOptionItem(param, 20L);
		// The file is closed only if at least one frame was written. If no slide was drawn, save
		// was never called and stream received nothing.
		if (bitmap != null)
		{
			bitmap.saveFrame(eparams);
		}
	}

	/**
	 * Uses the same encoder lookup and parameter layout as saveTiffSlides, but for a single slide,
	 * with no notes layout and no lock. save writes the one frame with the first frame action, and
	 * saveFrame closes the file.
	 */
	static void saveSlideAsTiff(Slide slide, SeekableStream stream, ITiffOptions options_interface)
	{
		CodecInfo tiffCodecInfo = null;
		for (CodecInfo codecinfo : CodecInfo.getCodecs())
		{
			if (StringHelper.equals(StringHelper.toStringValue(codecinfo.getExtensions()),
					"image/tiff"))
			{
				tiffCodecInfo = codecinfo;
			}
		}
		if (tiffCodecInfo == null)
		{
			throw new PptException("TIFF encoder not found.");
		}
		ImageOptions eparams;
		if (options_interface.getCompressionType() != 0)
		{

			eparams = new ImageOptions(3);
			eparams.getItems()[1] = new ImageOptionItem(ImageParamType.Compression, getTiffCompressionCode(options_interface
					.getCompressionType()));
			eparams.getItems()[2] = new ImageOptionItem(ImageParamType.ColorDepth, (long) options_interface
					.getPixelFormat());
		}
		else
		{
			eparams = new ImageOptions(2);
			eparams.getItems()[1] = new ImageOptionItem(ImageParamType.ColorDepth, (long) options_interface
					.getPixelFormat());
		}
		// The size comes from the slide's own context. options_interface must be a TiffOptions,
		// because the image size holder is reached through a cast.
		SizeF2 size = ((SlideSize) slide.getSlideContext().getSlideSize()).toInternalSize().getSizeF();
		// The width is either explicit or auto; in the auto case it is converted pixels × DpiX /
		// 96 with the dpi read unsigned, as in saveTiffSlides.
		int width = !((TiffOptions) options_interface).getImageSizeHolder().isAutoSize()
				? ((TiffOptions) options_interface).getImageSizeHolder().getWidth()
				: ObjectCasts.toInt32(Double.valueOf(UnitConverter.convertToPixels(size.getWidth(), 96.0)
						* ((options_interface.getDpiX() & 0xffffffffL) / 96.0f)), 14);
		int height = !((TiffOptions) options_interface).getImageSizeHolder().isAutoSize()
				? ((TiffOptions) options_interface).getImageSizeHolder().getHeight()
				: ObjectCasts.toInt32(Double.valueOf(UnitConverter.convertToPixels(size.getHeight(), 96.0)
						* ((options_interface.getDpiY() & 0xffffffffL) / 96.0f)), 14);
		Size2 size2 = new Size2(width, height);
		Bitmap2 image2 = slide.renderBitmap(size2.toDimensions());
		image2.setResolution(options_interface.getDpiX() & 0xffffffffL, options_interface.getDpiY() & 0xffffffffL);
		eparams.getItems()[0] = new ImageOptionItem(ImageParamType.FrameAction, 18L);
		image2.save(stream, tiffCodecInfo, eparams);
		eparams.getItems()[0] = new ImageOptionItem(ImageParamType.FrameAction, 20L);
		image2.saveFrame(eparams);
	}

	/**
	 * Builds {1, ..., n} for every slide and exports them through saveHtmlSlides.
	 */
	static void saveHtml(Presentation presentation, SeekableStream stream, HtmlOptions options, InterruptionToken interruptionToken)
	{
		final int[] slideIndexes = new int[presentation.getSlides().size()];
		for (int i = 0; i < slideIndexes.length; i++)
		{
			slideIndexes[i] = i + 1;
		}
		saveHtmlSlides(presentation, stream, slideIndexes, options, interruptionToken);
	}

	/**
	 * Builds {1, ..., n} for every slide and passes them to saveHtml5Slides.
	 */
	static void saveHtml5(Presentation presentation, SeekableStream stream, Html5Options options, InterruptionToken interruptionToken)
	{
		final int[] slideIndexes = new int[presentation.getSlides().size()];
		for (int i = 0; i < slideIndexes.length; i++)
		{
			slideIndexes[i] = i + 1;
		}
		saveHtml5Slides(presentation, stream, slideIndexes, options, interruptionToken);
	}

	static void saveHtmlSlides(Presentation presentation, SeekableStream stream, int[] slideIndexes, HtmlOptions options, InterruptionToken interruptionToken)
	{
		// Null options fall back to defaults, so, unlike the PDF path, this method accepts null.
		if (options == null)
		{
			options = new HtmlOptions();
		}
		final ILinkEmbedController linkCtrl = options.getLinkEmbedController();
		final RenderSettings2 settings = new RenderSettings2();
		settings.dpi = 96;

		settings.pointsPerInch = options.getPicturesOptions().getPointsPerInch();
		settings.antiAlias = options.getDeletePicturesCroppedAreas();

		// The location index decides where each slide's output goes. The shared font registry
		// seeds the per-slide registries that fillSlideHtmlInfo builds.
		final ObjectLocationIndex locationIndex = new ObjectLocationIndex();
		final SlideFontRegistry slideRegistry = new SlideFontRegistry(locationIndex);
		SVGOptions fragmentOptions = null;
		SvgSlideRenderer[] renderers = null;
		// Both arrays are indexed by 0-based slide position. titles receives placeholder text, and
		// emptyStrings receives the URL of a slide that is saved externally; it stays null when
		// the slide is written inline.
		final String[] titles = new String[presentation.getSlides().size()];
		final String[] emptyStrings = new String[presentation.getSlides().size()];
		int[] imgIds = null;
		OutputStreamHolder writer = new OutputStreamHolder(stream, new Utf8Encoding(true));
		// constructed only for its effect on the writer
		new XmlWriter(writer);
		final List list = new List();
		SlideImageFormat slideFormat = options.getSlideFormatOrDefault();
		// formatId 1 sets up raster slide images below, and any other value sets up SVG. At render
		// time, 0 takes the SVG path and any other value takes the raster path.
		int formatId = slideFormat.getFormatCode();
		String mimeType = "image/svg+xml";
		String mimeTypeExt = "svg";
		CodecInfo frameCoded = null;
		ImageOptions rasterEncoderParams = null;

		// With notes layout on, the page is sized from the notes page; otherwise it is sized from
		// the slide.
		SizeF2 size = (options.getNotesCommentsLayouting().getNotesPosition() != 0
				? ((NotesSize) presentation.getNotesSize()).toInternalSize()
				: ((SlideSize) presentation.getSlideSize()).toInternalSize()).getSizeF();
		int expectedHeightFrom100 = 0;
		HtmlGenerator gen;
		if (formatId == 1)
		{
			gen = new HtmlGenerator(writer, size.toSize(), 3,
					slideIndexes);

			imgIds = new int[presentation.getSlides().size()];
			// The raster MIME type and extension follow the image format's GUID. JPEG also gets a
			// quality parameter masked to 0..255, and any format other than JPEG, PNG or TIFF
			// throws an ArgumentException.
			if (Guid.equals(slideFormat.getImageFormat().getGuid(), BlendMode2.jpeg().getGuid()))
			{
				mimeType = "image/jpeg";
				mimeTypeExt = "jpg";
				rasterEncoderParams = new ImageOptions(1);
				rasterEncoderParams.getItems()[0] = new ImageOptionItem(
						ImageParamType.Quality, options.getJpegQuality() & 255);
			}
			else if (Guid.equals(slideFormat.getImageFormat().getGuid(),
					BlendMode2.png().getGuid()))
			{
				mimeType = "image/png";
				mimeTypeExt = "png";
			}
			else if (Guid.equals(slideFormat.getImageFormat().getGuid(),
					BlendMode2.tiff().getGuid()))
			{
				mimeType = "image/tiff";
				mimeTypeExt = "tif";
			}
			else
			{
				throw new ArgumentException("Unsupported image format");
			}
			// Takes the first codec whose extensions string equals the chosen MIME type. If none
			// matches, frameCoded stays null and is passed on as it is.
			for (CodecInfo codecinfo : CodecInfo.getCodecs())
			{
				if (StringHelper.equals(codecinfo.getExtensions(), mimeType))
				{
					frameCoded = codecinfo;
					break;
				}
			}
		}
		else
		{
			// SVG pages give the generator the size divided by 72. For example, 720 × 540 becomes
			// 10 × 7.5 before toSize.
			SizeF2 sz = new SizeF2(size.getWidth() / 72.0f, size.getHeight() / 72.0f);
			gen = new HtmlGenerator(writer, sz.toSize(), 0,
					slideIndexes);
			settings.compress = true;
			renderers = new SvgSlideRenderer[presentation.getSlides().size()];
			// SVG options from the slide image format are used when present; otherwise new ones
			// are filled from the HTML options. In both cases the link controller and the
			// cropped-area flag are then taken from the HTML options.
			fragmentOptions = (SVGOptions) (options.getSlideImageFormat() != null
					&& ((SlideImageFormat) options.getSlideImageFormat()).getSvgFormat() != null
					? ((SlideImageFormat) options.getSlideImageFormat()).getSvgFormat().getSvgOptions()
					: null);
			if (fragmentOptions == null)
			{
				fragmentOptions = new SVGOptions();
				((SVGOptions) fragmentOptions).setDefaultRegularFont(options.getDefaultRegularFont());
				((SVGOptions) fragmentOptions).setJpegQuality(options.getJpegQuality() & 255);
				((SVGOptions) fragmentOptions).setPicturesCompression(options.getPicturesCompression());
			}
			((SVGOptions) fragmentOptions).setLinkEmbedController(linkCtrl);
			((SVGOptions) fragmentOptions).setDeletePicturesCroppedAreas(options.getDeletePicturesCroppedAreas());
		}

		// Height as a percentage of width, converted to int. For example, 540 / 720 × 100 = 75,
		// which is passed to the formatter.
		int aspectRatioPercent = ObjectCasts.toInt32(Float.valueOf(size.getHeight() / size.getWidth() * 100.0F), 13);
		HtmlFormatter formatter = options.createFormatter(aspectRatioPercent);

		IDisposable resource = presentation.acquireLock();
		try
		{
			// The cache is created after the lock is taken, so the inner finally that empties it
			// always runs while the lock is still held.
			TimestampedCache dict = new TimestampedCache<>(
					ImageHeaderInfo.class, ImageDecodedEvent.class);
			try
			{
				// Fonts are collected only when the formatter's controller embeds all fonts. Used
				// fonts not already named by the controller go to the registry first, followed by
				// the controller's own font names.
				EmbedAllFontsHtmlController embed = ObjectCasts.castTo(formatter.getController(),
						EmbedAllFontsHtmlController.class);
				if (embed != null)
				{
					LabelMapping[] lm = getFilteredFonts(presentation, embed, slideIndexes);
					slideRegistry.addFonts(lm);

					String[] fontNames = embed.getControllerInternal().getFontNames();
					slideRegistry.addFontNames(fontNames);
				}
				// Must run before beginDocument. It fills in titles, URLs, image ids and
				// renderers, and the list of slide positions to write.
				fillSlideHtmlInfo(presentation, slideIndexes, titles, emptyStrings, imgIds,
						renderers, list, mimeType, slideRegistry, locationIndex, linkCtrl,
						mimeTypeExt, formatId, fragmentOptions, options);
				formatter.beginDocument(gen, presentation);
				// The display text of each registered font is added to the registry's name list.
				for (LabelMapping font : slideRegistry.getFonts())
				{
					slideRegistry.fontNames.addItem(font.getDisplayText());
				}
				// list holds 0-based positions in output order, so neighbouring entries give the
				// previous and next slide, with -1 at either end. For example, list {0, 2, 5} at i
				// = 1 gives previous 0, current 2 and next 5.
				for (int i = 0; i < list.size(); i++)
				{
					interruptionToken.throwIfInterruptionRequested();
					int idx = (Integer) list.get_Item(i);
					int prevIdx = i > 0 ? (int) (Integer) list.get_Item(i - 1) : -1;
					int nextIdx = i + 1 < list.size() ? (int) (Integer) list.get_Item(i + 1) : -1;
					Slide slide = (Slide) presentation.getSlides().get_Item(idx);
					gen.setSlideIndices(prevIdx, idx, nextIdx);
					formatter.beginSlide(gen, slide);
					gen.flush();
					// A null URL means the slide is written inline in the page. Otherwise the
					// slide goes to an external resource and the page only refers to it.
					if (emptyStrings[idx] == null)
					{
						if (formatId == 0)
						{
							// SVG rendering needs the renderer array built during setup; without
							// it, a NullReferenceException is thrown.
							if (renderers == null)
							{
								throw new NullReferenceException("Canvas couldn't be empty.");
							}
							final SvgSlideRenderer canvas = renderers[idx];
							// flagIt is set only on renderers that are written inline, never in
							// the external branch below.
							canvas.flagIt = true;
							if (options.getNotesCommentsLayouting().getNotesPosition() != 0)
							{
								// A missing notes slide is added before rendering, so the
								// presentation gains a notes slide as a side effect.
								INotesSlide notesSlide = slide.getNotesSlideManager().getNotesSlide();
								if (notesSlide == null)
								{
									notesSlide = slide.getNotesSlideManager().addNotesSlide();
								}
								final SlideShapeContext context = new SlideShapeContext(notesSlide, dict, settings, gen, formatter.getController(), ((SVGOptions) fragmentOptions).getShapeFormattingController());
								((NotesSlide) notesSlide).getRenderer().renderTo(canvas, context, settings);
							}
							else
							{
								final SlideShapeContext context = new SlideShapeContext(slide, dict, settings, gen, formatter.getController(), ((SVGOptions) fragmentOptions).getShapeFormattingController());
								slide.getRenderer().renderTo(canvas, null, context, settings, interruptionToken);
							}
							// The SVG is written into the page only if the renderer reports that
							// it drew something.
							if (canvas.isRendered())
							{
								canvas.writeDocument(gen.getWriter(), false);
							}
						}
						else
						{
							// Raster size: the width × scale, and the height first converted to
							// int and then × scale, each rounded and converted to int. For
							// example, 720 × 540 at scale 2 gives 1440 × 1080.
							SizeF2 prSize = ((SlideSize) presentation.getSlideSize()).toInternalSize().getSizeF();
							Size2 newSize = new Size2(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(prSize.getWidth() * slideFormat.getScale())), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(ObjectCasts.toInt32(Float.valueOf(prSize.getHeight()), 13) * slideFormat.getScale())), 14));
							Bitmap2 image2 = slide.getRenderer().createBitmap(newSize.toDimensions());
							// The bitmap is embedded in the page as a base64 data URI instead of
							// being saved separately.
							writeInlineImage(writer, image2, frameCoded, rasterEncoderParams);
						}
					}
					else
					{
						// External branch: the slide is encoded into a memory buffer and handed to
						// the link controller under its location id. The page then gets a tag that
						// points to the stored URL.
						MemoryStream2 stm = new MemoryStream2();
						try
						{
							if (formatId == 0)
							{
								if (renderers == null)
								{
									throw new NullReferenceException("Canvas couldn't be empty.");
								}
								final SvgSlideRenderer canvas = renderers[idx];
								if (options.getNotesCommentsLayouting().getNotesPosition() != 0)
								{
									INotesSlide notesSlide = slide.getNotesSlideManager().getNotesSlide();
									if (notesSlide == null)
									{
										notesSlide = slide.getNotesSlideManager().addNotesSlide();
									}
									final SlideShapeContext context = new SlideShapeContext(notesSlide, dict, settings, gen, formatter.getController(), ((SVGOptions) fragmentOptions).getShapeFormattingController());
									((NotesSlide) notesSlide).getRenderer().renderTo(canvas, context, settings);
								}
								else
								{
									final SlideShapeContext context = new SlideShapeContext(slide.getRenderer().getSlideSource(), dict, settings, gen, formatter.getController(), ((SVGOptions) fragmentOptions).getShapeFormattingController());
									slide.getRenderer().renderTo(canvas, null, context, settings, interruptionToken);
								}
								canvas.saveDocument(stm, true);
								// pendingCount holds the location index that fillSlideHtmlInfo set
								// for a newly stored slide.
								linkCtrl.saveExternal(canvas.pendingCount, stm.toArray());
								writer.writeLine(StringHelper.format("<object data=\"{0}\" type=\"image/svg+xml\"></object>", new Object[] { emptyStrings[idx] }));
							}
							else
							{
								SizeF2 prSize = ((SlideSize) presentation.getSlideSize()).toInternalSize().getSizeF();
								Size2 newSize = new Size2(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(prSize.getWidth() * slideFormat.getScale())), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(ObjectCasts.toInt32(Float.valueOf(prSize.getHeight()), 13) * slideFormat.getScale())), 14));
								Bitmap2 image2 = slide.getRenderer().createBitmap(newSize.toDimensions());
								image2.save(stm, frameCoded, rasterEncoderParams);
								// The raster image is stored under the location id recorded in
								// imgIds for this slide.
								linkCtrl.saveExternal(imgIds[idx], stm.toArray());
								writer.writeLine(StringHelper.format("<img src=\"{0}\" class=\"slideImage\">", new Object[] { emptyStrings[idx] }));
							}
						}
						finally
						{
							// The buffer is disposed whether or not encoding or saving succeeded.
							if (stm != null)
							{
								stm.dispose();
							}
						}
					}
					// Both the inline and external paths end with endSlide and a flush, so the
					// slide markup is complete before the next slide starts.
					formatter.endSlide(gen, slide);
					gen.flush();
				}
				// endDocument is followed by flushing the generator and then the writer, so that
				// all buffered markup reaches stream.
				formatter.endDocument(gen, presentation);
				gen.flush();
				writer.flush();
			}
			finally
			{
				// Disposes decoded images created by this export unless the presentation's image
				// cache holds them. This runs even after an exception.
				Iterator ie = dict.toDictionary().iterator();
				try
				{
					while (ie.hasNext())
					{
						KeyValuePair thisKp = (KeyValuePair) ie.next();
						if (!((TimestampedCache) presentation.getImageCache()).containsKey(thisKp.getKey()))
						{
							((ImageDecodedEvent) thisKp.getValue()).getImage().dispose();
						}
					}
				}
				finally
				{
					if (ObjectCasts.isDisposable(ie, IDisposable.class))
					{
						((IDisposable) ie).dispose();
					}
				}
			}
		}
		finally
		{
			if (resource != null)
			{
				resource.dispose();
			}
		}
	}

	/**
	 * Null options fall back to defaults before the HTML5 document is written.
	 */
	static void saveHtml5Slides(Presentation presentation, SeekableStream stream, int[] slideIndexes, Html5Options options, InterruptionToken interruptionToken)
	{
		if (options == null)
		{
			options = new Html5Options();
		}
		writeHtml5Web(presentation, stream, options);
	}

	/**
	 * Configures a web document with embedded images and the two animation flags, and puts the
	 * same values, plus a margin of 10 and navigation off, into its globals for the templates. The
	 * presentation is then rendered through an Html5DocumentRenderer onto stream.
	 */
	static void writeHtml5Web(Presentation presentation, SeekableStream stream, IHtml5Options options)
	{
		WebDocumentOptions dopt = new WebDocumentOptions();
		dopt.setTemplateEngine(new Html5TemplateEngine());
		dopt.setOutputSaver(new Html5OutputSaver());
		dopt.setEmbedImages(true);
		dopt.setAnimateShapes(options.getAnimateShapes());
		dopt.setAnimateTransitions(options.getAnimateTransitions());

		WebDocument doc = new WebDocument(dopt);
		doc.getGlobal().put("slideMargin", 0x0a);
		doc.getGlobal().put("embedImages", true);
		doc.getGlobal().put("animateTransitions", options.getAnimateTransitions());
		doc.getGlobal().put("animateShapes", options.getAnimateShapes());
		doc.getGlobal().put("navigationEnabled", false);

		TemplateContext wc = new TemplateContext(presentation, doc
				.getOutput(), doc.getGlobal());
		OutputStreamHolder writer = new OutputStreamHolder(stream);

		Html5DocumentRenderer builder = new Html5DocumentRenderer(wc, writer);
		builder.render();

		// Flushes the writer so the rendered document reaches stream; the stream itself is not
		// closed.
		writer.flush();
	}

	static void saveHtmlDelegate(Presentation presentation, SeekableStream stream, HtmlOptions options, InterruptionToken interruptionToken)
	{
		NotesCommentsLayouter.renderHtml(presentation, stream, options, interruptionToken);
	}

	static void saveHtmlSlidesDelegate(Presentation presentation, SeekableStream stream, int[] slideIndexes, HtmlOptions options, InterruptionToken interruptionToken)
	{
		NotesCommentsLayouter.renderHtmlSlides(presentation, stream, slideIndexes, options, interruptionToken);
	}

	/**
	 * Encodes the image into a memory buffer and writes it as an img tag with a base64 data URI.
	 * Only the first getLength bytes of the buffer are encoded.
	 */
	static void writeInlineImage(OutputStreamHolder writer, RasterImage2 image, CodecInfo frameCoded, ImageOptions rasterEncoderParams)
	{
		MemoryStream2 stm = new MemoryStream2();
		try
		{
			image.save(stm, frameCoded, rasterEncoderParams);
			writer.writeLine(StringHelper.format("<img src=\"data:;base64,{0}\" class=\"slideImage\">", new Object[] { EnumValueConverter.toBase64String(stm.getBuffer(), 0, (int) stm.getLength()) }));
		}
		finally
		{
			if (stm != null)
			{
				stm.dispose();
			}
		}
	}

	private static void fillSlideHtmlInfo(final Presentation presentation,
			final int[] slideIndexes, final String[] titles, final String[] emptyStrings,
			final int[] imgIds, final SvgSlideRenderer[] renderers, final List<Integer> list,
			final String mimeType, final SlideFontRegistry slideRegistry,
			final ObjectLocationIndex locationIndex, final ILinkEmbedController linkCtrl,
			final String mimeTypeExt, final int formatId, final SVGOptions fragmentOptions,
			final HtmlOptions options)
	{
		// Ids of the slides targeted by any hyperlink. A renderer only gets a slide index if its
		// slide is in this list.
		List<Long> interactiveSlideIds = getHyperlinkedSlideIds(presentation);
		for (int idx = 0; idx < slideIndexes.length; idx++)
		{
			// Numbers outside 1..count are skipped, just as in the render loop.
			if (slideIndexes[idx] < 1 || slideIndexes[idx] > presentation.getSlides().size())
			{
				continue;
			}

			Slide slide = (Slide) presentation.getSlides().get_Item(slideIndexes[idx] - 1);
			if (slide == null || (slide.getHidden() && !options.getShowHiddenSlides()))
			{
				continue;
			}


			// Each slide kept past the hidden check is recorded by its slide number, even if it is
			// dropped later for lack of a URL.
			slideRegistry.addSlideNumber(slide.getSlideNumber());
			Iterator ie = slide.getShapes().iterator();
			// Scans the shapes until it finds the first AutoShape whose placeholder type is 0 or
			// 2. If the shapes run out, the title stays null. The labelled block lets that break
			// skip the assignment while the iterator is still disposed.
			titleSearch:
			{
				try
				{
					// the first auto shape with a placeholder of type 0 or 2 gives the slide title
					Shape item2;
					do
					{
						if (!ie.hasNext())
						{
							break titleSearch;
						}
						item2 = (Shape) ie.next();
					}
					while (!ObjectCasts.isInstanceOf(item2, AutoShape.class)
							|| item2.getPlaceholder() == null
							|| item2.getPlaceholder().getType() != 0 && item2.getPlaceholder().getType() != 2);

					titles[slideIndexes[idx] - 1] = ((TextFrame) ((AutoShape) item2)
						.getTextFrame()).getPlainText();
				}
				finally
				{
					if (ObjectCasts.isDisposable(ie, IDisposable.class))
					{
						((IDisposable) ie).dispose();
					}
				}
			}

			boolean removeSlide = false;
			// statusOut[0] reports what the location index did. A value of 0 marks a newly stored
			// location, which gets a URL from the controller, and 2 drops the slide.
			int[] statusOut = new int[] { 0 };
			int locationIdx = locationIndex.getOrStoreLocation(linkCtrl,
					slide, null, "slide", mimeType, mimeTypeExt, statusOut);
			boolean isNew = statusOut[0] == 0;
			if (isNew)
			{
				emptyStrings[slideIndexes[idx] - 1] = linkCtrl.getUrl(locationIdx, 0);
				// A new location with no URL is also dropped, so the slide is left out of list and
				// gets no renderer.
				if (emptyStrings[slideIndexes[idx] - 1] == null)
				{
					removeSlide = true;
				}
			}
			if (removeSlide || statusOut[0] == 2)
			{
				continue;
			}

			// list stores 0-based positions, which is the form the render loop uses to index
			// emptyStrings and renderers.
			list.addItem(slideIndexes[idx] - 1);
			if (formatId == 0)
			{
				// A new location gets its own registry seeded with the shared fonts; otherwise the
				// shared registry is reused.
				SlideFontRegistry registry;
				if (isNew)
				{
					registry = new SlideFontRegistry(locationIndex);
					registry.addFonts(slideRegistry.getFonts());
				}
				else
				{
					registry = slideRegistry;
				}
				if (options.getNotesCommentsLayouting().getNotesPosition() != 0)
				{
					// The renderer is sized from the notes size or the slide size, each converted
					// to int, with 72 for all three float arguments.
					renderers[slideIndexes[idx] - 1] = new SvgSlideRenderer(
							ObjectCasts.toInt32(Float.valueOf(((NotesSize) presentation.getNotesSize()).toInternalSize()
									.getWidth()), 13),
							ObjectCasts.toInt32(Float.valueOf(((NotesSize) presentation.getNotesSize()).toInternalSize()
									.getHeight()), 13), 72f, 72f, 72f, fragmentOptions, registry);
				}
				else
				{
					renderers[slideIndexes[idx] - 1] = new SvgSlideRenderer(
							ObjectCasts.toInt32(Float.valueOf(((SlideSize) presentation.getSlideSize()).toInternalSize()
									.getWidth()), 13),
							ObjectCasts.toInt32(Float.valueOf(((SlideSize) presentation.getSlideSize()).toInternalSize()
									.getHeight()), 13), 72f, 72f, 72f, fragmentOptions, registry);
				}
				// Gets the 1-based slide number only if some hyperlink targets this slide;
				// otherwise it gets -1.
				renderers[slideIndexes[idx] - 1].slideIndex = interactiveSlideIds
						.containsItem(slide.getSlideId()) ? slideIndexes[idx] : -1;
				// A new location passes its index on for the external save. A reused one gets 0.
				renderers[slideIndexes[idx] - 1].pendingCount = isNew ? locationIdx : 0;
				renderers[slideIndexes[idx] - 1].flagMp = true;
				renderers[slideIndexes[idx] - 1].setSkipBackground(options.getSvgResponsiveLayout());
			}
			else
			{
				// In raster mode, only the location id is kept; the render loop uses it when
				// saving the image externally.
				imgIds[slideIndexes[idx] - 1] = locationIdx;
			}
		}
	}

	/**
	 * Collects the font labels used by the given slides and keeps only those whose display text is
	 * not among the controller's font names. For example, labels {A, B, C} with names {B} give {A,
	 * C}.
	 */
	private static LabelMapping[] getFilteredFonts(final Presentation presentation, final EmbedAllFontsHtmlController embed, final int[] slideIndexes)
	{
		final LabelCollector lc = new LabelCollector(presentation);
		LabelMapping[] lm;
		try
		{
			lm = lc.collect(slideIndexes);
		}
		finally
		{
			// The collector is disposed even if collect throws.
			if (lc != null)
			{
				lc.dispose();
			}
		}

		String[] fontNames = embed.getControllerInternal().getFontNames();
		final List list = new List(lm.length - fontNames.length);
		for (final LabelMapping label : lm)
		{
			// A label is kept when no font name equals its display text under StringHelper.equals,
			// that is, when indexOfMatch returns -1.
			if (MiscUtils.indexOfMatch(fontNames, new Predicate2()
			{
				public boolean matches(String t)
				{
					return StringHelper.equals(t, label.getDisplayText());
				}

				@Override
				public boolean invoke(Object arg) {
					return matches((String) arg);
				}
			}) == -1)
			{
				list.addItem(label);
			}
		}
		return (LabelMapping[]) list.toArray(new LabelMapping[0]);
	}

	// maps the TIFF compression type to the encoder's compression value
	private static long getTiffCompressionCode(int compression)
	{
		long compval;
		// Compression types 1, 2, 3 and 5 map to 6, 3, 4 and 5. Every other type, including 4,
		// falls back to 2.
		switch (compression)
		{
			case 1:
				compval = 6L;
				break;
			case 2:
				compval = 3L;
				break;
			case 3:
				compval = 4L;
				break;
			case 5:
				compval = 5L;
				break;
			default:
				compval = 2L;
		}
		return compval;
	}

	/**
	 * Returns one entry per slide in the presentation, in presentation order. Each entry is the
	 * slide's 0-based position among the exported slides, or -1 if the slide is not exported.
	 */
	private static List<Integer> getVisibleSlideIndexes(final Presentation presentation,
			final int[] slideIndexes, final boolean includeHidden)
	{
		List list = new List();
		// Takes the first path when the request has the slide count as its length, starts at 1 and
		// ends at the count. Only the length and the two ends are checked.
		if (slideIndexes.length > 0 && slideIndexes.length == presentation.getSlides().size()
				&& slideIndexes[0] == 1 && slideIndexes[slideIndexes.length - 1] == presentation
						.getSlides().size())
		{
			int idx = 0;
			Iterator ie = presentation.getSlides().iterator();
			try
			{
				while (ie.hasNext())
				{
					ISlide thisTmp = (ISlide) ie.next();
					int newIdx = -1;
					// Visible slides, and hidden ones when they are included, get consecutive
					// positions. For example, visible, hidden, visible gives {0, -1, 1}.
					if (!thisTmp.getHidden() || includeHidden)
					{
						newIdx = idx++;
					}
					list.addItem(newIdx);
				}
			}
			finally
			{
				if (ObjectCasts.isDisposable(ie, IDisposable.class))
				{
					((IDisposable) ie).dispose();
				}
			}
		}
		else
		{
			// Keeps the requested numbers whose slide is visible or included. Each number must lie
			// in 1..count, because it is used minus one to fetch a slide without a range check.
			List temp = new List();
			for (int i = 0; i < slideIndexes.length; i++)
			{
				if (presentation.getSlides().get_Item(slideIndexes[i] - 1).getHidden() && !includeHidden)
				{
					continue;
				}
				temp.addItem(slideIndexes[i]);
			}
			Iterator ie = presentation.getSlides().iterator();
			try
			{
				while (ie.hasNext())
				{
					ISlide slide = (ISlide) ie.next();
					int index = -1;
					// A slide's entry is the position of its 1-based number in the filtered list,
					// and the first match wins. For example, filtered {3, 1} maps slide 1 to 1,
					// slide 3 to 0 and every other slide to -1.
					for (int j = 0; j < temp.size(); j++)
					{
						if (((int) (Integer) temp.get_Item(j)) == 1 + ((SlideCollection)
								presentation.getSlides()).indexOf(slide))
						{
							index = j;
							break;
						}
					}
					list.addItem(index);
				}
			}
			finally
			{
				if (ObjectCasts.isDisposable(ie, IDisposable.class))
				{
					((IDisposable) ie).dispose();
				}
			}
		}
		return list;
	}

	/**
	 * Collects the target slide ids of every hyperlink container. A click hyperlink takes
	 * precedence; the mouse-over one is used only when there is no click hyperlink. Ids may
	 * repeat.
	 */
	private static List<Long> getHyperlinkedSlideIds(Presentation presentation)
	{
		List<Long> result = new List<>();
		Iterator thisEn = presentation.getHyperlinkQueries().getAnyHyperlinks().iterator();
		try
		{
			while (thisEn.hasNext())
			{
				IHyperlinkContainer current = (IHyperlinkContainer) thisEn.next();
				ISlide targetSlide = null;
				if (current.getHyperlinkClick() != null)
				{
					targetSlide = current.getHyperlinkClick().getTargetSlide();
				}
				else if (current.getHyperlinkMouseOver() != null)
				{
					targetSlide = current.getHyperlinkMouseOver().getTargetSlide();
				}
				if (targetSlide != null)
				{
					result.addItem(targetSlide.getSlideId());
				}
			}
		}
		finally
		{
			// The hyperlink iterator is disposed only if it implements IDisposable.
			if (ObjectCasts.isDisposable(thisEn, IDisposable.class))
			{
				((IDisposable) thisEn).dispose();
			}
		}
		return result;
	}
}
