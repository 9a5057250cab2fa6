/*
 * Declares an empty base class that can be instantiated and holds no state or behavior.
 */
package com.belvovio.parser.internal.members.lookup;

public class ResultFilterBase {
}
