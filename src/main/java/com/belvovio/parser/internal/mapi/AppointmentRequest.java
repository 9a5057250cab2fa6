package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

class AppointmentRequest extends BinaryGmailRequest
{
	protected Appointment result;

	protected Appointment appointment;

	protected AppointmentRequest(final IBaseGmailClient client)
	{
		super(client);
	}

	public AppointmentRequest(final IBaseGmailClient client, final String method, final Appointment appointment)
	{
		super(client);
		this.requestUri = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] {method});
		this.requestMethod = StringDecoder.decode(new byte[]{});
		this.appointment = appointment;
	}

	@Override
	protected byte[] serialize()
	{
        String serialized = new AppointmentSerializer().serialize(this.appointment);
		return TextEncoding.getDefault().getBytes(serialized);
	}

	@Override
	protected void parseBody(final StreamReader reader, final TextBuilder2 textBuilder)
	{
		final Appointment[] appointments = new Appointment[] {this.result};
		new AppointmentReader().read(reader, appointments);
		this.result = appointments[0];
	}

	public final Appointment getResult()
	{
		return this.result;
	}
}
