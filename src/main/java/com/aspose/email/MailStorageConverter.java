package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ev.a_2;
import com.belvovio.parser.internal.c.a.e.i.ev.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.c.a.e.s.t;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class presents methods to convert Mbox storage to Pst storage
 */
public class MailStorageConverter
{
	private static EmlLoadOptions mboxMessageOptions = new EmlLoadOptions();

	/**
	 * Message parsing options
	 */
	public static EmlLoadOptions getMboxMessageOptions()
	{
		return mboxMessageOptions;
	}

	public static void setMboxMessageOptions(EmlLoadOptions value)
	{
		mboxMessageOptions = value;
	}

	/**
	 * This event occurs while adding new message to the Pst storage.
	 */	
	public static abstract class MailHandler extends t
	{		
		public abstract void invoke(MailMessage message);		

		public final o beginInvoke(final MailMessage message, com.belvovio.parser.internal.c.a.e.s.c callback, Object object)
		{
			return a_2.a(new b(this, callback, object)
			{
				@Override
				public void a()
				{
					MailHandler.this.invoke(message);
				}
			});
		}
			
		public final void endInvoke(o result)
		{
			a_2.a(this, result);
		}
	}
	
	/**
	 * Converts a Mbox storage to a Pst file
	 * 
	 * @param mboxFileName
	 *            the full name for the mbox file.
	 * @param pstFileName
	 *            the full name for the pst file.
	 * @return The Pst storage.
	 */
	public static PersonalStorage mboxToPst(String mboxFileName, String pstFileName)
	{
		return mboxToPst(mboxFileName, pstFileName, null);
	}

	/**
	 * Converts a Mbox storage to a Pst file
	 * 
	 * @param mboxFileName
	 *            The full name for the mbox file.
	 * @param pstFileName
	 *            The full name for the pst file.
	 * @param mailHandler
	 *            A custom mail handler.
	 * @return The Pst storage.
	 */	
	public static PersonalStorage mboxToPst(String mboxFileName, String pstFileName, MailHandler mailHandler)
	{
		if (r.a(mboxFileName))
		{
			throw new d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
		}
		
		return convertStreamToPstFile(new c(mboxFileName, 3, 1), pstFileName, mailHandler);
	}

	/**
	 * Converts a Mbox storage to a Pst file
	 * 
	 * @param mboxrdDataStream
	 *            The Mbox data stream.
	 * @param pstFileName
	 *            The full name for the pst file.
	 * @return The Pst storage.
	 */
	public static PersonalStorage mboxToPst(InputStream mboxrdDataStream, String pstFileName)
	{
		return convertStreamToPst(e.fromJava(mboxrdDataStream), pstFileName);
	}
	
	static PersonalStorage convertStreamToPst(e mboxrdDataStream, String pstFileName)
	{
		return convertStreamToPstFile(mboxrdDataStream, pstFileName, null);
	}

	/**
	 * Converts a Mbox storage to a Pst file
	 * 
	 * @param mboxrdDataStream
	 *            The Mbox data stream.
	 * @param pstFileName
	 *            The full name for the pst file.
	 * @param mailHandler
	 *            A custom mail handler.
	 * @return The Pst storage.
	 */
	public static PersonalStorage mboxToPst(InputStream mboxrdDataStream, String pstFileName, MailHandler mailHandler)
	{
		return convertStreamToPstFile(e.fromJava(mboxrdDataStream), pstFileName, mailHandler);
	}

	static PersonalStorage convertStreamToPstFile(e mboxrdDataStream, String pstFileName, MailHandler mailHandler)
	{
		if (r.a(pstFileName))
		{
			throw new d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
		}

		return convertStreamsToPst(mboxrdDataStream, new c(pstFileName, 2, 3), mailHandler);
	}

	/**
	 * Converts a Mbox storage to a Pst file
	 * 
	 * @param mboxFileName
	 *            The full name for the mbox file.
	 * @param pstDataStream
	 *            stream to output pst file for a sequential data access with size progressively increased till the end of conversion.
	 * @return The Pst storage.
	 */
	public static PersonalStorage mboxToPst(String mboxFileName, OutputStream pstDataStream)
	{
		return convertToStorage(new c(mboxFileName, 3, 1),
				PersonalStorage.create(pstDataStream, 0), null);
	}
	
	/**
	 * Converts a Mbox storage to a Pst file
	 * 
	 * @param mboxFileName
	 *            The full name for the mbox file.
	 * @param pstDataStream
	 *            stream to output pst file for a random data access with buffer of resulting length
	 * @return The Pst storage.
	 */
	public static PersonalStorage mboxToPst(String mboxFileName, e pstDataStream)
	{
		return mboxToPst(mboxFileName, pstDataStream, null);
	}

