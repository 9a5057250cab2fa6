/*
 * Passes 6011 to BinaryDataRecord3 and inherits all behaviour; the constructor is package-private.
 */
package com.belvovio.parser.internal.records2;

public class BinaryDataRecord6011 extends BinaryDataRecord3 {
	
	BinaryDataRecord6011() {
		super(6011);
	}

}
