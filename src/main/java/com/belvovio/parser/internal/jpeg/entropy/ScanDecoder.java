/*
 * Decodes one block of a progressive JPEG scan at a time in one of four modes: DC first pass, AC
 * first pass, DC refinement or AC refinement. reset() picks the mode from the current scan's
 * spectral start and approxHigh, and decodeBlock dispatches each call to it. reset() must run
 * before the first decodeBlock of each scan. It sizes the per-component tables and predictors,
 * loads the DC or AC Huffman tables from decoderState.getPages(), and clears eobRun and bitState.
 * Bits are read through decodeSymbol, hasBits and readBits on a one-element BitState array, whose
 * contents are copied back into bitState after every call so the shared bit position advances.
 * Each block decrements restartCountdown, and when the getNamespace() interval is nonzero and the
 * countdown is zero, restart() runs first.
 */
package com.belvovio.parser.internal.jpeg.entropy;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.DecoderState;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.Handler;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.assignPageIds;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.currentLink;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.collections.Generic.Dictionary;

/**
 * Progressive scan decoder: DC/AC first passes and DC/AC refinement passes.
 */
public class ScanDecoder extends EntropyDecoder {

	/**
	 * DC Huffman tables indexed by DC table id; reset() fills only the ids used by a DC first-pass
	 * scan.
	 */
	private final HuffmanTable[] huffmanTables = new HuffmanTable[com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.JpegConstants.HUFF_TABLE_COUNT];

	/**
	 * 0 to 3, matching the cases in decodeBlock; set by reset().
	 */
	private int decodeMode;

	/**
	 * Count of further blocks that still belong to an end-of-band run; while positive, AC
	 * first-pass blocks read no bits.
	 */
	private int eobRun;

	/**
	 * AC table for the current scan, fetched with key 16 plus the AC id; with several components
	 * the last one's table wins.
	 */
	private HuffmanTable acTable;

	/**
	 * Starts with DEFAULT_COMPONENT_COUNT rows in the decoder state's tables, and reset() grows
	 * them as needed.
	 */
	public ScanDecoder(DecoderState layer)
    {
        super(layer);
        initTables(com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.JpegConstants.DEFAULT_COMPONENT_COUNT);
    }

    /**
     * Decodes the AC band spectralStart..spectralEnd of the single component block, storing each
     * value shifted left by approxLow at its natural-order position.
     */
    public boolean decodeAcFirst(assignPageIds state) {
        if (this.decoderState.getNamespace() != 0
                && this.restartCountdown == 0) {
            this.restart();
        }

        // After a marker no bits are consumed, but the countdown below still drops, so restart
        // timing stays in step.
        if (!this.markerHit) {
            // A block inside an EOB run stays all zero in this band.
            if (this.eobRun > 0) {
                this.eobRun--;
            } else {
                int k = this.decoderState.getCurrentLink().spectralStart & 255;
                int e = this.decoderState.getCurrentLink().spectralEnd & 255;
                while (k <= e) {
                    boolean failed;
                    int symbolHolder = 0;
                    int[] symbolHolderRef = new int[] { symbolHolder };
					BitState[] bitStateRef = new BitState[] { this.bitState };
					failed = !this.decodeSymbol(this.acTable, symbolHolderRef, bitStateRef);
                    int rs = symbolHolderRef[0];
                    bitStateRef[0].copyTo(this.bitState);
                    if (failed) {
                        return false;
                    }

                    // The symbol's high nibble is the zero run and the low nibble the bit size;
                    // for example 0x23 skips 2 zeros, then reads a 3-bit value.
                    int r = rs >> 4;
                    int s = rs & 15;
                    if (s != 0) {
                        int additionalBits;
                        k += r;
                        bitStateRef[0] = this.bitState;
                        failed = !this.hasBits(s, bitStateRef);
                        bitStateRef[0].copyTo(this.bitState);
                        if (failed) {
                            return false;
                        }

                        bitStateRef[0] = this.bitState;
						additionalBits = this.readBits(s, bitStateRef);
						bitStateRef[0].copyTo(this.bitState);
						int intermediate = this.extend(additionalBits, s);
						// The value bits were already read, so stopping here keeps the bit
						// position correct even when the run overshoots the band.
						if (k > e || k >= com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.JpegConstants.BLOCK_SIZE) {
							break;
						}

						state.getComponents()[0].getCoefficients()[com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.ZigZag.NATURAL_ORDER[k]] = (short) (intermediate << this.decoderState.getCurrentLink().getApproxLow());
					} else {
						if (r != 15) {
							if (r != 0) {
								// EOB run of 2^r blocks plus r extra bits; the decrement accounts
								// for the current block. Example: r = 3 with extra bits 5 gives 8
								// + 5 - 1 = 12 following blocks skipped.
								this.eobRun = 1 << r;
								bitStateRef[0] = this.bitState;
								failed = !this.hasBits(r, bitStateRef);
								bitStateRef[0].copyTo(this.bitState);
								if (failed) {
									return false;
								}

								bitStateRef[0] = this.bitState;
								int additionalBits = this.readBits(r, bitStateRef);
								bitStateRef[0].copyTo(this.bitState);
								this.eobRun += additionalBits;
								--this.eobRun;
								break;
							}

							// r == 0 is a plain end of block for this block only.
							break;
						}

						// r == 15 with s == 0 skips 16 coefficients: 15 here plus the increment
						// below.
						k += 15;
					}

					++k;
				}
			}
		}

		--this.restartCountdown;
		return true;
	}

