/*
 * Finds the rotation of an 18-point template around a known center. A rectangle scaled from the
 * result's average height is rotated in small steps through 60 degrees. At each step it is warped
 * onto template space and sampled at eleven scales between the base and expanded points. Each
 * black/white sample is compared with every 3-sample cyclic shift of the expected pattern, and the
 * shift that matches also fixes the 60-degree sector. Hits that chain within 4 degrees are
 * averaged, and each average rotates the starting rectangle into a quad that is returned paired
 * with the center.
 */
package com.belvovio.parser.internal.c.a.b.internal.quad;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.geometry.DecodeResult;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Binarization;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.util.Pair;
import com.belvovio.parser.internal.collections.CircularQueue;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the rotations of a hexagonal orientation pattern around a detected center
 * by sampling template points and matching them against the expected pattern.
 */
public class ShapeDetector {
	
	public static List<Pair<PointQuad, IntPoint>> detectShapes(ByteBitmap2 bitmap, DecodeResult initialResult, AbortCheck abort) {
		abort.checkAbort(true);
		List<Pair<PointQuad, IntPoint>> result = new ArrayList<Pair<PointQuad,IntPoint>>();
		// The threshold is estimated once and shared by every sample of every rotation and scale.
		byte globalThreshold = estimateThreshold(bitmap, initialResult);
		float h0 = 24.36F, w0 = 25.50F, h1 = 6.4F, w1 = 0.88F, m0, bx, by, pm;
		// m0 converts template units to pixels. For example, averageHeight 32 gives m0 5,
		// half-width bx 63.75, half-height by about 60.9 and a rightward shift pm of 2.2.
		m0 = initialResult.averageHeight / h1;
		bx = m0 * w0 / 2.F;
		by = m0 * h0 / 2.F;
		pm = m0 * w1 / 2.F;
		// Corners run top-left, top-right, bottom-right, bottom-left, the same order as
		// ShapeTemplates.templateBounds, so the warp maps them corner for corner.
		PointQuad bin = new PointQuad(
				new PointF2(initialResult.center.getX() - bx + pm, initialResult.center.getY() - by), 
				new PointF2(initialResult.center.getX() + bx + pm, initialResult.center.getY() - by), 
				new PointF2(initialResult.center.getX() + bx + pm, initialResult.center.getY() + by),
				new PointF2(initialResult.center.getX() - bx + pm, initialResult.center.getY() + by));
		abort.checkAbort(true);
		List<ShapeHit> hits = scanRotations(bitmap, initialResult, bin, globalThreshold, abort);
		abort.checkAbort(true);
		for(int i = 0; i < hits.size(); i++) {
			// Each hit rotates the unrotated starting rectangle, not the stepped one from
			// scanRotations, by its full angle converted to radians about the center.
			PointQuad curBin = GeometryUtils.rotateQuad(PointF2.fromIntPoint(initialResult.center), bin, 
					hits.get(i).angle * Math.PI / 180., true);
			result.add(new Pair<PointQuad, IntPoint>(curBin, 
					GeometryUtils.toIntPoint(PointF2.fromIntPoint(initialResult.center))));
		}
		return result;
	}

	/**
	 * Blends each base point toward its expanded counterpart in tenths: offset 0 gives basePoints,
	 * 10 gives expandedPoints and 5 the midpoint. Only basePoints bounds the loop, so both lists
	 * need the same length.
	 */
	private static List<PointF2> interpolatePoints(int offset) {
		List<PointF2> result = new ArrayList<PointF2>(ShapeTemplates.basePoints.size());
		for (int i = 0; i < ShapeTemplates.basePoints.size(); i++) {
			float dx = ShapeTemplates.basePoints.get(i).getX() + (ShapeTemplates.expandedPoints.get(i).getX() - ShapeTemplates.basePoints.get(i).getX()) / 10.f * offset;
			float dy = ShapeTemplates.basePoints.get(i).getY() + (ShapeTemplates.expandedPoints.get(i).getY() - ShapeTemplates.basePoints.get(i).getY()) / 10.f * offset;
			result.add(new PointF2(dx, dy));
		}
		return result;
	}

	private static List<ShapeHit> scanRotations(ByteBitmap2 bitmap, DecodeResult res, PointQuad startBin, byte threshold, AbortCheck abort) {
		PointQuad bin = new PointQuad(startBin);
		List<ShapeHit> result = new ArrayList<ShapeHit>();
		// The step shrinks as the target grows: averageHeight 25 gives 2 degrees, so 30 rotations
		// cover [0, 60). Only 60 degrees are scanned because matchTemplate also tries the six
		// 60-degree shifts.
		double startAngle = 0.0, endAngle = 60.0, angleStep = 50.f / res.averageHeight;
		double angle = startAngle;
		while (angle < endAngle) {
			abort.checkAbort(true);
			PerspectiveWarp.PerspectiveMatrix warp = new PerspectiveWarp.PerspectiveMatrix(ShapeTemplates.templateBounds, bin);
			for(int i = 0; i <= 10; i++) {
				// Masking reads the signed byte threshold as 0 to 255, the same range as the
				// masked pixel values it is compared with.
				byte[] pattern = samplePixels(bitmap, warp.transform(interpolatePoints(i)), 0xFF & threshold);
				if (pattern != null)
					result.addAll(matchTemplate(pattern, angle, i));
			}
			angle = angle + angleStep;
			// Rotation accumulates on bin, so each pass sits angleStep further from the start. The
			// warp is rebuilt from the new bin on the next pass.
			bin = GeometryUtils.rotateQuad(PointF2.fromIntPoint(res.center), bin, angleStep * Math.PI / 180., true); 
		}
		abort.checkAbort(true);
		return groupHits(result, abort);
	}

