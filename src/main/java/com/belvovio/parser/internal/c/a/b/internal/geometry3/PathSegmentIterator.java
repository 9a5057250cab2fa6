/*
 * Walks a GraphicsPath2's points and type bytes in three ways: marker-delimited runs, subpaths
 * that begin at a zero type byte, and same-type segments inside the current subpath. runIndex
 * drives the marker runs. segmentIndex is shared by advanceRun and nextSegment, so nextSegment
 * yields nothing until advanceRun has placed it at a subpath start. resetIndices rewinds both
 * cursors.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;

public final class PathSegmentIterator implements Disposable
{
		private final GraphicsPath2 path;
		private int runIndex = -1;
		private int segmentIndex = -1;

		/**
		 * Ctor
		 */
		public PathSegmentIterator(GraphicsPath2 path)
		{
			this.path = path;
		}

		/**
		 * Gets the count of points
		 */
		public int getPointCount()
		{
			return path != null ? path.getPointStore().getCount() : 0;
		}

		/**
		 * Counts the subpaths of the path
		 */
		public int countRuns()
		{
			int rv = 0;
			int[] startIndex = new int[1];
			int[] endIndex = new int[1];
			boolean[] isClosed = new boolean[1];
			// segmentIndex is saved and restored so that counting does not disturb an ongoing
			// subpath or segment walk.
			int savedSegmentIndex = segmentIndex;
			segmentIndex = -1;

			while (advanceRun(startIndex, endIndex, isClosed) != 0)
			{
				rv++;
			}

			segmentIndex = savedSegmentIndex;

			return rv;
		}

		/**
		 * Copies the points from range start to end to the pathPoints array and writes types to the typesData array.
		 */
		public int copyPoints(PointF2[][] pathPoints, byte[][] typesData, int start, int end)
		{
			if (pathPoints[0].length != typesData[0].length)
			{
				throw new ArgumentException2("points.Length != types.Length");
			}

			int currentPoint = 0;

			// end is inclusive and capped at the last point; copyAllPoints passes the point count,
			// so with 5 points it copies indices 0..4 and returns 5.
			for (int i = start; i <= end && i < path.getPointCount(); i++)
			{
				pathPoints[0][currentPoint] = path.getPathPoints()[i];
				typesData[0][currentPoint] = path.getPathTypes()[i];

				currentPoint++;
			}

			return currentPoint;
		}

		public int copyAllPoints(PointF2[][] pathPoints, byte[][] typesData)
		{
			int rv = 0;

			rv = copyPoints(pathPoints, typesData, 0, path.getPointCount());

			return rv;
		}

		public boolean hasCurves()
		{
			boolean rv = false;
			byte[] types = path.getPathTypes();

			for (int i = 0; i < types.length; i++)
			{
				// The value 3 in the low three bits is PathIterator's cubic segment value.
				if ((types[i] & 0xff & 7) == 3)
				{
					return true;
				}
			}

			return rv;
		}

		public int nextRun(GraphicsPath2 runPath)
		{
			int rv = 0;

			if (runPath == null)
			{
				return 0;
			}

			int u = 0;
			int[] startIndex = new int[1];
			int[] endIndex = new int[1];

			rv = nextRunBounds(startIndex, endIndex);
			u = startIndex[0];

			if (rv != 0)
			{
				copyRange(path, u, rv, runPath);
			}

			return rv;
		}

		public int nextRunBounds(int[] startIndex, int[] endIndex)
		{
			if (runIndex >= path.getPointCount())
			{
				startIndex[0] = endIndex[0] = 0;

				return 0;
			}

			// Each run starts one past the previous stop and includes the marker (0x20) point that
			// ends it. Example with 6 points and a marker at index 2: successive calls return 3
			// (0..2), then 3 (3..5), then 0.
			startIndex[0] = ++runIndex;

			// advance up to the next marker point
			while (runIndex < path.getPointCount() && ((path.getPathTypes()[runIndex] & 0x20) == 0))
			{
				runIndex++;
			}

			endIndex[0] = runIndex < path.getPointCount() ? runIndex : path.getPointCount() - 1;

			return endIndex[0] - startIndex[0] + 1;
		}

		public int nextSegment(byte[] pathType, int[] startIndex, int[] endIndex)
		{
			int rv = 0;

			// Nothing is returned while segmentIndex is still -1 or once it reaches the last
			// point; the reported type is then 0 or the last point's type.
			if (segmentIndex >= path.getPointCount() - 1|segmentIndex < 0)
			{
				startIndex[0] = endIndex[0] = 0;
				pathType[0] = (byte) (segmentIndex < 0 ? 0 : path.getPathTypes()[path.getPointCount() - 1]);

				return 0;
			}

			// A marker or a subpath start on the next point ends the segment run, and the current
			// point's type is reported with a count of 0.
			if ((path.getPathTypes()[segmentIndex + 1] & 0x20) != 0 || (path.getPathTypes()[segmentIndex + 1] & 7) == 0)
			{
				startIndex[0] = endIndex[0] = 0;
				pathType[0] = path.getPathTypes()[segmentIndex];

				return 0;
			}

			// The segment starts at the current point and takes its type from the following point.
			// Example, types 0,1,1,3,3,3 after advanceRun: the first call returns 3 with type 1
			// (0..2), and the second returns 4 with type 3 (2..5).
			startIndex[0] = segmentIndex++;
			endIndex[0] = startIndex[0];

			pathType[0] = (byte)(path.getPathTypes()[startIndex[0] + 1] & 7);

			// advance while the points keep the same segment type
			while (segmentIndex < path.getPointCount() && (path.getPathTypes()[segmentIndex] & 7) == (pathType[0] & 0xFF))
			{
				segmentIndex++;
			}

			if (segmentIndex < path.getPointCount())
			{
				// Stepping back one makes this segment's last point the next segment's start.
				segmentIndex--;
				endIndex[0] = segmentIndex;
			}
			else
			{
				endIndex[0] = path.getPointCount() - 1;
			}

			rv = endIndex[0] - startIndex[0] + 1;

			return rv;
		}

		/**
		 * The method copies the next subpath content in the runPath and writes true in isClosed if it is closed
		 */
		public int nextRunInto(GraphicsPath2 runPath, boolean[] isClosed)
		{
			int rv = 0;
			int u = 0;
			int[] startIndex = new int[1];
			int[] endIndex = new int[1];

			rv = advanceRun(startIndex, endIndex, isClosed);
			u = startIndex[0];

			// A null runPath still consumes the subpath but reports 0 points and closed.
			if (runPath == null)
			{
				rv = 0;
				isClosed[0] = true;
			}
			else if (rv != 0)
			{
				copyRange(path, u, rv, runPath);
			}

			return rv;
		}

		private void copyRange(GraphicsPath2 path, int startIndex, int pointCount, GraphicsPath2 graphicsPath)
		{
			// Builds pointCount entries from startIndex onward and appends them to graphicsPath,
			// keeping the type bytes with their flags.
			PointF2[] points = (PointF2[]) (PointF2[]) ArrayUtils.unbox(ArrayUtils.createInstance(TypeUtils.toType(PointF2.class), pointCount));
			byte[] types = new byte[pointCount];

			PointF2[] srcPoints = path.getPathPoints();
			byte[] srcTypes = path.getPathTypes();

			for (int i = 0; i < pointCount; i++)
			{
				srcPoints[startIndex + i].copyTo(points[i]);
				types[i] = srcTypes[startIndex + i];
			}

			graphicsPath.addPoints(points, types);
		}

		/**
		 * Advances to the next subpath, writes its start and end indices and whether it is closed, returns its point count
		 */
		public int advanceRun(int[] startIndex, int[] endIndex, boolean[] isClosed)
		{
			// A subpath starts at a type byte that is exactly 0; one found at or after the last
			// point yields 0. Example, types 0,1,0x81,0,1: the first call returns 3 (0..2,
			// closed), the second 2 (3..4, open), and the third 0.
			segmentIndex++;

			while (segmentIndex < path.getPointCount() && (path.getPathTypes()[segmentIndex] != 0x00)) 
			{
				segmentIndex++;
			}

			if (segmentIndex >= path.getPointCount() - 1)
			{
				startIndex[0] = endIndex[0] = 0;
				isClosed[0] = true;

				return 0;
			}

			startIndex[0] = segmentIndex;

			int offset = 1;

			while (segmentIndex + offset < path.getPointCount() && (path.getPathTypes()[segmentIndex + offset] != 0x00)) 
			{
				offset++;
			}

			endIndex[0] = segmentIndex + offset < path.getPointCount() ? segmentIndex + offset - 1 : path.getPointCount() - 1;
			isClosed[0] = (path.getPathTypes()[endIndex[0]] & 0x80) != 0;

			return endIndex[0] - startIndex[0] + 1;

		}

		/**
		 * Resets the indices
		 */
		public void resetIndices()
		{
			// Both cursors return to -1, so the next call starts from the first point.
			runIndex = -1;
			segmentIndex = -1;
		}

		public void dispose()
		{
		}
}
