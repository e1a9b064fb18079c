/*
 * Checks copying between the panels: Upload from the instrument to the host folder, Download the
 * other way both cancelled and confirmed, drag-and-drop through the tables'
 * FileListTransferHandler including files from outside the program, and Delete, New folder and
 * Rename with their error messages. Each copy waits for the "Transfer Files?" confirmation before
 * anything is written.
 */
package com.ixvodex.ftpbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvodex.ftp.JCoFileTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

class TransferTest extends BrowserHarness
{
	/**
	 * The file-list flavor that a drop offers; canImport is given only this one.
	 */
	static final DataFlavor[]	FILE_LIST = { DataFlavor.javaFileListFlavor };

	@Test
	void uploadCopiesFilesAndFoldersToTheHostFolder() throws Exception
	{
		// The confirmation dialog is changed on the event thread alone:
		List<String>	offEventThread = new CopyOnWriteArrayList<String>();

		// Repaint requests go through addDirtyRegion, so this manager records the class of any
		// component in a FileTransferDialog that is changed off the event thread.
		RepaintManager.setCurrentManager(new RepaintManager()
		{
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h)
			{
				if (!SwingUtilities.isEventDispatchThread() && SwingUtilities.getWindowAncestor(c) instanceof FileTransferDialog)
					offEventThread.add(c.getClass().getName());
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		select(m_instrument, "sub", "notes.txt");
		press(m_instrument, "Upload");
		JDialog	confirm = dialog("Transfer Files?");

		// Ok becomes enabled once counting ends; sub counts as 1 directory, and x.txt plus
		// notes.txt make 2 files.
		waitFor(() -> button(confirm, "Ok").isEnabled());
		assertNotNull(edt(() -> find(confirm, JLabel.class, l -> l.getText().equals("1 Directories;    2 Files"))));
		// null restores the default manager; this happens before the assertion, so a failing check
		// can't leave the recorder installed for later tests.
		RepaintManager.setCurrentManager(null);
		assertEquals(List.of(), offEventThread);
		press(confirm, "Ok");
		waitFor(() -> names(m_host).equals(List.of("sub", "host.txt", "notes.txt")));
		assertEquals("abc", Files.readString(m_hostDir.resolve("sub/x.txt")));
		assertEquals("hello instrument", Files.readString(m_hostDir.resolve("notes.txt")));
	}

	@Test
	void downloadCopiesToTheInstrumentUnlessCancelled() throws Exception
	{
		select(m_host, "host.txt");
		press(m_host, "Download");
		press(dialog("Transfer Files?"), "Cancel");
		// Waiting until the cancelled dialog is gone keeps dialog() from matching it on the second
		// Download.
		waitFor(() -> window(JDialog.class, "Transfer Files?") == null);
		press(m_host, "Download");
		press(dialog("Transfer Files?"), "Ok");
		waitFor(() -> names(m_instrument).equals(List.of("sub", "host.txt", "notes.txt")));
		assertEquals("host file", Files.readString(m_instrumentDir.resolve("host.txt")));
	}

	@Test
	void dropsCopyFromTheOtherSideOrTheDesktopButNotOntoTheSource() throws Exception
	{
		JCoFileTable			hostTable = table(m_host);
		JCoFileTable			instrumentTable = table(m_instrument);
		FileListTransferHandler	fromHost = (FileListTransferHandler)hostTable.getTransferHandler();
		FileListTransferHandler	toInstrument = (FileListTransferHandler)instrumentTable.getTransferHandler();

		select(m_host, "host.txt");
		// The transferable is made from the host table while host.txt is selected, as a drag would
		// start.
		Transferable	dragged = edt(() -> fromHost.createTransferable(hostTable));

		// Dropping onto the table the files came from is refused, while the other side accepts the
		// same flavor.
		assertFalse(fromHost.canImport(hostTable, FILE_LIST));
		assertTrue(toInstrument.canImport(instrumentTable, FILE_LIST));
		// importData opens the modal confirmation, so it is queued through later instead of run
		// inside edt.
		later(() -> toInstrument.importData(instrumentTable, dragged));
		press(dialog("Transfer Files?"), "Ok");
		waitFor(() -> names(m_instrument).contains("host.txt"));
		// exportDone is called after the copy, as Swing does when a drag ends.
		fromHost.exportDone(hostTable, dragged, TransferHandler.COPY);

		File	desktopFile = Files.writeString(m_hostDir.resolve("desk.txt"), "from the desktop").toFile();

		// A Transferable made outside the program, like one from a desktop drag, holding a
		// java.io.File list; it claims every flavor.
		later(() -> toInstrument.importData(instrumentTable, new TransferHandler.TransferSupport(instrumentTable, new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors()
			{
				return FILE_LIST;
			}

			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return true;
			}

			public Object getTransferData(DataFlavor flavor)
			{
				return List.of(desktopFile);
			}
		}).getTransferable()));
		press(dialog("Transfer Files?"), "Ok");
		waitFor(() -> names(m_instrument).contains("desk.txt"));
		assertEquals("from the desktop", Files.readString(m_instrumentDir.resolve("desk.txt")));
	}

	@Test
	void deleteRemovesFoldersWithTheirContents() throws Exception
	{
		select(m_instrument, "sub");
		press(m_instrument, "Delete");
		// sub still holds x.txt, so the folder goes together with its contents.
		press(dialog("Delete Files?"), "Ok");
		waitFor(() -> names(m_instrument).equals(List.of("notes.txt")));
		assertFalse(Files.exists(m_instrumentDir.resolve("sub")));
	}

	@Test
	void newFolderIsMadeOrItsFailureShown() throws Exception
	{
		press(m_instrument, "New");
		answer("Enter a New Folder Name", "made");
		waitFor(() -> names(m_instrument).equals(List.of("made", "sub", "notes.txt")));
		assertTrue(Files.isDirectory(m_instrumentDir.resolve("made")));
		press(m_instrument, "New");
		answer("Enter a New Folder Name", "sub");
		// sub already exists, so making it fails and the error names its path.
		assertEquals("Unable to create the Folder: /sub", message("Error"));
	}

	@Test
	void renameOffersTheOldNameAndShowsFailure() throws Exception
	{
		select(m_host, "host.txt");
		press(m_host, "Rename");
		// answer returns the field's text before it was replaced, which is the old name.
		assertEquals("host.txt", answer("Rename...", "moved.txt"));
		waitFor(() -> names(m_host).equals(List.of("moved.txt")));
		select(m_host, "moved.txt");
		press(m_host, "Rename");
		// The target's folder doesn't exist, so the rename fails.
		answer("Rename...", "missing/x.txt");
		assertTrue(message("Error").startsWith("Unable to rename"));
	}
}