	/**
	 * Shift k compares sample index with pattern entry (index + 3k) mod 18, which is the template
	 * turned by k triples. A full match records angle minus 60k. For example, angle 10 with k 2
	 * gives -110, which ShapeHit stores as 250. Several shifts may match one sample.
	 */
	private static List<ShapeHit> matchTemplate(byte[] pattern, double angle, int i) {
		List<ShapeHit> result = new ArrayList<ShapeHit>();;
		for (int k = 0; k < 6; k++) {
			boolean allEqual = true;
			for(int index = 0; index < pattern.length; index++) {
				if (pattern[index] != ShapeTemplates.pattern[(index + k * 3) % 18]){
					allEqual = false;
					break;
				}
			}
			if (allEqual)
				result.add(new ShapeHit(angle - k * 60, i));
		}
		return result;
	}

	/**
	 * Rounds each point to the nearest pixel and stores 0xFF above the threshold or 0 otherwise. A
	 * single point outside the bitmap makes the whole result null, so the caller skips any scale
	 * or rotation that reaches past the edge.
	 */
	private static byte[] samplePixels(ByteBitmap2 bitmap, List<PointF2> pixelsToSample, int threshold) {
		boolean isInside = true;
		byte[] result = new byte[pixelsToSample.size()];
		for(int i = 0; i < pixelsToSample.size(); i++) {
			IntPoint point = new IntPoint(Math.round(pixelsToSample.get(i).getX()), Math.round(pixelsToSample.get(i).getY()));
			if (!BinaryImageUtils.isInside(bitmap, point)) {
				isInside = false;
				break;
			}
			int v = 0xFF & bitmap.getPixel(point);
			result[i] = v > threshold ? (byte)0xFF : (byte)0;
		}
		return isInside ? result : null;
	}

	/**
	 * Computes a level over an axis-aligned box centred on the result: minAdjustedSize sets its
	 * width and maxAdjustedSize its height. With averageHeight 32 the sizes are 64 and 61, and
	 * halving truncates, giving a box 64 wide and 60 high.
	 */
	private static byte estimateThreshold(ByteBitmap2 bitmap, DecodeResult res) {
		int maxAdjustedSize = Math.round(res.averageHeight / 2.f / 3.2f * (24.36f / 2.f));
		int minAdjustedSize = Math.round(res.averageHeight / 2.f / 3.2f * (25.5f / 2.f));
		byte threshold = Binarization.computeLevel(bitmap, new Quadrangle(new IntPoint(res.center.getX() - minAdjustedSize / 2, 
				res.center.getY() - maxAdjustedSize / 2), new IntPoint(res.center.getX() + minAdjustedSize / 2, res.center.getY() - maxAdjustedSize / 2),
				new IntPoint(res.center.getX() + minAdjustedSize / 2, res.center.getY() + maxAdjustedSize / 2), new IntPoint(res.center.getX() - minAdjustedSize / 2, res.center.getY() + maxAdjustedSize / 2)), 30);
		return threshold;
	}
	
	/**
	 * Breadth-first clustering: an unvisited hit within 4 degrees of any queued member joins the
	 * group and is queued in turn, so a chain of close hits merges even when its ends differ by
	 * more than 4. Angles above 358 and below 2 also link across the wrap. Each group is reduced
	 * by ShapeHit.average.
	 */
	private static List<ShapeHit> groupHits(List<ShapeHit> list, AbortCheck abort) {
		List<ShapeHit> result = new ArrayList<ShapeHit>();
		List<HitCandidate> candidates = new ArrayList<HitCandidate>();

		for(int i = 0; i < list.size(); i++)
			candidates.add(new HitCandidate(list.get(i)));
		for(int i = 0; i < candidates.size(); i++) {
			abort.checkAbort(true);
			if (candidates.get(i).visited)
				continue;
			// Marking before queueing keeps a hit from being grouped or enqueued twice.
			candidates.get(i).visited = true;
			List<ShapeHit> group = new ArrayList<ShapeHit>();
			group.add(candidates.get(i).hit);
			CircularQueue queue = new CircularQueue();
			queue.enqueue(candidates.get(i));
			while (queue.size() != 0) {
				HitCandidate q = (HitCandidate) queue.dequeue();
				for (int j = 0; j < candidates.size(); j++) {
					if (candidates.get(j).visited)
						continue;
					if (Math.abs(q.hit.angle - candidates.get(j).hit.angle) < 4 || (q.hit.angle > 358.0 && candidates.get(j).hit.angle < 2.0) || (q.hit.angle < 2.0 && candidates.get(j).hit.angle > 358.0)) {
						candidates.get(j).visited = true;
						group.add(candidates.get(j).hit);
						queue.enqueue(candidates.get(j));
					}
				}
			}
			result.add(ShapeHit.average(group));
		}
		return result;
	}
}
