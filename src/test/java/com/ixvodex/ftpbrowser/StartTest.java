/*
 * Checks the three ways the browser starts: the standalone program from the harness, the applet
 * example page, and a host that asks the plug-in for its panel, starts it and closes it.
 */
package com.ixvodex.ftpbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvodex.ftpbrowser.example.AppletPage;
import com.ixvodex.std.ConnectionManager;

import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

import org.junit.jupiter.api.Test;

class StartTest extends BrowserHarness
{
	@Test
	void standaloneShowsInstrumentFilesOverFtpAndTheHostRoot()
	{
		assertEquals("Instrument FTP Browser : Instrument at localhost", edt(m_frame::getTitle));
		assertEquals("/", dir(m_instrument));
		// The host panel's first folder is the first file system root.
		assertEquals(File.listRoots()[0].getPath(), m_hostStart.getAbsolutePath());
	}

	@Test
	void appletExampleShowsTheBrowser() throws Exception
	{
		// The port property is moved to a new free port before a second instrument is set up, as
		// in the other tests that make one.
		useFreePort();
		AppletPage.main(new String[0]);
		JFrame		page = waitFor(() -> window(JFrame.class, "FTP Browser Applet"));
		FtpBrowser	browser = waitFor(() -> find(page, FtpBrowser.class, b -> true));

		try
		{
			FileBrowserPanel	left = (FileBrowserPanel)find(browser, JSplitPane.class, s -> true).getLeftComponent();

			waitFor(() -> names(left).equals(List.of("sub", "notes.txt")));
		}
		finally
		{
			// Disconnecting in finally still happens when the wait times out.
			browser.getInstrument().disconnect();
		}
	}

	@Test
	void hostMakesOnePanelAndStartsAndClosesIt() throws Exception
	{
		useFreePort();
		ConnectionManager	manager = new ConnectionManager();
		FtpBrowserPlugIn	plugIn = new FtpBrowserPlugIn();
		FtpBrowser			browser = edt(() -> (FtpBrowser)plugIn.getTopPanel(() -> manager));

		try
		{
			// A second request returns the same panel instead of building another.
			assertSame(browser, edt(() -> plugIn.getTopPanel(() -> manager)));
			assertEquals("FTP Browser", plugIn.getPlugInName());
			edt(plugIn::starting);
			assertTrue(browser.getFtpServer().isConnected());
			// closing reports true and leaves the FTP session disconnected.
			assertTrue(edt(plugIn::closing));
			assertFalse(browser.getFtpServer().isConnected());
		}
		finally
		{
			manager.getDefaultInstrument().disconnect();
		}
	}
}
