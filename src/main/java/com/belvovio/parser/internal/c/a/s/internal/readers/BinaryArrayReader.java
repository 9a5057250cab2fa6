/*
 * Turns a count plus a BinaryDataReader positioned at the first element into a typed array,
 * consuming the elements back to back from the stream. Every array method first passes the count
 * through checkCount and then reads exactly that many elements in order. Points are read field by
 * field; records and rectangles are read through one RecordObjectReader, RectangleReader or
 * RectangleFReader instance reused for the whole array. The collected list is then copied into an
 * array. The FromInt variants only widen an int count and delegate, and readGraphicsVersion wraps
 * a single 32-bit read in a GraphicsVersion.
 */
package com.belvovio.parser.internal.c.a.s.internal.readers;

import java.util.ArrayList;
import java.util.List;

import com.belvovio.parser.internal.imaging.io.BinaryDataReader;
import com.belvovio.parser.internal.c.a.s.internal.objects.FloatPoint;
import com.belvovio.parser.internal.graphics3.GraphicsVersion;
import com.belvovio.parser.internal.c.a.s.internal.objects.IntPoint;
import com.belvovio.parser.internal.c.a.s.internal.objects.RecordObject;
import com.belvovio.parser.internal.c.a.s.internal.objects.Rectangle;
import com.belvovio.parser.internal.c.a.s.internal.objects.RectangleF;
import com.belvovio.parser.internal.c.a.s.internal.objects.ShortPoint;
import com.belvovio.parser.internal.c.a.s.internal.structures.RecordObjectReader;
import com.belvovio.parser.internal.c.a.s.internal.structures.RectangleFReader;
import com.belvovio.parser.internal.c.a.s.internal.structures.RectangleReader;

public class BinaryArrayReader {
	/**
	 * A zero count returns an empty array without touching the stream. A count of 3 makes three
	 * consecutive readRecord calls on the same reader object, so the stream ends up just past the
	 * third record.
	 */
	public static RecordObject[] readRecordArray(long count, BinaryDataReader reader) {
		int length = checkCount(count);
		List<RecordObject> objects = new ArrayList<RecordObject>();
		RecordObjectReader objectReader = new RecordObjectReader();
		for (int i = 0; i < length; i++) {
			// The cast assumes readRecord yields a RecordObject; any other runtime type fails here
			// with ClassCastException.
			objects.add((RecordObject) objectReader.readRecord(reader));
		}
		return objects.toArray(new RecordObject[0]);
	}

	/**
	 * Accepts 0 through Integer.MAX_VALUE, so callers can pass unsigned 32-bit counts held in a
	 * long. For example, 4294967295 or -1 throws IllegalArgumentException before anything is read.
	 */
	private static int checkCount(long count) {
		if (count < 0 || count > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("count");
		}
		return (int) count;
	}

	public static GraphicsVersion readGraphicsVersion(BinaryDataReader reader) {
		GraphicsVersion version = new GraphicsVersion();

		version.setValue(reader.readInt32());

		return version;
	}

	public static ShortPoint[] readShortPointArray(long count, BinaryDataReader reader) {
		int length = checkCount(count);
		List<ShortPoint> points = new ArrayList<ShortPoint>();
		for (int i = 0; i < length; i++) {
			ShortPoint point = new ShortPoint();
			// X is read before Y, so the stream must hold each point as an X then Y pair.
			point.setX(reader.readInt16());
			point.setY(reader.readInt16());

			points.add(point);
		}
		return points.toArray(new ShortPoint[0]);
	}

	/**
	 * The int is widened to long, so a negative int count is still rejected by checkCount.
	 */
	public static ShortPoint[] readShortPointArrayFromInt(int count, BinaryDataReader reader) {
		return readShortPointArray(count, reader);
	}
	
	
	public static IntPoint[] readIntPointArray(long count, BinaryDataReader reader) {
		int length = checkCount(count);
		List<IntPoint> points = new ArrayList<IntPoint>();
		for (int i = 0; i < length; i++) {
			IntPoint point = new IntPoint();
			point.setX(reader.readInt32());
			point.setY(reader.readInt32());

			points.add(point);
		}
		return points.toArray(new IntPoint[0]);
	}

	public static IntPoint[] readIntPointArrayFromInt(int count, BinaryDataReader reader) {
		return readIntPointArray(count, reader);
	}
	

	public static FloatPoint[] readFloatPointArray(long count, BinaryDataReader reader) {
		int length = checkCount(count);
		List<FloatPoint> points = new ArrayList<FloatPoint>();
		for (int i = 0; i < length; i++) {
			FloatPoint point = new FloatPoint();
			point.setX(reader.readSingle());
			point.setY(reader.readSingle());

			points.add(point);
		}
		return points.toArray(new FloatPoint[0]);
	}

	public static FloatPoint[] readFloatPointArrayFromInt(int count, BinaryDataReader reader) {
		return readFloatPointArray(count, reader);
	}
	

	public static Rectangle[] readRectangleArray(long count, BinaryDataReader reader) {
		int length = checkCount(count);
		List<Rectangle> rectangles = new ArrayList<Rectangle>();
		RectangleReader rectangleReader = new RectangleReader();
		for (int i = 0; i < length; i++) {
			rectangles.add((Rectangle) rectangleReader.read(reader));
		}
		return rectangles.toArray(new Rectangle[0]);
	}

	public static RectangleF[] readRectangleFArray(long count, BinaryDataReader reader) {
		int length = checkCount(count);
		List<RectangleF> rectangles = new ArrayList<RectangleF>();
		RectangleFReader rectangleReader = new RectangleFReader();
		for (int i = 0; i < length; i++) {
			rectangles.add((RectangleF) rectangleReader.read(reader));
		}
		return rectangles.toArray(new RectangleF[0]);
	}
}
