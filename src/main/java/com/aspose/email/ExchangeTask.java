package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.s.collections.specialized.a_2;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.io.e;

import java.io.OutputStream;
import java.util.Date;

/**
 * 
 * Represents an Exchange task.
 * 
 * @see Task
 * 
 */
public final class ExchangeTask extends Task
{
	private int status = 0;

	/**
	 * 
	 * Gets the status.
	 * 
	 */
	public final int getStatus()
	{
		return status;
	}
	/**
	 * 
	 * Sets the status.
	 * 
	 * @param value
	 * 
	 */
	public final void setStatus(int value)
	{
		status = value;
	}

	private int totalWork;

	/**
	 * 
	 * Gets the expected work to complete this task.
	 * 
	 */
	public final int getTotalWork()
	{
		return totalWork;
	}
	/**
	 * 
	 * Sets the expected work to complete this task.
	 * 
	 * @param value
	 * 
	 */
	public final void setTotalWork(int value)
	{
		totalWork = value;
	}

	private int actualWork;

	/**
	 * 
	 * Gets the actual work got complete this task.
	 * 
	 */
	public final int getActualWork()
	{
		return actualWork;
	}
	/**
	 * 
	 * Sets the actual work got complete this task.
	 * 
	 * @param value
	 * 
	 */
	public final void setActualWork(int value)
	{
		actualWork = value;
	}

	private String mileage;

	/**
	 * 
	 * Gets the mileage for this task.
	 * 
	 */
	public final String getMileage()
	{
		return mileage;
	}
	/**
	 * 
	 * Sets the mileage for this task.
	 * 
	 * @param value
	 * 
	 */
	public final void setMileage(String value)
	{
		mileage = value;
	}

	private String billingInformation;

	/**
	 * 
	 * Gets the billing information for this task.
	 * 
	 */
	public final String getBillingInformation()
	{
		return billingInformation;
	}
	/**
	 * 
	 * Sets the billing information for this task.
	 * 
	 * @param value
	 * 
	 */
	public final void setBillingInformation(String value)
	{
		billingInformation = value;
	}

	private a_2 companies = new a_2();

	/**
	 * 
	 * Gets the companies the recipient works for.
	 * 
	 */
	public final a_2 getCompanies()
	{
		return companies;
	}
	/**
	 * 
	 * Sets the companies the recipient works for.
	 * 
	 * @param value
	 * 
	 */
	public final void setCompanies(a_2 value)
	{
		companies = value;
	}

	private RecurrencePattern recurrencePattern;

	/**
	 * 
	 * Gets the recurrence pattern for this task.
	 * 
	 */
	public final RecurrencePattern getRecurrencePattern()
	{
		return recurrencePattern;
	}
	/**
	 * 
	 * Sets the recurrence pattern for this task.
	 * 
	 * @param value
	 * 
	 */
	public final void setRecurrencePattern(RecurrencePattern value)
	{
		recurrencePattern = value;
	}

	private g reminderDate = new g();

	/**
	 * 
	 * Gets the task reminder set date and time.
	 * 
	 */
	public final Date getReminderDate()
	{
		return g.E(getReminderValue());
	}
	g getReminderValue()
	{
		return this.reminderDate;
	}
	/**
	 * 
	 * Sets the task reminder set date and time.
	 * 
	 * @param value
	 * 
	 */
	public final void setReminderDate(Date value)
	{
		setReminderValue(g.f(value));
	}
	void setReminderValue(g value)
	{
		value.F(this.reminderDate);
	}

	private boolean bodyHtml;

	public final boolean isBodyHtml()
	{
		return bodyHtml;
	}
	public final void setBodyHtml(boolean value)
	{
		bodyHtml = value;
	}

	private g completionDate = new g();

	/**
	 * 
	 * Gets the task completed date and time.
	 * 
	 */
	public final Date getCompletionDate()
	{
		return g.E(getCompletionValue());
	}
	g getCompletionValue()
	{
		return this.completionDate;
	}
	/**
	 * 
	 * Sets the task completed date and time.
	 * 
	 * @param value
	 * 
	 */
	public final void setCompletionDate(Date value)
	{
		setCompletionValue(g.f(value));
	}
	void setCompletionValue(g value)
	{
		value.F(this.completionDate);
	}

	private String uniqueUri;

	public final String getUniqueUri()
	{
		return uniqueUri;
	}
	public final void setUniqueUri(String value)
	{
		uniqueUri = value;
	}

	/**
	 * 
	 * Saves this task to a stream in a particular user defined format.
	 * 
	 * @param stream
	 * @param saveFormat
	 * 
	 */
	@Override
	public void save(java.io.OutputStream stream, final int saveFormat)
	{
		b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(stream){
			@Override
			public void a(e mailStream)
			{
				ExchangeTask.this.a(mailStream, saveFormat);
			}
		});
	}

	@Override
	void a(e stream, int saveOptions)
	{
		new zbhb(this).a().a(stream, saveOptions);
	}

	/**
	 * 
	 * Saves the task to the specified output file format.
	 * 
	 * @param filePath
	 * @param saveFormat
	 * 
	 */
	@Override
	public void save(String filePath, int saveFormat)
	{
		new zbhb(this).a().save(filePath, saveFormat);
	}
}