	@Override
	public boolean decodeBlock(assignPageIds state) {
		// An unknown mode value throws ArgumentOutOfRangeException.
		switch (this.decodeMode) {
		case 0:
			return this.decodeDcFirst(state);
		case 1:
			return this.decodeAcFirst(state);
		case 2:
			return this.decodeDcRefine(state);
		case 3:
			return this.decodeAcRefine(state);
		default:
			throw new ArgumentOutOfRangeException();
		}
	}

	@Override
	public void reset() {
		currentLink scan = this.decoderState.getCurrentLink();
		// Must precede the loop below, which indexes tables and predictors by component number.
		this.resizeBuffers(scan.components);
		if (this.decoderState.getNamespace() > 0) {
			this.restartCountdown = this.decoderState.getNamespace();
		}

		// Spectral start 0 marks a DC scan.
		boolean isDcScan = (scan.spectralStart & 255) == 0;
		int i;
		for (i = 0; i < scan.components.length; i++) {
			int component = scan.components[i];
			for (int k = scan.spectralStart & 255; k <= (scan.spectralEnd & 255); k++) {
				// Records approxLow for every coefficient this scan covers in each component.
				this.decoderState.getTables()[component][k] = scan.getApproxLow();
			}

			this.predictors[component] = 0;
		}

		// approxHigh 0 means a first pass; otherwise it is a refinement pass.
		if (scan.getApproxHigh() == 0) {
			this.decodeMode = isDcScan ? 0 : 1;
		} else {
			this.decodeMode = isDcScan ? 2 : 3;
		}

		int componentCount = scan.getComponentCount();
		int[] indices = scan.getComponentIndexes();
		Handler[] handlers = this.decoderState.getFrame().getHandlers();
		Dictionary tables = this.decoderState.getPages();

		for (i = 0; i < componentCount; ++i) {
			int idx = indices[i];
			Handler h = handlers[idx];
			if (isDcScan) {
				if (scan.getApproxHigh() == 0) {
					// Only DC first passes need DC tables; DC refinement reads raw bits.
					this.huffmanTables[h.getDcId() & 255] = (HuffmanTable) tables.get_Item(h.getDcId() & 255);
				}
			} else {
				this.acTable = (HuffmanTable) tables.get_Item(16 | h.getAcId() & 255);
			}
		}

		// eobRun, bit state, countdown and byte alignment all restart for the new scan.
		this.eobRun = 0;
		this.bitState = new BitState();
		this.restartCountdown = this.decoderState.getNamespace();
		this.bitReader.alignToByte();
	}

