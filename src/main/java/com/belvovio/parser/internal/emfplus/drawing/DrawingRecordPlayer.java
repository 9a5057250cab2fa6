/*
 * Base for players that draw image records. It wraps a RecordPlayer in a delegate whose playRecord
 * calls that player's play2. playDrawRecord resolves the image attributes, destination points and
 * source rectangle, then sends bitmaps to drawObject and metafiles to drawBounds followed by
 * drawPath. Subclasses supply playRecord and those three drawing steps.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.emf.EmfHeader;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.DrawRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.BitmapWrapper;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Image2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public abstract class DrawingRecordPlayer {
	/**
	 * Delegate type with a single playRecord, so a player can be invoked through DelegateBase.
	 */
	public abstract static class RecordDelegate extends DelegateBase {
		public abstract void playRecord(RecordBase record, GraphicsContext context);
	}

	protected final RecordDelegate delegate;

	protected DrawingRecordPlayer(final RecordPlayer player) {
		// The anonymous delegate captures the player, which ties each instance to the one
		// RecordPlayer given to the constructor.
		this.delegate = new RecordDelegate() {
			@Override
			public String getDelegateId() {
				// The id begins with the player's identity hash, so delegates for different player
				// instances get different ids.
				return System.identityHashCode(player) + "Aspose.Metafiles.EmfPlus.Rendering.ConcretePlayers.DrawingPlayers.EmfPlusBaseDrawingRecordPlayer.DrawRecord(Aspose.Metafiles.EmfPlus.Records.EmfPlusRecord,Aspose.Metafiles.EmfPlus.Rendering.EmfPlusRenderingContext)";
			}

			@Override
			public void playRecord(RecordBase record, GraphicsContext context) {
				player.play2(record, context);
			}
		};
	}

	public abstract void playRecord(RecordBase record, GraphicsContext context);

	public abstract void drawObject(RasterImage2 rasterImage, PointF2[] points, RectangleF2 rectSource,
			int graphicsUnit, Effects drawImageAttributes, GraphicsContext context);

	public abstract void drawPath(MetafileImage subImage, PointF2[] destPoints, Matrix2 matrix,
			RectangleF2 rectangle, GraphicsContext context);

	public abstract void drawBounds(RectangleF2 bounds, Matrix2 matrix, int brushId, GraphicsContext context);

	public final void playDrawRecord(DrawRecord record, GraphicsContext context) {
		Effects imageAttributes = null;
		// A state index of all ones, read as unsigned 32 bits, means no image attributes and
		// leaves null to pass down. Any other value first selects those attributes in the context.
		if ((record.getStateIndex() & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
			context.selectImageAttributes((int)record.getStateIndex());
			imageAttributes = context.getImageAttributes();
		}

		// This method takes whatever image the context currently holds and does not select one
		// itself.
		Image2 image = context.getImage();
		PointF2[] destinationPoints = GraphicsRecord.convertPointArray(record.getPoints());
		RectangleF2 sourceRect = record.getPathRecord().getPath().getBounds();
		// Bitmaps go straight to drawObject, with the record options passed as the unit. Every
		// other image is cast to MetafileImage.
		if (ObjectCasts.isInstanceOf(image, BitmapWrapper.class)) {
			this.drawObject(((BitmapWrapper)image).getRasterImage(), destinationPoints, sourceRect.getBounds(), record.getOptions(), imageAttributes, context);
		} else {
			// This matrix maps the source rectangle onto the destination points.
			Matrix2 m = new Matrix2(sourceRect.getBounds(), destinationPoints);

			MetafileImage metafile = (MetafileImage)image;
			// Type 3 is checked before the casts to EmfMetafile, and the extra scale applies only
			// when both DPI values are below 96.
			if (metafile.getType() == 3 && ((EmfMetafile)metafile).getDpiX() < 96 && ((EmfMetafile)metafile).getDpiY() < 96) {
				// Low-resolution EMF: scale by the ratio of pixel size to frame size in device units
				EmfMetafile emf = (EmfMetafile)metafile;
				EmfHeader emfHeader = emf.getContent().getHeader();
				// Device size over millimeter size gives device units per millimeter, for example
				// 1920 / 508 ≈ 3.78. The mask reads each size as unsigned 32 bits.
				double scaleX = ((emfHeader.getDevice().getWidth() & 0xFFFFFFFFL) / (float)(emfHeader.getMillimeters().getWidth() & 0xFFFFFFFFL));
				double scaleY = ((emfHeader.getDevice().getHeight() & 0xFFFFFFFFL) / (float)(emfHeader.getMillimeters().getHeight() & 0xFFFFFFFFL));
				// The frame size is divided by 100 and then scaled into device units. For example,
				// a frame width of 10000 at 3.78 gives 378.
				float width = (float)(emfHeader.getFrame().getWidth() / 100f * scaleX);
				float height = (float)(emfHeader.getFrame().getHeight() / 100f * scaleY);
				// This is the ratio of stored pixel size to that frame size. For example, 189 /
				// 378 scales x by 0.5.
				float deltaX = emf.getPixelWidth() / width;
				float deltaY = emf.getPixelHeight() / height;
				Matrix2 scalePage = new Matrix2();
				scalePage.scale(deltaX, deltaY);
				m.multiply(scalePage);
			}
			// The box around the destination points is drawn with brush id 1 before the metafile
			// content itself.
			RectangleF2 boundRect = computeBounds(destinationPoints);
			this.drawBounds(boundRect.getBounds().getBounds(), m, 1, context);

			this.drawPath(metafile, destinationPoints, m, sourceRect.getBounds(), context);
		}
	}

	/**
	 * Returns the smallest axis-aligned rectangle holding every point, or RectangleF2.EMPTY for an
	 * empty array. For example, (1,5) and (4,2) give x 1, y 2, width 3 and height 3.
	 */
	private RectangleF2 computeBounds(PointF2[] points) {
		int count = points.length;

		if (count == 0) {
			return RectangleF2.EMPTY;
		}
		float minX = points[0].getX();
		float maxX = points[0].getX();
		float minY = points[0].getY();
		float maxY = points[0].getY();
		for (int i = 1; i < count; i++) {
			PointF2 point = points[i].getCopy();
			minX = MathHelper.min(minX, point.getX());
			minY = MathHelper.min(minY, point.getY());
			maxX = MathHelper.max(maxX, point.getX());
			maxY = MathHelper.max(maxY, point.getY());
		}
		return new RectangleF2(minX, minY, maxX - minX, maxY - minY);
	}
}
