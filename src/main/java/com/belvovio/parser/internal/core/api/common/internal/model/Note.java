/*
 * Holds one text string and serves as the element of notes and attribute arrays.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

public class Note {
    public String text;
}
