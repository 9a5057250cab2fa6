/*
 * Finds rotated bull's eye candidates in a grayscale image, works out each one's angle and decodes
 * the area around it. decode first finds candidates with RegionDetector. Both decode and
 * decodeRegions then measure each candidate's angle from line segments around it and store it as
 * the candidate's score. refineRegions traces the four edges of the symbol along that angle, warps
 * the enclosed area into its own context and runs AztecFastDecoder on it; if nothing decodes, it
 * re-centers the area on the candidate, finds the corners again with a separate skew angle per
 * side, and scales the second decode's corners back. Result corners are mapped to source
 * coordinates, and candidates that decode are marked so that later passes skip them.
 */
package com.belvovio.parser.internal.barcodedetection;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.segments.SegmentDetector;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.segments.SegmentList;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.segments.SegmentType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.FloatBitmap;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.PointList;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.sources.Code39Decoder;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.sources.CLSCompliant;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeGeometry;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageResampler;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.tracing.LineFilter;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.tracing.SweepLine;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.tracing.SegmentMode;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.tracing.WorkerRange;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.tracing.LineSource;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.tracing.LineTracer;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.tracing.FilterParams;
import com.belvovio.parser.internal.c.a.b.internal.eed.RegionDetector;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.segmentation.SegmentResultList;
import com.belvovio.parser.internal.tiff.frame.DecodeContext;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.GridConstants;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.collections.IndexedValue;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.collections.ObjectMap;
import com.belvovio.parser.internal.aztec.AztecCandidate;
import com.belvovio.parser.internal.aztec.AztecGeometry;
import com.belvovio.parser.internal.aztec.DecodeResult;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.imaging.enhance.ImageBinarizer;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Uses image, threshold, progress and decodeTypes from the base class, and the methods below read
 * them throughout.
 */
public class RotatedRegionDetector extends AztecBarcodeDecoder
{

	public RotatedRegionDetector( ByteBitmap2 image, AbortCheck progress, BaseDecodeType decodeTypes )
	{
		super( image, progress, decodeTypes );
	}

	/**
	 * An empty list returns a new empty list before any abort check. Otherwise the given
	 * candidates get fresh angle estimates, overwriting the score of each one whose angle can be
	 * measured, before they are refined.
	 */
	@Override
	public List<DecodeResult> decodeRegions( List<AztecCandidate> candidates )
	{
		if ( candidates.size() == 0 )
		{
			return new ArrayList<DecodeResult>();
		}

		progress.checkAbort( true );

		// Estimate the orientation of each candidate
		estimateRegionAngles( candidates );

		progress.checkAbort( true );

		return refineRegions( candidates );
	}

	/**
	 * Scan an image for candidate regions, and then refine these candidates.
	 */
	@Override
	public List<DecodeResult> decode( CLSCompliant input )
	{
		// scanCandidates returns null rather than an empty list when no region is found, hence the
		// null check below.
		List<AztecCandidate> candidates = scanCandidates( input );

		if ( candidates == null || candidates.size() == 0 )
		{
			return new ArrayList<DecodeResult>();
		}

		progress.checkAbort( true );

		return refineRegions( candidates );
	}

