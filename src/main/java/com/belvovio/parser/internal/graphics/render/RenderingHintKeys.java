/*
 * Defines custom RenderingHints keys that let drawing code keep a Canvas, a ShapeRenderer and X/Y
 * DPI numbers among a Graphics2D's hints; each key's isCompatibleValue accepts only its own value
 * type.
 */
package com.belvovio.parser.internal.graphics.render;

import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.shaperendering.ShapeRenderer;

import java.awt.RenderingHints;

/**
 * Contains the RenderingHints keys used by the drawing code.
 */
public class RenderingHintKeys {
	/**
	 * Both DpiKey instances must use distinct ids, here 1 and 2, because RenderingHints.Key throws
	 * IllegalArgumentException when a second key of the same subclass is built with an id already
	 * in use.
	 */
	public static final RenderingHints.Key DPI_X_KEY = new RenderingHintKeys.DpiKey(DpiKey.xValue, "dpiX");
	public static final RenderingHints.Key DPI_Y_KEY = new RenderingHintKeys.DpiKey(DpiKey.yValue, "dpiY");
	
	/**
	 * The key holding the Graphics object.
	 */
	public static final RenderingHints.Key GRAPHICS_KEY = new GraphicsKey();
	public static final RenderingHints.Key PATH_ADJUSTER_KEY = new PathAdjusterKey();
	
	private static class PathAdjusterKey extends RenderingHints.Key {
		private PathAdjusterKey() {
			// Id 1 does not clash with GraphicsKey's 1, since each Key subclass has its own id
			// domain.
			super(1);
		}
		
		public boolean isCompatibleValue(Object value) {
			if (value instanceof ShapeRenderer) {
				return true;
			}
			else {
				return false;
			}
		}
		
		public String toString() {
			return "PathAdjuster";
		}
	}
	
	public static class GraphicsKey extends RenderingHints.Key {
		private GraphicsKey() {
			super(1);
		}
		
		public boolean isCompatibleValue(Object value) {
			if (value instanceof Canvas) {
				return true;
			}
			else {
				return false;
			}
		}
		
		public String toString() {
			return "Graphics";
		}
	}
	
	public static class DpiKey extends RenderingHints.Key {
		final static int xValue = 1;
		final static int yValue = 2;
		
		private final String name;
		
		private DpiKey(int hintId, String name) {
			super(hintId);
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		public boolean isCompatibleValue(Object value) {
			// Any Number subclass is accepted, so both Integer and Double DPI values fit.
			if (value instanceof Number) {
				return true;
			}
			else {
				return false;
			}
		}
		
		public String toString() {
			return name;
		}
	}
}
