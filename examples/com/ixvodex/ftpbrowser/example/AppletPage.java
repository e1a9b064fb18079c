/*
 * The short example that starts the applet: it does a web browser's part and no more.
 */
package com.ixvodex.ftpbrowser.example;

import com.ixvodex.ftpbrowser.FtpBrowserApplet;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class AppletPage
{
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(() ->
		{
			FtpBrowserApplet	applet = new FtpBrowserApplet();
			JFrame				frame = new JFrame("FTP Browser Applet");

			frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			frame.getContentPane().add(applet);
			frame.setSize(900, 600);
			frame.setLocationRelativeTo(null);
			applet.init();
			frame.setVisible(true);
			applet.start();
		});
	}
}