	/**
	 * Refines AC coefficients by one bit. Already nonzero coefficients get a correction bit, and
	 * newly nonzero ones get ±2^approxLow.
	 */
	public boolean decodeAcRefine(assignPageIds state) {
		// With approxLow 2, p1 is 4 and m1 is -4, the two values a new coefficient can take.
		int p1 = 1 << this.decoderState.getCurrentLink().getApproxLow();
		int m1 = -1 << this.decoderState.getCurrentLink().getApproxLow();
		if (this.decoderState.getNamespace() != 0 && this.restartCountdown == 0) {
			this.restart();
		}

		if (!this.markerHit) {
			int k = this.decoderState.getCurrentLink().spectralStart & 255;
			int EOB;
			if (this.eobRun == 0) {
				for (; k <= (this.decoderState.getCurrentLink().spectralEnd & 255); ++k) {
					boolean failed;
					int symbolHolder = 0;
					int[] symbolHolderRef = new int[] { symbolHolder };
					BitState[] bitStateRef = new BitState[] { this.bitState };
					failed = !this.decodeSymbol(this.acTable, symbolHolderRef, bitStateRef);
					int rs = symbolHolderRef[0];
					bitStateRef[0].copyTo(this.bitState);
					if (failed) {
						return false;
					}

					int r = rs >> 4;
					int s = rs & 15;
					int additionalBits;
					if (s != 0) {
						bitStateRef[0] = this.bitState;
						failed = !this.hasBits(1, bitStateRef);
						bitStateRef[0].copyTo(this.bitState);
						if (failed) {
							return false;
						}

						bitStateRef[0] = this.bitState;
						additionalBits = this.readBits(1, bitStateRef);
						bitStateRef[0].copyTo(this.bitState);
						// A new coefficient reads only a sign bit: 1 gives p1, 0 gives m1.
						s = additionalBits != 0 ? p1 : m1;
					} else if (r != 15) {
						// Unlike the first pass, the current block is not subtracted here; the
						// eobRun > 0 branch below finishes this block and decrements.
						this.eobRun = 1 << r;
						if (r != 0) {
							bitStateRef[0] = this.bitState;
							failed = !this.hasBits(r, bitStateRef);
							bitStateRef[0].copyTo(this.bitState);
							if (failed) {
								return false;
							}

							bitStateRef[0] = this.bitState;
							additionalBits = this.readBits(r, bitStateRef);
							bitStateRef[0].copyTo(this.bitState);
							this.eobRun += additionalBits;
						}

						break;
					}

					// Walks forward, reading a correction bit for each nonzero coefficient and
					// counting zeros against r. Once r drops below zero, k is where the new
					// coefficient goes.
					do {
						EOB = com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.ZigZag.NATURAL_ORDER[k];
						short coef = state.getComponents()[0].getCoefficients()[EOB];
						if (coef != 0) {
							bitStateRef[0] = this.bitState;
							failed = !this.hasBits(1, bitStateRef);
							bitStateRef[0].copyTo(this.bitState);
							if (failed) {
								return false;
							}

							bitStateRef[0] = this.bitState;
							additionalBits = this.readBits(1, bitStateRef);
							bitStateRef[0].copyTo(this.bitState);
							// A set bit moves the magnitude away from zero, unless bit p1 is
							// already set. Example: p1 = 4, coef 8 becomes 12 and coef -8 becomes
							// -12.
							if (additionalBits != 0 && (coef & p1) == 0) {
								if (coef >= 0) {
									state.getComponents()[0].getCoefficients()[EOB] += (short) p1;
								} else {
									state.getComponents()[0].getCoefficients()[EOB] += (short) m1;
								}
							}
						} else {
							--r;
							if (r < 0) {
								break;
							}
						}

						++k;
					} while (k <= (this.decoderState.getCurrentLink().spectralEnd & 255));

					// Stores the new ±p1 value at the position the walk stopped on.
					if (s != 0 && k <= (this.decoderState.getCurrentLink().spectralEnd & 255)
							&& k < com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.JpegConstants.BLOCK_SIZE) {
						EOB = com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.ZigZag.NATURAL_ORDER[k];
						state.getComponents()[0].setCoefficient(EOB, (short) s);
					}
				}
			}

			// Inside an EOB run, only correction bits for already nonzero coefficients remain for
			// the rest of the band.
			if (this.eobRun > 0) {
				for (EOB = this.decoderState.getCurrentLink().spectralEnd & 255; k <= EOB; ++k) {
					int pos = com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.ZigZag.NATURAL_ORDER[k];
					short coef = state.getComponents()[0].getCoefficients()[pos];
					if (coef != 0) {
						boolean failed;
						BitState[] bitStateRef = new BitState[] { this.bitState };
						failed = !this.hasBits(1, bitStateRef);
						bitStateRef[0].copyTo(this.bitState);
						if (failed) {
							return false;
						}

						bitStateRef[0] = this.bitState;
						int additionalBits = this.readBits(1, bitStateRef);
						bitStateRef[0].copyTo(this.bitState);
						if (additionalBits != 0 && (coef & p1) == 0) {
							if (coef >= 0) {
								state.getComponents()[0].getCoefficients()[pos] += (short) p1;
							} else {
								state.getComponents()[0].getCoefficients()[pos] += (short) m1;
							}
						}
					}
				}

				--this.eobRun;
			}
		}

		--this.restartCountdown;
		return true;
	}

	/**
	 * Reads one raw bit per component and sets bit approxLow of its DC coefficient when the bit is
	 * 1.
	 */
	public boolean decodeDcRefine(assignPageIds state) {
		if (this.decoderState.getNamespace() != 0 && this.restartCountdown == 0) {
			this.restart();
		}

		for (int i = 0; i < this.decoderState.getCurrentLink().getComponentCount(); ++i) {
			boolean failed;
			BitState[] bitStateRef = new BitState[] { this.bitState };
			failed = !this.hasBits(1, bitStateRef);
			bitStateRef[0].copyTo(this.bitState);
			if (failed) {
				return false;
			}

			bitStateRef[0] = this.bitState;
			int additionalBits = this.readBits(1, bitStateRef);
			bitStateRef[0].copyTo(this.bitState);
			if (additionalBits != 0) {
				state.getComponents()[i].getCoefficients()[0] |= (short) (1
						<< this.decoderState.getCurrentLink().getApproxLow());
			}
		}

		--this.restartCountdown;
		return true;
	}

