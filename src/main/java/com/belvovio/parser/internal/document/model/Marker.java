/*
 * An empty ModelObject subtype that MarkerList and PayloadMarker extend.
 */
package com.belvovio.parser.internal.document.model;

public class Marker extends ModelObject {
}
