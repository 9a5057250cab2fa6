/*
 * Abstract base implementing Named that leaves getName to subclasses and adds nothing else.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.names;

public abstract class NamedBase implements Named {
	public abstract String getName();
}
