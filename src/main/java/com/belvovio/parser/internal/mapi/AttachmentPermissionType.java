/*
 * Integer permission levels for attachments, from None (0) to OrganizationCanEdit (6), declared as
 * constants and registered by name with the Enum system; the private constructor prevents
 * instances.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class AttachmentPermissionType extends Enum {
	public static final int None = 0x0000;
	public static final int RecipientsCanView = 0x0001;
	public static final int RecipientsCanEdit = 0x0002;
	public static final int AnyoneCanView = 0x0003;
	public static final int AnyoneCanEdit = 0x0004;
	public static final int OrganizationCanView = 0x0005;
	public static final int OrganizationCanEdit = 0x0006;

	private AttachmentPermissionType() {
	}

	static {
		// Each addConstant pairs a name with the same number as the matching field above, so the
		// two lists must stay in step.
		register(new SimpleEnum(AttachmentPermissionType.class, Integer.class) {
			{
				addConstant(StringDecoder
						.decode(new byte[]{}), (long)0x0000);
				addConstant(StringDecoder
						.decode(new byte[]{}), (long)0x0001);
				addConstant(StringDecoder
						.decode(new byte[]{}), (long)0x0002);
				addConstant(StringDecoder
						.decode(new byte[]{}), (long)0x0003);
				addConstant(StringDecoder
						.decode(new byte[]{}), (long)0x0004);
				addConstant(StringDecoder
						.decode(new byte[]{}), (long)0x0005);
				addConstant(StringDecoder
						.decode(new byte[]{}), (long)0x0006);
			}
		});
	}
}
