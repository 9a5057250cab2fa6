package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ProcessingContext;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.metafiles.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.units.ImageDefaults;
import com.belvovio.parser.internal.c.a.p.internal.util.MutableValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends Canvas
{
	@Override
	public void drawCurve(Bitmap2 _bitmap, Point2[] _points)
	{
		// A tension of 0.5 is the default shared by the overloads that omit it.
		drawCurve(_bitmap, _points, 0.5f);
	}

	@Override
	public void drawCurve(Bitmap2 _bitmap, PointF2[] _points)
	{
		drawCurve(_bitmap, _points, 0.5f);
	}

	@Override
	public void drawCurve(Bitmap2 _bitmap, PointF2[] _points, float _tension)
	{
		if (_points == null)
		{
			throw new ArgumentNullException2("Value 'points' cannot be null");
		}

		// The last index is passed as the segment count, so n points yield n - 1 segments starting
		// at index 0.
		drawCurve(_bitmap, _points, 0, _points.length - 1, _tension);
	}

	@Override
	public void drawCurve(Bitmap2 _bitmap, Point2[] _points, float _tension)
	{
		if (_points == null)
		{
			throw new ArgumentNullException2("Value 'points' cannot be null");
		}

		drawCurve(_bitmap, _points, 0, _points.length - 1, _tension);
	}

	@Override
	public void drawCurve(Bitmap2 _bitmap, PointF2[] _points, int _offset, int _nSegments)
	{
		drawCurve(_bitmap, _points, _offset, _nSegments, 0.5f);
	}

	@Override
	public void drawCurve(Bitmap2 _bitmap, Point2[] _points, int _offset, int _nSegments, float _tension)
	{
		GraphicsPath2 path = new GraphicsPath2();

		path.addCurveSegments(_points, _offset, _nSegments, _tension);

		drawPathWithRestore(_bitmap, path);
	}

	@Override
	public void drawCurve(Bitmap2 _bitmap, PointF2[] _points, int _offset, int _nSegments, float _tension)
	{
		GraphicsPath2 path = new GraphicsPath2();

		path.addCurveSegments(_points, _offset, _nSegments, _tension);

		drawPathWithRestore(_bitmap, path);
	}

	@Override
	public void drawEllipse(Bitmap2 _bitmap, Rectangle2 _rect)
	{
		drawEllipse(_bitmap, _rect.getX(), _rect.getY(), _rect.getWidth(), _rect.getHeight());
	}

	@Override
	public void drawEllipse(Bitmap2 _bitmap, RectangleF2 _rect)
	{
		drawEllipse(_bitmap, _rect.getX(), _rect.getY(), _rect.getWidth(), _rect.getHeight());
	}

	@Override
	public void drawEllipse(Bitmap2 _bitmap, int _x, int _y, int _width, int _height)
	{
		drawEllipse(_bitmap, (float)_x, (float)_y, (float)_width, (float)_height);
	}

	@Override
	public void drawEllipse(Bitmap2 _bitmap, float _x, float _y, float _width, float _height)
	{
		Ellipse2D ellipse = new Ellipse2D.Float(_x, _y, _width, _height);

		drawShape(_bitmap, ellipse);
	}

	@Override
	public void MsoDrawIcon(Icon _icon, Rectangle2 _rect)
	{
		if (_icon == null)
		{
			throw new ArgumentNullException2("Value of 'icon' cannot be null");
		}

		// Throws on a null icon before the image is fetched; a null rectangle is not checked.
		drawIcon(_icon.getImage(), _rect.toRectangle());
	}

	@Override
	public void MsoDrawIcon(Icon _icon, int _x, int _y)
	{
		if (_icon == null)
		{
			throw new ArgumentNullException2("Value of 'icon' cannot be null");
		}

		drawImage((ImageBase)_icon.getImage(), _x, _y);
	}

	@Override
	public void MsoDrawIconAt(Icon _icon, Rectangle2 _rect)
	{
		if (_icon == null)
		{
			throw new ArgumentNullException2("Value of 'icon' cannot be null");
		}

		drawIconAt(_icon.getImage(), _rect.toRectangle());
	}

	@Override
	public void MsoDrawImage(ImageBase _image, Point2 _point)
	{
		drawImage(_image, _point.getX(), _point.getY());
	}

	@Override
	public void drawImage(ImageBase _image, PointF2 _point)
	{
		drawImage(_image, _point.getX(), _point.getY());
	}

	@Override
	public void drawImage(ImageBase _image, Point2[] _points)
	{
		if (_image == null)
		{
			throw new ArgumentNullException2("Value of 'image' cannot be null");
		}

		drawImage(_image, new Matrix2(
			new Rectangle2(0, 0, _image.getWidth21(), _image.getHeight16()), _points));
	}

	@Override
	public void drawImage(ImageBase _image, PointF2[] _points)
	{
		if (_image == null)
		{
			throw new ArgumentNullException2("Value of 'image' cannot be null");
		}

		drawImage(_image, new Matrix2(
			new RectangleF2(0, 0, _image.getWidth21(), _image.getHeight16()), _points));
	}

	@Override
	public void drawImage(ImageBase _image, Rectangle2 _destRect)
	{
		drawImage(_image, _destRect.getX(), _destRect.getY(), _destRect.getWidth(), _destRect.getHeight());
	}

	@Override
	public void drawImage(ImageBase _image, RectangleF2 _destRect)
	{
		drawImage(_image, _destRect.getX(), _destRect.getY(), _destRect.getWidth(), _destRect.getHeight());
	}

	@Override
	public void drawImage(ImageBase _image, int _x, int _y)
	{
		drawImage(_image, (float)_x, (float)_y);
	}

	@Override
	public void drawImage(ImageBase _image, float _x, float _y)
	{
		if (_image == null)
		{
			throw new ArgumentNullException2("Value of 'image' cannot be null");
		}

		// Draws at the image's own pixel size; the final argument is passed as true.
		drawImage(_image, _x, _y, _image.getWidth21(), _image.getHeight16(), true);
	}

	@Override
	public void drawImage(ImageBase _image, Rectangle2 _srcRect, Rectangle2 _destRect, int _unit)
	{
		drawImage(_image, RectangleF2.fromRectangle(_srcRect), RectangleF2.fromRectangle(_destRect), _unit);
	}

	@Override
	public void drawImage(ImageBase _image, RectangleF2 _srcRect, RectangleF2 _destRect, int _unit)
	{
		if (_image == null)
		{
			throw new ArgumentNullException2("Value of 'image' cannot be null");
		}

		// The destination rectangle is converted from the caller's unit into unit 2 before the
		// matrix is built.
		RectangleF2 destRect = new RectangleF2(ImageDefaults.pick(_unit, 2, _destRect.getX()),
			ImageDefaults.pick(_unit, 2, _destRect.getY()),
			ImageDefaults.pick(_unit, 2, _destRect.getWidth()),
			ImageDefaults.pick(_unit, 2, _destRect.getHeight()));

		PointF2[] destPoints = new PointF2[] { new PointF2(_srcRect.getLeft(), _srcRect.getTop()),
			new PointF2(_srcRect.getRight(), _srcRect.getTop()), new PointF2(_srcRect.getLeft(), _srcRect.getBottom()) };

		AffineTransform matrix  = new Matrix2(destRect, destPoints).toAffineTransform();

		float	widthRatio = ImageDefaults.pick(1, _unit, 1.0f);
		// Resolutions are rounded to one decimal place, so 95.98 dpi counts as 96.0 and small
		// rounding noise does not change the scale.
		float	xRes = (float)Math.round(_image.getHorizontalResolution() * 10) / 10;
		float	yRes = (float)Math.round(_image.getVerticalResolution() * 10) / 10;

		float widthRatio2 = ImageDefaults.defaultWidth() / xRes;
		float heightRatio2 = ImageDefaults.defaultHeight() / yRes;

		// Resolution scaling is applied only when the unit is not one whose ratio to unit 1 is
		// exactly 1.
		if (widthRatio != 1.0f)
		{
			matrix.scale(widthRatio2, heightRatio2);
		}

		LineLayout saveGs = getPaint3();
		LineLayout tmpGs = new LineLayout(_srcRect);

		// When the current state already belongs to this canvas the source clip is merged into it;
		// otherwise it becomes the clip region outright.
		if (getPaint3().containsState(this))
		{
			applyRegion(tmpGs);
		}
		else
		{
			setClipRegion(tmpGs);
		}

		drawImage(_image, Matrix2.fromAffine(matrix));

		//-- Restore original GS
		applyRegion(saveGs);
	}

	private void drawImageWithRects(ImageBase _imageAdapter, RectangleF2 _srcRect, RectangleF2 _dstRect, int _params, ImageTransform _imageInfo)
	{
		PointF2[] destPoints = new PointF2[] { new PointF2(_srcRect.getX(), _srcRect.getY()),
			new PointF2(_srcRect.getX() + _srcRect.getWidth(), _srcRect.getY()),
			new PointF2(_srcRect.getX(), _srcRect.getY() + _srcRect.getHeight()) };

		drawImageWithDestPoints(_imageAdapter, destPoints, _dstRect.getBottomRight(), _params, _imageInfo);
	}

	private void drawImageWithRects(ImageBase _image, Rectangle2 _srcRect, Rectangle2 _dstRect, int _params, ImageTransform _imageInfo)
	{
		Point2[] destPoints = new Point2[] { new Point2(_srcRect.getX(), _srcRect.getY()),
			new Point2(_srcRect.getX() + _srcRect.getWidth(), _srcRect.getY()),
			new Point2(_srcRect.getX(), _srcRect.getY() + _srcRect.getHeight()) };

		drawImageWithPoints(_image, destPoints, _dstRect.toRectangle(), _params, _imageInfo);
	}

	@Override
	public void drawImage(ImageBase _image, Point2[] _points, Rectangle2 _srcRect, int _unit)
	{
		if (_image == null)
		{
			throw new ArgumentNullException2("Value of 'image' cannot be null");
		}
		if (_points == null)
		{
			throw new ArgumentNullException2("Value of 'destPoints' cannot be null");
		}

		int nDestPoints = _points.length;

		// Three or four points are accepted as a valid argument, but a fourth point is then
		// refused as unsupported, so only three are ever used.
		if ((nDestPoints != 3) && (nDestPoints != 4))
		{
			throw new ArgumentException3("Value of 'destPoints' is invalid");
		}
		if (nDestPoints > 3)
		{
			throw new NotSupportedException2();
		}

		PointF2[] destPoints = new PointF2[3];

		destPoints[0] = _points[0].toPointF();
		destPoints[1] = _points[1].toPointF();
		destPoints[2] = _points[2].toPointF();

		drawImage(_image, destPoints, RectangleF2.fromRectangle(_srcRect), _unit);
	}

	private Matrix2 buildMatrix(PointF2[] destPoints, RectangleF2 srcRect, int units)
	{
		RectangleF2 normalizedRect = new RectangleF2(
			ImageDefaults.pick(units, 2, srcRect.getX()),
			ImageDefaults.pick(units, 2, srcRect.getY()),
			ImageDefaults.pick(units, 2, srcRect.getWidth()),
			ImageDefaults.pick(units, 2, srcRect.getHeight()));
		Matrix2 matrix = new Matrix2(normalizedRect, destPoints);
		return matrix;
	}

	@Override
	public void drawImage(ImageBase _image, PointF2[] _points, RectangleF2 _srcRect, int _unit)
	{
		if (_image == null)
		{
			throw new ArgumentNullException2("Value of 'image' cannot be null");
		}
		if (_points == null)
		{
			throw new ArgumentNullException2("Value of 'destPoints' cannot be null");
		}

		int nDestPoints = _points.length;

		if ((nDestPoints != 3) && (nDestPoints != 4))
		{
			throw new ArgumentException3("Value of 'destPoints' is invalid");
		}
		// Only the upper-left, upper-right and lower-left corners are used; four points are
		// rejected here rather than ignored.
		if (nDestPoints > 3)
		{
			throw new NotSupportedException2();
		}

		// Metafiles are replayed record by record through a clipped task rather than rasterised,
		// so no scaling or resolution math below applies to them.
		if (_image instanceof MetafileImage)
		{
			drawMetafileWithTask((MetafileImage)_image, _points, _srcRect, _unit,
				new ClippedDrawTask()
				{
					@Override
					public boolean apply(MetafileImage _metaImage, MetafileRecord _emr, Canvas _output, ProcessingContext _ctx)
					{
						_metaImage.playRecord(_emr.getType(), _emr, _output);
						return true;
					}
				});
			return;
		}

		Matrix2 matrix = buildMatrix(_points, _srcRect, _unit);

		LineLayout oldGs = getPaint3();
		float widthRatio = ImageDefaults.pickOr(getBrush(), 2, getLineWidth(), 1.0f);
		float heightRatio = ImageDefaults.pickOr(getBrush(), 2, getMiterLimit(), 1.0f);
		// Converts the source size from pixels into the current unit using the image resolution,
		// so an image drawn at a resolution other than the page's keeps its physical size.
		double widthRatio2 = getLineWidth()
												/ _image.getHorizontalResolution() / ImageDefaults.unitDivisors()[getBrush()];
		double heightRatio2 = getMiterLimit()
												/ _image.getVerticalResolution() / ImageDefaults.unitDivisors()[getBrush()];
		float widthRatio3 = ImageDefaults.defaultWidth() / getLineWidth();
		float heightRatio3 = ImageDefaults.defaultHeight() / getMiterLimit();
		java.awt.geom.AffineTransform transform = java.awt.geom.AffineTransform.getScaleInstance(widthRatio2, heightRatio2);

		transform.scale(widthRatio3, heightRatio3);
		transform.scale(widthRatio, heightRatio);

		// Pre-concatenation applies the unit and resolution scaling first and then maps the source
		// rectangle onto the destination points.
		transform.preConcatenate(matrix.toAffineTransform());

		LineLayout saveGs = new LineLayout(_srcRect);
		saveGs.transform(matrix);

		// The clip is intersected with the transformed source rectangle only when the current
		// state is already held by this canvas; oldGs is restored afterwards in either case.
		if (getPaint3().containsState(this))
		{
			applyAreaWithTransform((Area)saveGs.getClip().clone(), getAlignedTransform(), 0, false);
		}

		RectangleF2 defaultR = toRectangle(_points);
		float[] scaleValues = computeScaleFactors(_points, defaultR.getWidth(), defaultR.getHeight(), _srcRect);
		ImageBase image = scaleImageIfNeeded(
			_image,
			scaleValues);

		drawTransformedImage(image,
			Matrix2.fromAffine(transform),
			getAlignedTransform());
		applyRegion(oldGs);
	}

	private ImageBase prepareImage(
		ImageBase _imageAdapter,
		PointF2[] _points,
		RectangleF2 _srcRect,
		int _unit,
		ImageTransform _imageInfo)
	{
		// bits starts as a wrapper around an empty buffer; collectBitmap may fill it, and the
		// image is returned unchanged below when nothing was collected.
		MutableValue<RawBufferAccessor> bits = new MutableValue<RawBufferAccessor>(new RawBufferAccessor(0));
		
		collectBitmap(new Bitmap3(_imageAdapter), bits, _imageInfo);

		Rectangle2 srcRect = Rectangle2.fromRectangleF(_srcRect);

		Bitmap3 bitmap = new Bitmap3(
			Math.max(_imageAdapter.getWidth21(), srcRect.getWidth() + (srcRect.getX() < 0 ? srcRect.getX() : 0)),
			Math.max(_imageAdapter.getHeight16(), srcRect.getHeight() + (srcRect.getY() < 0 ? srcRect.getY() : 0)));

		Bitmap3 pageAdapter = _imageAdapter instanceof Bitmap3
			? (Bitmap3)_imageAdapter
			: new Bitmap3(_imageAdapter);

		bitmap.getPixelColor(
			pageAdapter.getHorizontalResolution(),
			pageAdapter.getVerticalResolution());

		if (_imageInfo == null || bits.value == null || bits.value.isNull())
		{
			return _imageAdapter;
		}

		Bitmap3 bitmap2 = bitmap;

		// When the working bitmap is larger than the source image, a copy clipped to the smaller
		// size on each axis is used, so the locked region below lies inside both.
		if (_imageAdapter.getWidth21() < bitmap2.getWidth21() || _imageAdapter.getHeight16() < bitmap2.getHeight16())
		{
			bitmap2 = new Bitmap3(
				Math.min(_imageAdapter.getWidth21(), bitmap2.getWidth21()),
				Math.min(_imageAdapter.getHeight16(), bitmap2.getHeight16()));
			bitmap2.getPixelColor(
				pageAdapter.getHorizontalResolution(),
				pageAdapter.getVerticalResolution());
		}

		BitmapData2 data = bitmap2.lockRegion(
			new Rectangle2(0, 0,
						   Math.min(_imageAdapter.getWidth21(), bitmap2.getWidth21()),
						   Math.min(_imageAdapter.getHeight16(), bitmap2.getHeight16())),
			3,
			2498570,
			true);

		// The collected raw pixels replace the locked region's buffer before being written back
		// into bitmap2.
		data.setRawBuffer(bits.value);
		bitmap2.applyBitmapData(data);

		return bitmap2;
	}

	private RectangleF2 toRectangle(PointF2[] points)
	{
		RectangleF2 rect = new RectangleF2();

		rect.setX(points[0].getX());
		rect.setY(points[0].getY());
		rect.setWidth(GeometryUtils.distance(points[1], points[0]));
		rect.setHeight(GeometryUtils.distance(points[2], points[0]));

		return rect;
	}

	private ImageBase scaleImageIfNeeded(ImageBase _imageAdapter, float[] _scaleValues)
	{
		int mode = getCompositeMode();
		// Downscaling happens only when both factors shrink, the image is a Bitmap3, and the
		// composite mode is 2, 6 or 7; any other case draws the original image.
		boolean scaleImage = _scaleValues[0] < 1 && _scaleValues[1] < 1 && _imageAdapter instanceof Bitmap3
			&& (mode == 2
				|| mode == 7
				|| mode == 6);

		ImageBase image = scaleImage
			? scaleBitmap((Bitmap3)_imageAdapter, _scaleValues[0], _scaleValues[1])
			: _imageAdapter;

		return image;
	}

	private float[] computeScaleFactors(PointF2[] points, float widthParam, float heightParam, RectangleF2 destRect)
	{
		float[] scaleValues = new float[] { 1, 1 };

		float hypotenuse = GeometryUtils.distance(points[1], points[2]);
		float side1 = widthParam;
		float side2 = heightParam;
		float s = (side1 + side2 + hypotenuse) / 2;
		// Height of the parallelogram over its first side, from Heron's formula
		float rectH = (float)Math.pow(s * (s - side1) * (s - side2) * (s - hypotenuse), 0.5) * 2 / side1;

		// Values below 1 on both axes mean the destination is smaller than the source, which
		// scaleImageIfNeeded uses to decide whether to downscale first.
		scaleValues[0] = (float)(widthParam / destRect.getWidth());
		scaleValues[1] = (float)(rectH / destRect.getHeight());
		return scaleValues;
	}

	private Bitmap3 fitImage(Bitmap3 _image, RectangleF2 _rect, ImageTransform _params)
	{
		if (_params == null)
		{
			return _image;
		}

		// An image already at least as large as the target on both axes is returned as is.
		if (_image.getWidth21() >= _rect.getWidth() && _image.getHeight16() >= _rect.getHeight())
		{
			return _image;
		}

		// Mode 4 keeps the image and only paints the background when one is set; every other mode
		// tiles or wraps the image into a new bitmap of the target size.
		if (_params.mode == 4)
		{
			if (_params.background != null)
			{
				RectangleF2 fillRectF = new RectangleF2(0, 0, _image.getWidth21(), _image.getHeight16());

				LineLayout saveGS = new LineLayout(_rect);

				saveGS.setBounds(fillRectF);
				applyLazyValue(new LazyValue(_params.background), saveGS);
			}
		}
		else
		{
			ImageWrapper adapter = new ImageWrapper(_image, _params.mode);
			// The target size is truncated to whole pixels, so 10.9 becomes 10.
			Bitmap3 newImage = new Bitmap3((int)_rect.getWidth(), (int)_rect.getHeight());
			Canvas graphics = Canvas.createCanvas(newImage);

			graphics.fillRectangle(adapter, new RectangleF2(0, 0, _rect.getWidth(), _rect.getHeight()));

			_image = newImage;
		}

		return _image;
	}
	
	private int lineCount;
	private Integer defaultGap = 3;
	private int lineSpacing = 4;

	Rectangle bounds;

	/**
	 * Holds one line's segments and tab widths; width accumulates as segments are added.
	 */
	class LineInfo
	{
		List<TextSegment> segments = new ArrayList<TextSegment>();
		List<Float> tabWidths = new ArrayList<Float>();
		TextSegment lastSegment = null;
		float width = 0;

		@Override
		public String toString()
		{
			String result = "line: width=" + width + " tabs widthes: ";
			for (int i = 0; i < tabWidths.size(); i++) {
				result += i + "-" + tabWidths.get(i) + " ";
			}
			return result;
		}
	}

	class TextSegment
	{
		float x = 0;
		float y = 0;
		float segmentWidth = 0;
		float segmentHeight = 0;
		String text = "";
		int position = 0;
		boolean tabbed = false;
		boolean positioned = false;

		/**
		 * Setting a position also marks the segment as positioned, which is how a placed segment
		 * is told apart from one still at its default of 0, 0.
		 */
		public void setPosition(float x1, float y1)
		{
			x = x1;
			y = y1;
			positioned = true;
		}

		@Override
		public String toString()
		{
			return "(" + x + ", " + y + ", " + segmentWidth + ", " + segmentHeight + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
		}

	}

}