	/**
	 * Decode the area around each candidate and map the results back to the
	 * coordinates of the source image. Candidates that produced results are marked.
	 */
	private List<DecodeResult> refineRegions( List<AztecCandidate> candidates )
	{
		List<DecodeResult> result = new ArrayList<DecodeResult>();

		for ( AztecCandidate candidate : candidates )
		{
			progress.checkAbort( true );

			if ( candidate.isMarked() ) // already decoded
				continue;

			// Expand the rough candidate's borders into symbol borders
			Quadrilateral q = detectSymbols( candidate );
			// Rejects a missing quad or a very elongated one, where one pair of side lengths sums
			// to less than an eighth of the other pair. Example: heights 10+10=20 and 20*8=160,
			// while widths 90+80=170, so this candidate is skipped.
			if ( q == null
					|| ( MathUtil.abs( q.getLeftHeight() ) + MathUtil.abs( q.getRightHeight() ) ) * 8 < ( MathUtil.abs( q.getBottomWidth() ) + MathUtil.abs( q.getTopWidth() ) )
					|| ( MathUtil.abs( q.getBottomWidth() ) + MathUtil.abs( q.getTopWidth() ) ) * 8 < ( MathUtil.abs( q.getLeftHeight() ) + MathUtil.abs( q.getRightHeight() ) ) )
				continue;

			PointQuad outer = FilterParams.outerQuad( q );
			PointQuad inner = FilterParams.innerQuad( q );

			// Skip areas that are too large
			if ( MathUtil.hypot( inner.bottomRight.getX(), inner.bottomRight.getY() ) > 1510 || MathUtil.hypot( inner.bottomRight.getX(), inner.bottomRight.getY() ) > MathUtil.max( image.width, image.height ) * 2 )
				continue;

			progress.checkAbort( true );

			DecodeContext area = FilterParams.createContext( image, outer, inner );

			// Maps points of the decoded area back to the source image
			PerspectiveWarp.PerspectiveMatrix transform = new PerspectiveWarp.PerspectiveMatrix( inner, outer );

			List<DecodeResult> localResult = new ArrayList<DecodeResult>();
			// Decoding runs on the warped area, so the corners it returns are in area coordinates
			// until the final loop maps them.
			List<DecodeResult> decoded = new AztecFastDecoder( area.getColorSpace(), progress, decodeTypes ).decode( new Code39Decoder( area.getColorSpace(), GridConstants.KIND_E ) );

			localResult.addAll( decoded );

			progress.checkAbort( true );

			if ( decoded.size() == 0 )
			{
				// Re-center the area on the candidate and search for the corners again
				IntPoint pt = PerspectiveWarp.warpPoint( area.getColorSpace().width, area.getColorSpace().height, new PerspectiveWarp.PerspectiveMatrix( inner, outer ), candidate.getPoint() );
				// The candidate must lie at least 6 pixels inside every edge of the area. This
				// also keeps recenterImage from cropping a strip of zero width.
				if ( pt.getX() < 6 || pt.getY() < 6 || pt.getX() + 6 > area.getColorSpace().width || pt.getY() + 6 > area.getColorSpace().height )
					continue;

				// findCornersInImage starts its search from the middle of the image it is given,
				// which is why the area is first re-centered on the candidate.
				ByteBitmap2 small = recenterImage( area.getColorSpace(), pt.copy() );

				Quadrilateral skewed = new Quadrilateral( Rectangle2.of( 0, 0, small.width, small.height ).copy() );
				// required ends up true when the second corner search cannot be used, and then no
				// second decode is attempted.
				boolean required = false;

				skewed = findCornersInImage( candidate, small );

				if ( skewed == null )
					required = true;
				else
				{
					// A side length or corner coordinate above ten times the larger image side, or
					// a corner at Integer.MIN_VALUE, rejects the quad. Example: for a 120x90
					// image, any coordinate beyond 1200 sets required.
					int size = MathUtil.max( small.width, small.height );
					if ( skewed.getRightHeight() > size * 10 || skewed.getBottomWidth() > size * 10 )
					{
						required = true;
					}
					else
					{
						Iterator<IntPoint> iterator = skewed.getPointList().iterator();
						while ( iterator.hasNext() )
						{
							IntPoint next = iterator.next();
							if ( next.getX() == Integer.MIN_VALUE || next.getY() == Integer.MIN_VALUE || MathUtil.max( MathUtil.abs( next.getX() ), MathUtil.abs( next.getY() ) ) > size * 10 )
							{
								required = true;
								break;
							}
						}
					}
				}

				if ( !required )
				{
					// This second context is built from the re-centered image, not from the area.
					DecodeContext ca = FilterParams.createContext( small, FilterParams.outerQuad( skewed ), FilterParams.innerQuad( skewed ) );

					for ( DecodeResult res : new AztecFastDecoder( ca.getColorSpace(), progress, decodeTypes ).decode( new Code39Decoder( ca.getColorSpace(), GridConstants.KIND_E ) ) )
					{
						PointList point = new PointList();

						// These points are mapped through the transform only in the loop below,
						// since every local result goes through that loop.
						point.containsPoint(res.point.getPoint(0));
						point.containsPoint(res.point.getPoint(1));
						point.containsPoint(res.point.getPoint(2));
						point.containsPoint(res.point.getPoint(3));

						// Scale the points from the re-centered image to the area's size
						float scaleX = (float)area.getColorSpace().width / small.width;
						float scaleY = (float)area.getColorSpace().height / small.height;
						for (int k = 0; k < point.size(); k++) {
							point.set(k, new IntPoint(TypeUtils.roundToInt( Float.valueOf( point.get(k).getX() * scaleX ), 13), TypeUtils.roundToInt( Float.valueOf( point.get(k).getY() * scaleY ), 13)));
						}

						DecodeResult resp = new DecodeResult( res.decodeType, res.text );
						resp.point = new Quadrangle( point.get( 0 ), point.get( 1 ), point.get( 2 ), point.get( 3 ) );
						// score is recomputed from the new corner geometry rather than copied from
						// the decoder's result.
						resp.score = BarcodeGeometry.lineAngle( resp.point );
						resp.scale = res.scale;

						localResult.add( resp );
					}
				}
			}

			// Convert the result point coordinates back to the source image
			for ( DecodeResult res : localResult )
			{
				PointList point = new PointList();
				point.containsPoint(transform.transform(res.point.getPoint(0)));
				point.containsPoint(transform.transform(res.point.getPoint(1)));
				point.containsPoint(transform.transform(res.point.getPoint(2)));
				point.containsPoint(transform.transform(res.point.getPoint(3)));

				DecodeResult resp = new DecodeResult( res.decodeType, res.text );
				resp.point = new Quadrangle( point.get( 0 ), point.get( 1 ), point.get( 2 ), point.get( 3 ) );
				resp.score = BarcodeGeometry.lineAngle( resp.point );
				resp.scale = res.scale;

				result.add( resp );
			}

			// A candidate is marked only when it decoded, so a later pass over the same candidates
			// retries the ones that failed.
			if ( localResult.size() > 0 )
				candidate.setMarked( true );
		}

		return result;
	}