	/**
	 * Decodes a DC difference for each scan component, adds it to that component's predictor, and
	 * stores the sum shifted by approxLow.
	 */
	private boolean decodeDcFirst(assignPageIds state) {
		if (this.decoderState.getNamespace() != 0 && this.restartCountdown == 0) {
			this.restart();
		}

		if (!this.markerHit) {
			for (int i = 0; i < this.decoderState.getCurrentLink().getComponentCount(); ++i) {
				boolean failed;
				int idx = this.decoderState.getCurrentLink().getComponentIndexes()[i];
				int symbolHolder = 0;
				int[] symbolHolderRef = new int[] { symbolHolder };
				BitState[] bitStateRef = new BitState[] { this.bitState };
				failed = !this.decodeSymbol(this.huffmanTables[this.decoderState.getFrame().getHandlers()[idx]
						.getDcId() & 255], symbolHolderRef, bitStateRef);
				int t = symbolHolderRef[0];
				bitStateRef[0].copyTo(this.bitState);
				if (failed) {
					return false;
				}

				// A size of 0 means a zero difference, and no extra bits are read.
				int diff = t;
				if (t != 0) {
					bitStateRef[0] = this.bitState;
					failed = !this.hasBits(t, bitStateRef);
					bitStateRef[0].copyTo(this.bitState);
					if (failed) {
						return false;
					}

					bitStateRef[0] = this.bitState;
					int additionalBits = this.readBits(t, bitStateRef);
					bitStateRef[0].copyTo(this.bitState);
					diff = this.extend(additionalBits, t);
				}

				// Predictors are kept unshifted. Example: if extend yields -2 and the predictor
				// holds 10, it becomes 8, and with approxLow 1 the coefficient is 16.
				int prev = this.predictors[idx];
				int intermediate = diff + prev;
				this.predictors[idx] = intermediate;
				diff = intermediate;
				state.getComponents()[i].getCoefficients()[0] = (short) (diff
						<< this.decoderState.getCurrentLink().getApproxLow());
			}
		}

		--this.restartCountdown;
		return true;
	}

	/**
	 * A restart also ends any pending EOB run.
	 */
	@Override
	protected void restart() {
		super.restart();
		this.eobRun = 0;
	}

	/**
	 * Replaces the whole tables array with length rows of BLOCK_SIZE entries set to -1, so entries
	 * no reset() has written stay -1.
	 */
	private void initTables(int length) {
		int[][] tables = new int[length][];
		for (int i = 0; i < length; ++i) {
			tables[i] = new int[com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.JpegConstants.BLOCK_SIZE];
			for (int j = 0; j < com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpegcommon.JpegConstants.BLOCK_SIZE; ++j) {
				tables[i][j] = -1;
			}
		}

		this.decoderState.setTables(tables);
	}

	/**
	 * Only grows. Growing the tables reallocates every row, which drops values written by earlier
	 * scans.
	 */
	private void resizeBuffers(int[] indexes) {
		int maxIndex = this.maxValue(indexes);
		if (this.decoderState.getTables().length < maxIndex + 1) {
			this.initTables(maxIndex + 1);
		}

		if (this.predictors.length < maxIndex + 1) {
			this.predictors = new int[maxIndex + 1];
		}
	}

	/**
	 * Starts at 0, so an empty or all-negative array still gives one slot.
	 */
	private int maxValue(int[] values) {
		int ret = 0;
		for (int value : values) {
			if (value > ret) {
				ret = value;
			}
		}

		return ret;
	}

	/**
	 * Named constants for the four decodeMode values, registered with the Enum registry under the
	 * given names.
	 */
	private static final class DecoderType extends com.belvovio.parser.internal.thirdparty.imaging.core.system.Enum {
		public static final int DC_FIRST_DECODER = 0;
		public static final int AC_FIRST_DECODER = 1;
		public static final int DC_REFINE_DECODER = 2;
		public static final int AC_REFINE_DECODER = 3;

		static {
			com.belvovio.parser.internal.thirdparty.imaging.core.system.Enum.register(new com.belvovio.parser.internal.thirdparty.imaging.core.system.Enum.SimpleEnum(DecoderType.class, Integer.class) {
				{
					addConstant("DCFirstDecoder", 0L);
					addConstant("ACFirstDecoder", 1L);
					addConstant("DCRefineDecoder", 2L);
					addConstant("ACRefineDecoder", 3L);
				}
			});
		}
	}
}
