/*
 * Stand-in for the host program's connection manager (com.ixvodex.std): the host's part of making the
 * default instrument from the settings and connecting it.
 */
package com.ixvodex.std;

public class ConnectionManager
{
	private RemoteInstrument	m_defaultInstrument = new RemoteInstrument();

	public ConnectionManager()
	{
		try
		{
			m_defaultInstrument.connect();
		}
		catch (Exception e)
		{
			// The instrument stays unconnected, which the plug-in reports.
			System.out.println("*** Instrument not started: " + e.getMessage());
		}
	}

	public RemoteInstrument getDefaultInstrument()
	{
		return m_defaultInstrument;
	}
}
