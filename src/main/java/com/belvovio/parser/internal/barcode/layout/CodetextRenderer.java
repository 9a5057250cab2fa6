/*
 * Lays out and draws the human-readable text of a barcode. The text is placed either as one block
 * above or below the bars, or split into pieces that fill the gaps between bar segments. For
 * quiet-zone layouts, measureLayout delegates to measureLayoutDetailed. That method records the
 * widths of the first character and the checksum, and stores the full text size in textSize, which
 * drawSegments later reads to place every piece. The detailed measurement must therefore run
 * before drawSegments. draw places the whole text with alignedBounds. fitFontSize searches
 * downward for a pixel font size at which the text needs no extra lines at a given width.
 */
package com.belvovio.parser.internal.barcode.layout;

import com.belvovio.parser.internal.embedded.library.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeLocation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.FontUnit;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.FontUtils;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.drawing.CanvasSurface;
import com.belvovio.parser.internal.c.a.b.internal.drawing.TextLayoutHelper;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.embedded.library.barcode.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.text.sst.SizeF2;
import com.belvovio.parser.internal.barcode.presets.EncodingSettings;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class CodetextRenderer
{
	private final BarCodeGenerator textMeasurer;
	private final String text;
	private final CodetextParameters parameters;
	private final EncodingSettings layoutFlags;
	/**
	 * Full text size from the last detailed measurement. drawSegments uses its height for every
	 * background fill and text box, and for bottom alignment.
	 */
	private Size2 textSize = new Size2();
	/**
	 * Box built by the last measureLayoutDetailed call. It is replaced on every call.
	 */
	private SizeAccumulator textBox;

	public CodetextRenderer( BarCodeGenerator textMeasurer, String text, CodetextParameters parameters, EncodingSettings layoutFlags )
	{
		this.textMeasurer = textMeasurer;
		this.text = text;
		this.parameters = parameters;
		this.layoutFlags = layoutFlags;
	}

	public SizeAccumulator measureLayout( int maxWidth, FontUnit fontUnit )
	{
		// Quiet-zone layouts need the leading and trailing widths and the stored textSize, so they
		// take the detailed path.
		if( this.layoutFlags.getHasQuietZone() )
			return measureLayoutDetailed( maxWidth, fontUnit );

		Size2 layoutSize = new Size2( 0, 0 );
		if( this.parameters.getLocation() != CodeLocation.NONE && !StringUtils.isNullOrEmpty( this.text ) )
		{
			// The text height is increased by the configured space between text and bars. For
			// example, 120x14 text with a space of 3 gives 120x17. With location NONE or empty
			// text, the size stays 0x0.
			Size2 codeSize = measureText( this.text, maxWidth, fontUnit.getFont() ).copy();
			layoutSize = new Size2( codeSize.getWidth(), codeSize.getHeight() + this.parameters.getSpace().getPx() );
		}

		SizeAccumulator result = new SizeAccumulator();
		result.setSize( layoutSize.copy() );

		return result;
	}

	private SizeAccumulator measureLayoutDetailed( int maxWidth, FontUnit fontUnit )
	{
		textBox = new SizeAccumulator();
		// The box starts at 0x0 with no leading or trailing width, so location NONE or empty text
		// returns an empty box.
		textBox.setSize( new Size2( 0, 0 ) );

		if( this.parameters.getLocation() != CodeLocation.NONE
				&& !StringUtils.isNullOrEmpty( this.text ) )
		{
			Size2 partSize;

			if( this.layoutFlags.getHasSupplement() )
			{
				// With a supplement, the width of the first character becomes the leading width.
				// substring(0, 1) is valid here because the enclosing check has already rejected
				// empty text.
				partSize = measureText( this.text.substring( 0, 1 ), maxWidth, fontUnit.getFont() );
				textBox.setLeading( partSize.getWidth() );
			}

			if( this.layoutFlags.getHasCheckDigit() )
			{
				// The trailing width comes from the checksum stored in the parameters, not from
				// the codetext itself.
				partSize = measureText( this.parameters.getChecksum(), maxWidth, fontUnit.getFont() );
				textBox.setTrailing( partSize.getWidth() );
			}

			textSize = measureText( this.text, maxWidth, fontUnit.getFont() );
			// The reported height is the measured height scaled by 0.7 and rounded up. For
			// example, 20 gives ceil(14.0) = 14 and 19 gives ceil(13.3) = 14. The width is
			// unchanged.
			textBox.setSize( new Size2(
					textSize.getWidth(),
					com.belvovio.parser.internal.embedded.library.barcode.internal.util.TypeConverter.toInt32( Double.valueOf( MathUtil.ceiling( textSize.getHeight() * 0.7f ) ), 14 ) ) );

			return textBox;
		}

		return textBox;
	}

	/**
	 * Draws the whole text as a single block aligned inside bounds. It throws through
	 * alignedBounds when the text and space do not fit.
	 */
	public void draw( Canvas canvas, Rectangle2 bounds )
	{
		if( this.parameters.getLocation() != CodeLocation.NONE
				&& !StringUtils.isNullOrEmpty( this.text ) )
		{
			CanvasSurface canvasSurface = canvas.createCanvas( DrawingColor.fromAwtColor( this.parameters.getColor() ) );
			try
			{
				TextLayoutHelper.drawText(this.text, this.parameters.getFont().getFont(), canvasSurface, Extent.fromRectangle( alignedBounds( bounds ) ), canvas, this.textMeasurer );
			} finally
			{
				if( canvasSurface != null )
					canvasSurface.dispose();
			}
		}
	}

	/**
	 * Segment start and end values are offsets from bounds.getLeft(). Each gap between consecutive
	 * segments gets a background fill and then text drawn over it. Only 2 or 3 segments place the
	 * main text. Other counts draw only the supplement character and the checksum. segments must
	 * be non-empty when a supplement or check digit is enabled. The nested try/finally blocks
	 * dispose both surfaces, inner first.
	 */
	public void drawSegments( Canvas canvas, Rectangle2 bounds, SegmentMode[] segments )
	{
		if( this.parameters.getLocation() != CodeLocation.NONE
				&& !StringUtils.isNullOrEmpty( this.text ) )
		{
			CanvasSurface canvasSurface = canvas.createCanvas( DrawingColor.fromAwtColor( this.parameters.getColor() ) );
			try
			{
				CanvasSurface backCanvasSurface = canvas.createCanvas( DrawingColor.fromAwtColor( this.parameters.getBackColor() ) );
				try
				{
					int x = bounds.getLeft(), y = bounds.getY();
					// ABOVE keeps the top edge. Every other location aligns the text to the bottom
					// of bounds. For example, with bounds y=0, height 100 and a stored text height
					// of 14, y becomes 86.
					switch( this.parameters.getLocation() )
					{
						case ABOVE:
							break;

						case NONE:
						case BELOW:
						default:
							y += bounds.getHeight() - this.textSize.getHeight();
							break;
					}

					String text = this.text;
					// The supplement character is drawn in a box that ends at the first segment's
					// start. For example, with x=0, a segment start of 10 and a character width of
					// 7, the fill covers 3 to 10. The text box begins 1 px further left, is 1 px
					// wider and is 1 px lower. The remaining pieces then use the text without that
					// first character.
					if( this.layoutFlags.getHasSupplement() )
					{
						Size2 partSize = measureText( StringUtils.substring( this.text, 0, 1 ), 2.1474836E09F, this.parameters.getFont().getFont() ).copy();
						canvas.fillRectangle( backCanvasSurface, new Rectangle2( x + segments[ 0 ].getStart() - partSize.getWidth(), y, partSize.getWidth(), this.textSize.getHeight() ) );
						TextLayoutHelper.drawText(StringUtils.substring( this.text, 0, 1 ), this.parameters.getFont().getFont(), canvasSurface,
								Extent.fromRectangle( alignedBoundsFor( StringUtils.substring( this.text, 0, 1 ), new Rectangle2( x + segments[ 0 ].getStart() - partSize.getWidth() - 1, y + 1, partSize.getWidth() + 1, this.textSize.getHeight() ) ) ).copy(), canvas, this.textMeasurer );
						text = StringUtils.substringFrom( this.text, 1 );
					}

					if( segments.length == 2 )
					{
						// With two segments, the whole remaining text goes in the single gap
						// between segment 0's end and segment 1's start.
						canvas.fillRectangle( backCanvasSurface, new Rectangle2( x + segments[ 0 ].getEnd(), y, segments[ 1 ].getStart() - segments[ 0 ].getEnd(), this.textSize.getHeight() ) );
						TextLayoutHelper.drawText(text, this.parameters.getFont().getFont(), canvasSurface, Extent.fromRectangle( alignedBoundsFor( text, new Rectangle2( x + segments[ 0 ].getEnd(), y, segments[ 1 ].getStart() - segments[ 0 ].getEnd(), this.textSize.getHeight() ) ) ).copy(), canvas, this.textMeasurer );
					} else
					{
						if( segments.length == 3 )
						{
							canvas.fillRectangle( backCanvasSurface, new Rectangle2( x + segments[ 0 ].getEnd(), y, segments[ 1 ].getStart() - segments[ 0 ].getEnd(), this.textSize.getHeight() ) );
							canvas.fillRectangle( backCanvasSurface, new Rectangle2( x + segments[ 1 ].getEnd(), y, segments[ 2 ].getStart() - segments[ 1 ].getEnd(), this.textSize.getHeight() ) );

							// With three segments, the text is split at length/2 using integer
							// division. For example, "123456" splits into "123" and "456", and
							// "1234567" splits into "123" and "4567". Each text box starts 8 px
							// before its gap and is 12 px wider than it, so it extends 4 px past
							// the gap's end. For example, a gap from 20 to 60 gives a box from 12
							// to 64. The background fill still covers only the gap.
							String part = StringUtils.substring( text, 0, text.length() / 2 );
							TextLayoutHelper.drawText(part, this.parameters.getFont().getFont(), canvasSurface, Extent.fromRectangle( alignedBoundsFor( part, new Rectangle2( x + segments[ 0 ].getEnd() - 8, y + 1, segments[ 1 ].getStart() - segments[ 0 ].getEnd() + 12, this.textSize.getHeight() ) ) ).copy(), canvas, this.textMeasurer );

							part = StringUtils.substringFrom( text, text.length() / 2 );
							TextLayoutHelper.drawText(part, this.parameters.getFont().getFont(), canvasSurface, Extent.fromRectangle( alignedBoundsFor( part, new Rectangle2( x + segments[ 1 ].getEnd() - 8, y + 1, segments[ 2 ].getStart() - segments[ 1 ].getEnd() + 12, this.textSize.getHeight() ) ) ).copy(), canvas, this.textMeasurer );
						}
					}

					if( this.layoutFlags.getHasCheckDigit() )
					{
						// The checksum is measured on one unwrapped line and drawn immediately to
						// the right of the last segment's end.
						Size2 partSize = measureText( this.parameters.getChecksum(), 2.1474836E09F, this.parameters.getFont().getFont() ).copy();
						canvas.fillRectangle( backCanvasSurface, new Rectangle2( x + segments[ segments.length - 1 ].getEnd(), y, partSize.getWidth(), this.textSize.getHeight() ) );
						TextLayoutHelper.drawText(this.parameters.getChecksum(), this.parameters.getFont().getFont(), canvasSurface, Extent.fromRectangle( alignedBoundsFor( this.parameters.getChecksum(), new Rectangle2( x + segments[ segments.length - 1 ].getEnd(), y + 1, partSize.getWidth(), this.textSize.getHeight() ) ) ).copy(), canvas, this.textMeasurer );
					}
				} finally
				{
					if( backCanvasSurface != null )
						backCanvasSurface.dispose();
				}
			} finally
			{
				if( canvasSurface != null )
					canvasSurface.dispose();
			}
		}
	}

	/**
	 * Same rule as the caption measurement. NoWrap measures on one line and clamps only the width
	 * to maxWidth. Otherwise the text wraps at maxWidth. Both branches round up.
	 */
	private Size2 measureText( String text, float maxWidth, FontWrapper font )
	{
		if( this.parameters.getNoWrap() )
		{
			SizeF2 nonWrappedSize = this.textMeasurer.createSymbol( text, Float.MAX_VALUE, font );

			return new Size2( (int) MathUtil.ceiling( Math.min( maxWidth, nonWrappedSize.getWidth() ) ), (int) MathUtil.ceiling( nonWrappedSize.getHeight() ) );
		} else
		{
			SizeF2 wrappedSize = this.textMeasurer.createSymbol( text, maxWidth, font );

			return new Size2( (int) MathUtil.ceiling( wrappedSize.getWidth() ), (int) MathUtil.ceiling( wrappedSize.getHeight() ) );
		}
	}

	/**
	 * Always wraps at maxWidth and ignores NoWrap, so fitFontSize can detect line breaks even when
	 * NoWrap is set.
	 */
	private Size2 measureTextWrapped( String text, float maxWidth, FontWrapper font )
	{
		SizeF2 wrappedSize = this.textMeasurer.createSymbol( text, maxWidth, font );

		return new Size2( (int) MathUtil.ceiling( wrappedSize.getWidth() ), (int) MathUtil.ceiling( wrappedSize.getHeight() ) );
	}

	private Rectangle2 alignedBounds( Rectangle2 bounds )
	{
		// No padding is involved. The whole bounds width is the limit, and only the text height
		// plus the configured space must fit in the bounds height.
		Size2 textSize = measureText( this.text, bounds.getWidth(), this.parameters.getFont().getFont() ).copy();

		if( textSize.getHeight() + this.parameters.getSpace().getPx() > bounds.getHeight() )
			throw new BarCodeException( StringUtils.format( "Can't render codetext '{0}': not enough space", new Object[]{ this.text } ) );

		int x = bounds.getX();
		switch( this.parameters.getAlignment() )
		{
			case CENTER:
				// Worked example with bounds x=0, width 200 and text width 120. CENTER gives 40,
				// RIGHT gives 80, and any other alignment stays at 0.
				x = x + (bounds.getWidth() - textSize.getWidth()) / 2;
				break;

			case RIGHT:
				x = x + (bounds.getWidth() - textSize.getWidth());
				break;

			default:
				break;
		}

		int y = bounds.getY();
		switch( this.parameters.getLocation() )
		{
			case ABOVE:
				break;

			case NONE:
			case BELOW:
			default:
				// Any location other than ABOVE puts the text at the bottom edge of bounds. For
				// example, a height of 40 with text 14 tall gives a y offset of 26.
				y = y + (bounds.getHeight() - textSize.getHeight());
				break;
		}

		return new Rectangle2( x, y, textSize.getWidth(), textSize.getHeight() );
	}

	/**
	 * Aligns horizontally only and keeps bounds.getY(). There is no fit check. Text wider than the
	 * box gives a negative offset, for example CENTER with a box 40 wide and text 50 wide moves x
	 * by -5.
	 */
	private Rectangle2 alignedBoundsFor( String text, Rectangle2 bounds )
	{
		Size2 textSize = measureText( text, bounds.getWidth(), this.parameters.getFont().getFont() ).copy();

		int x = bounds.getX();
		switch( this.parameters.getAlignment() )
		{
			case CENTER:
				x += (bounds.getWidth() - textSize.getWidth()) / 2;
				break;

			case RIGHT:
				x += bounds.getWidth() - textSize.getWidth();
				break;

			default:
				break;
		}

		return new Rectangle2( x, bounds.getY(), textSize.getWidth(), textSize.getHeight() );
	}

	public void applyFont( FontUnit font )
	{
		// Writes into the CodetextParameters passed to the constructor, so every later measurement
		// and draw uses this font.
		this.parameters.setFont( font );
	}

	public int fitFontSize( int width, int height )
	{
		// A copy is adjusted so the parameters' font is left untouched. The search starts with a
		// pixel size equal to the given height.
		FontUnit fitFont = FontUtils.copyFont( this.parameters.getFont() );
		fitFont.getSize().setPixels( height );

		// shrinks the font until the text no longer needs extra lines at the given width
		int originHeight = measureTextWrapped( this.text, 2.1474836E09F, fitFont.getFont() ).getHeight();
		int targetHeight = measureTextWrapped( this.text, width, fitFont.getFont() ).getHeight();
		// The size drops by 3 px per step while wrapping at width produces more height than a
		// single line. For example, starting at 30 the loop tries 27, 24 and so on. It stops once
		// the heights match or the size is 3 or less.
		while( targetHeight > originHeight && fitFont.getSize().getPixels() > 3 )
		{
			fitFont.getSize().setPixels( fitFont.getSize().getPixels() - 3 );

			originHeight = measureTextWrapped( this.text, 2.1474836E09F, fitFont.getFont() ).getHeight();
			targetHeight = measureTextWrapped( this.text, width, fitFont.getFont() ).getHeight();
		}

		return fitFont.getSize().getPx();
	}
}
