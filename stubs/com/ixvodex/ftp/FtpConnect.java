/*
 * Replacement for the connection settings class of the maker's com.ixvodex.ftp library. The port is
 * the FTP port setting of the instrument stand-in, instrument.ftpPort (default 21).
 */
package com.ixvodex.ftp;

import com.ixvodex.std.RemoteInstrument;

public class FtpConnect
{
	private String	m_hostName;
	private String	m_userName;
	private String	m_passWord;
	private int		m_port = Integer.getInteger(RemoteInstrument.FTP_PORT_PROPERTY, 21);

	public String getHostName()
	{
		return m_hostName;
	}

	public void setHostName(String hostName)
	{
		m_hostName = hostName;
	}

	public String getUserName()
	{
		return m_userName;
	}

	public void setUserName(String userName)
	{
		m_userName = userName;
	}

	public String getPassWord()
	{
		return m_passWord;
	}

	public void setPassWord(String passWord)
	{
		m_passWord = passWord;
	}

	public int getPort()
	{
		return m_port;
	}
}
