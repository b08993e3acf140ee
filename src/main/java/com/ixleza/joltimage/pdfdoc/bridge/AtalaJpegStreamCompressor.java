/*
 * Lets the PDF image pipeline embed an existing JPEG as a DCT image without re-encoding its
 * pixels. canCompress probes the stream and offers the DCT codec only for a valid, non-CMYK JPEG
 * under the PERFECT skill. getImageInformation reads the header into size, channel layout and a
 * color space. compress copies the JPEG into a stored stream. Each method rewinds the input to
 * offset zero before reading, so calls can come in any order on the same stream, and the two
 * probing methods share one JpegDecoder.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.JpegDecoder;
import com.ixleza.imaging.codec.JpegEncoder;
import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

public class AtalaJpegStreamCompressor implements PdfImageCompressor {

    /**
     * One decoder shared by canCompress and getImageInformation for the format check and the
     * header read.
     */
    private final JpegDecoder jpegDecoder = new JpegDecoder();

	/**
	 * Exception texts, indexed by where they are thrown: slot 0 for an unmapped pixel format, 1
	 * for a wrong input type in compress, 2 for a read failure, 3 for a wrong input type in
	 * getImageInformation.
	 */
	private static final String[] messages;

	// Builds the message table; every character is XORed with a rotating five-value key.
	static {
		String[] decoded = new String[4];
		int index = 0;
		String encoded = "";
		int stage = -1;

		// Each pass of the outer loop transforms one string and stores it at index; the switch
		// then sets the next slot and stage, so stage -1 fills slot 0, stage 0 slot 1, stage 1
		// slot 2, and stage 2 fills slot 3 and leaves the loop.
		outer:
		while (true) {
			int currentStage = stage;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			boolean checkDone = true;

			while (true) {
				// checkDone alternates: when false, the character at pos is transformed and pos
				// advances; when true, the loop tests whether the whole string is done.
				if (!checkDone) {
					char[] work = chars;
					int at = pos;

					while (true) {
						char c = work[at];
						int key;

						switch (pos % 5) {
						case 0:
							key = 50;
							break;
						case 1:
							key = 88;
							break;
						case 2:
							key = 57;
							break;
						case 3:
							key = 25;
							break;
						default:
							key = 11;
							break;
						}

						work[at] = (char) (c ^ key);
						++pos;
						if (length != 0) {
							break;
						}
						work = chars;
						at = length;
					}

					checkDone = true;
					continue;
				}

				if (length <= pos) {
					// Interned so that equal message texts share one String instance.
					String value = new String(chars).intern();

					switch (currentStage) {
					case 0:
						decoded[index] = value;
						index = 2;
						encoded = "";
						stage = 1;
						continue outer;
					case 1:
						decoded[index] = value;
						index = 3;
						encoded = "";
						stage = 2;
						continue outer;
					case 2:
						decoded[index] = value;
						break outer;
					default:
						decoded[index] = value;
						index = 1;
						encoded = "";
						stage = 0;
						continue outer;
					}
				}

				checkDone = false;
			}
		}

		messages = decoded;
	}

	public AtalaJpegStreamCompressor() {
	}

	public List<PdfImageCodec> canCompress(Object imageInputStream,
			ImageHandlingSkill imageHandlingSkill) {
		ImageInputStream stream = ReflectionHelper.as(imageInputStream,
				ImageInputStream.class);
		// A null argument, or a null result from the type helper, means there is no usable stream,
		// so no codec is offered.
		if (imageInputStream == null || stream == null) {
			return null;
		}
		try {
			// Rewind before each read so the format check and the header read both start at the
			// first byte, whatever position an earlier call left.
			stream.seek(0L);
			if (!jpegDecoder.isValidFormat(stream)) {
				return null;
			}
			stream.seek(0L);
			// CMYK JPEGs are refused here even though toColorSpaceInfo can map CMYK; other pixel
			// formats pass this check.
			if (jpegDecoder.getImageInfo(stream).getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK) {
				return null;
			}
			// Any skill other than PERFECT returns null, the same answer as for a non-JPEG, so
			// callers cannot tell the reasons apart.
			if (imageHandlingSkill != ImageHandlingSkill.PERFECT) {
				return null;
			}
			// null, not an empty list, is the answer for "cannot compress"; success is a
			// single-element list holding DCT.
			List<PdfImageCodec> codecs = new ArrayList<>();
			codecs.add(PdfImageCodec.DCT);
			return codecs;
		} catch (IOException e) {
			// A read error counts as "cannot compress" and is not propagated.
			return null;
		}
	}

	public PdfImageInformation getImageInformation(Object imageInputStream, String streamType) {
		ImageInputStream stream = ReflectionHelper.as(imageInputStream,
				ImageInputStream.class);
		if (stream == null) {
			// A wrong input type throws here, where canCompress returns null; the message names
			// the class actually passed.
			throw new IllegalArgumentException(messages[3] + imageInputStream.getClass().toString());
		}
		try {
			stream.seek(0L);
			ImageInfo imageInfo = jpegDecoder.getImageInfo(stream);
			// Width and height are cast to int, channel count and bits per channel come from the
			// decoded pixel format, and the compression is always DCT because the JPEG data is
			// kept as is.
			return new PdfImageInformation((int) imageInfo.getSize().getWidth(),
					(int) imageInfo.getSize().getHeight(),
					PixelFormatUtilities.channelsPerPixel(imageInfo.getPixelFormat()),
					PixelFormatUtilities.bitsPerChannel(imageInfo.getPixelFormat()), new PdfDctImageCompression(),
					toColorSpaceInfo(imageInfo));
		} catch (IOException e) {
			// Read failures surface as an unchecked PdfException.
			throw new PdfException(messages[2]);
		}
	}

	private PdfImageColorSpaceInfo toColorSpaceInfo(ImageInfo info) {
		PdfImageColorSpace colorSpace = PdfImageColorSpace.RGB;
		// Formats absent from PixelFormatIndexMap hold 0 and reach the default branch:
		// PIXEL_24BPP_BGR gives RGB, PIXEL_8BPP_GRAYSCALE gives GRAY, PIXEL_32BPP_CMYK gives CMYK,
		// and any other format throws.
		switch (PixelFormatIndexMap.pixelFormatIndexMap[info.getPixelFormat().ordinal()]) {
		case 1:
			colorSpace = PdfImageColorSpace.RGB;
			break;
		case 2:
			colorSpace = PdfImageColorSpace.GRAY;
			break;
		case 3:
			colorSpace = PdfImageColorSpace.CMYK;
			break;
		default:
			throw new PdfException(messages[0]);
		}
		return new PdfImageColorSpaceInfo(colorSpace);
	}

	public PdfCompressedImageStreamProvider compress(Object imageInputStream,
			StoredStreamProvider storedStreamProvider, PdfImageCompression imageCompression) {
		ImageInputStream stream = ReflectionHelper.as(imageInputStream,
				ImageInputStream.class);
		if (stream == null) {
			throw new IllegalArgumentException(messages[1] + imageInputStream.getClass().toString());
		}
		// Created before the try so that the finally block releases it on both success and
		// failure.
		StoredStream storedStream = storedStreamProvider.makeStream();
		try {
			stream.seek(0L);
			new JpegEncoder();
			// Transfers the rewound JPEG input into the target acquired from the stored stream.
			JpegEncoder.copyJpegWithNewMarkers(stream, storedStream.acquire());
		} catch (IOException e) {
			// An I/O error returns null; the finally block still releases the stored stream first.
			return null;
		} finally {
			storedStream.release();
		}
		return new PdfCompressedImageStreamProvider(storedStream, null);
	}
}
