/*
 * Replacement for the JAI codec's ImageDecoder: it decodes its stream with a javax.imageio reader.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class ImageDecoder
{
	private ImageReader	m_reader;
	private InputStream	m_input;

	ImageDecoder(ImageReader reader, InputStream input)
	{
		m_reader = reader;
		m_input = input;
	}

	public RenderedImage decodeAsRenderedImage() throws IOException
	{
		try
		{
			m_reader.setInput(ImageIO.createImageInputStream(m_input));
			return m_reader.read(0);
		}
		finally
		{
			m_reader.dispose();
		}
	}
}
