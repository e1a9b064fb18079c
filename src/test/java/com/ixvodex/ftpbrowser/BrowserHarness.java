/*
 * Base class for the window tests: before each test it fills two temporary folders, points the
 * instrument folder and FTP port at them through system properties, starts the standalone program
 * and waits until both panels have listed; afterwards it closes the browser and disposes every
 * window. The static helpers read Swing state on the event thread through edt, poll through
 * waitFor, find components by walking the container tree, and drive buttons, tables and option
 * dialogs. Events are fired through later, so a test goes on once they are handled or a modal
 * dialog has opened.
 */
package com.ixvodex.ftpbrowser;

import static org.junit.jupiter.api.Assertions.fail;

import com.ixvodex.ftp.CoFile;
import com.ixvodex.ftp.JCoDirComboBox;
import com.ixvodex.ftp.JCoFileTable;
import com.ixvodex.ftp.LocalFile;
import com.ixvodex.std.RemoteInstrument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the standalone program against the instrument stand-in, on a free loopback port and in a
 * temporary folder, moves the host side to a temporary folder, and works the windows as a person
 * would.
 */
abstract class BrowserHarness
{
	@TempDir
	Path m_instrumentDir;
	@TempDir
	Path m_hostDir;

	JFrame				m_frame;
	FtpBrowser			m_browser;
	RemoteInstrument	m_instrumentStandIn;
	FileBrowserPanel	m_instrument;
	FileBrowserPanel	m_host;
	CoFile				m_hostStart;
	int					m_ftpPort;

	@BeforeEach
	void startProgram() throws Exception
	{
		// These contents are what the tests' expectations start from: notes.txt holds 16 bytes and
		// sub/x.txt holds 3.
		Files.writeString(m_instrumentDir.resolve("notes.txt"), "hello instrument");
		Files.createDirectory(m_instrumentDir.resolve("sub"));
		Files.writeString(m_instrumentDir.resolve("sub/x.txt"), "abc");
		Files.writeString(m_hostDir.resolve("host.txt"), "host file");
		// Both properties are set before main; FtpConnect reads the port property each time one is
		// constructed.
		System.setProperty(RemoteInstrument.FOLDER_PROPERTY, m_instrumentDir.toString());
		m_ftpPort = useFreePort();
		FtpBrowserPlugIn.main(new String[0]);
		// The frame can appear after main returns, so it is polled for by its title.
		m_frame = waitFor(() -> window(JFrame.class, "Instrument FTP Browser : Instrument at localhost"));
		m_browser = find(m_frame, FtpBrowser.class, b -> true);
		m_instrumentStandIn = m_browser.getInstrument();
		JSplitPane	split = find(m_browser, JSplitPane.class, s -> true);
		m_instrument = (FileBrowserPanel)split.getLeftComponent();
		m_host = (FileBrowserPanel)split.getRightComponent();
		waitFor(() -> names(m_instrument).equals(List.of("sub", "notes.txt")));
		// The host table stays disabled until its first listing ends; the folder shown then is
		// kept for StartTest to check.
		m_hostStart = waitFor(() -> table(m_host).isEnabled() ? combo(m_host).getDir() : null);
		// dirSelected must run on the event thread; it moves the host panel to the temporary
		// folder.
		edt(() -> m_host.dirSelected(new LocalFile(m_hostDir.toString())));
		waitFor(() -> names(m_host).equals(List.of("host.txt")));
	}

