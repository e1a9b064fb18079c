/*
 * Stand-in for the maker's applet host (com.ixvodex.std): the host program's part for a plug-in that
 * runs inside a web page.
 */
package com.ixvodex.std;

import javax.swing.JApplet;

@SuppressWarnings("removal")
public class QDPluginApplet extends JApplet
{
	private static final long	serialVersionUID = 1L;

	private IQDPlugIn	m_plugIn;

	public QDPluginApplet(IQDPlugIn plugIn)
	{
		m_plugIn = plugIn;
	}

	public void init()
	{
		final ConnectionManager	manager = new ConnectionManager();

		getContentPane().add(m_plugIn.getTopPanel(() -> manager));
	}

	public void start()
	{
		m_plugIn.starting();
	}

	public void stop()
	{
		m_plugIn.closing();
	}
}