	/**
	 * Converts a Mbox storage to a Pst file
	 * 
	 * @param mboxFileName
	 *            The full name for the mbox file.
	 * @param pstDataStream
	 *            stream to output pst file for a sequential data access with size progressively increased till the end of conversion.
	 * @param mailHandler
	 *            A custom mail handler.
	 * @return The Pst storage.
	 */
	public static PersonalStorage mboxToPst(String mboxFileName, OutputStream pstDataStream, MailHandler mailHandler)
	{
		return convertToStorage(new c(mboxFileName, 3, 1),
				PersonalStorage.create(pstDataStream, 0), mailHandler);
	}
	
	/**
	 * Converts a Mbox storage to a Pst file
	 * 
	 * @param mboxFileName
	 *            The full name for the mbox file.
	 * @param pstDataStream
	 *            stream to output pst file for a random data access with buffer of resulting length
	 * @param mailHandler
	 *            A custom mail handler.
	 * @return The Pst storage.
	 */
	public static PersonalStorage mboxToPst(String mboxFileName, e pstDataStream, MailHandler mailHandler)
	{
		if (r.a(mboxFileName))
		{
			throw new d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
		}
		return convertStreamsToPst(new c(mboxFileName, 3, 1), pstDataStream, mailHandler);
	}
	
	/**
	 * Converts a Mbox storage to a Pst file
	 * 
	 * @param mboxrdDataStream
	 *            The Mbox data stream.
	 * @param pstDataStream
	 *            stream to output pst file for a sequential data access with size progressively increased till the end of conversion.
	 * @return The Pst storage.
	 */
	public static PersonalStorage mboxToPst(InputStream mboxrdDataStream, OutputStream pstDataStream)
	{
		return convertToStorage(e.fromJava(mboxrdDataStream),
				PersonalStorage.create(pstDataStream, 0), null);
	}
	
	/**
	 * Converts a Mbox storage to a Pst file
	 * 
	 * @param mboxrdDataStream
	 *            The Mbox data stream.
	 * @param pstDataStream
	 *            stream to output pst file for a sequential data access with size progressively increased till the end of conversion.
	 * @param mailHandler
	 *            A custom mail handler.
	 * @return The Pst storage.
	 */
	public static PersonalStorage mboxToPst(InputStream mboxrdDataStream, OutputStream pstDataStream, MailHandler mailHandler)
	{
		return convertToStorage(e.fromJava(mboxrdDataStream),
				PersonalStorage.create(pstDataStream, 0), mailHandler);
	}

	static PersonalStorage convertStreamsToPst(e mboxrdDataStream, e pstDataStream, MailHandler mailHandler)
	{
		if (mboxrdDataStream == null)
		{
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
		}
		if (pstDataStream == null)
		{
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
		}

		return convertToStorage(mboxrdDataStream, PersonalStorage.createStorageStream(pstDataStream, 0), mailHandler);
	}

	static PersonalStorage convertToStorage(e mboxrdDataStream, PersonalStorage pst, MailHandler mailHandler)
	{
		MboxLoadOptions options = new MboxLoadOptions();
		options.setLeaveOpen(false);
		MboxrdStorageReader mboxrdStorage = new MboxrdStorageReader(mboxrdDataStream, options);
		try
		{
			mboxToPst(mboxrdStorage, pst, zbno.a(new byte[]{}), mailHandler);
		}
		finally
		{
			if (mboxrdStorage != null)
			{
				mboxrdStorage.dispose();
			}
		}
		return pst;
	}

	/**
	 * Converts a Mbox storage reader to a Pst file
	 * 
	 * @param mboxStorageReader
	 *            the mbox storage reader.
	 * @param pst
	 *            Writes mbox storage data to directory of pst file.
	 * @param pstFolderName
	 *            The name of the folder in the pst root folder that contains converted mbox storage.
	 * @param mailHandler
	 *            A custom mail handler.
	 */
	public static void mboxToPst(MboxStorageReader mboxStorageReader,
			PersonalStorage pst, String pstFolderName, MailHandler
			mailHandler)
	{
		if (mboxStorageReader == null)
		{
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
		}
		if (pst == null)
		{
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
		}

		FolderInfo folder = pst.getRootFolder().getSubFolder(pstFolderName);
		if (folder == null)
		{
			folder = pst.getRootFolder().addSubFolder(pstFolderName);
		}

        MailMessage message;
		while ((message = mboxStorageReader.readNextMessage(getMboxMessageOptions())) != null)
		{
            if (mailHandler != null)
            {
                mailHandler.invoke(message);
            }
            folder.addMessage(MapiMessage.fromMailMessage(message, MapiConversionOptions.getUnicodeFormat()));
		}
	}
}
