/*
 * Decodes a JPEG 2000 image into ARGB-32 pixels and hands each finished row buffer to a
 * caller-supplied partial pixel loader. loadPartialArgb32Pixels wraps the request in a DecodeTask
 * and passes it with the rectangle and load options to DecodeScheduler. For each bound,
 * decodeRegion rewinds the image stream, reads the header, crops the components, decodes, settles
 * the colour space and may build an ICC-based colour transform. It then converts samples through
 * one of three writers (RGB, CMYK, or grey with optional alpha). A start time stored on the image
 * is checked against the options' time limit between the costly stages, and raw data loading is
 * not supported.
 */
package com.belvovio.parser.internal.c.a.i.internal.jpeg2000decoder;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.IRasterImageArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.core.media.imaging.coreexceptions.imageformats.Jpeg2000Exception;
import com.belvovio.parser.internal.core.media.imaging.fileformats.jpeg2000.Jpeg2000CustomException;
import com.belvovio.parser.internal.core.media.imaging.fileformats.jpeg2000.Jpeg2000Image;
import com.belvovio.parser.internal.core.media.imaging.imageloadoptions.Jpeg2000LoadOptions;
import com.belvovio.parser.internal.core.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.media.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.media.imaging.internal.processing.RectangleCallback;
import com.belvovio.parser.internal.core.media.imaging.internal.processing.DecodeScheduler;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg2000codec.CropRegion;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg2000codec.ComponentCropper;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg2000codec.ComponentInfo;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg2000codec.ImageHeader;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg2000codec.StreamReader2;
import com.belvovio.parser.internal.lib.imaging.api.internal.converters.CmykConverter;
import com.belvovio.parser.internal.lib.imaging.api.internal.converters.Rgb24Converter;
import com.belvovio.parser.internal.core.media.imaging.internal.colormanagement.ColorTransform;
import com.belvovio.parser.internal.buffer.internal.window.IntValueCollection;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.core.media.imaging.internal.streams.StreamWrapper;
import com.belvovio.parser.internal.core.media.imaging.internal.iccprofile.ColorProfileReader;
import com.belvovio.parser.internal.core.media.imaging.internal.utilities.Clock;
import com.belvovio.parser.internal.core.media.imaging.internal.utilities.MathHelper;
import com.belvovio.parser.internal.core.media.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.media.imaging.system.IDisposable;
import com.belvovio.parser.internal.core.media.imaging.system.io.MemoryStream;
import com.belvovio.parser.internal.core.media.imaging.system.io.Stream;

import java.util.Iterator;

