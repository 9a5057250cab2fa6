/*
 * Converts a MAPI message into a mail message and, when it holds a calendar item, adds that item
 * as an alternate view: the calendar is saved as iCalendar text to a memory stream, read back as
 * an appointment and turned into a view.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class CalendarViewMessageBuilder extends AbstractNode
{
	@Override
	AbstractNode createInstance()
	{
		return new CalendarViewMessageBuilder();
	}

	@Override
	MailMessage toMailMessage(MapiMessage message)
	{
		ArgumentChecks.checkNotNull(message, StringDecoder.decode(new byte[] {}));
		MailMessage result = super.toMailMessage(message);		
		MapiCalendar mapiCalendar = (MapiCalendar) message.toMapiMessageItem();


		if (mapiCalendar != null)
		{
			MemoryStream messageStream = new MemoryStream();
			try
			{
				mapiCalendar.saveToStream(messageStream, MapiCalendarSaveOptions.getDefaultIcs());
				// Saving leaves the position at the end; without rewinding, the reader would start
				// past the data.
				messageStream.seek(0L, 0);

				AppointmentLoadOptions options = new AppointmentLoadOptions();
				options.setIgnoreSmtpAddressCheck(true);
				CalendarStream stream = CalendarStream.create(messageStream, options.getDetectEncoding());
				AppointmentConverterBase converter = new AppointmentConverterBase(stream, options);
				Appointment appointment = converter.readAppointment();
				// Attachments already on the result are dropped from the appointment by content
				// id.
				for (Attachment cid : result.getAttachments()) 
				{
					appointment.getAttachments().removeByContentId(cid.getContentId());
				}

				AlternateView alternateView = appointment.requestApointment();

				result.getAlternateViews().addItem(alternateView);
			}
			finally
			{
				if (messageStream != null) {
					messageStream.dispose();
				}
			}
		}
		return result;
	}
}