	/**
	 * Builds a rough symbol quadrilateral around the candidate. The module size comes from
	 * estimateDensity, the starting trace distance comes from that size projected by the cosine of
	 * the candidate's angle, and the four edges come from LineTracer. The candidate's score must
	 * hold its angle, as set by estimateRegionAngles.
	 */
	private Quadrilateral detectSymbols( AztecCandidate center )
	{
		float radius = AztecGeometry.estimateDensity( center.getPoint().copy(), image, threshold );

		double angle = center.getScore();
		// Folds the angle into [-π/4, π/4] in steps of π/2. Example: 1.0 becomes 1.0 − 1.5708 =
		// −0.571. Only the cosine of the folded value is used.
		while ( angle < -0.7853981633974483 || angle > 0.7853981633974483 )
		{
			if ( angle < -0.7853981633974483 )
				angle += Math.PI / 2;

			if ( angle > 0.7853981633974483 )
				angle -= Math.PI / 2;
		}

		float ortho = (float)(radius * Math.cos( angle ));
		// N is the rounded projected radius, raised by one when rounding ortho + 0.5 lands higher,
		// so N errs upward.
		int N = TypeUtils.roundToInt( ortho, 13 );
		if ( TypeUtils.roundToInt( ortho + 0.5, 14 ) > N )
			N++;

		IntPoint pt = center.getPoint().copy();
		// The starting distance is 8N for rank-0 candidates and 10N for all others.
		int widthN = center.getRank() == 0 ? N * 8 : N * 10;

		// The lines are traced along the candidate's original angle
		double direction = center.getScore() + 0.7853981633974483;

		IntPoint pl_inner, pl_outer;
		IntPoint pr_inner, pr_outer;
		IntPoint pt_inner, pt_outer;
		IntPoint pb_inner, pb_outer;

		// Trace inner left line
		pl_inner = new IntPoint();
		pl_outer = new IntPoint();
		// traceLine reports its points through one-element arrays. Copying element 0 back keeps
		// the locals correct whether the tracer replaces the element or mutates it.
		IntPoint[] pl_inner2 = { pl_inner };
		IntPoint[] pl_outer2 = { pl_outer };
		traceLine( widthN, new SegmentMode( pt.copy(), direction ), new WorkerRange( pt.copy(), direction ), pl_inner2, pl_outer2 );
		pl_inner2[0].copyTo( pl_inner );
		pl_outer2[0].copyTo( pl_outer );

		// Trace inner right line
		pr_inner = new IntPoint();
		pr_outer = new IntPoint();
		IntPoint[] pr_inner2 = { pr_inner };
		IntPoint[] pr_outer2 = { pr_outer };
		traceLine( widthN, new WorkerRange( pt.copy(), direction ), new LineFilter( pt.copy(), direction ), pr_inner2, pr_outer2 );
		pr_inner2[0].copyTo( pr_inner );
		pr_outer2[0].copyTo( pr_outer );

		// Trace top line
		pt_inner = new IntPoint();
		pt_outer = new IntPoint();
		IntPoint[] pt_inner2 = { pt_inner };
		IntPoint[] pt_outer2 = { pt_outer };
		traceLine( widthN, new SegmentMode( pt.copy(), direction ), new SweepLine( pt.copy(), direction ), pt_inner2, pt_outer2 );
		pt_inner2[0].copyTo( pt_inner );
		pt_outer2[0].copyTo( pt_outer );

		// Trace bottom line
		pb_inner = new IntPoint();
		pb_outer = new IntPoint();
		IntPoint[] pb_inner2 = { pb_inner };
		IntPoint[] pb_outer2 = { pb_outer };
		traceLine( widthN, new SweepLine( pt.copy(), direction ), new LineFilter( pt.copy(), direction ), pb_inner2, pb_outer2 );
		pb_inner2[0].copyTo( pb_inner );
		pb_outer2[0].copyTo( pb_outer );

		// Four corners from center mark
		IntPoint tl = GeometryUtils.intersectionOrDefault( pt_inner, pt_outer, pl_inner, pl_outer, new IntPoint() ).copy();
		IntPoint tr = GeometryUtils.intersectionOrDefault( pl_inner, pl_outer, pr_inner, pr_outer, new IntPoint() ).copy();
		IntPoint bl = GeometryUtils.intersectionOrDefault( pb_inner, pb_outer, pt_inner, pt_outer, new IntPoint() ).copy();
		IntPoint br = GeometryUtils.intersectionOrDefault( pr_inner, pr_outer, pb_inner, pb_outer, new IntPoint() ).copy();

		return new Quadrilateral( tl, tr, bl, br );
	}

