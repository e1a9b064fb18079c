/*
 * Hosts a new FtpBrowserPlugIn through the QDPluginApplet base constructor.
 */
package com.ixvodex.ftpbrowser;

import com.ixvodex.std.QDPluginApplet;

public class FtpBrowserApplet	extends QDPluginApplet
{
	private static final long	serialVersionUID	= 1L;

	public FtpBrowserApplet()
	{
		super(new FtpBrowserPlugIn());
	}
}
