package com.belvovio.parser.internal.crypto.internal.algorithms;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.CryptographicException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.core.platform.base.internal.system.StringHelper;

/**
 * Defines a padded ICryptoTransform.
 *  <p>
 * This class cannot be inherited.
 */
final class PaddedCipherTransform implements CryptoTransform {
	/**
	 * Block sizes are reported in bits by FilterParams, and this converts them to bytes, so a
	 * 64-bit block gives 8 bytes.
	 */
	private static final int BITS_PER_BYTE = 8;
	private final byte[] key;
	private final int cipherMode;
	private final int paddingMode;

	private final boolean encrypting;
	private byte[] chainBuffer;
	private byte[] iv;
	private final byte[] initialIv;

	/**
	 * Gets the size, in bytes, of the input blocks of the transform.
	 * 
	 * @return The size, in bytes, of the input blocks.
	 */
	public final int getInputBlockSize() {
		// Both the input and the output block sizes are taken from FilterParams, not from the key
		// or the algorithm instance.
		return FilterParams.getBlockSizeInBits() / BITS_PER_BYTE;
	}

	/**
	 * Gets the size, in bytes, of the output blocks of the transform.
	 * 
	 * @return The size, in bytes, of the output blocks.
	 */
	public final int getOutputBlockSize() {
		return FilterParams.getBlockSizeInBits() / BITS_PER_BYTE;
	}

	/**
	 * Gets a value indicating whether the current transform can be reused.
	 * 
	 * @return true if the current transform can be reused; otherwise false.
	 */
	public final boolean canReuseTransform() {
		return true;
	}

	/**
	 * Gets a value indicating whether multiple blocks can be transformed.
	 * 
	 * @return true if multiple blocks can be transformed; otherwise false.
	 */
	public final boolean canTransformMultipleBlocks() {
		return true;
	}

	public PaddedCipherTransform(byte[] key, byte[] iv, int mode, int paddingMode, boolean encrypting) {
		this.key = key;
		this.iv = iv;
		this.initialIv = iv == null ? null : iv.clone();
		this.cipherMode = mode;
		this.paddingMode = paddingMode;
		this.encrypting = encrypting;
	}

	/**
	 * Releases the resources used; this transform holds none.
	 */
	public final void dispose() {
	}