	/**
	 * Delegates to LineTracer with the base class's image and threshold and the final flag set to
	 * false.
	 */
	private void traceLine( int size, LineSource start, LineSource end, IntPoint[] inner, IntPoint[] outer )
	{
		LineTracer.trace( image, threshold, size, start, end, inner, outer, false );
	}

	/**
	 * Walks two lines outward in step: on each pass it takes the point at distance count on start
	 * and at distance fd on end, then samples between them with sampleGrid. It stops when the
	 * larger distance exceeds the larger image side, when sampleGrid returns exactly one point, or
	 * when a pair repeats. The points one step past the stop become inner and outer. Example: a
	 * 100x80 image with size 30 samples distances 30 to 100, breaks at 101 and reports the points
	 * at 102.
	 */
	private void traceEdge( ByteBitmap2 image2, int size, LineSource start, LineSource end, IntPoint[] inner, IntPoint[] outer )
	{
		int width = image2.width;
		int height = image2.height;
		int count, fd;
		count = fd = size;

		// seen records each (count, fd) pair so that a repeated pair ends the loop.
		ObjectMap seen = new ObjectMap();

		while ( true )
		{
			IntPoint p1 = start.pointAt( count ).copy();
			IntPoint p2 = end.pointAt( fd ).copy();

			if ( MathUtil.max( count, fd ) > MathUtil.max( width, height ) )
				break;

			// Test if we have an edge between p1 and p2
			List<IntPoint> edge = AztecGeometry.sampleGrid( p1, p2, threshold, image2 );
			if ( edge.size() == 1 )
				break;

			if ( seen.containsKey( new IndexedValue( Integer.valueOf( count ), Integer.valueOf( fd ) ) ) )
				break;
			seen.put( new IndexedValue( Integer.valueOf( count ), Integer.valueOf( fd ) ), 0 );

			count++;
			fd++;
		}

		seen.clear();

		start.pointAt( ++count ).copyTo( inner[0] );
		end.pointAt( ++fd ).copyTo( outer[0] );
	}

	/**
	 * Measures the dominant line direction inside where. The crop's foreground ratio is measured,
	 * then the crop is shrunk to 80%, for example 50x40 to about 40x32. A crop above 0.9
	 * foreground is inverted, any other is eroded by 1, and SegmentDetector runs at 0.8. Finding
	 * no segment throws InvalidOperationException2, which findCornersInImage turns into a null
	 * result.
	 */
	private static double estimateSkewAngle( ByteBitmap2 image, Rectangle2 where )
	{
		ByteBitmap2 segment = ImageTransforms.crop( image, where );

		float coeff = ImageBinarizer.foregroundRatio( segment );

		ByteBitmap2 small = ImageResampler.resizeBilinear( segment, new Size2( TypeUtils.roundToInt( Float.valueOf( segment.width * 0.8f ), 13 ), TypeUtils.roundToInt( Float.valueOf( segment.height * 0.8f ), 13 ) ) );

		ByteBitmap2 img;
		if ( coeff > .9 )
			img = ImageTransforms.invert( small );
		else
			img = ImageTransforms.erode( small, 1 );

		FloatBitmap segment2 = new FloatBitmap( img );

		List<SegmentType> list = new SegmentDetector().detect( segment2, 0.800000011920929 );
		if ( list.size() == 0 )
			throw new InvalidOperationException2( "Didn't find lines" );

		// Sorting with the SegmentList comparator and then reversing puts the element that sorts
		// last first, and that single line sets the angle.
		Collections.sort( list, new SegmentList() );
		Collections.reverse( list );

		SegmentType line = list.get( 0 );
		line.normalize();
		double rnorm = MathUtil.sqrt( MathUtil.pow( line.getDx(), 2 ) + MathUtil.pow( line.getDy(), 2 ) );
		// asin of the normalized dy gives an angle in [-π/2, π/2] that ignores the sign of dx.
		return Math.asin( line.getDy() / rnorm );
	}

