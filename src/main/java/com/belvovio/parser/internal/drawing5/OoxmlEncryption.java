package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.presentation.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.office.presentation.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.office.presentation.ms.System.StringHelper;
import com.belvovio.parser.internal.core.office.presentation.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.core.office.presentation.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.core.office.presentation.ms.System.Xml.XmlNode;
import com.belvovio.parser.internal.core.office.presentation.internal.compound.CompoundFile;
import com.belvovio.parser.internal.c.a.s.internal.compound.StreamStorage;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.core.office.presentation.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.core.office.presentation.internal.streams.SeekableStream;

class OoxmlEncryption
{
	static void writeEncryptedPackage(SeekableStream packageStream, String password, SeekableStream outputStream,
                                      DocumentPropertyAccessor properties)
	{
		StreamStorage storage = new StreamStorage();
		com.belvovio.parser.internal.drawing5.AgileEncryptionInfo2 info = new com.belvovio.parser.internal.drawing5.AgileEncryptionInfo2(password, 128);
		try
		{
			storage.addStream("EncryptionInfo",info.buildEncryptionHeader());
			storage.addStream("EncryptedPackage",info.encryptStream(packageStream));
		}
		finally
		{
			if (info != null)
				info.dispose();
		}
		if (properties != null)
		{
			storage.addStream("\u0005SummaryInformation",new MemoryStream2(properties.getSummaryInformation().toBytes()));
			storage.addStream("\u0005DocumentSummaryInformation",new MemoryStream2(properties.getDocumentSummary().toBytes()));
		}
		CompoundFile file = new CompoundFile(storage);
		file.writeTo(outputStream);
	}

	static MemoryStream2 readEncryptedPackage(SeekableStream packageStream, String password)
	{
		MemoryStream2 encryptionInfoStream;
		MemoryStream2 encryptedPackageStream;
		try
		{
			CompoundFile file = new CompoundFile(packageStream);
			if (!file.getStorage().containsKey("EncryptedPackage") || !file.getStorage().containsKey("EncryptionInfo"))
			{
				throw new PptxUnsupportedFormatException("Unknown file format.");
			}
			encryptionInfoStream = file.getStorage().requireStream("EncryptionInfo");
			encryptedPackageStream = file.getStorage().requireStream("EncryptedPackage");
		}
		catch (InvalidOperationException e)
		{
			throw new OOXMLCorruptFileException("This file is not correctly encrypted or malformed");
		}

		return decryptStream(encryptedPackageStream,encryptionInfoStream,password);
	}

	static boolean verifyPassword(SeekableStream packageStream, String password)
	{
		if (packageStream == null)
			throw new ArgumentNullException("packageStream");
		MemoryStream2 encryptionInfoStream;
		try
		{
			CompoundFile file = new CompoundFile(packageStream);
			if (!file.getStorage().containsKey("EncryptedPackage") || !file.getStorage().containsKey("EncryptionInfo"))
			{
				throw new PptxUnsupportedFormatException("An unknown file format is encountered.");
			}
			encryptionInfoStream = file.getStorage().requireStream("EncryptionInfo");
		}
		catch (InvalidOperationException e)
		{
			throw new OOXMLCorruptFileException("This file is not correctly encrypted or malformed.");
		}

		byte[] buffer = new byte[(int)encryptionInfoStream.getLength()];
		encryptionInfoStream.read(buffer,0,buffer.length);
		// Version 4.4 headers are followed by an XML encryption descriptor
		if ((buffer[0] & 255) == 4 && (buffer[2] & 255) == 4)
		{
			XmlElement encryptionXml = loadEncryptionInfoXml(buffer);
			XmlNode node = encryptionXml.get_Item("keyData");
			if (node != null)
			{
				String str = node.getAttributes().getNamedItem("hashAlgorithm").getValue();
				if ("SHA512".equals(str))
				{
					AgileEncryptionInfo agileInfo = new AgileEncryptionInfo(str,encryptionXml,AsciiEncoding.getUnicode().getBytes(password));
					return agileInfo.verifyPassword();
				}
			}

			StandardEncryptionInfo standardInfo = new StandardEncryptionInfo(encryptionXml,AsciiEncoding.getUnicode().getBytes(password));
			return standardInfo.verifyPassword();
		}
		else
		{
			AgileEncryptionInfo2 info = new AgileEncryptionInfo2(buffer,password);
			try
			{
				return info.verifyPassword();
			}
			finally
			{
				if (info != null)
					info.dispose();
			}
		}
	}

	private static MemoryStream2 decryptStream(MemoryStream2 encryptedPackage, MemoryStream2 encryptionInfo, String password)
	{
		byte[] buffer = new byte[(int)encryptionInfo.getLength()];
		encryptionInfo.read(buffer,0,buffer.length);
		// Version 4.4 headers are followed by an XML encryption descriptor
		if ((buffer[0] & 255) == 4 && (buffer[2] & 255) == 4)
		{
			XmlElement encryptionXml = loadEncryptionInfoXml(buffer);
			XmlNode node = encryptionXml.get_Item("keyData");
			if (node != null)
			{
				String str = node.getAttributes().getNamedItem("hashAlgorithm").getValue();
				if ("SHA512".equals(str))
				{
					AgileEncryptionInfo agileInfo = new AgileEncryptionInfo(str,encryptionXml,AsciiEncoding.getUnicode().getBytes(password));
					if (agileInfo.verifyPassword())
					{
						return agileInfo.decryptStream(encryptedPackage);
					}
					throw new InvalidPasswordException("Invalid password.");
				}
			}

			StandardEncryptionInfo standardInfo = new StandardEncryptionInfo(encryptionXml,AsciiEncoding.getUnicode().getBytes(password));
			if (standardInfo.verifyPassword())
			{
				return standardInfo.decryptStream(encryptedPackage);
			}
			throw new InvalidPasswordException("Invalid password.");
		}
		else
		{
			// Default password used when none is given
			if (StringHelper.isNullOrEmpty(password))
			{
				password = "VelvetSweatshop";
			}
			AgileEncryptionInfo2 info = new AgileEncryptionInfo2(buffer,password);
			try
			{
				if (info.verifyPassword())
				{
					return info.decryptStream(encryptedPackage);
				}
				throw new InvalidPasswordException("Invalid password.");
			}
			finally
			{
				if (info != null)
					info.dispose();
			}
		}
	}

	private static XmlElement loadEncryptionInfoXml(byte[] data)
	{
		XmlDocument document = new XmlDocument();
		document.setXmlResolver(null);
		MemoryStream2 stream = new MemoryStream2(data);
		stream.setPosition(8L);
		document.load(stream);
		return document.getDocumentElement();
	}

}
