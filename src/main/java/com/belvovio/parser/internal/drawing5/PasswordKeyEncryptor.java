package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.crypto.CipherBuilder;
import com.belvovio.parser.internal.c.a.s.internal.crypto.CipherTransform;
import com.belvovio.parser.internal.c.a.s.internal.crypto.CryptoStream;
import com.belvovio.parser.internal.c.a.s.internal.crypto.HashAlgorithm;
import com.belvovio.parser.internal.c.a.s.internal.crypto.KeyDeriver;
import com.belvovio.parser.internal.c.a.s.internal.crypto.SaltGenerator;
import com.belvovio.parser.internal.c.a.s.internal.crypto.Sha1Algorithm;
import com.belvovio.parser.internal.c.a.s.internal.crypto.Sha256;
import com.belvovio.parser.internal.c.a.s.internal.crypto.Sha256Algorithm;
import com.belvovio.parser.internal.c.a.s.internal.encoding.Encoding;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Provides a password encryption.
 */
class PasswordKeyEncryptor {
	private byte[] passwordBytes;
	private byte[] key;
	private int iterationCount;
	private String hashAlgorithm;
	private int keySize;
	
	/**
	 * The switch statements below depend on these positions. Checksums accept 0 to 2: index 0 is
	 * SHA-256, and 1 and 2 are SHA-1. The start key accepts 3 to 5: index 3 is SHA-256, and 4 and
	 * 5 are SHA-1. Reordering or inserting names changes which hash is used.
	 */
	private static final NameTable algorithmIndex = new NameTable(
			"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha256-1k",
			"SHA1/1K",
			"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha1-1k",
			"http://www.w3.org/2000/09/xmldsig#sha256",
			"SHA1",
			"http://www.w3.org/2000/09/xmldsig#sha1");

	/**
	 * Gets a value of iteration count of key derivation function [RFC2898].
	 * 
	 * <return> Returns a value of iteration count of key derivation function [RFC2898].</return>
	 */
	public final int getIterationCount() {
		return this.iterationCount;
	}

	/**
	 * Sets a value of iteration count of key derivation function [RFC2898].
	 * 
	 * <value>A positive value of iteration count of key derivation function [RFC2898].</value>
	 */
	public final void setIterationCount(int value) {
		if (value <= 0) {
			throw new ArgumentOutOfRangeException("value", "The value of iteration count must be a positive number.");
		}

		this.iterationCount = value;
	}

	/**
	 * Gets a size of key in bytes.
	 * 
	 * <return> Returns a size of key in bytes.</return>
	 */
	public final int getKeySize() {
		return this.keySize;
	}

	/**
	 * Sets a size of key in bytes.
	 * 
	 * <value>A positive value of key size in bytes.</value>
	 */
	public final void setKeySize(int value) {
		if (value <= 0) {
			throw new ArgumentOutOfRangeException("value", "The value of derived key size must be a positive number.");
		}

		this.keySize = value;
	}

	/**
	 * Gets a url of hash algorithm used in this transformation.
	 * 
	 * <return> Returns a url of hash algorithm used in this transformation.</return>
	 */
	public final String getHashAlgorithm() {
		return this.hashAlgorithm;
	}

	/**
	 * Sets a url of hash algorithm used for this transformation.
	 * 
	 * <value>A url of hash algorithm used for this transformation.</value>
	 */
	public final void setHashAlgorithm(String value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}

		// Only null and empty are rejected here. An unsupported name is accepted and fails later
		// with NotSupportedException when the start key is generated.
		if (StringHelper.areEqual(value, StringHelper.EMPTY)) {
			throw new ArgumentOutOfRangeException("value");
		}