	@AfterEach
	void stopProgram()
	{
		edt(() ->
		{
			// The browser is closed before the instrument is disconnected; disposed windows are no
			// longer showing, so window() in a later test can't match them.
			m_browser.closing();
			m_instrumentStandIn.disconnect();
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}

	static int useFreePort() throws IOException
	{
		// Port 0 lets the system pick a free port; the socket is closed on return, so the port is
		// free again when the program binds or connects to it.
		try (ServerSocket socket = new ServerSocket(0))
		{
			System.setProperty(RemoteInstrument.FTP_PORT_PROPERTY, Integer.toString(socket.getLocalPort()));
			return socket.getLocalPort();
		}
	}

	static <T> T edt(Callable<T> task)
	{
		// The list carries the result out of the lambda, which can't assign a local; get(0)
		// returns whatever the task gave, null included.
		List<T>	result = new ArrayList<T>();

		edt(() ->
		{
			try
			{
				result.add(task.call());
			}
			catch (Exception e)
			{
				// Checked exceptions are wrapped so the Runnable overload can run the task.
				throw new RuntimeException(e);
			}
		});
		return result.get(0);
	}

	static void edt(Runnable task)
	{
		try
		{
			// invokeAndWait throws an Error when called on the event thread, so the task is run
			// directly there.
			if (SwingUtilities.isEventDispatchThread())
				task.run();
			else
				SwingUtilities.invokeAndWait(task);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Polls on the event thread until the answer is neither null nor false.
	 */
	static <T> T waitFor(Callable<T> check) throws InterruptedException
	{
		// 200 tries with 50 ms sleeps give roughly ten seconds, plus the time the checks take,
		// before the test fails.
		for (int i = 0; i < 200; ++i)
		{
			T	answer = edt(check);

			if (answer != null && !Boolean.FALSE.equals(answer))
				return answer;

			Thread.sleep(50);
		}
		// fail always throws; the return only satisfies the generic result type.
		return fail("timed out");
	}

	static <T extends Window> T window(Class<T> type, String title)
	{
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing()
				&& title.equals((window instanceof Frame) ? ((Frame)window).getTitle() : ((Dialog)window).getTitle()))
				return type.cast(window);

		return null;
	}

	static <T> T find(Container root, Class<T> type, Predicate<T> test)
	{
		// Depth-first: a matching component is returned before its own children are searched, and
		// earlier siblings' subtrees come before later siblings.
		for (Component child : root.getComponents())
		{
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);

			T	found = (child instanceof Container) ? find((Container)child, type, test) : null;

			if (found != null)
				return found;
		}
		return null;
	}

	static JCoFileTable table(FileBrowserPanel panel)
	{
		return find(panel, JCoFileTable.class, t -> true);
	}

	static JCoDirComboBox combo(FileBrowserPanel panel)
	{
		return find(panel, JCoDirComboBox.class, c -> true);
	}

	static String dir(FileBrowserPanel panel)
	{
		// With no folder, as after setInstrument(null), this gives null rather than a path.
		return (combo(panel).getDir() == null) ? null : combo(panel).getDir().getAbsolutePath();
	}

	static JLabel status(FileBrowserPanel panel)
	{
		// The status label is taken as the first component of the panel placed at the SOUTH of the
		// panel's BorderLayout.
		return (JLabel)((JPanel)((BorderLayout)panel.getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getComponent(0);
	}

	/**
	 * The names listed, once no listing is running.
	 */
	static List<String> names(FileBrowserPanel panel)
	{
		List<String>	names = new ArrayList<String>();

		// A disabled table means a listing is running, so an empty list is returned until it ends;
		// waitFor comparisons therefore can't pass on a half-made listing.
		if (table(panel).isEnabled() && table(panel).getFiles() != null)
			for (CoFile file : table(panel).getFiles())
				names.add(file.getName());

		return names;
	}

	static void select(FileBrowserPanel panel, String... names)
	{
		edt(() ->
		{
			table(panel).clearSelection();
			for (String name : names)
			{
				// Row indexes come from the order of getFiles(); with no names given, only the
				// selection is cleared.
				int	row = names(panel).indexOf(name);

				table(panel).addRowSelectionInterval(row, row);
			}
		});
	}

	static AbstractButton button(Container container, String label)
	{
		return edt(() -> find(container, AbstractButton.class,
							  b -> label.equals(b.getText()) || label.equals(b.getToolTipText())));
	}

	/**
	 * Clicks once the button is enabled, and returns once the click is handled or has opened a dialog.
	 */
	static void press(Container container, String label) throws InterruptedException
	{
		// Polls until the button is enabled, then clicks that button.
		AbstractButton	button = waitFor(() -> button(container, label).isEnabled() ? button(container, label) : null);

		later(button::doClick);
	}

	static void later(Runnable task)
	{
		SwingUtilities.invokeLater(task);
		// The empty task is queued after the first one, so it runs once the first has finished, or
		// once the first is blocked in a modal dialog whose own loop keeps handling the queue.
		edt(() -> {});
	}

	static void doubleClick(FileBrowserPanel panel, String name)
	{
		select(panel, name);
		// The named row is selected first, then a click with a click count of 2 at point (1, 1) is
		// sent to the table.
		later(() -> table(panel).dispatchEvent(new MouseEvent(table(panel), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false)));
	}

	static JDialog dialog(String title) throws InterruptedException
	{
		return waitFor(() -> window(JDialog.class, title));
	}

	/**
	 * Fills the input dialog's field and presses OK; returns what the field held before.
	 */
	static String answer(String title, String input) throws InterruptedException
	{
		JDialog		dialog = dialog(title);
		JTextField	field = edt(() -> find(dialog, JTextField.class, f -> true));
		// The text is read before it is replaced, so Rename tests can check which name was
		// offered.
		String		before = edt(() -> field.getText());

		edt(() -> field.setText(input));
		press(dialog, "OK");
		return before;
	}

	/**
	 * The message of the open dialog, which is then closed with OK.
	 */
	static String message(String title) throws InterruptedException
	{
		JDialog	dialog = dialog(title);
		String	message = edt(() -> find(dialog, JOptionPane.class, p -> true).getMessage().toString());

		press(dialog, "OK");
		return message;
	}
}
