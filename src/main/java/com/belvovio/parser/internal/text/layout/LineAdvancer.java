/*
 * Single-step hook TextLayout2 calls to extend the current line.
 */
package com.belvovio.parser.internal.text.layout;

public interface LineAdvancer
{
    void advance();
}