	/**
	 * Searches for the four edges of a symbol assumed to sit at the image centre. The module size
	 * is computed as in detectSymbols but with 10N or 12N. Each side gets its own skew angle from
	 * a window next to the centre, and traceEdge follows that angle. Returns null when a window
	 * would not fit, when a window yields no line, or when two edge lines have no intersection.
	 */
	private Quadrilateral findCornersInImage( AztecCandidate center, ByteBitmap2 image )
	{
		IntPoint pt = new IntPoint( image.width / 2, image.height / 2 );

		float radius = AztecGeometry.estimateDensity( pt.copy(), image, threshold );

		int N = TypeUtils.roundToInt( radius, 13 );
		if ( TypeUtils.roundToInt( radius + 0.5, 14 ) > N )
			N++;

		int size = center.getRank() == 0 ? N * 10 : N * 12;

		IntPoint pl_inner = new IntPoint(), pl_outer = new IntPoint();
		IntPoint pr_inner = new IntPoint(), pr_outer = new IntPoint();
		IntPoint pt_inner = new IntPoint(), pt_outer = new IntPoint();
		IntPoint pb_inner = new IntPoint(), pb_outer = new IntPoint();

		double initialAngle, angle;

		try
		{
			// Size of the windows used to estimate the edge angles
			int delta = TypeUtils.roundToInt( size * 0.6, 14 );
			if ( delta * 2 >= image.width )
				return null;
			if ( delta * 2 >= image.height )
				return null;
			// The left window is delta wide and 2*delta tall and ends at the centre column.
			Rectangle2 where = new Rectangle2( pt.getX() - delta, pt.getY() - delta, delta, delta * 2 );

			initialAngle = estimateSkewAngle( image, where.copy() );
			// The two loops shift the angle by π relative to a target of π/2, and then π/4 is
			// subtracted. Example: −1.0 becomes π − 1.0 ≈ 2.14, so angle ≈ 1.36, while 1.0 is left
			// as it is.
			while ( initialAngle + 0.7853981633974483 < 1.5707963267948966 )
				initialAngle += Math.PI;
			while ( initialAngle - 0.7853981633974483 > 1.5707963267948966 )
				initialAngle -= Math.PI;
			angle = initialAngle - 0.7853981633974483;

			IntPoint[] pl_inner2 = { pl_inner };
			IntPoint[] pl_outer2 = { pl_outer };
			traceEdge( image, size, new SweepLine( pt.copy(), angle ), new SegmentMode( pt.copy(), angle ), pl_inner2, pl_outer2 );
			pl_inner2[0].copyTo( pl_inner );
			pl_outer2[0].copyTo( pl_outer );

			where = new Rectangle2( pt.getX() - delta, pt.getY() - delta, delta * 2, delta );
			// The top window is 2*delta wide and delta tall, above the centre row, and its target
			// is 0. Example: 0.5 stays, because 0.5 − 0.785 is not above 0.
			initialAngle = estimateSkewAngle( image, where.copy() );
			while ( initialAngle + 0.7853981633974483 < 0 )
				initialAngle += Math.PI;
			while ( initialAngle - 0.7853981633974483 > 0 )
				initialAngle -= Math.PI;
			angle = initialAngle - 0.7853981633974483;

			IntPoint[] pr_inner2 = { pr_inner };
			IntPoint[] pr_outer2 = { pr_outer };
			traceEdge( image, size, new SweepLine( pt.copy(), angle ), new SegmentMode( pt.copy(), angle ), pr_inner2, pr_outer2 );
			pr_inner2[0].copyTo( pr_inner );
			pr_outer2[0].copyTo( pr_outer );

			where = new Rectangle2( pt.getX(), pt.getY() - delta, delta, delta * 2 );
			// The right window is delta wide and 2*delta tall, starting at the centre column, and
			// its target is 3π/2. Example: 0 is raised to 2π and then lowered back to π.
			initialAngle = estimateSkewAngle( image, where.copy() );
			while ( initialAngle + 0.7853981633974483 < 4.71238898038469 )
				initialAngle += Math.PI;
			while ( initialAngle - 0.7853981633974483 > 4.71238898038469 )
				initialAngle -= Math.PI;
			angle = initialAngle - 0.7853981633974483;

			IntPoint[] pt_inner2 = { pt_inner };
			IntPoint[] pt_outer2 = { pt_outer };
			traceEdge( image, size, new SweepLine( pt.copy(), angle ), new SegmentMode( pt.copy(), angle ), pt_inner2, pt_outer2 );
			pt_inner2[0].copyTo( pt_inner );
			pt_outer2[0].copyTo( pt_outer );

			where = new Rectangle2( pt.getX() - delta, pt.getY(), delta * 2, delta );
			// The bottom window is 2*delta wide and delta tall, from the centre row down, and its
			// target is π.
			initialAngle = estimateSkewAngle( image, where.copy() );
			while ( initialAngle + 0.7853981633974483 < Math.PI )
				initialAngle += Math.PI;
			while ( initialAngle - 0.7853981633974483 > Math.PI )
				initialAngle -= Math.PI;
			angle = initialAngle - 0.7853981633974483;

			IntPoint[] pb_inner2 = { pb_inner };
			IntPoint[] pb_outer2 = { pb_outer };
			traceEdge( image, size, new SweepLine( pt.copy(), angle ), new SegmentMode( pt.copy(), angle ), pb_inner2, pb_outer2 );
			pb_inner2[0].copyTo( pb_inner );
			pb_outer2[0].copyTo( pb_outer );
		}
		catch ( InvalidOperationException2 ex )
		{
			// A window without a detectable line abandons the whole search.
			return null;
		}

		// Corners come from consecutive edge pairs taken in the order left, right, top, bottom,
		// and a null from any pair rejects the quad.
		DualPoint tl = GeometryUtils.intersectLines( pl_inner, pl_outer, pr_inner, pr_outer );
		DualPoint tr = GeometryUtils.intersectLines( pr_inner, pr_outer, pt_inner, pt_outer );
		DualPoint br = GeometryUtils.intersectLines( pt_inner, pt_outer, pb_inner, pb_outer );
		DualPoint bl = GeometryUtils.intersectLines( pb_inner, pb_outer, pl_inner, pl_outer );

		if ( null == tl || null == tr || null == br || null == bl )
			return null;

		return new Quadrilateral( tl.getPoint(), tr.getPoint(), bl.getPoint(), br.getPoint() );
	}

