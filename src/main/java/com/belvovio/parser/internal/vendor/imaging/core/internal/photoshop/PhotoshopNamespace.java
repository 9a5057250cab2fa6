/*
 * Holds the prefix that XmpKeys and PhotoshopProperties share.
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.photoshop;

class PhotoshopNamespace {
    public static final String PREFIX = "photoshop";
}
