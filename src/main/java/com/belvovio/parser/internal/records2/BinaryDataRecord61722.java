/*
 * Passes 61722 to BinaryDataRecord3 and inherits all behaviour; the constructor is
 * package-private.
 */
package com.belvovio.parser.internal.records2;

public class BinaryDataRecord61722 extends BinaryDataRecord3 {

	BinaryDataRecord61722() {
		super(61722);
	}

}
