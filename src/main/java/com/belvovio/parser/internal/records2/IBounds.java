/*
 * Read-only left, top, width and height of a rectangle, as BoundsRecord supplies them.
 */
package com.belvovio.parser.internal.records2;

public interface IBounds
{
	int left();

	int top();

	int width();

	int height();
}
