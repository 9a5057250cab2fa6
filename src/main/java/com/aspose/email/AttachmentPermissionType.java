package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies the permission types for email attachments
 */
public final class AttachmentPermissionType extends j
{
	/**
	 * No Attachment permissions specified
	 */
	public static final int None = 0;

	/**
	 * Attachment permissions: recipients can view attachment.
	 */
	public static final int RecipientsCanView = 1;

	/**
	 * Attachment permissions: recipients can edit attachment.
	 */
	public static final int RecipientsCanEdit = 2;

	/**
	 * Attachment permissions: anyone can view attachment.
	 */
	public static final int AnyoneCanView = 3;

	/**
	 * Attachment permissions: anyone can edit attachment.
	 */
	public static final int AnyoneCanEdit = 4;

	/**
	 * Attachment permissions: organization can view attachment.
	 */
	public static final int OrganizationCanView = 5;

	/**
	 * Attachment permissions: organization can edit attachment.
	 */
	public static final int OrganizationCanEdit = 6;

	static
	{
		j.register(new j.e(AttachmentPermissionType.class,
				Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 0L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 1L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 2L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 3L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 4L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 5L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 6L);
			}
		});
	}

	private AttachmentPermissionType()
	{
	}
}
