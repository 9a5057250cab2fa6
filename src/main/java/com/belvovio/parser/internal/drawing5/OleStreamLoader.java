package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.FormatException;

/**
 * Loads an OLE package stream into an OLE frame, filling its embedded file name, label, data and
 * extension.
 */
class OleStreamLoader
{
	/**
	 * Loads the contents of an OLE package stream into the specified shape.
	 * 
	 * @param oleFrame The OLE shape.
	 * @param streamData The contents of OLE package.
	 * @param drawingElementContext The drawing element context.
	 * @return Returns true if loading was successful; Otherwise false will be
	 *         returned.
	 */
	public static boolean loadOleStream(OleObjectFrame oleFrame, byte[] streamData, com.belvovio.parser.internal.drawing5.internal.opc.DrawingElementContext drawingElementContext)
	{
		if (oleFrame == null)
		{
			throw new ArgumentNullException("oleFrame");
		}

		if (streamData == null)
		{
			throw new ArgumentNullException("streamData");
		}

		// An empty stream is reported as a failed load rather than an error; the frame is left
		// untouched.
		if (streamData.length == 0)
		{
			return false;
		}

		boolean result = false;

        // One-element arrays act as out parameters for parseOleStreams.
        String[] packageName = new String[] { null };
		String[] label = new String[] { null };
        byte[][] data = new byte[][] { null };
        result = parseOleStreams(streamData, packageName, label, data);
		// The frame is only changed when parsing succeeded, so a failed load never leaves it half
		// filled.
		if (result)
		{
            oleFrame.setEmbeddedFileName(packageName[0]);
            oleFrame.setEmbeddedFileLabel(label[0]);
            oleFrame.getEmbeddedDataInfo().setEmbeddedFileData(data[0]);
            oleFrame.getEmbeddedDataInfo().setEmbeddedFileExtension(decodeNameOrEmpty(packageName[0], drawingElementContext));
		}

		return result;
	}

	/**
	 * Parses the OLE package stream and reads its label, package name and
	 * data.
	 * 
	 * @param streamData The data from OLE storage.
	 * @param packageName The packageName.
	 * @param label The label.
	 * @param data The data.
	 * @return Returns true if the data was read and the package name is not
	 *         empty.
	 */
	private static boolean parseOleStreams(byte[] streamData, String[] packageName, String[] label, byte[][] data)
	{
		// Reads the package layout in order: total size, a 16-bit field, label, package name, two
		// 16-bit fields, a 16-bit field, a length-prefixed string, then a 32-bit data size and the
		// data bytes.
		boolean result = false;

        com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2 memoryStream = new com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2(streamData);
        try
        {
            com.belvovio.parser.internal.drawing5.internal.io.StreamReader2 reader = new com.belvovio.parser.internal.drawing5.internal.io.StreamReader2(memoryStream);
            try
            {
                // The stored size does not count its own four bytes.
                if (reader.readInt32() != streamData.length - 4)
                {
                    // A size mismatch means the bytes are not this package layout, so every output
                    // is cleared and parsing stops.
                    packageName[0] = null;
                    label[0] = null;
                    data[0] = null;
                    return false;
                }

                // Fields that are read and discarded still have to be consumed to keep the reader
                // at the next field.
                reader.readUInt16();

                label[0] = com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.readNullTerminatedString(reader);
                packageName[0] = com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.readNullTerminatedString(reader);

                reader.readInt16();
                reader.readInt16();

                reader.readUInt16();

                // The length-prefixed string is only read to advance past it; a malformed one ends
                // parsing with false.
                try
                {
                    LengthPrefixedString.read(reader).getText();
                }
                catch (FormatException e)
                {
                    data[0] = null;
                    return false;
                }

                int sizeData = reader.readInt32();

                // A zero or negative data size is treated as a failed load.
                if (sizeData > 0)
                {
                    // The size is capped at the whole stream length, so a stored size of 5000 in a
                    // 300-byte stream asks for at most 300 bytes.
                    if (streamData.length < sizeData)
                        sizeData = streamData.length;
                    data[0] = reader.readBytes(sizeData);
                }
                else
                {
                    data[0] = null;
                    return false;
                }

                // Success also requires a non-empty package name, even when data was read.
                result = !com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(packageName[0]);
            }
            finally
            {
                if (reader != null)
                    reader.dispose();
            }
        }
        finally
        {
            if (memoryStream != null)
                memoryStream.dispose();
        }

		return result;
	}

	/**
	 * Returns the extension of the package name, or an empty string when the name is rejected by
	 * getExtension.
	 */
	private static String decodeNameOrEmpty(String name, com.belvovio.parser.internal.drawing5.internal.opc.DrawingElementContext drawingElementContext)
	{
		try
		{
			return com.belvovio.parser.internal.drawing5.internal.io.PathUtil.getExtension(name);
		}
		catch (ArgumentException argumentException)
		{
			// The warning goes only to context types that can hold warnings; any other context
			// gets the empty result silently.
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(drawingElementContext, XmlWriterOptions.class))
			{
				((XmlWriterOptions)drawingElementContext).addWarning(argumentException.toString(), 1);
			}
			else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(drawingElementContext, OdpPackageContext.class))
			{
				((OdpPackageContext)drawingElementContext).addWarning(argumentException.toString(), 1);
			}
			return "";
		}
	}
}
