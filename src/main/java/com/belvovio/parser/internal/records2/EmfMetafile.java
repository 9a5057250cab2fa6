/*
 * Fixes PlaceableMetafile's arguments to 61466 and 980; the constructor is only reachable within
 * this package.
 */
package com.belvovio.parser.internal.records2;

public class EmfMetafile extends PlaceableMetafile {
	
	EmfMetafile() {
		super(61466, (short) 980);
	}
}
