/*
 * Keeps right-to-left and keep-together flags for one paragraph format. Whenever either flag
 * really changes, it asks the owning format to initialise itself if that format is a PVIObject.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

class ParagraphFormatState extends ParagraphFormatBase {
	private boolean rightToLeft;
	private boolean keepTogether;
	private IParagraphFormat paragraphFormat;

	public ParagraphFormatState(IParagraphFormat paragraphFormat) {
		this.paragraphFormat = paragraphFormat;
	}

	public final boolean isRightToLeft() {
		return rightToLeft;
	}

	public final void setRightToLeft(boolean value) {
		// Boolean.valueOf returns the shared TRUE or FALSE instance, so comparing the boxed values
		// detects a real change. Setting the current value again sends no notification.
		if (!MiscUtils.sameObject(Boolean.valueOf(this.rightToLeft),
				Boolean.valueOf(value))) {
			this.rightToLeft = value;
			notifyChanged();
		}
	}

	final boolean isKeepTogether() {
		return keepTogether;
	}

	final void setKeepTogether(boolean value) {
		if (!MiscUtils.sameObject(Boolean.valueOf(this.keepTogether),
				Boolean.valueOf(value))) {
			this.keepTogether = value;
			notifyChanged();
		}
	}

	private void notifyChanged() {

		if (ObjectCasts.isInstanceOf(this.paragraphFormat,
				PVIObject.class))
			((PVIObject) this.paragraphFormat).ensureInitialized();
	}
}
