/*
 * Replacement for the session context of the maker's com.ixvodex.ftp library: the console that the
 * FTP conversation is printed to.
 */
package com.ixvodex.ftp;

import com.ixvodex.std.IQDConsole;

public class FtpContext
{
	private IQDConsole	m_console = null;

	public IQDConsole getConsole()
	{
		return m_console;
	}

	public void setConsole(IQDConsole console)
	{
		m_console = console;
	}
}