	/**
	 * Transforms the specified region of the specified byte array.
     * 
     * @param inputBuffer
     *            The input for which to compute the transform.
     * @param inputOffset
     *            The offset into the byte array from which to begin using data.
     * @param inputCount
     *            The number of bytes in the byte array to use as data.
     * @param outputBuffer
     *            The output to which to write the transform.
     * @param outputOffset
     *            The offset into the output byte array from which to begin
     *            writing data.
     * @return The number of bytes written.
     * @exception NotSupportedException2
     *                The cipher mode is not supported.
     */
    public final int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset) {
        // After this check inputCount is a positive whole number of blocks.
        this.validateTransformArgs(inputBuffer, inputOffset, inputCount, outputBuffer, outputOffset);

		// If we're encrypting, then we can just ignore padding:

		if (this.encrypting) {
			// Encryption works in place on the output buffer, so the input buffer is never
			// modified.
			System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset, inputCount);
			this.encryptBlocks(outputBuffer, outputOffset, inputCount);
			return inputCount;
		}

		// If we're decrypting, the final block is special because we have to strip
		// off any padding amount at the end; padding modes 1 and 3 are never stripped:
		if (this.paddingMode == 3 || this.paddingMode == 1) {
			// No special handling:
			System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset, inputCount);
			this.decryptBlocks(outputBuffer, outputOffset, inputCount);
			return inputCount;
		} else {
			// Get the final block:
			int finalBlockSize = inputCount;
			// On the first call the last block is held back in chainBuffer, because it may turn
			// out to be the padded final block. For example, 24 input bytes with 8-byte blocks
			// return 16 bytes.
			if (this.chainBuffer == null) {
				finalBlockSize -= this.getInputBlockSize();
				this.chainBuffer = new byte[this.getInputBlockSize()];

				System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset, finalBlockSize);
				System.arraycopy(inputBuffer, inputOffset + finalBlockSize, this.chainBuffer, 0, this.getInputBlockSize());

				this.decryptBlocks(outputBuffer, outputOffset, finalBlockSize);

				return finalBlockSize;
			} else {
				// On later calls the block held back last time is emitted first and a new last
				// block is held back, so the output is as long as the input.
				System.arraycopy(this.chainBuffer, 0, outputBuffer, outputOffset, this.getInputBlockSize());
				finalBlockSize -= this.getInputBlockSize();
				// Output bytes at outputOffset+blockSize onward are written from input that starts
				// at inputOffset, so outputBuffer needs room for inputCount bytes.
				System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset + this.getInputBlockSize(), finalBlockSize);
				System.arraycopy(inputBuffer, inputOffset + finalBlockSize, this.chainBuffer, 0, this.getInputBlockSize());

				finalBlockSize += this.getInputBlockSize();

				this.decryptBlocks(outputBuffer, outputOffset, finalBlockSize);
				return finalBlockSize;
			}
		}
	}

	/**
	 * Transforms the specified region of the input byte array and copies the
     * resulting transform to the specified region of the output byte array.
     * 
     * @param inputBuffer
     *            The input for which to compute the transform.
     * @param inputOffset
     *            The offset into the byte array from which to begin using data.
     * @param inputCount
     *            The number of bytes in the byte array to use as data.
     * @return The computed transform.
     * @exception NotSupportedException2
     *                The cipher mode is not supported.
     */
	public final byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount) {
		this.validateFinalInput(inputBuffer, inputOffset, inputCount);

		if (encrypting) {
			// Compute the actual length, including padding:
			int blockRoundedInput = (inputCount / this.getInputBlockSize()) * this.getInputBlockSize();
			// Mode 3 pads only a partial last block. Every other mode except 1 always adds one
			// block, so 16 bytes with 8-byte blocks encrypt to 24 bytes.
			if (this.paddingMode == 3 && inputCount % this.getInputBlockSize() != 0
					|| (this.paddingMode != 3 && this.paddingMode != 1)) {
				blockRoundedInput += this.getInputBlockSize();
			}
			byte[] encrypted = new byte[blockRoundedInput];

			// Write the chunk, and the padding:
			System.arraycopy(inputBuffer, inputOffset, encrypted, 0, inputCount);
			this.addPadding(encrypted, inputCount);
			this.encryptBlocks(encrypted, 0, encrypted.length);

			// Resets the chain state so this transform can be reused for a new message.
			this.clearChainBuffer();
			return encrypted;
		} else {
			// If we're decrypting, the final block is special because we have to strip
			// off any padding amount at the end:
			byte[] decrypted;
			// Get the final block:
			if (this.chainBuffer == null) {
				// With no held-back block, all of the input is decrypted and padding is taken from
				// its last byte.
				decrypted = new byte[inputCount];
				System.arraycopy(inputBuffer, inputOffset, decrypted, 0, inputCount);

				this.decryptBlocks(decrypted, 0, decrypted.length);

				byte[][] blocks = new byte[][] {decrypted};
				this.removePadding(blocks);
				byte[] streamedBlock = blocks[0];
				this.clearChainBuffer();
				return streamedBlock;
			} else {
				// The held-back block is placed in front of the final input, so its padding is
				// checked along with the final block.
				decrypted = new byte[this.getInputBlockSize() + inputCount];

				System.arraycopy(this.chainBuffer, 0, decrypted, 0, this.getInputBlockSize());
				System.arraycopy(inputBuffer, inputOffset, decrypted, this.getInputBlockSize(), inputCount);

				this.decryptBlocks(decrypted, 0, decrypted.length);

				byte[][] blocks = new byte[][] {decrypted};
				this.removePadding(blocks);
				byte[] streamedBlock = blocks[0];

				this.clearChainBuffer();
				return streamedBlock;
			}
		}
	}

	private void encryptBlocks(byte[] inputBuffer, int inputOffset, int inputCount) {
		if (inputCount == 0) {
			return;
		}

		switch (this.cipherMode) {
			case CipherMode.CBC:
				// The IV is replaced with the value FilterParams returns, so CBC chaining carries
				// over between calls.
				this.iv = FilterParams.encryptCbc(inputBuffer, inputOffset, inputCount, this.key, this.iv);
				break;

			case CipherMode.ECB:
				FilterParams.encryptEcb(inputBuffer, inputOffset, inputCount, this.key);
				break;

			// Only CBC and ECB are handled. Every other CipherMode value throws.
			default:
				throw new NotSupportedException2("The specified cipher mode is not supported.");
		}
	}

	private void decryptBlocks(byte[] inputBuffer, int inputOffset, int inputCount) {
		if (inputCount == 0) {
			return;
		}

		switch (this.cipherMode) {
			case CipherMode.CBC:
				iv = FilterParams.decryptCbc(inputBuffer, inputOffset, inputCount, this.key, this.iv);
				break;

			case CipherMode.ECB:
				FilterParams.decryptEcb(inputBuffer, inputOffset, inputCount, this.key);
				break;

			default:
				throw new NotSupportedException2("The specified cipher mode is not supported.");
		}
	}
	
	/**
	 * Fills the bytes from inputOffset to the end of the final block with
	 * padding, according to the padding mode.
	 */
	private void addPadding(byte[] inputBytes, int inputOffset) {
		// The padding length always fits a byte here because it is at most one block. It is read
		// with & 0xff so lengths above 127 stay positive.
		byte paddingLength = (byte) (inputBytes.length - inputOffset);

		switch (this.paddingMode) {
			case 3: {
				// Zero fill
				for (int i = inputOffset; i < inputBytes.length; i++) {
					inputBytes[i] = 0;
				}
				break;
			}

			case 5: {
				// Random bytes, then the padding length
				if ((paddingLength & 0xff) > 1) {
					byte[] bytes = new byte[(paddingLength & 0xff) - 1];
					new CryptoRandom().getBytes(bytes);

					System.arraycopy(bytes, 0, inputBytes, inputOffset, bytes.length);
				}
				if ((paddingLength & 0xff) > 0) {
					inputBytes[inputBytes.length - 1] = paddingLength;
				}
				break;
			}

			case 4: {
				// Zeros, then the padding length
				for (int i = inputOffset; i < inputBytes.length - 1; i++) {
					inputBytes[i] = 0;
				}
				// When the padding length is zero nothing is written, so the last data byte is
				// kept.
				if ((paddingLength & 0xff) > 0) {
					inputBytes[inputBytes.length - 1] = paddingLength;
				}
				break;
			}

			case 2: {
				// Every padding byte holds the padding length
				for (int i = inputOffset; i < inputBytes.length; i++) {
					inputBytes[i] = paddingLength;
				}
				break;
			}

			case 1: {
				// No padding
				break;
			}

			default:
				throw new CryptographicException2(
						StringHelper.format("The padding mode {0} is not supported.",
								new Object[] {EnumHelper.getName(PaddingMode.class, this.paddingMode)}));
		}
	}

	/**
	 * Removes the padding from the end of the decrypted data, according to the
	 * padding mode.
	 */
	private void removePadding(byte[][] assembledInputBlocks) {
		// Empty decrypted data returns at once, which avoids reading index -1.
		if (assembledInputBlocks[0].length == 0) {
			// No data, so no padding:
			return;
		}

		byte[] finalBlock;

		switch (this.paddingMode) {
			case 3:
			case 1: {
				break;
			}

			case 5:
			case 4:
			case 2: {
				// The last byte holds the padding length
				int paddingAmount = assembledInputBlocks[0][assembledInputBlocks[0].length - 1]
						& 0xff;

				// A last byte larger than the data length gives a negative size here, and the
				// array allocation throws.
				finalBlock = new byte[assembledInputBlocks[0].length - paddingAmount];
				System.arraycopy(assembledInputBlocks[0], 0, finalBlock, 0, finalBlock.length);
				assembledInputBlocks[0] = finalBlock;

				break;
			}

			default:
				throw new CryptographicException2(
						StringHelper.format("The padding mode {0} is not supported.",
								new Object[] {EnumHelper.getName(PaddingMode.class, this.paddingMode)}));
		}
	}

	/**
	 * Clears the current chain buffer.
	 */
	private void clearChainBuffer() {
		// Clear the current buffer, restore the starting IV, and return
		this.chainBuffer = null;
		this.iv = this.initialIv == null ? null : this.initialIv.clone();
	}

	private void validateTransformArgs(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer,
			int outputOffset) {
		if (inputBuffer == null) {
			throw new ArgumentNullException2("inputBuffer");
		}

		if (outputBuffer == null) {
			throw new ArgumentNullException2("outputBuffer");
		}

		if (inputOffset < 0 || inputOffset >= inputBuffer.length) {
			throw new ArgumentOutOfRangeException2("inputOffset");
		}

		// inputCount must be a positive multiple of the block size.
		if (inputCount <= 0 || inputCount > inputBuffer.length || inputCount % this.getInputBlockSize() != 0) {
			throw new ArgumentOutOfRangeException2("inputCount");
		}

		if (inputCount + inputOffset > inputBuffer.length) {
			throw new ArgumentException2("The inputOffset or inputCount or both arguments are out of range.");
		}

		if (outputOffset < 0 || outputOffset >= outputBuffer.length) {
			throw new ArgumentOutOfRangeException2("outputOffset");
		}
	}

	private void validateFinalInput(byte[] inputBuffer, int inputOffset, int inputCount) {
		if (inputBuffer == null) {
			throw new ArgumentNullException2("inputBuffer");
		}

		if (inputOffset < 0 || inputOffset > inputBuffer.length) {
			throw new ArgumentOutOfRangeException2("inputOffset");
		}

		if (inputCount < 0 || inputCount + inputOffset > inputBuffer.length) {
			throw new ArgumentOutOfRangeException2("inputCount");
		}

		// A partial final block is accepted only when encrypting with a mode that pads.
		if (inputCount % this.getInputBlockSize() != 0 && (!this.encrypting || this.paddingMode == 1)) {
			throw new CryptographicException2("The input data is not a complete block.");
		}
	}
}