	/**
	 * Shift and stretch the edges of an image so that the given pixel ends up
	 * in the middle of the image.
	 */
	private static ByteBitmap2 recenterImage( ByteBitmap2 source, IntPoint pt )
	{
		ByteBitmap2 gray = source;

		if ( gray.width / 2 != pt.getX() )
		{
			// Left half: the strip [0, x) is stretched to width − x columns and placed first, then
			// the original columns from x onward follow. Example: width 100 and x 30 stretch 30
			// columns to 70, the new width is 140, and originals 30..99 land at 70..139, putting
			// the point at 70 = 140/2.
			if ( pt.getX() * 2 < gray.width )
			{
				// Too small to the left
				ByteBitmap2 right = ImageResampler.resizeNearest( ImageTransforms.crop( gray, new Rectangle2( 0, 0, pt.getX(), gray.height ) ), new Size2( gray.width - pt.getX(), gray.height ) );

				ByteBitmap2 newGray = new ByteBitmap2( right.width * 2, gray.height );
				for ( int x = 0; x < right.width; x++ )
					for ( int y = 0; y < right.height; y++ )
						newGray.setPixelSafe( x, y, right.getPixelSafe( x, y ) );

				for ( int x = right.width; x < newGray.width; x++ )
					for ( int y = 0; y < newGray.height; y++ )
						newGray.setPixelSafe( x, y, gray.getPixelSafe( x - right.width + pt.getX(), y ) );

				gray = newGray;
			}
			else
			{
				// Too small to the right
				ByteBitmap2 left = ImageResampler.resizeNearest( ImageTransforms.crop( gray, new Rectangle2( pt.getX(), 0, gray.width - pt.getX(), gray.height ) ), new Size2( pt.getX(), gray.height ) );

				// Right half: the strip [x, width) is stretched to x columns. Originals 0..x are
				// kept, and the stretched columns from index 1 follow at x+1. Example: width 100
				// and x 70 give width 140 with the point at 70.
				ByteBitmap2 newGray = new ByteBitmap2( left.width * 2, gray.height );
				for ( int x = 0; x <= pt.getX(); x++ )
					for ( int y = 0; y < gray.height; y++ )
						newGray.setPixelSafe( x, y, gray.getPixelSafe( x, y ) );

				for ( int x = 1; x < left.width; x++ )
					for ( int y = 0; y < left.height; y++ )
						newGray.setPixelSafe( x + pt.getX(), y, left.getPixelSafe( x, y ) );

				gray = newGray;
			}
		}

		if ( gray.height / 2 != pt.getY() )
		{
			// The same scheme runs vertically on the image, which may already be widened. Example:
			// height 80 and y 20 give height 120 with originals at rows 60..119 and the point at
			// row 60.
			if ( pt.getY() * 2 < gray.height )
			{
				// Too small to the top
				ByteBitmap2 bottom = ImageResampler.resizeNearest( ImageTransforms.crop( gray, new Rectangle2( 0, 0, gray.width, pt.getY() ) ), new Size2( gray.width, gray.height - pt.getY() ) );

				ByteBitmap2 newGray = new ByteBitmap2( gray.width, bottom.height * 2 );
				for ( int x = 0; x < bottom.width; x++ )
					for ( int y = 0; y < bottom.height; y++ )
						newGray.setPixelSafe( x, y, bottom.getPixelSafe( x, y ) );

				for ( int x = 0; x < newGray.width; x++ )
					for ( int y = bottom.height; y < newGray.height; y++ )
						newGray.setPixelSafe( x, y, gray.getPixelSafe( x, y - bottom.height + pt.getY() ) );

				gray = newGray;
			}
			else
			{
				// Too small to the bottom
				ByteBitmap2 top = ImageResampler.resizeNearest( ImageTransforms.crop( gray, new Rectangle2( 0, pt.getY(), gray.width, gray.height - pt.getY() ) ), new Size2( gray.width, pt.getY() ) );

				ByteBitmap2 newGray = new ByteBitmap2( gray.width, top.height * 2 );
				for ( int x = 0; x < gray.width; x++ )
					for ( int y = 0; y <= pt.getY(); y++ )
						newGray.setPixelSafe( x, y, gray.getPixelSafe( x, y ) );

				for ( int x = 0; x < top.width; x++ )
					for ( int y = 1; y < top.height; y++ )
						newGray.setPixelSafe( x, y + pt.getY(), top.getPixelSafe( x, y ) );

				gray = newGray;
			}
		}

		return gray;
	}

