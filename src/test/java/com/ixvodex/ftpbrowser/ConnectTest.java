/*
 * Checks what the FTP log window shows when connecting fails or succeeds, and that a null
 * instrument empties the instrument panel. Three failures are tried: a disconnected instrument, a
 * connected one whose FTP port has no server, and a server that greets but refuses the login.
 */
package com.ixvodex.ftpbrowser;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvodex.std.LogViewer;
import com.ixvodex.std.RemoteInstrument;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JMenuBar;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class ConnectTest extends BrowserHarness
{
	static String log() throws InterruptedException
	{
		// The log is the showing LogViewer titled "FTP Log"; its text is read from the first text
		// area inside it.
		LogViewer	log = waitFor(() -> window(LogViewer.class, "FTP Log"));

		return edt(() -> find(log, JTextArea.class, t -> true).getText());
	}

	@Test
	void failedConnectsAreLoggedAndShown() throws Exception
	{
		m_instrumentStandIn.disconnect();
		edt(() -> m_browser.setInstrument(m_instrumentStandIn));
		assertTrue(log().endsWith("*** FTP Connection Failed ***"));

		// A connected instrument whose FTP port has no server:
		useFreePort();
		RemoteInstrument	other = new RemoteInstrument();

		other.connect();
		edt(() -> m_browser.setInstrument(other));
		assertTrue(log().endsWith("ERRORConnection refused"));

		// An FTP server that refuses the login:
		try (ServerSocket refusing = new ServerSocket(m_ftpPort, 1, InetAddress.getLoopbackAddress()))
		{
			// A one-shot server: it sends a 220 greeting, reads up to the end of the USER line,
			// answers 530 so the login fails, then waits for the client to hang up.
			new Thread(() ->
			{
				try (Socket socket = refusing.accept(); InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream())
				{
					out.write("220 ready\r\n".getBytes());
					while (in.read() != '\n')
						;
					out.write("530 refused\r\n".getBytes());
					in.read();
				}
				catch (Exception e)
				{
					// The test fails on the log instead.
				}
			}).start();
			edt(() -> m_browser.setInstrument(other));
			assertTrue(log().endsWith("*** FTP Connection Failed ***"));
		}
		finally
		{
			other.disconnect();
		}
	}

	@Test
	void noInstrumentClearsTheInstrumentSide() throws Exception
	{
		edt(() -> m_browser.setInstrument(null));
		waitFor(() -> table(m_instrument).isEnabled() && table(m_instrument).getRowCount() == 0 && dir(m_instrument) == null);
	}

	@Test
	void showLogOpensTheFtpConversation() throws Exception
	{
		// The first item of the first menu opens the log window.
		later(() -> find(m_browser, JMenuBar.class, b -> true).getMenu(0).getItem(0).doClick());
		String	log = log();

		// The log must show the anonymous login, the 230 reply and the MLSD listing of the root;
		// on failure the log text is the assertion message.
		assertTrue(log.contains("USER anonymous") && log.contains("230") && log.contains("MLSD /"), log);
	}
}
