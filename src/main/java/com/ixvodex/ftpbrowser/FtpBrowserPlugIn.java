/*
 * Adapts the FtpBrowser panel to the IQDPlugIn interface: getTopPanel builds the browser on its
 * first call and returns that same panel afterwards, while starting and closing forward to it, so
 * getTopPanel must run before either.
 */
package com.ixvodex.ftpbrowser;

import com.ixvodex.std.IQDPlugIn;
import com.ixvodex.std.IQDPluginContext;
import com.ixvodex.std.QDUtil;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class FtpBrowserPlugIn implements IQDPlugIn
{
	private FtpBrowser	m_browser;
	
	@Override
	public JPanel getTopPanel(IQDPluginContext context)
	{
		if (m_browser == null)
    	    m_browser = new FtpBrowser(context);

    	return(m_browser);
	}

	@Override
	public String getPlugInName()
	{
		return "FTP Browser";
	}

	@Override
	public void starting()
	{
		m_browser.starting();
	}

	@Override
	public boolean closing()
	{
		m_browser.closing();
		return true;
	}
	
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater
        (
        	new Runnable()
        	{
	        	public void run()
                { 
    	            FtpBrowserPlugIn   plugIn = new FtpBrowserPlugIn();

                    // The title is read from the instrument connection that the browser holds once
                    // the standalone run has been set up.
                    QDUtil.runStandalonePlugIn(plugIn).setTitle("Instrument FTP Browser : " + plugIn.m_browser.getInstrument().getConnection().getName());
                }
        	}
        );
    }
}
