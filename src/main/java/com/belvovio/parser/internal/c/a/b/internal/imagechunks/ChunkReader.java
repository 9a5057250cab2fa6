/*
 * Identifies the next chunk in a stream by probing a fixed list of prototype chunks. It returns a
 * new, still unread instance of the first prototype whose type matches, or null if none does.
 * Probing goes through a separate PngBinaryStream built over the caller's inner stream, and that
 * stream is rewound around each attempt. The caller must then call read on the returned chunk to
 * fill in its length, tag, body and CRC.
 */
package com.belvovio.parser.internal.c.a.b.internal.imagechunks;

import com.belvovio.parser.internal.embedded.imaging.lib.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;

public class ChunkReader {
	/**
	 * Holds one prototype per chunk class, built once at class load. A class left out of this list
	 * is never recognized, and list order decides which prototype wins if two ever report the same
	 * type.
	 */
	private static final ObjectList<ImageChunk> registry;

	static {
		registry = new ObjectList<ImageChunk>();

		registry.addItem(new BackgroundChunk());
		registry.addItem(new ListChunk());
		registry.addItem(new RectChunk());
		registry.addItem(new EndChunk());
		registry.addItem(new FlagChunk());
		registry.addItem(new HeaderChunk());
		registry.addItem(new PointsChunk());
		registry.addItem(new TableChunk());
		registry.addItem(new PaletteChunk());
		registry.addItem(new DimensionsChunk());
		registry.addItem(new NullChunk());
		registry.addItem(new TextChunk());
		registry.addItem(new EmptyChunk());
		registry.addItem(new RawChunk());
	}

	public static ImageChunk readChunk(PngBinaryStream imageStream) {
		ImageChunk result = null;
		PngBinaryStream dummy = new PngBinaryStream(imageStream.getInnerStream());

		try {
			// Each probe consumes the length and type fields, so the probe stream is rewound
			// before every attempt, and the loop stops at the first match.
			for (int i = 0; i < registry.size(); i++) {
				dummy.rewind();
				// matches reads only the constant chunk type, so the shared prototype can be probed;
				// only the match gets a fresh instance, since read writes length, tag and CRC.
				ImageChunk chunk = registry.getItem(i);
				if (chunk.matches(dummy)) {
					result = newChunk(chunk);
					break;
				}
			}

			// The stream is rewound again after the search, whether or not any prototype matched.
			dummy.rewind();
		} finally {
			if (dummy != null) {
				dummy.closeResources();
			}
		}
		return result;
	}

	/**
	 * Builds the instance through the class's no-argument constructor, so every registered chunk
	 * class must keep one that this package can reach. Either reflection failure surfaces as
	 * IllegalStateException.
	 */
	private static ImageChunk newChunk(ImageChunk prototype) {
		try {
			return prototype.getClass().newInstance();
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
