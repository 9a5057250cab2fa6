/*
 * Annotation holding one string value, with default class retention.
 */
package com.belvovio.parser.internal.c.a.n.internal.serialization;

@interface NameAttribute {
	String value();
}
