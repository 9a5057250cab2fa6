/*
 * Passes 61729 to BinaryDataRecord3 and inherits all behaviour; unlike its siblings, it is
 * publicly constructible.
 */
package com.belvovio.parser.internal.records2;

public class BinaryDataRecord61729 extends BinaryDataRecord3 {
		
	public BinaryDataRecord61729() {
		super(61729);
	}
}
