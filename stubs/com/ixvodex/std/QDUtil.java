/*
 * Stand-in for the maker's host program (com.ixvodex.std) where it runs a plug-in on its own: it
 * makes the host context, puts the plug-in's panel in a frame and starts it. It also loads icons.
 */
package com.ixvodex.std;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class QDUtil
{
	public static ImageIcon createAppletImageIcon(String path, Class<?> c)
	{
		return new ImageIcon(c.getResource(path));
	}

	public static JFrame runStandalonePlugIn(final IQDPlugIn plugIn)
	{
		final ConnectionManager	manager = new ConnectionManager();
		JFrame	frame = new JFrame(plugIn.getPlugInName());

		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				if (plugIn.closing())
					System.exit(0);
			}
		});
		frame.getContentPane().add(plugIn.getTopPanel(() -> manager));
		frame.setSize(900, 600);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		plugIn.starting();
		return frame;
	}
}
