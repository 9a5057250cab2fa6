/*
 * Fills the byte payload of record 0x01EE from a hyperlink. The payload is a 32-byte base plus two
 * bytes per character of the frame, screen tip and display text, and of the address when the type
 * is 2. The range is written at offset 0, the frame from offset 16, and then the address, screen
 * tip and display text in that order.
 */
package com.belvovio.parser.internal.chart.layout;

class HyperlinkRecord extends BiffRecord
{
	HyperlinkRecord()
	{
		recordId = 0x01EE;
	}

	void serialize(HyperlinkInfo result) throws Exception
	{
		int dataLength = 32;
		if (result.frame != null)
		{
			dataLength += result.frame.length() * 2;
		}
		String text = result.hyperlink.getTextToDisplay();
		if (text != null)
		{
			dataLength += text.length() * 2;
		}
		if (result.hyperlink.getScreenTip() != null)
		{
			dataLength += result.hyperlink.getScreenTip().length() * 2;
		}
		if (result.type == 2)
		{
			dataLength += result.hyperlink.getAddress().length() * 2;
		}

		data = new byte[dataLength];

		BiffStrings.writeRange(result.hyperlink.getArea(), data, 0);
		int pos;
		pos = BiffStrings.writeShortString(data, 16, result.frame);
		if (result.type == 2)
		{
			pos = BiffStrings.writeString(data, pos, result.hyperlink.getAddress());
		}
		else
		{
			// Other types write no address, but the position still moves 4 bytes before the screen
			// tip.
			pos += 4;
		}
		pos = BiffStrings.writeString(data, pos, result.hyperlink.getScreenTip());
		BiffStrings.writeString(data, pos, text);
	}
}
