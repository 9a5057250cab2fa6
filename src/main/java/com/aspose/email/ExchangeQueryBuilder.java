package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * 
 * Defines the search conditions for the exchanger item collection of messages or folders.
 * This class cannot be inherited.
 * 
 * @see MailQueryBuilder
 * 
 */
public final class ExchangeQueryBuilder extends MailQueryBuilder
{
	private final IntComparisonField itemSize;

	/**
	 * 
	 * Gets a field for creating a condition of ItemSize.
	 * 
	 */
	public final IntComparisonField getItemSize()
	{
		return itemSize;
	}
	
	private final StringComparisonField attachmentName;

	/**
	 * 
	 * This is deprecated. 
	 * 
	 * @see AttachmentInfo
	 * 
	 */
	@Deprecated
	public final StringComparisonField getAttachmentName()
	{
		return attachmentName;
	}

	private final EnumComparisonField taskStatus;

	/**
	 * 
	 * Gets a field for creating a condition of TaskStatus.
	 * 
	 */
	public final EnumComparisonField getTaskStatus()
	{
		return taskStatus;
	}

	private final StringComparisonField messageId = new StringComparisonField(zbno.a(new byte[]{}), this);

	public final StringComparisonField getMessageId()
	{
		return messageId;
	}

	private final StringComparisonField contentClass = new StringComparisonField(zbno.a(new byte[]{}), this);

	public final StringComparisonField getContentClass()
	{
		return contentClass;
	}

	private final ExtendedPropertiesComparisonField extendedProperties;

	/**
	 * 
	 * Gets a field for creating a condition of a collection of extended properties.
	 * 
	 */
	public final ExtendedPropertiesComparisonField getExtendedProperties()
	{
		return extendedProperties;
	}

	private final AppointmentQueryBuilder appointment;

	/**
	 * 
	 * Gets a series of special properties that are defined for an appointment item.
	 * 
	 */
	public final AppointmentQueryBuilder getAppointment()
	{
		return appointment;
	}

	private final ContactQueryBuilder contact;

	/**
	 * 
	 * Gets a series of special properties that are defined for a contact item.
	 * 
	 */
	public final ContactQueryBuilder getContact()
	{
		return contact;
	}

	/**
	 * 
	 * Initializes a new instance of the ExchangeQueryBuilder class.
	 * 
	 */
	public ExchangeQueryBuilder()
	{
		this.itemSize = new IntComparisonField(zbno.a(new byte[]{}), this);
		this.attachmentName = new StringComparisonField(zbno.a(new byte[]{}), this);
		this.taskStatus = new EnumComparisonField(b.p(ExchangeTaskStatus.class), zbno.a(new byte[]{}), this);
		this.extendedProperties = new ExtendedPropertiesComparisonField(this);
		this.appointment = new AppointmentQueryBuilder(this);
		this.contact = new ContactQueryBuilder(this);
	}


	/**
	 * 
	 * Creates a new MailQuery object, which contains the condition indicating the specified message flags is set.
	 * 
	 * @param flags The specified message flags. Can contain multiple flags using a bitwise OR operation, e.g. <c>ExchangeMessageFlag.IsRead | ExchangeMessageFlag.HasAttachment</c>.
	 * 
	 */
	public final MailQuery hasFlags(int flags)
	{
		return this.buildFlagQuery(flags, true);
	}

	/**
	 * 
	 * Creates a new MailQuery object, which contains the condition indicating the specified message flags is not set.
	 * 
	 * @param flags The specified message flags. Can contain multiple flags using a bitwise OR operation, e.g. <c>ExchangeMessageFlag.IsRead | ExchangeMessageFlag.HasAttachment</c>.
	 * 
	 */
	public final MailQuery hasNoFlags(int flags)
	{
		return this.buildFlagQuery(flags, false);
	}

	private MailQuery buildFlagQuery(int mailFlags, boolean hasFlags)
	{
		String totalFormat = r.a;
		Iterable values = j.getValues(b.p(ExchangeMessageFlag.class));
		int flagCount = 0;
		for (Long v : (Iterable<Long>) values)
		{
			long k = v;
			if ((mailFlags & k) != 0L)
			{
				String subFlagQuery = r.a(zbno.a(new byte[]{}), new Object[]{j.getName(ExchangeMessageFlag.class, k), b.aL(hasFlags), "="});
				b().addItem(new MailQuery(subFlagQuery, false));
				totalFormat = r.a(totalFormat, r.a(totalFormat) ? subFlagQuery : r.a(zbno.a(new byte[]{}), new Object[]{"&", subFlagQuery}));
				flagCount++;
			}
		}
		// a single flag condition is used as is, several are wrapped together
		if (flagCount == 1)
		{
			return new MailQuery(totalFormat, false);
		}
		else
		{
			return new MailQuery(r.a(zbno.a(new byte[]{}), new Object[]{totalFormat}), false);
		}
	}
}
