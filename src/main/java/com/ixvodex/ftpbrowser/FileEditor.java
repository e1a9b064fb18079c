/*
 * Opens a window for one CoFile and fills it in one of two ways, chosen in the constructor from
 * the file's extension. Non-image files get a text editor. A background FileReader thread fills it
 * in 1024-byte chunks while the bottom progress bar and Cancel button track the read. Image files
 * are decoded once by createImage: BMPs go through the JAI codec into m_renderedImg, and the rest
 * go through the AWT toolkit into an Image. An ImagePanel inside a scroll pane paints whichever
 * result exists, and the zoom buttons change the shared integer m_scale that both the panel's
 * preferred size and its paint transform multiply by.
 */
package com.ixvodex.ftpbrowser;

import com.ixvodex.ftp.CoFile;
import com.ixvodex.std.QDUtil;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.Scrollable;
import javax.swing.WindowConstants;

/***********************************************************************
 * Class FileEditor
 * 
 * Frame that shows a CoFile either as text in an editor or as a zoomable image. The choice is
 * made once, from the file's extension.
 ***********************************************************************/
public class FileEditor extends JFrame implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private CoFile m_file;
	private JEditorPane m_editor;
	private JProgressBar m_progBar;
	private JButton m_cancelButton;
	/**
	 * Set by the Cancel button on the event thread and polled by FileReader after each chunk;
	 * FileReader resets it to false when it starts.
	 */
	private boolean m_isCanceled = false;

	private boolean m_isImage = false;
	/**
	 * True once createImage has decoded something; ImagePanel paints m_errorMsg instead of an
	 * image while it is false.
	 */
	private boolean m_validImage = false;
	/**
	 * Set only for BMP files; ImagePanel uses its being non-null to choose the JAI drawing path
	 * over the toolkit Image.
	 */
	private RenderedImage m_renderedImg = null;
	/**
	 * Left open after a successful BMP decode; ImagePanel closes it and clears the field after the
	 * first time it draws the rendered image.
	 */
	private BufferedInputStream m_imgStream = null;
	/**
	 * Text painted by ImagePanel when no image is valid; createImage replaces the default with the
	 * cause of the failure.
	 */
	private String m_errorMsg = "ERROR";
	/**
	 * Integer magnification of the image, never below 1; each zoom-in adds 1, so the steps run 1x,
	 * 2x, 3x.
	 */
	private int m_scale = 1;

	/*******************************************************************
	 * 
	 * Constructor
	 * 
	 ******************************************************************/
	public FileEditor(CoFile file)
	{
		// The frame title is the file's full path.
		super(file.getAbsolutePath());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		m_file = file;

		// The image branch is taken only when the extension matches one of these four; every other
		// file, whatever its content, opens as text.
		if (file.equalsExtTo(new String[] {".BMP", ".JPG", ".GIF", ".PNG"})) {
			m_isImage = true;
		}

		Container container = getContentPane();
		container.setLayout(new BorderLayout(3, 3));
		JScrollPane scrollPane;

		if (!m_isImage) {
			m_editor = new JEditorPane();
			m_editor.setFont(new Font("Dialog", Font.BOLD, 10));
			m_editor.setForeground(Color.BLACK);
			m_editor.setCaretColor(Color.YELLOW);
			m_editor.setBackground(Color.WHITE);
			scrollPane = new JScrollPane(m_editor);
		}
		else {
			JToolBar toolbar = new JToolBar();

			// Both zoom buttons send their action command to this frame's actionPerformed.
			ImageIcon imageIcon = QDUtil.createAppletImageIcon("images/ZoomIn.gif", FtpBrowserApplet.class);
			JButton toolbutton = new JButton(imageIcon);
			toolbutton.setActionCommand("ZOOM-IN");
			toolbutton.addActionListener(this);
			toolbutton.setMnemonic(KeyEvent.VK_PLUS);
			toolbutton.setToolTipText("Magnify x 2");

			toolbar.add(toolbutton);

			imageIcon = QDUtil.createAppletImageIcon("images/ZoomOut.gif", FtpBrowserApplet.class);
			toolbutton = new JButton(imageIcon);
			toolbutton.setActionCommand("ZOOM-OUT");
			toolbutton.addActionListener(this);
			toolbutton.setMnemonic(KeyEvent.VK_MINUS);
			toolbutton.setToolTipText("Magnify x 0.5");

			toolbar.add(toolbutton);

			container.add(toolbar, BorderLayout.NORTH);

			// The image is decoded here, on the constructor's thread, before the frame is shown;
			// for a BMP the returned Image is null and the panel draws m_renderedImg instead.
			Image image = createImage(m_file);
			JPanel panel = new ImagePanel(image);
			scrollPane = new JScrollPane(panel);
		}

		container.add(scrollPane, BorderLayout.CENTER);

		JPanel panel = new JPanel(new BorderLayout(10, 3));
		int size = (int)m_file.length();

		// The bar's maximum is the file length in bytes, or 0 when the length is not positive;
		// FileReader sets its value to the running byte count.
		m_progBar = new JProgressBar(0, (size > 0)? size : 0);
		m_progBar.setStringPainted(true);
		// The bar and the Cancel button stay hidden until FileReader shows them, so image windows
		// never display them.
		m_progBar.setVisible(false);
		panel.add(m_progBar, BorderLayout.CENTER);

		m_cancelButton = new JButton("Cancel");
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setVisible(false);
		panel.add(m_cancelButton, BorderLayout.EAST);

		container.add(panel, BorderLayout.SOUTH);

		setSize(300, 300);
		setLocationRelativeTo(null);
		setVisible(true);

		/***************************************************************
		 * Start file read
		 **************************************************************/
		if (!m_isImage) {
			// Only text files start a reader; the editor stays empty until the thread calls
			// setText once the read ends.
			new Thread(new FileReader()).start();
		}
	}

	/*******************************************************************
	 * 
	 * createImage
	 * 
	 ******************************************************************/
	public Image createImage(CoFile file)
	{
		// BMPs go through the JAI decoder and leave their result in m_renderedImg while returning
		// null; other types are read fully into a byte array and handed to the AWT toolkit.
		if (file.equalsExtTo(".BMP")) {
			/***********************************************************
			 * It's a BMP; use the Jai codec
			 **********************************************************/
			try {
				m_imgStream = new BufferedInputStream(file.getInputStream());
				ImageDecoder decoder = ImageCodec.createImageDecoder("bmp", m_imgStream, null);

				if (decoder == null) {
					m_errorMsg = "*** Unable to create BMP Decoder ***";
					m_imgStream.close();
					return(null);
				}
				m_renderedImg = decoder.decodeAsRenderedImage();
				if (m_renderedImg == null) {
					m_errorMsg = "*** Failed to decode the BMP image ***";
					m_imgStream.close();
					return(null);
				}
			}
			catch (Exception e) {
				// Any failure, including the decoder throwing, records the message and closes the
				// stream if it was opened.
				m_errorMsg = "Error: " + e.getMessage();
				if (m_imgStream != null) {
					try {
						m_imgStream.close();
					}
					catch (IOException ex) {}
				}
				return(null);
			}
			// Success for a BMP still returns null; the constructor passes that null to
			// ImagePanel, which checks m_renderedImg first.
			m_validImage = true;
			return(null);
		}

		// Use Java's decoder
		BufferedInputStream input;

		try {
			input = new BufferedInputStream(file.getInputStream());
		}
		catch (IOException e) {
			m_errorMsg = "Error: " + e.getMessage();
			return(null);
		}

		if (input != null) {
			byte[] buffer;
			int total_read, length, len_read = 0;

			// The array is sized from the reported file length, so at most that many bytes are
			// kept.
			total_read = (int)file.length();
			buffer = new byte[total_read];

			try {
				while (true) {
					// Each read asks for at most 1024 bytes and never more than the space left.
					// For a 2500-byte file the requests are 1024, 1024 and 452, then a request of
					// 0 returns 0 and ends the loop; a stream that ends early ends it too.
					if ((total_read - len_read) >= 1024) {
						length = 1024;
					}
					else {
						length = total_read - len_read;
					}
					length = input.read(buffer, len_read, length);
					if (length <= 0) {
						// we are done
						break;
					}
					len_read += length;
				}
				input.close();
			}
			catch (IOException e) {
				m_errorMsg = "Read Error: " + e.getMessage();
				try {
					input.close();
				}
				catch (IOException ex) {}
				return(null);
			}
			
			m_validImage = true;
			// The toolkit decodes the bytes in the background, so the Image's width and height can
			// still be unknown when the panel first asks; the panel is passed as observer so it is
			// told as loading proceeds.
			return(Toolkit.getDefaultToolkit().createImage(buffer));
		}

		m_errorMsg = "Couldn't find file: " + file.getAbsolutePath();
		return(null);
	}

	/******************************************************************* 
	 * Handle button actions
	 ******************************************************************/
	public void actionPerformed(ActionEvent ev)
	{
		// CANCEL only sets the flag FileReader polls; the zoom commands change m_scale and then
		// pack, so the frame resizes to the panel's new preferred size.
		if (ev.getActionCommand().equals("CANCEL")) {
			m_isCanceled = true;
		}
		if (ev.getActionCommand().equals("ZOOM-IN")) {
			m_scale++;
			pack();
			repaint();
		}
		if (ev.getActionCommand().equals("ZOOM-OUT")) {
			m_scale--;
			// Zoom-out stops at 1; from scale 1 a click leaves it at 1 and only repacks and
			// repaints.
			if (m_scale < 1) {
				m_scale = 1;
			}
			pack();
			repaint();
		}
	}

	
	/**********************************************************************
	 * Panel for displaying image
	 **********************************************************************/
	class ImagePanel extends JPanel implements Scrollable
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Null for BMPs, where the enclosing frame's m_renderedImg is drawn instead.
		 */
		private Image m_image;

		/*****************************************************************
		 * 
		 * Constructor
		 * 
		 ****************************************************************/
		public ImagePanel(Image image)
		{
			super();
			m_image = image;
		}

		/*****************************************************************
		 * Return the incremental scroll unit for a given orientation and
		 * direction
		 ****************************************************************/
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
		{
			// Arrow-style scrolling moves 10 pixels here, block scrolling 50 below.
			return(10);
		}

		/*****************************************************************
		 * Return the preferred viewport size
		 ****************************************************************/
		public Dimension getPreferredScrollableViewportSize()
		{
			Dimension rVal;
			// The viewport's preferred size is whatever part of the panel is currently visible.
			Rectangle visibleRect = getVisibleRect();

			/***************************************************************
			 * Get visible size
			 **************************************************************/
			rVal = new Dimension(visibleRect.width, visibleRect.height);

			return(rVal);
		}

		/*****************************************************************
		 * Return the maximum preferred size of the viewport
		 ****************************************************************/
		public Dimension getPreferredSize()
		{
			Dimension rVal;

			// The preferred size is the image's size times m_scale, so a 200x150 image at scale 3
			// asks for 600x450; with no valid image it asks for 300x100, room for the error text.
			if (m_validImage) {
				if (m_renderedImg != null) {
					rVal = new Dimension(m_renderedImg.getWidth() * m_scale, m_renderedImg.getHeight() * m_scale);
				}
				else {
					rVal = new Dimension(m_image.getWidth(this) * m_scale, m_image.getHeight(this) * m_scale);
				}
			}
			else {
				rVal = new Dimension(300, 100);
			}
			return(rVal);
		}

		/*****************************************************************
		 * Return the incremental scroll block for a given orientation and
		 * direction
		 ****************************************************************/
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
		{
			return(50);
		}

		/*****************************************************************
		 * Return true if the viewport follows the components width
		 ****************************************************************/
		public boolean getScrollableTracksViewportWidth()
		{
			// Returning false from both track methods keeps the panel at its preferred size, so
			// the scroll pane shows scroll bars when the scaled image is larger than the view.
			return(false);
		}

		/*****************************************************************
		 * Return true if the viewport follows the components height
		 ****************************************************************/
		public boolean getScrollableTracksViewportHeight()
		{
			return(false);
		}

		protected void paintComponent(Graphics g)
		{
			// The error text is drawn at (10, 10) when decoding failed.
			if (!m_validImage) {
				g.drawString(m_errorMsg, 10, 10);
			}
			else {
				/***********************************************************
				 * Scale
				 **********************************************************/
				Graphics2D g2d = (Graphics2D)g;
				AffineTransform affTrans = new AffineTransform();
				// The same factor is applied on both axes, matching getPreferredSize.
				affTrans.scale(m_scale, m_scale);

				if (m_renderedImg != null) {
					g2d.drawRenderedImage(m_renderedImg, affTrans);
					/***********************************************************
					 * Cleanup reader
					 **********************************************************/
					if (m_imgStream != null) {
						// After the first draw of the BMP the stream is closed and the field
						// cleared, so later paints skip this step.
						try {
							m_imgStream.close();
						}
						catch (Exception e) {}
						m_imgStream = null;
					}
				}
				else {
					g2d.drawImage(m_image, affTrans, this);
				}
			}
		}
	}

	/**********************************************************************
	 * Read file into the editor in the background and then update the
	 * editor's document
	 **********************************************************************/
	private class FileReader implements Runnable
	{
		public void run()
		{
			// Runs on the thread the constructor starts; it reads the whole file and then puts the
			// text in the editor with one setText call.
			int progress = 0;
			byte[] buff = new byte[1024];
			// postfix is built once, so a 2048-byte file shows "1024 of 2048" after the first
			// chunk.
			String postfix = " of " + m_file.length();

			m_isCanceled = false;
			m_cancelButton.setVisible(true);
			m_progBar.setVisible(true);
			m_progBar.setValue(0);
			m_progBar.setString("0" + postfix);
			
			/*******************************************************************
			 * Buffer the data; it is decoded once all of it is read, so a character
			 * whose bytes fall in two chunks stays whole
			 ******************************************************************/
			ByteArrayOutputStream strBuff = new ByteArrayOutputStream(4096);
			BufferedInputStream input = null;
			
			try {
				/*******************************************************************
				 * Open the file
				 ******************************************************************/
				input = new BufferedInputStream(m_file.getInputStream());
				
				// The cancel flag is checked after each read but before the chunk is counted or
				// kept, so a cancel drops that chunk and the editor gets only what was buffered
				// before it.
				while (true) {
					int len = input.read(buff, 0, 1024);
					if (len <= 0) {
						break;
					}
					if (m_isCanceled) {
						break;
					}
					progress += len;
					m_progBar.setString(progress + postfix);
					m_progBar.setValue(progress);
					strBuff.write(buff, 0, len);
				}
				input.close();
				// Bytes are decoded with the platform default charset; this also runs after a
				// cancel, showing the partial text.
				m_editor.setText(strBuff.toString());
			}
			catch (Exception e) {
				// On any failure the editor shows the message instead of file text.
				m_editor.setText("ERROR: " + e.getMessage());
				if (input != null) {
					try {
						input.close();
					}
					catch (IOException ex) {}
				}
			}

			/*******************************************************************
			 * Clean up
			 ******************************************************************/
			if (!m_isCanceled) {
				// After a cancel the progress bar stays visible with the count it reached; the
				// Cancel button is hidden either way.
				m_progBar.setVisible(false);
			}
			m_cancelButton.setVisible(false);
		}
	}
}
