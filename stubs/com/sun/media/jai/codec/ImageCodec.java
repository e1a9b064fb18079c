/*
 * Replacement for the JAI codec's ImageCodec, with the one call that FileEditor makes: it hands on to
 * javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class ImageCodec
{
	/**
	 * Returns null when no reader knows the format name. param is not used.
	 */
	public static ImageDecoder createImageDecoder(String name, InputStream input, Object param)
	{
		Iterator<ImageReader>	readers = ImageIO.getImageReadersByFormatName(name);

		return readers.hasNext() ? new ImageDecoder(readers.next(), input) : null;
	}
}
