/*
 * Stand-in for the maker's socket connection to an instrument (com.ixvodex.std): its host and name.
 */
package com.ixvodex.std;

public class SocketConnection
{
	private String	m_hostName;

	public SocketConnection(String hostName)
	{
		m_hostName = hostName;
	}

	public String getHostName()
	{
		return m_hostName;
	}

	public String getName()
	{
		return "Instrument at " + m_hostName;
	}
}
