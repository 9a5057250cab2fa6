/*
 * Stores an optional extension collection for the Extensible interface and can duplicate it for
 * subclasses that copy themselves.
 */
package com.belvovio.parser.internal.rendering2;

// Base object with extensibility slot.
/*package-private*/abstract class ParagraphPropertiesBase implements Extensible {
	private com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<SvgExtension>
			__extensions;

	@Override
	public com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<SvgExtension> getExtensions() {
		return __extensions;
	}

	@Override
	public void setExtensions(com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<SvgExtension> value) {
		__extensions = value;
	}

    /**
     * Gives subclasses a separate collection built from this object's extensions, or null when
     * there are none.
     */
    protected final com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<SvgExtension> copyExtensions() {
        return copyExtensionSet(__extensions);
    }

    /*package-private*/static com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<SvgExtension> copyExtensionSet(
			com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<SvgExtension> source) {
        // A null source stays null rather than becoming an empty collection.
        if (source == null) {
            return null;
        }

        com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<SvgExtension> copy =
				new com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<SvgExtension>();

        // Rebuilds the set entry by entry from URI and value, so a later set on the copy does not
        // change the source collection.
        for (SvgExtension ext : source.values()) {
            copy.set(ext.getUri(), ext.getValue());
        }

        return copy;
    }

    /*package-private*/final boolean hasExtensions() {
        // True whenever a collection is set, even an empty one.
        return __extensions != null;
    }
}
