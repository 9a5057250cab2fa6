/*
 * Walks a set of integer tag codes and, for each one, calls the matching apply method on a
 * builder, so the builder decides what each tag writes. The constructors chain to the
 * three-argument one, which requires a builder and swaps a null tag set for a new
 * IntegerValueSource. writeTags reads the codes in the iterator's order and may skip codes that
 * the given options already report. Codes with no case are ignored. The iterator is disposed
 * afterwards when it implements Disposable.
 */
package com.belvovio.parser.internal.lib.imaging.barcode.internal.tiff;

import com.belvovio.parser.internal.c.a.b.internal.tifftags.ImageTagWriterBase;
import com.belvovio.parser.internal.c.a.b.internal.ffg.IntegerSource;
import com.belvovio.parser.internal.c.a.b.internal.ffg.IntegerValueSource;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

import java.util.Iterator;

/// <summary>
/// Defines image tag writer.
/// </summary>
public class ImageTagWriter 
{
    /// <summary>
    /// The builder.
    /// </summary>
	private ImageTagWriterBase builder;

    /// <summary>
    /// The tag set.
    /// </summary>
	private IntegerSource tagSet;

    /// <summary>
    /// Skip Unsupported flag.
    /// </summary>
	private boolean skipUnsupported = true;

    /// <summary>
    /// Initializes a new instance of the <see cref="T:ImageTagWriter"/> class.
    /// </summary>
	public ImageTagWriter(ImageTagWriterBase builder)
	{
		// Delegates with the skip flag on, so writeTags passes over every code that the options
		// already report.
		this(builder, true);
	}

    /// <summary>
    /// Initializes a new instance of the <see cref="T:ImageTagWriter"/> class.
    /// </summary>
	public ImageTagWriter(ImageTagWriterBase builder, boolean skipUnsupported)
	{
		// Passes a null tag set, which the three-argument constructor replaces with a new
		// IntegerValueSource.
		this(builder, null, skipUnsupported) ;
	}

    /// <summary>
    /// Initializes a new instance of the <see cref="T:ImageTagWriter"/> class.
    /// </summary>
	public ImageTagWriter(ImageTagWriterBase builder, IntegerSource tagSet, boolean skipUnsupported)
	{
		// Only the builder is required here; a null tag set is accepted and replaced below.
		if (builder == null)
		{
			throw new ArgumentNullException2("builder");
		}

		this.skipUnsupported = skipUnsupported;
		this.builder = builder;
		// After this line tagSet is never null, because the field is private and set only here, so
		// writeTags calls getCodes without a null check.
		this.tagSet = tagSet != null ? tagSet : new IntegerValueSource();
	}

