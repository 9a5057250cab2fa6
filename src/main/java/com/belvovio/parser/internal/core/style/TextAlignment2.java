/*
 * Names the text alignment choices, with None alongside left, right, center and justify.
 */
package com.belvovio.parser.internal.core.style;

public enum TextAlignment2
{
        None,
        Left,
        Right,
        Center,
        Justify
}