	/**
	 * Scan an image for the bull's eye candidates.
	 */
	private List<AztecCandidate> scanCandidates( CLSCompliant input )
	{
		progress.checkAbort( true );

		List<AztecCandidate> baryCenters = new RegionDetector( image, threshold, progress ).detect( input );

		if ( baryCenters.size() == 0 )
			return null;

		progress.checkAbort( true );

		// Estimate the orientation of each candidate
		estimateRegionAngles( baryCenters );

		return baryCenters;
	}

	/**
	 * Estimate the angle of each candidate from the lines found around it and
	 * store it as the candidate's score.
	 */
	private void estimateRegionAngles( List<AztecCandidate> points )
	{
		// Trace runs outwards from the center point in four directions to get
		// the clipping region for the line detection.

		List<Rectangle2> clipPoints = new ArrayList<Rectangle2>();
		List<AztecCandidate> clipOwners = new ArrayList<AztecCandidate>();
		// A candidate gets a rectangle only if all four runs reach depth run lengths, which is 5
		// for rank 0 and 7 otherwise. Skipped candidates keep their earlier score.
		for ( AztecCandidate bp : points )
		{
			progress.checkAbort( true );

			int depth = 7;
			if ( bp.getRank() == 0 )
				depth = 5;

			IntPoint pt = bp.getPoint();
			int r, l, t, b;

			IntList line;

			// Run left
			line = BinaryImageUtils.lineRunLengths( image, pt.copy(), new IntPoint( 0, pt.getY() ) );
			if ( line.size() < depth )
				continue;
			// l is the pixel span of the first depth runs; sumBorderRun applies the same rank
			// rule.
			l = sumBorderRun( line, bp.getRank() );

			// Run right
			line = BinaryImageUtils.lineRunLengths( image, pt.copy(), new IntPoint( image.width - 1, pt.getY() ) );
			if ( line.size() < depth )
				continue;
			r = sumBorderRun( line, bp.getRank() );

			// Run up
			line = BinaryImageUtils.lineRunLengths( image, pt.copy(), new IntPoint( pt.getX(), 0 ) );
			if ( line.size() < depth )
				continue;
			t = sumBorderRun( line, bp.getRank() );

			// Run down
			line = BinaryImageUtils.lineRunLengths( image, pt.copy(), new IntPoint( pt.getX(), image.height - 1 ) );
			if ( line.size() < depth )
				continue;
			b = sumBorderRun( line, bp.getRank() );

			// Build the bounding box and keep it inside the image
			Rectangle2 bounds = new Rectangle2( pt.getX() - l, pt.getY() - t, l + r + 1, t + b + 1 );
			// Bounds are clamped by moving them. Example: l=40 around x=25 moves the left edge
			// from −15 to 0.
			if ( bounds.getX() < 0 )
				bounds.setX( 0 );
			if ( bounds.getY() < 0 )
				bounds.setY( 0 );

			if ( bounds.getBottom() > image.height )
				bounds.setTop( image.height - bounds.getHeight() );

			if ( bounds.getRight() > image.width )
				bounds.setLeft( image.width - bounds.getWidth() );

			clipPoints.add( bounds.copy() );
			clipOwners.add( bp );
		}

		// For each rectangle we have generated, try to get an angle out of SegmentDetector.

		List<Double> newScores = new ArrayList<Double>();
		// clipOwners holds each rectangle's candidate at the same index, since skipped candidates
		// make indexes into points differ.
		for ( int i = 0; i < clipPoints.size(); i++ )
		{
			progress.checkAbort( true );

			ByteBitmap2 dnust = ImageTransforms.crop( image, clipPoints.get( i ) );

			float coeff = ImageBinarizer.foregroundRatio( dnust );

			// Uses the same preprocessing as estimateSkewAngle: shrink to 80%, invert when the
			// crop is more than 90% foreground, otherwise erode by 1.
			ByteBitmap2 small = ImageResampler.resizeBilinear( dnust, new Size2( TypeUtils.roundToInt( Float.valueOf( dnust.width * 0.8f ), 13 ), TypeUtils.roundToInt( Float.valueOf( dnust.height * 0.8f ), 13 ) ) );

			ByteBitmap2 img;
			if ( coeff > .9 )
				img = ImageTransforms.invert( small );
			else
				img = ImageTransforms.erode( small, 1 );

			FloatBitmap segment = new FloatBitmap( img );

			SegmentResultList list = new SegmentDetector().detect( segment, 0.800000011920929 );

			// At least four lines are needed, else this point is ignored
			if ( list.size() >= 4 )
			{
				// keep the four highest scores
				Collections.sort( list, new SegmentList() );
				// removeRange drops everything before the last four, keeping the four lines that
				// sort last under the SegmentList comparator.
				list.removeRange( 0, list.size() - 4 );

				double angle = averageAngle( list );

				// Store the estimated angle as the candidate's score
				clipOwners.get( i ).setScore( angle );
				newScores.add( angle );
			}
		}
	}

