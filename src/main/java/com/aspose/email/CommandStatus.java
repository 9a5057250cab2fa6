/*
 * Holds a status code and a description and formats both in toString; equality and hashing are
 * both derived from that formatted text rather than from the fields.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

public class CommandStatus {
	protected int statusCodefield;
	protected String descriptionfield;

	public CommandStatus(int statusCode, String description) {
		this.statusCodefield = statusCode;
		this.descriptionfield = description;
	}

	public String getDescription() {
		return descriptionfield;
	}

	public int getStatusCode() {
		return statusCodefield;
	}


	@Override
	public String toString() {
		return r.a(ByteStringDecoder.decode(new byte[] {}),
				new Object[] { b.sp(getStatusCode()), getDescription() });
	}


	@Override
	public int hashCode() {
		// Hashing the same string that equals compares keeps hashCode consistent with equals.
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		CommandStatus status = b.a(obj, CommandStatus.class);

		return (status != null) && r.e(this.toString(), status.toString());
	}
}