    /// <summary>
    /// The write tags.
    /// </summary>
    /// <param name="imageOptions">
    /// The image options.
    /// </param>
	public final void  writeTags(TiffOptions2 imageOptions)
	{
		// The options are checked before the iterator is obtained, so a null argument throws
		// before any builder method runs.
		if (imageOptions == null)
		{
			throw new ArgumentNullException2("imageOptions");
		}

		// The iterator is obtained outside the try block, so if getCodes or getEnumerator throws
		// there is nothing for the finally block to dispose.
		Iterator iterator = tagSet.getCodes().getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				// Each element is converted with TypeUtils.castTo before the switch. The builder
				// calls therefore follow the order in which the tag set yields its codes.
				int tagCode = TypeUtils.castTo(iterator.next(), int.class).intValue();
				// The flag and hasTag must both be true for a skip. With the flag on and options
				// that already hold code 256, applyImageWidth is not called. With the flag off,
				// every code reaches the switch.
				if (this.skipUnsupported && imageOptions.hasTag(tagCode))
				{
					continue;
				}

				// Dispatch each TIFF tag code to the matching builder method
				switch (tagCode)
				{
					// Each case makes exactly one builder call and then breaks, so no code
					// triggers two apply methods. For example, 256 leads to applyImageWidth, 259
					// to applyCompression and 34665 to applyExifIfd.
					case 254:
					this.builder.applyNewSubfileType();
					break;
					case 255:
					this.builder.applySubfileType();
					break;
					case 256:
					this.builder.applyImageWidth();
					break;
					case 257:
					this.builder.applyImageLength();
					break;
					case 258:
					this.builder.applyBitsPerSample();
					break;
					case 259:
					this.builder.applyCompression();
					break;
					case 262:
					this.builder.applyPhotometric();
					break;
					case 263:
					this.builder.applyThreshholding();
					break;
					case 264:
					this.builder.applyCellWidth();
					break;
					case 265:
					this.builder.applyCellLength();
					break;
					case 266:
					this.builder.applyFillOrder();
					break;
					case 269:
					this.builder.applyDocumentName();
					break;
					case 270:
					this.builder.applyImageDescription();
					break;
					case 271:
					this.builder.applyMake();
					break;
					case 272:
					this.builder.applyModel();
					break;
					case 273:
					this.builder.applyStripOffsets();
					break;
					case 274:
					this.builder.applyOrientation();
					break;
					case 277:
					this.builder.applySamplesPerPixel();
					break;
					case 278:
					this.builder.applyRowsPerStrip();
					break;
					case 279:
					this.builder.applyStripByteCounts();
					break;
					case 280:
					this.builder.applyMinSampleValue();
					break;
					case 281:
					this.builder.applyMaxSampleValue();
					break;
					case 282:
					this.builder.applyXResolution();
					break;
					case 283:
					this.builder.applyYResolution();
					break;
					case 284:
					this.builder.applyPlanarConfig();
					break;
					case 285:
					this.builder.applyPageName();
					break;
					case 286:
					this.builder.applyXPosition();
					break;
					case 287:
					this.builder.applyYPosition();
					break;
					case 288:
					this.builder.applyFreeOffsets();
					break;
					case 289:
					this.builder.applyFreeByteCounts();
					break;
					case 290:
					this.builder.applyGrayResponseUnit();
					break;
					case 291:
					this.builder.applyGrayResponseCurve();
					break;
					case 292:
					this.builder.applyGroup3Options();
					break;
					case 293:
					this.builder.applyGroup4Options();
					break;
					case 296:
					this.builder.applyResolutionUnit();
					break;
					case 297:
					this.builder.applyPageNumber();
					break;
					case 300:
					this.builder.applyColorResponseUnit();
					break;
					case 301:
					this.builder.applyTransferFunction();
					break;
					case 305:
					this.builder.applySoftware();
					break;
					case 306:
					this.builder.applyDateTime();
					break;
					case 315:
					this.builder.applyArtist();
					break;
					case 316:
					this.builder.applyHostComputer();
					break;
					case 317:
					this.builder.applyPredictor();
					break;
					case 318:
					this.builder.applyWhitePoint();
					break;
					case 319:
					this.builder.applyPrimaryChromaticities();
					break;
					case 320:
					this.builder.applyColorMap();
					break;
					case 321:
					this.builder.applyHalftoneHints();
					break;
					case 322:
					this.builder.applyTileWidth();
					break;
					case 323:
					this.builder.applyTileLength();
					break;
					case 324:
					this.builder.applyTileOffsets();
					break;
					case 325:
					this.builder.applyTileByteCounts();
					break;
					case 326:
					this.builder.applyBadFaxLines();
					break;
					case 327:
					this.builder.applyCleanFaxData();
					break;
					case 328:
					this.builder.applyConsecutiveBadFaxLines();
					break;
					case 330:
					this.builder.applySubIfd();
					break;
					case 332:
					this.builder.applyInkSet();
					break;
					case 333:
					this.builder.applyInkNames();
					break;
					case 334:
					this.builder.applyNumberOfInks();
					break;
					case 336:
					this.builder.applyDotRange();
					break;
					case 337:
					this.builder.applyTargetPrinter();
					break;
					case 338:
					this.builder.applyExtraSamples();
					break;
					case 339:
					this.builder.applySampleFormat();
					break;
					case 340:
					this.builder.applySMinSampleValue();
					break;
					case 341:
					this.builder.applySMaxSampleValue();
					break;
					case 342:
					this.builder.applyTransferRange();
					break;
					case 343:
					this.builder.applyClipPath();
					break;
					case 344:
					this.builder.applyXClipPathUnits();
					break;
					case 345:
					this.builder.applyYClipPathUnits();
					break;
					case 346:
					this.builder.applyIndexed();
					break;
					case 347:
					this.builder.applyJpegTables();
					break;
					case 351:
					this.builder.applyOpiProxy();
					break;
					case 512:
					this.builder.applyJpegProc();
					break;
					case 513:
					this.builder.applyJpegInterchangeFormat();
					break;
					case 514:
					this.builder.applyJpegInterchangeFormatLength();
					break;
					case 515:
					this.builder.applyJpegRestartInterval();
					break;
					case 517:
					this.builder.applyJpegLosslessPredictors();
					break;
					case 518:
					this.builder.applyJpegPointTransforms();
					break;
					case 519:
					this.builder.applyJpegQTables();
					break;
					case 520:
					this.builder.applyJpegDcTables();
					break;
					case 521:
					this.builder.applyJpegAcTables();
					break;
					case 529:
					this.builder.applyYCbCrCoefficients();
					break;
					case 530:
					this.builder.applyYCbCrSubSampling();
					break;
					case 531:
					this.builder.applyYCbCrPositioning();
					break;
					case 532:
					this.builder.applyReferenceBlackWhite();
					break;
					case 700:
					this.builder.applyXmp();
					break;
					case 32781:
					this.builder.applyImageId();
					break;
					case 32953:
					this.builder.applyReferencePoints();
					break;
					case 33432:
					this.builder.applyCopyright();
					break;
					case 34665:
					this.builder.applyExifIfd();
					break;
					case 34675:
					this.builder.applyIccProfile();
					break;
					// A code with no case, such as 260, lands here and is dropped without an
					// exception, so an unknown code in the tag set does nothing.
					default:
					break;
				}
			}
		}
		finally
		{
			// This finally block runs after a normal end and also when an apply call throws. Only
			// iterators that implement Disposable are disposed; any other iterator is left alone.
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}
}