	// Average direction of the two most parallel lines
	private static double averageAngle( List<SegmentType> lines )
	{
		for ( SegmentType line : lines )
		{
			line.normalize();
		}

		double minAngle = 1E100;
		double resultAngle = minAngle;

		// Compare every pair of lines
		for ( int i = 0; i < lines.size(); i++ )
		{
			SegmentType line1 = lines.get( i );

			double rnorm1 = MathUtil.sqrt( MathUtil.pow( line1.getDx(), 2 ) + MathUtil.pow( line1.getDy(), 2 ) );

			for ( int j = i + 1; j < lines.size(); j++ )
			{
				SegmentType line2 = lines.get( j );
				double rnorm2 = MathUtil.sqrt( MathUtil.pow( line2.getDx(), 2 ) + MathUtil.pow( line2.getDy(), 2 ) );

				double rotationAngle = Math.acos( ( line1.getDx() * line2.getDx() + line1.getDy() * line2.getDy() ) / ( rnorm1 * rnorm2 ) );

				if ( rotationAngle > Math.PI / 2 ) // fold to the acute angle between the lines
					rotationAngle = MathUtil.abs( rotationAngle - Math.PI );

				if ( rotationAngle < minAngle )
				{
					minAngle = rotationAngle;

					// Example: dy/norm values of 0.30 and 0.32 give asin 0.305 and 0.326, which
					// average to about 0.315.
					double theta = Math.asin( line1.getDy() / rnorm1 );

					// map the angle into [0, PI)
					if ( theta < 0 )
						theta += Math.PI;
					if ( theta >= Math.PI )
						theta -= Math.PI;

					double theta2 = Math.asin( line2.getDy() / rnorm2 );

					// Same correction
					if ( theta2 < 0 )
						theta2 += Math.PI;
					if ( theta2 >= Math.PI )
						theta2 -= Math.PI;

					resultAngle = ( theta + theta2 ) / 2;
				}
			}
		}
		return resultAngle;
	}

	/**
	 * Sums the first 5 run lengths for rank 0 and the first 7 otherwise; callers first check that
	 * the list holds at least that many. Example: runs 3, 4, 2, 5, 3 give 17.
	 */
	private static int sumBorderRun( IntList line, int rank )
	{
		int result = 0;
		int size = 7;
		if ( rank == 0 )
			size = 5;

		for ( int i = 0; i < size; i++ )
		{
			result += line.get( i );
		}

		return result * 1;
	}
}