/// <summary>
	/// Performs partial ARGB-32bpp pixel loading of JPEG 2000 images.
	/// </summary>
	public class Jpeg2000RasterLoader extends DisposableObject implements IRasterImageArgb32PixelLoader {
		/**
		 * The image whose data stream and decoding context DecodeTask reads; only the
		 * single-argument constructor or setImage sets it.
		 */
		private Jpeg2000Image image;
		private Jpeg2000Decoder codecContext;
		private StreamReader2 codingStream;

		private Jpeg2000LoadOptions loadOptions;

		/**
		 * Stores the coding stream and decoder but leaves the image null, while decodeRegion calls
		 * methods on the image before anything else.
		 */
		public Jpeg2000RasterLoader(StreamReader2 codingStream, Jpeg2000Decoder codecContext) {
			this.codingStream = codingStream;
			this.codecContext = codecContext;
		}

		public Jpeg2000RasterLoader(Jpeg2000Image image) {
			this.setImage(image);
		}

		/// <summary>
		/// Gets a reference to <see cref="Jpeg2000Image" /> instance associated with this loader.
		/// </summary>
		final public Jpeg2000Image getImage() {
			return image;
		}

		final public void setImage(Jpeg2000Image value) {
			image = value;
		}

		/// <summary>
		/// Gets the value indicating RAW data are available.
		/// </summary>
		@Override
		final public boolean isRawDataAvailable() {
			// Always false, and both raw-data members throw NotImplementedException, so callers
			// have to use the ARGB path.
			return false;
		}

		/// <summary>
		/// Raw data settings are not supported.
		/// </summary>
		@Override
		final public RawDataSettings getRawDataSettings() {
			throw new NotImplementedException();
		}

		final public Jpeg2000LoadOptions getLoadOptions() {
			return loadOptions;
		}

		final public void setLoadOptions(Jpeg2000LoadOptions value) {
			loadOptions = value;
		}

		/// <summary>
		/// Loads ARGB-32bpp pixel at the specified area.
		/// </summary>
		/// <param name="rectangle">The region to load pixels from.</param>
		/// <param name="partialPixelLoader">The pixel loader.</param>
		@Override
		final public void loadPartialArgb32Pixels(Rectangle rectangle, IPartialArgb32PixelLoader partialPixelLoader) {
			// A fresh task per call captures the current image, stream, decoder and options by
			// reference, so setter calls made after this point do not change the request in
			// progress.
			DecodeTask decodeTask = new DecodeTask(image, codingStream, codecContext, loadOptions, rectangle, partialPixelLoader);
			try {
				// DecodeTask receives its work through decodeRegion, the RectangleCallback method
				// it implements; the finally disposes the task even if scheduling throws.
				DecodeScheduler.process(rectangle, decodeTask, loadOptions);
			} finally {
				decodeTask.dispose();
			}
		}

		/// <summary>
		/// Raw data loading is not supported.
		/// </summary>
		/// <param name="rectangle">The image region to load.</param>
		/// <param name="rawDataSettings">The desired settings.</param>
		/// <param name="rawDataLoader">The raw data loader.</param>
		@Override
		final public void loadRawData(Rectangle rectangle, RawDataSettings rawDataSettings, IPartialRawDataLoader rawDataLoader) {
			throw new NotImplementedException();
		}

		/**
		 * Holds one load request. buffer is replaced by a new StreamReader2 at each decodeRegion
		 * call that has a non-empty overlap, so the coding stream given to the constructor is held
		 * only until then.
		 */
		private static class DecodeTask implements RectangleCallback, IDisposable {
			private final Jpeg2000Image image;
			private StreamReader2 buffer;

			private final Jpeg2000Decoder codec;

			private final IPartialArgb32PixelLoader partialLoader;
			/**
			 * A task-owned Rectangle, filled from the requested area by CloneTo; decodeRegion
			 * intersects and compares it with each bound.
			 */
			private final Rectangle region = new Rectangle();
			private final Jpeg2000LoadOptions loadOptions;

			DecodeTask(Jpeg2000Image image, StreamReader2 codingStream, Jpeg2000Decoder codecContext,
			           Jpeg2000LoadOptions loadOptions, Rectangle region,
			           IPartialArgb32PixelLoader partialPixelLoader) {
				this.image = image;
				buffer = codingStream;
				codec = codecContext;
				region.CloneTo(this.region);
				partialLoader = partialPixelLoader;
				this.loadOptions = loadOptions;
			}

			@Override
			public final void decodeRegion(Rectangle bound) {
				ImageHeader header = null;
				try {
					image.setDecodingStartTime(Clock.now());

					// Only the overlap of the requested area and the scheduler's bound is decoded.
					// An empty overlap skips all work, though the start time set just above still
					// counts.
					Rectangle regionCorrect = Rectangle.intersect(region, bound);

					if (!regionCorrect.isEmpty()
					) {
						header = new ImageHeader();
						// Rewinds the image stream so each call parses the codestream from its
						// beginning, whatever position an earlier call left.
						image.getDataStreamContainer().getStream().seek(0, 0);
						Stream input = new StreamWrapper(image.getDataStreamContainer().getStream());
						try {
							// A 1 MiB (1,048,576 byte) read buffer over the wrapped stream; it
							// replaces the reader field for the rest of this call.
							buffer = new StreamReader2(input, 1024 * 1024);
							Jpeg2000Decoder dec = new Jpeg2000Decoder(input, image.getDecodingContext(), loadOptions);
							boolean failed;
							// readHeader and decode return their header through this one-element
							// array, used as an out parameter. The local header is refreshed from
							// it after each call, and the finally block relies on that to release
							// component data.
							ImageHeader[] headerReference = new ImageHeader[]{header};
							failed = !dec.getDecoder().readHeader(buffer, dec.getDecoder().getParameters(), headerReference);
							header = headerReference[0];
							if (failed) {
								throw new Jpeg2000CustomException("ERROR : failed to read the header");
							}
							// The crop target comes from the decoder given to the constructor when
							// there is one, otherwise from the decoder built here.
							CropRegion crop = (codec != null ? codec : dec).getHeader();
							// xPos, yPos, xSize and ySize hold the overlap's left, height, top and
							// width in that order, so the crop becomes left, top, left + width and
							// top + height. For example, an overlap at (10, 20) sized 30×40 gives
							// 10, 20, 40, 60.
							int xPos = regionCorrect.getLeft();
							int yPos = regionCorrect.getHeight();
							int xSize = regionCorrect.getTop();
							int ySize = regionCorrect.getWidth();

							crop.setLeft(xPos);
							crop.setTop(xSize);
							crop.setRight(xPos + ySize);
							crop.setBottom(xSize + yPos);

							// ComponentCropper runs only when the request differs from the bound;
							// when they are equal, the components keep the extent read from the
							// header.
							if (!region.equals(bound)) {
								ComponentCropper.crop(dec.getDecoder().getParameters(), header, crop.getLeft(), crop.getTop(), crop.getRight(), crop.getBottom());
							}

							// Timeout is checked before and after the main decode, so a slow file
							// fails between stages; the catch below turns any exception raised
							// after the limit into a timeout error.
							checkTimeout(image);

							headerReference[0] = header;
							failed = !dec.getDecoder().decode(dec.getDecoder().getParameters(), buffer, headerReference, image.getDecodingContext());
							header = headerReference[0];

							if (failed) {
								throw new Jpeg2000CustomException("ERROR : failed to decode image");
							}

							// After a successful decode the completion steps run in this order:
							// finishDecoding, a further timeout check, then endDecompress with the
							// same parameters and reader.
							dec.getDecoder().finishDecoding();

							checkTimeout(image);

							dec.getDecoder().endDecompress(dec.getDecoder().getParameters(), buffer);

							ComponentInfo[] components = header.getComponents();

							// Colour space 3 as read is resolved against the decoding context. The
							// next block can also force 3 for three-component images whose first
							// component has equal horizontal and vertical steps and whose second
							// has a horizontal step other than 1.
							if (header.getColorSpace() == 3) {
								header.resolveColorSpace(image.getDecodingContext());
							}

							if (header.getColorSpace() != 3 && (header.getComponentCount()
									& 0xFFFFFFFFL) == 3
									&& components[0].getDx()
									== components[0].getDy()
									&& (components[1]
									.getDx() & 0xFFFFFFFFL)
									!= 1) {
								header.setColorSpace(3);
								header.resolveColorSpace(image.getDecodingContext());
							} else if ((header.getComponentCount() & 0xFFFFFFFFL) <= 2) {
								// One or two components become colour space 2. Four or more with
								// an unset space (-1) become 5, the value the pixel stage treats
								// as CMYK when no usable profile exists.
								header.setColorSpace(2);
							} else if ((header.getComponentCount() & 0xFFFFFFFFL) >= 4
									&& header.getColorSpace()
									== -1) {
								header.setColorSpace(5);
							}

							MemoryStream profileStream = null;
							boolean cmykProfile = false;
							boolean rgbProfile = false;
							ColorTransform colorTransform = null;

							// An embedded profile is wrapped in a MemoryStream and inspected, with
							// its two flags returned through one-element arrays.
							if (header.getIccProfile() != null) {
								profileStream = new MemoryStream(header.getIccProfile());
								boolean cmykProfileReference[] = new boolean[]{cmykProfile};
								boolean rgbProfileReference[] = new boolean[]{rgbProfile};
								colorTransform = this.createColorTransform(profileStream, bound, loadOptions,
										cmykProfileReference, rgbProfileReference);
								cmykProfile = cmykProfileReference[0];
								rgbProfile = rgbProfileReference[0];
							}

							// The output collection covers exactly the overlap rectangle and is
							// disposed in the finally whether or not delivery succeeds.
							IntValueCollection argb32Pixels = image.getDecodingContext()
									.createPixelCollection(regionCorrect.Clone());

							try {

								// Width and height of component 0 set the sample layout every
								// writer indexes as row × width + column.
								int imgWidth = (int) components[0].getWidth();
								int imgHeight = (int) components[0].getHeight();

								int[] pb;
								// The colour path needs at least three components whose first
								// three share step sizes and precision; anything else with at
								// least one component is written as grey.
								if ((header.getComponentCount() & 0xFFFFFFFFL) >= 3
										&& components[0].getDx() == components[1].getDx()
										&& components[1].getDx() == components[2].getDx()
										&& components[0].getDy() == components[1].getDy()
										&& components[1].getDy() == components[2].getDy()
										&& components[0].getPrecision() == components[1].getPrecision()
										&& components[1].getPrecision() == components[2].getPrecision()) {
									// With a valid transform, the profile's own CMYK/RGB flags
									// pick the writer; otherwise colour space 5 selects CMYK. For
									// example, no profile and space 5 gives isCmyk true and isRgb
									// false, so CMYK output then needs a fourth component or the
									// exception is thrown.
									boolean isColorProfile = colorTransform != null && colorTransform.isValid();
									boolean isCmyk =
											isColorProfile ? cmykProfile : header.getColorSpace() == 5;
									boolean isRgb = isColorProfile ? rgbProfile : header.getColorSpace() != 5;
									if (!isRgb) {
										if (isCmyk && (header.getComponentCount() & 0xFFFFFFFFL) >= 4) {
											writeColorPixels(regionCorrect.Clone(), imgWidth, isColorProfile, argb32Pixels,
													header);
										} else {
											throw new Jpeg2000Exception("The embedded ICC profile has an invalid color space");
										}
									} else {
										writeRgbPixels(regionCorrect.Clone(), imgWidth, argb32Pixels, header);
									}

									// The transform runs only when a valid profile was found,
									// after packing, over each row buffer in place; RGB writer
									// output passes through it too.
									if (isColorProfile) {
										Iterator iterator = argb32Pixels.getRowBuffers(false).iterator();
										try {
											while (iterator.hasNext()) {
												PixelRowBuffer prb = (PixelRowBuffer) iterator.next();
												pb = prb.getPixels();
												colorTransform.transform(pb, prb.bounds);
											}
										} finally {
											if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
												((IDisposable) iterator).dispose();
											}
										}
									}
								} else if ((header.getComponentCount() & 0xFFFFFFFFL) > 0) {
									// Shift amounts that reduce samples wider than 8 bits to 8;
									// the second applies only when exactly two components supply
									// alpha.
									final int i0Dx0 = ((components[0].getPrecision() & 0xFFFFFFFFL) > 8) ? ((int) components[0].getPrecision()) - 8 : 0;
									final int i3Dx0 = ((header.getComponentCount() & 0xFFFFFFFFL) == 2) ? ((components[1].getPrecision() & 0xFFFFFFFFL) > 8) ? ((int) components[1].getPrecision()) - 8 : 0 : 0;

									final boolean alphaEnabled = (header.getComponentCount() & 0xFFFFFFFFL) == 2;

									final int iDy1 = regionCorrect.getBottom();
									final int iDx1 = regionCorrect.getRight();
									int i0, i1 = 0, i2, i3 = 0, iV, o0, iAlpha, iY;

									PixelBuffer pbC0 = components[0].getData();
									PixelBuffer pbA0 = null;
									if (alphaEnabled) {
										pbA0 = components[1].getData();
									}

									for (int iDy = regionCorrect.getTop(); iDy < iDy1; iDy++) {
										i0 = iDy * imgWidth;
										for (int iDx = regionCorrect.getLeft(); iDx < iDx1; iDx++) {
											// -16777216 is 0xFF000000, fully opaque unless an
											// alpha component replaces it.
											iAlpha = -16777216;
											i2 = i0 + iDx;
											// source rows are read in reverse order
											i3 = (imgWidth * imgHeight) - (i2 / imgWidth + 1) * imgWidth + i2 % imgWidth;

											// Out-of-range source indices are skipped, leaving
											// that output pixel unwritten.
											if (i3 < 0 || i3 >= pbC0.getLength()) {
												continue;
											}

											// Signed samples are raised by half their range, so a
											// 12-bit signed -2048 becomes 0.
											iV = pbC0.get(i3) + ((components[0].getSigned()
													& 0xFFFFFFFFL)
													> 0 ? (1 << ((int) components[0].getPrecision() - 1))
													: 0);

											// Rounds to 8 bits by adding the highest discarded
											// bit: a 12-bit 2008 gives 2008 >> 4 = 125 plus (2008
											// >> 3) % 2 = 1, so 126.
											o0 = (iV >> i0Dx0) + (iV >> (i0Dx0 - 1)) % 2;

											if (o0 > 255) {
												o0 = 255;
											} else if (o0 < 0) {
												o0 = 0;
											}

											if (alphaEnabled && i3 < pbA0.getLength()) {
												i3 = pbA0.get(i3) + ((components[1].getSigned()
														& 0xFFFFFFFFL)
														> 0 ? (1 << ((int) components[1].getPrecision() - 1))
														: 0);
												iAlpha = ((i3 >> i3Dx0) + (i3 >> (i3Dx0 - 1)) % 2) << 24;
											}

											// Grey is copied into red, green and blue.
											iY = iAlpha | o0 << 16 | o0 << 8 | o0;

											i1 = iDx - regionCorrect.getLeft();
											// Output rows are written bottom-up within the
											// overlap: with top 0, bottom 3 and width 4, row 0
											// column 1 lands at (3 - 0 - 1) × 4 + 1 = 9.
											argb32Pixels.set((regionCorrect.getBottom() - iDy - 1) * regionCorrect.getWidth() + i1, iY);
										}
									}
								}

								checkTimeout(image);

								// Each filled row buffer goes to the caller with its bounds,
								// pixels, top-left location and a point at its right and bottom
								// edges; the iterator is disposed afterwards if it implements
								// IDisposable.
								Iterator iterator = argb32Pixels.getRowBuffers(true).iterator();
								try {
									while (iterator.hasNext()) {
										PixelRowBuffer prBuffer = (PixelRowBuffer) iterator.next();
										partialLoader
												.process(prBuffer.bounds, prBuffer.getPixels(), prBuffer.bounds.getLocation(),
														new Point(prBuffer.bounds.getRight(), prBuffer.bounds.getBottom()));
									}
								} finally {
									if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
										((IDisposable) iterator).dispose();
									}
								}
							} finally {
								if (argb32Pixels != null) {
									argb32Pixels
											.dispose();
								}
							}

							// Profile stream and transform are released here, after the pixels
							// have been delivered.
							if (profileStream != null) {
								profileStream.dispose();
							}
							if (colorTransform != null) {
								colorTransform.dispose();
							}

						} finally {
							input.dispose();
						}
					}
				} catch (RuntimeException ex) {
					// A runtime failure after the time limit is reported as a timeout and resets
					// the image's start time to Clock.MIN_VALUE; any other failure propagates
					// unchanged.
					if (isTimedOut(image)) {
						image.setDecodingStartTime(Clock.MIN_VALUE.copy());
						throw new Jpeg2000Exception("Decoding timeout has expired");
					}
					throw ex;
				} finally {
					// header is non-null once the overlap is non-empty, so component pixel buffers
					// are disposed on every exit path, failures included.
					if (header != null && header.getComponents() != null) {
						for (ComponentInfo component : header.getComponents()) {
							if (component.getData() != null) {
								component.getData().dispose();
							}
						}
					}
				}
			}

			@Override
			public final void dispose() {

			}

			/**
			 * Loads the profile to learn whether it is CMYK or RGB and returns both flags through
			 * one-element arrays; a null stream throws ArgumentNullException.
			 */
			private static void inspectColorProfile(Stream srcProfile, boolean[] isCmyk, boolean[] isRgb) {
				if (srcProfile == null) {
					throw new ArgumentNullException("srcProfile");
				}

				ColorProfileReader profileReader = new ColorProfileReader();
				profileReader.load(srcProfile);
				isCmyk[0] = profileReader.isCmyk();
				isRgb[0] = profileReader.isRgb();
				profileReader.close();
			}

			/**
			 * Both flags are cleared first, so a null stream yields no transform and both flags
			 * false. CMYK wins when both are set, and the converter's last argument is the inverse
			 * of the context's top-down flag. A one-pixel trial transform makes a converter that
			 * throws on use fail here instead; any Throwable disposes it and returns null, sending
			 * the caller back to the header's colour space.
			 */
			private ColorTransform createColorTransform(Stream profileStream, Rectangle region, LoadOptions loadOptions,
			                                            boolean[] isCmykColorSpace, boolean[] isRgbColorSpace) {
				ColorTransform colorTransform = null;

				isCmykColorSpace[0] = false;
				isRgbColorSpace[0] = false;

				if (profileStream != null) {
					try {
						inspectColorProfile(profileStream, isCmykColorSpace, isRgbColorSpace);

						if (isCmykColorSpace[0]) {
							colorTransform = new CmykConverter(
									profileStream,
									loadOptions,
									region,
									!image.getDecodingContext().isTopDown());
						} else if (isRgbColorSpace[0]) {
							colorTransform =
									new Rgb24Converter(profileStream, loadOptions, region, !image.getDecodingContext().isTopDown());
						}

						if (colorTransform != null) {
							colorTransform.transform(new int[1], new Rectangle(0, 0, 1, 1)
									.Clone());
						}
					} catch (Throwable ex) {
						if (colorTransform != null) {
							colorTransform.dispose();
						}
						return null;
					}
				}
				return colorTransform;
			}

			/**
			 * Compares milliseconds since the start time stored on the image with the options'
			 * maximum, or the class default when options are null; equality does not yet count as
			 * a timeout.
			 */
			private boolean isTimedOut(Jpeg2000Image img) {

				long timeElapsed = Clock.now().subtract(img.getDecodingStartTime().copy()).getTotalMilliseconds();

				long timeLimit = (loadOptions != null)
						? loadOptions.getMaximumDecodingTime() : Jpeg2000LoadOptions.getDefaultMaximumDecodingTime();

				return timeElapsed > timeLimit;
			}

			private void checkTimeout(Jpeg2000Image img) {
				if (isTimedOut(img)) {
					throw new Jpeg2000Exception("The decoding timeout has expired");
				}
			}

			/**
			 * Packs components 0 to 2 as red, green and blue, with component 3 as alpha when
			 * present, in top-down order at consecutive indices from 0. outBufferIndex advances
			 * only for written pixels.
			 */
			private static void writeRgbPixels(Rectangle region, int width, PixelBuffer outputPixels,
			                                   ImageHeader header) {
				final boolean alphaEnabled = (header.getComponentCount() & 0xFFFFFFFFL) > 3;

				int i0, i1, i2, i3;

				int i0Dx0, i1Dx0, i2Dx0, i3Dx0;

				i0Dx0 = i1Dx0 = i2Dx0 = i3Dx0 = 0;

				int outBufferIndex = 0;

				ComponentInfo[] components = header.getComponents();

				if ((components[0].getPrecision() & 0xFFFFFFFFL) > 8) {
					i0Dx0 = ((int) components[0].getPrecision()) - 8;
				}
				if ((components[1].getPrecision() & 0xFFFFFFFFL) > 8) {
					i1Dx0 = ((int) components[1].getPrecision()) - 8;
				}
				if ((components[2].getPrecision() & 0xFFFFFFFFL) > 8) {
					i2Dx0 = ((int) components[2].getPrecision()) - 8;
				}


				if (alphaEnabled) {
					i3Dx0 = ((int) components[3].getPrecision()) - 8;
				}

				int lenLessW;

				PixelBuffer pbC0 = components[0].getData();
				PixelBuffer pbC1 = components[1].getData();
				PixelBuffer pbC2 = components[2].getData();

				PixelBuffer pbA0 = null;

				if (alphaEnabled) {
					pbA0 = components[3].getData();
				}

				int iDx = 0;
				int iDy = 0;

				int iA = -16777216;
				int iR = 0;
				int iG = 0;
				int iB = 0;

				int iX = 0;

				int iY = 0;

				// only indices present in all three colour planes are written
				lenLessW = MathHelper.min(pbC0.getLength(), MathHelper.min(pbC1.getLength(), pbC2.getLength()));
				final int iDy1 = region.getBottom();
				final int iDx1 = region.getRight();
				for (iDy = region.getTop(); iDy < iDy1; iDy++) {
					iX = iDy * width;
					for (iDx = region.getLeft(); iDx < iDx1; iDx++) {
						iA = -16777216;
						i0 = iDx + iX;
						// Alpha is read only where its own buffer covers the index; elsewhere the
						// pixel stays opaque.
						if (alphaEnabled && i0 >= 0 && i0 < pbA0.getLength()) {
							i3 = pbA0.get(i0) + ((components[3].getSigned()
									& 0xFFFFFFFFL) > 0
									? (1 << ((int) components[3].getPrecision() - 1)) : 0);
							iA = ((i3 >> i3Dx0) + (i3 >> (i3Dx0 - 1)) % 2) << 24;
						}

						if (i0 >= 0 && i0 < lenLessW) {

							i1 = pbC0.get(i0) + ((components[0].getSigned()
									& 0xFFFFFFFFL)
									> 0 ? (1 << ((int) components[0].getPrecision() - 1))
									: 0);
							i2 = pbC1.get(i0) + ((components[1].getSigned()
									& 0xFFFFFFFFL)
									> 0 ? (1 << ((int) components[1].getPrecision() - 1))
									: 0);

							i3 = pbC2.get(i0) + ((components[2].getSigned()
									& 0xFFFFFFFFL)
									> 0 ? (1 << ((int) components[2].getPrecision() - 1))
									: 0);

							// Same half-range offset and discarded-bit rounding as the grey path,
							// then clamped to 0..255 before packing.
							iR = (i1 >> i0Dx0) + (i1 >> (i0Dx0 - 1)) % 2;
							iG = (i2 >> i1Dx0) + (i2 >> (i1Dx0 - 1)) % 2;
							iB = (i3 >> i2Dx0) + (i3 >> (i2Dx0 - 1)) % 2;

							if (iR > 255) {
								iR = 255;
							} else if (iR < 0) {
								iR = 0;
							}
							if (iG > 255) {
								iG = 255;
							} else if (iG < 0) {
								iG = 0;
							}
							if (iB > 255) {
								iB = 255;
							} else if (iB < 0) {
								iB = 0;
							}

							iY = iA | iR << 16 | iG << 8 | iB;
							outputPixels.set(outBufferIndex++, iY);
						}
					}
				}
			}

			/**
			 * Handles four CMYK components plus a fifth as alpha when present, writing at
			 * consecutive indices from 0. The boolean chooses between converting to RGB here and
			 * packing raw CMYK for a later colour transform.
			 */
			private static void writeColorPixels(Rectangle region, int width, boolean colorTransform,
			                                     PixelBuffer outputPixels,
			                                     ImageHeader header) {

				final boolean alphaEnabled = (header.getComponentCount() & 0xFFFFFFFFL) > 4;

				int i0, i1 = 0, i2 = 0, i3, i4 = 0;

				int i0Dx0, i1Dx0, i2Dx0, i3Dx0, i4Dx0;

				i0Dx0 = i1Dx0 = i2Dx0 = i3Dx0 = i4Dx0 = 0;

				int iDx = 0, iDy = 0;

				int iX = 0;

				int outBufferIndex = 0;

				ComponentInfo[] components = header.getComponents();

				PixelBuffer pbC0;
				PixelBuffer pbC1;
				PixelBuffer pbC2;
				PixelBuffer pbC3;
				PixelBuffer pbA0 = null;

				pbC0 = components[0].getData();
				pbC1 = components[1].getData();
				pbC2 = components[2].getData();
				pbC3 = components[3].getData();

				if (alphaEnabled) {
					pbA0 = components[4].getData();
				}

				if ((components[0].getPrecision() & 0xFFFFFFFFL) > 8) {
					i0Dx0 = ((int) components[0].getPrecision()) - 8;
				}
				if ((components[1].getPrecision() & 0xFFFFFFFFL) > 8) {
					i1Dx0 = ((int) components[1].getPrecision()) - 8;
				}
				if ((components[2].getPrecision() & 0xFFFFFFFFL) > 8) {
					i2Dx0 = ((int) components[2].getPrecision()) - 8;
				}
				if ((components[3].getPrecision() & 0xFFFFFFFFL) > 8) {
					i3Dx0 = ((int) components[3].getPrecision()) - 8;
				}

				if (alphaEnabled) {
					i4Dx0 = ((int) components[4].getPrecision()) - 8;
				}


				// only indices present in all four colour planes are written
				final int lenLessW = MathHelper.min(MathHelper.min(pbC0.getLength(), pbC1.getLength()),
						MathHelper.min(pbC2.getLength(), pbC3.getLength()));
				final int iDy1 = region.getBottom();
				final int iDx1 = region.getRight();
				if (!colorTransform) {
					int iA = -16777216;
					int iC = 0;
					int iM = 0;
					int iY = 0;
					int iK = 0;
					int iR = 0;
					int iG = 0;
					int iB = 0;
					int iI = 0;

					for (iDy = region.getTop(); iDy < iDy1; iDy++) {
						iX = iDy * width;
						for (iDx = region.getLeft(); iDx < iDx1; iDx++) {
							iA = -16777216;
							i0 = iX + iDx;

							if (i0 < 0 || i0 >= lenLessW) {
								continue;
							}

							// Alpha is read only for indices its own buffer covers; otherwise the
							// pixel keeps opaque alpha.
							if (alphaEnabled && i0 < pbA0.getLength()) {
								i4 = pbA0.get(i0)
										+ ((components[4].getSigned() & 0xFFFFFFFFL) > 0
										? (1 << ((int) components[3].getPrecision() - 1)) : 0);
								iA = ((i4 >> i4Dx0) + (i4 >> (i4Dx0 - 1)) % 2) << 24;
							}

							i1 = pbC0.get(i0) + ((components[0].getSigned()
									& 0xFFFFFFFFL)
									> 0 ? (1 << ((int) components[0].getPrecision() - 1))
									: 0);
							i2 = pbC1.get(i0) + ((components[1].getSigned()
									& 0xFFFFFFFFL)
									> 0 ? (1 << ((int) components[1].getPrecision() - 1))
									: 0);
							i3 = pbC2.get(i0) + ((components[2].getSigned()
									& 0xFFFFFFFFL)
									> 0 ? (1 << ((int) components[2].getPrecision() - 1))
									: 0);
							i4 = pbC3.get(i0) + ((components[3].getSigned()
									& 0xFFFFFFFFL)
									> 0 ? (1 << ((int) components[3].getPrecision() - 1))
									: 0);

							iC = (i1 >> i0Dx0) + (i1 >> (i0Dx0 - 1)) % 2;
							iM = (i2 >> i1Dx0) + (i2 >> (i1Dx0 - 1)) % 2;
							iY = (i3 >> i2Dx0) + (i3 >> (i2Dx0 - 1)) % 2;
							iK = (i4 >> i3Dx0) + (i4 >> (i3Dx0 - 1)) % 2;

							// Profile-free CMYK to RGB: C = 0 and K = 128 give (255 × 127) / 255 =
							// 127, and C or K at 255 gives 0.
							iR = ((255 - iC) * (255 - iK)) / 255;
							iG = ((255 - iM) * (255 - iK)) / 255;
							iB = ((255 - iY) * (255 - iK)) / 255;

							if (iR > 255) {
								iR = 255;
							} else if (iR < 0) {
								iR = 0;
							}
							if (iG > 255) {
								iG = 255;
							} else if (iG < 0) {
								iG = 0;
							}
							if (iB > 255) {
								iB = 255;
							} else if (iB < 0) {
								iB = 0;
							}

							iI = iA | iR << 16 | iG << 8 | iB;
							outputPixels.set(outBufferIndex++, iI);
						}
					}
				} else {
					int iK = 0;
					int iI = 0;

					// the raw CMYK values are packed here; the colour transform converts them afterwards
					for (iDy = region.getTop(); iDy < iDy1; iDy++) {
						i0 = iDy * width;
						for (iDx = region.getLeft(); iDx < iDx1; iDx++) {
							i1 = iDx + i0;
							if (i1 < 0 || i1 >= lenLessW) {
								continue;
							}
							i2 = pbC0.get(i1) + ((components[0].getSigned()
									& 0xFFFFFFFFL)
									> 0 ? (1 << ((int) components[0].getPrecision() - 1))
									: 0);
							// Each channel is offset and rounded to 8 bits as in the RGB writer
							// before the clamping below.
							i2 = (i2 >> i0Dx0) + (i2 >> (i0Dx0 - 1)) % 2;

							i3 = pbC1.get(i1) + ((components[1].getSigned()
									& 0xFFFFFFFFL)
									> 0 ? (1 << ((int) components[1].getPrecision() - 1))
									: 0);
							i3 = (i3 >> i1Dx0) + (i3 >> (i1Dx0 - 1)) % 2;

							i4 = pbC2.get(i1) + ((components[2].getSigned()
									& 0xFFFFFFFFL)
									> 0 ? (1 << ((int) components[2].getPrecision() - 1))
									: 0);
							i4 = (i4 >> i2Dx0) + (i4 >> (i2Dx0 - 1)) % 2;
							iK = pbC3.get(i1) + ((components[3].getSigned()
									& 0xFFFFFFFFL)
									> 0 ? (1 << ((int) components[3].getPrecision() - 1))
									: 0);
							iK = (iK >> i3Dx0) + (iK >> (i3Dx0 - 1)) % 2;

							if (i2 > 255) {
								i2 = 255;
							} else if (i2 < 0) {
								i2 = 0;
							}
							if (i3 > 255) {
								i3 = 255;
							} else if (i3 < 0) {
								i3 = 0;
							}
							if (i4 > 255) {
								i4 = 255;
							} else if (i4 < 0) {
								i4 = 0;
							}
							if (iK > 255) {
								iK = 255;
							} else if (iK < 0) {
								iK = 0;
							}

							// C goes to the top byte, where CmykConverter reads it; it is clamped to
							// 0..255 first, so it cannot spill past the int.
							iI = i2 << 24 | i3 << 16 | i4 << 8 | iK;

							outputPixels.set(outBufferIndex++, iI);
						}
					}
				}
			}
		}
	}
