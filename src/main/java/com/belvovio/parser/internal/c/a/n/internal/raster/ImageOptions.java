/*
 * Value-style options holding a flag and a label, with copy, clone and equality support. Clone and
 * CloneTo delegate to copy and copyTo, and equality compares both fields.
 */
package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.export.html.core.internal.common.MarkerHandler;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;

public class ImageOptions extends MarkerHandler  {
	public boolean enabled;
	public String label;
	public void copyTo(ImageOptions value) {
		value.enabled = this.enabled;
		value.label = this.label;
	}
	public ImageOptions copy() {
		ImageOptions value = new ImageOptions();
		copyTo(value);
		return value;
	}
	@Override
	public Object clone() {
		return copy();
	}
	private boolean matchesKey(ImageOptions other) {
		return other.enabled == this.enabled && AnnotationTypes.areEqual(other.label, this.label);
	}
	@Override
	public boolean equals(Object obj) {
		// With assertions enabled a null argument fails here; otherwise the next check returns
		// false.
		assert obj != null;
		if (AnnotationTypes.referenceEquals(null, obj)) {
			return false;
		}
		if (AnnotationTypes.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof ImageOptions)) {
			return false;
		}
		return matchesKey((ImageOptions)obj);
	}
	public static boolean areEqual(ImageOptions a, ImageOptions b) {
		return a.equals(b);
	}
	@Override
	public int hashCode() {
		int hash = 31 * (enabled ? 1 : 0);
		hash += (label != null) ? label.hashCode() : 0;
		return hash;
	}
	@Override
	public Object Clone() {
		return copy();
	}
	@Override
	public void CloneTo(Object deepCopy) {
		// A target that is not an ImageOptions raises ClassCastException.
		copyTo((ImageOptions)deepCopy);
	}
}