		this.hashAlgorithm = value;
	}

	/**
	 * Returns a key length in bytes.
	 * 
	 * <return> Returns s key length in bytes.</return>
	 */
	public final int getKeyLength() {
		return this.key.length;
	}

	/** 
 Initializes a new instance of <see cref="PasswordKeyEncryptor"/> class.
 A password to be encoded 
 @param password 
	 */
	public PasswordKeyEncryptor(String password) {
		// The password must be non-empty. Its ASCII bytes are what get hashed into the start key.
		if (StringHelper.isNullOrEmpty(password)) {
			throw new ArgumentException("The argument is null or empty.", "password");
		}

		// set default settings
		this.setIterationCount(1024);
		// The defaults are assigned directly. "SHA1" is index 4 in the table, so it is valid for
		// generateStartKey. A key size of 32 bytes gives a 256-bit cipher key.
		this.hashAlgorithm = "SHA1";
		this.keySize = 32;

		// initialize the password bytes
		this.passwordBytes = Encoding.getASCII().getBytes(password);
	}

	/**
	 * Generates a random salt.
	 * 
	 * @return An array of random bytes.
	 */
	public final byte[] generateSalt() {
		byte[] salt = new byte[16];

		SaltGenerator saltGenerator = new SaltGenerator();
		saltGenerator.fill(salt);

		return salt;
	}

	/**
	 * Generates a random initialisation vector (IV).
	 * 
	 * @return An array of random bytes.
	 */
	public final byte[] generateInitVector() {
		byte[] iv = new byte[16];

		SaltGenerator saltGenerator = new SaltGenerator();
		saltGenerator.fill(iv);

		return iv;
	}

	/**
	 * Computes a checksum of the specified stream.
	 * 
	 * @param stream A checksum of this stream should be computed.
	 * @param checksumType A type of checksum;
	 * @return Computed checksum.
	 */
	public final byte[] computeChecksum(SeekableStream stream, String checksumType) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		if (checksumType == null) {
			throw new ArgumentNullException("checksumType");
		}

		if (StringHelper.areEqual(checksumType, StringHelper.EMPTY)) {
			throw new ArgumentException("The argument is empty.", "checksumType");
		}

		byte[] checksum;
		int index = algorithmIndex.indexOf(checksumType);

		// read up to first 1024 bytes from the stream
		int checksumLength = getChecksumLength(stream, checksumType);

		byte[] source = new byte[checksumLength];
		stream.read(source, 0, checksumLength);

		// compute the checksum
		// set the stream position to beginning
		stream.seek(0L, 0);

		switch(index) {
			case 0:
			{
				Sha256Algorithm sha256 = Sha256.create();
				try {
					checksum = sha256.compute(source);
				} finally {
					if (sha256 != null) {
						sha256.dispose();
					}
				}
				break;
			}
			case 1:
			case 2:
			{
				Sha1Algorithm sha1 = new Sha1Algorithm();
				try {
					checksum = sha1.compute(source);
				} finally {
					if (sha1 != null) {
						sha1.dispose();
					}
				}
				break;
			}
			default:
			{
				throw new NotSupportedException(StringHelper.format("Checksum type '{0}' is not supported.", new Object[]{checksumType}));
			}
		}

		return checksum;
	}

	/**
	 * Encrypts the specified stream.
	 * 
	 * @param stream A stream should be encrypted.
	 * @param salt An array of salt bytes.
	 * @param initVector An array of initialisation vector bytes.
	 * @return Encrypted steam.
	 */
	public final byte[] encrypt(SeekableStream stream, byte[] salt, byte[] initVector) {
		// validate parameters
		validateEncryptParams(stream, salt, initVector);

		// compute a key for a encryption algorithm
		byte[] key = computeHash(salt);

		MemoryStream2 output = new MemoryStream2();
		try {
			// write an encrypted data
			CipherBuilder cipherSettings = new CipherBuilder();

			try {
				// The block size is 128 bits, which matches the 16-byte IV that validation
				// enforces. The key bits follow the derived key: 32 bytes give 256.
				cipherSettings.setAlgorithm(1);
				cipherSettings.setPadding(5);
				cipherSettings.setBlockSize(16 * 8);
				cipherSettings.setKeyBits(key.length * 8);
				cipherSettings.setKey(key);
				cipherSettings.setIv(initVector);

				CipherTransform aesTransform = cipherSettings.createEncryptor();

				try {
					CryptoStream cryptoStream = new CryptoStream(output, aesTransform, 1);
					try {
						byte[] buffer = new byte[4096];

						int read;
						while ((read = stream.read(buffer, 0, buffer.length)) > 0) {
							cryptoStream.write(buffer, 0, read);
						}

						// finish() runs before output is read, so the buffered final block is
						// included in the returned bytes.
						cryptoStream.finish();

						// reset the stream position to beginning
						output.seek(0L, 0);

						// toArray is taken before the enclosing finally blocks dispose output.
						return output.toArray();
					} finally {
						if (cryptoStream != null) {
							cryptoStream.dispose();
						}
					}
				} finally {
					if (aesTransform != null) {
						aesTransform.dispose();
					}
				}
			} finally {
				if (cipherSettings != null) {
					cipherSettings.dispose();
				}
			}
		} finally {
			if (output != null) {
				output.dispose();
			}
		}
	}

	/**
	 * Decrypts the specified stream.
	 * 
	 * @param data A stream to be decrypted.
	 * @param salt An array of salt bytes.
	 * @param initVector An array of initialisation vector bytes.
	 * @return Decrypted stream.
	 */
	public final SeekableStream decrypt(byte[] data, byte[] salt, byte[] initVector) {
		// validate the parameters
		validateDecryptParams(data, salt, initVector);

		// compute a key for a decryption algorithm
		byte[] key = computeHash(salt);

		// output is returned to the caller and is never disposed here; only the input wrapper
		// around data is disposed.
		MemoryStream2 output = new MemoryStream2();
		MemoryStream2 input = new MemoryStream2(data);
		try {
			// write a decrypted data
			CipherBuilder cipherSettings = new CipherBuilder();

			try {
				cipherSettings.setAlgorithm(1);
				cipherSettings.setPadding(5);
				cipherSettings.setBlockSize(16 * 8);
				cipherSettings.setKeyBits(key.length * 8);
				cipherSettings.setKey(key);
				cipherSettings.setIv(initVector);

				CipherTransform aesTransform = cipherSettings.createDecryptor();

				try {
					CryptoStream cryptoStream = new CryptoStream(input, aesTransform, 0);
					try {
						byte[] buffer = new byte[4096];

						int read;
						// Reads pass through the decrypting stream until it reports 0 bytes.
						while ((read = cryptoStream.read(buffer, 0, buffer.length)) > 0) {
							output.write(buffer, 0, read);
						}
					} finally {
						if (cryptoStream != null) {
							cryptoStream.dispose();
						}
					}
				} finally {
					if (aesTransform != null) {
						aesTransform.dispose();
					}
				}
			} finally {
				if (cipherSettings != null) {
					cipherSettings.dispose();
				}
			}
		} finally {
			if (input != null) {
				input.dispose();
			}
		}

		// reset the stream position to the beginning
		output.seek(0L, 0);

		return output;
	}

	/**
	 * The start key is the password hash under the current hash algorithm. It is cached in key by
	 * computeHash, so changing the hash algorithm after the first encrypt or decrypt does not
	 * change it.
	 */
	private void generateStartKey() {
		HashAlgorithm hash = null;
		int index = algorithmIndex.indexOf(getHashAlgorithm());

		switch(index) {
			case 4:
			case 5:
			{
				hash = new Sha1Algorithm();
				break;
			}
			case 3:
			{
				hash = Sha256.create();
				break;
			}
			default:
			{
				throw new NotSupportedException(StringHelper.format("The start key generation name '{0}' is not supported.", new Object[]{getHashAlgorithm()}));
			}
		}

		this.key = hash.compute(this.passwordBytes);
		hash.dispose();
	}

	private byte[] computeHash(byte[] salt) {
		if (this.key == null) {
			generateStartKey();
		}

		// The iteration count and key size are read on every call, so changes to them affect the
		// next derivation. Only the start key is reused.
		KeyDeriver keyDeriver = new KeyDeriver(this.key, salt, getIterationCount());
		return keyDeriver.derive(getKeySize());
	}

	private void validateEncryptParams(SeekableStream stream, byte[] salt, byte[] initVector) {
		// validate parameters
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}
		if (salt == null) {
			throw new ArgumentNullException("salt");
		}
		if (initVector == null) {
			throw new ArgumentNullException("initVector");
		}

		// check salt and initialisation vector length
		if (salt.length != 16) {
			throw new InvalidDataException(StringHelper.format("Salt has invalid length ({0} bytes) for encryption algorithm.", new Object[]{Integer.valueOf(salt.length)}));
		}
		if (initVector.length != 16) {
			throw new InvalidDataException(StringHelper.format("Initialisation vector has invalid length ({0} bytes) for encryption algorithm.", new Object[]{Integer.valueOf(initVector.length)}));
		}
	}

	private void validateDecryptParams(byte[] data, byte[] salt, byte[] initVector) {
		// validate the parameters
		if (data == null) {
			throw new ArgumentNullException("data");
		}
		if (salt == null) {
			throw new ArgumentNullException("salt");
		}
		if (initVector == null) {
			throw new ArgumentNullException("initVector");
		}

		// check salt and initialisation vector length
		if (salt.length != 16) {
			throw new InvalidDataException(StringHelper.format("Salt has invalid length ({0} bytes) for decryption algorithm.", new Object[]{Integer.valueOf(salt.length)}));
		}
		if (initVector.length != 16) {
			throw new InvalidDataException(StringHelper.format("Initialisation vector has invalid length ({0} bytes) for decryption algorithm.", new Object[]{Integer.valueOf(initVector.length)}));
		}
	}

	private static int getChecksumLength(SeekableStream stream, String checksumType) {
		// read up to first 1024 bytes from the stream
		int result = (int)stream.getLength();
		int index = algorithmIndex.indexOf(checksumType);

		// Only the checksum indices 0 to 2 are valid. The same set is accepted by
		// computeChecksum's switch.
		switch(index) {
			case 0:
			case 1:
			case 2:
			{
				if (result > 1024) {
					result = 1024;
				}

				break;
			}
			default:
			{
				throw new NotSupportedException(StringHelper.format("Checksum type '{0}' is not supported.", new Object[]{checksumType}));
			}
		}

		return result;
	}
}
