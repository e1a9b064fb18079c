/*
 * Checks the instrument-only actions: Use on a file, and Snapshot, which asks for a name, writes a
 * BMP into the current instrument folder and lists it, along with its naming rule, its failure
 * message, and being disabled under RAM20k.
 */
package com.ixvodex.ftpbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvodex.ftp.FtpFile;

import java.awt.Dimension;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class InstrumentTest extends BrowserHarness
{
	/**
	 * Snapshot opens the "Capture Screen Bitmap" input dialog, whose field takes the file name.
	 */
	void snapshot(String name) throws InterruptedException
	{
		press(m_instrument, "Snapshot");
		answer("Capture Screen Bitmap", name);
	}

	@Test
	void useLoadsTheFileOrShowsTheError() throws Exception
	{
		select(m_instrument, "notes.txt");
		press(m_instrument, "Use");
		// No Error dialog after the click is handled means the file was used.
		assertNull(edt(() -> window(JDialog.class, "Error")));
		Files.delete(m_instrumentDir.resolve("notes.txt"));
		doubleClick(m_instrument, "notes.txt");
		// The file is deleted after being listed, so the double-click fails and the message names
		// the path twice.
		assertEquals("Failed to use: /notes.txt\nError: No such file: /notes.txt", message("Error"));
	}

	@Test
	void snapshotWritesTheBmpListsItAndOpensIt() throws Exception
	{
		snapshot("shot");
		// The image read back from /shot.BMP measures 320 by 240 pixels.
		assertEquals(new Dimension(320, 240), OpenTest.imageSize("/shot.BMP"));
		waitFor(() -> names(m_instrument).contains("shot.BMP"));
		assertTrue(Files.isRegularFile(m_instrumentDir.resolve("shot.BMP")));
	}

	@Test
	void snapshotNamesEndInBmp() throws Exception
	{
		// "pic.png" is stored as pic.BMP, so another extension is replaced; "keep.bmp" stays as
		// given, its case included.
		snapshot("pic.png");
		OpenTest.imageSize("/pic.BMP");
		snapshot("keep.bmp");
		OpenTest.imageSize("/keep.bmp");
	}

	@Test
	void snapshotIntoAMissingFolderShowsTheError() throws Exception
	{
		doubleClick(m_instrument, "sub");
		waitFor(() -> names(m_instrument).equals(List.of("x.txt")));
		Files.delete(m_instrumentDir.resolve("sub/x.txt"));
		Files.delete(m_instrumentDir.resolve("sub"));
		snapshot("s");
		// The current folder was deleted after being entered, so writing /sub/s.BMP fails; "s"
		// also gets .BMP appended.
		assertTrue(message("Error").startsWith("Failed to finish capture to /sub/s.BMP"));
	}

	@Test
	void snapshotIsNotOfferedUnderRam20k() throws Exception
	{
		Files.createDirectories(m_instrumentDir.resolve("RAM20k/inner"));
		// The folder is made on disk, then the panel is moved into it on the event thread.
		edt(() -> m_instrument.dirSelected(new FtpFile("/RAM20k/inner", m_browser.getFtpServer())));
		waitFor(() -> table(m_instrument).isEnabled() && "/RAM20k/inner".equals(dir(m_instrument)));
		assertFalse(edt(() -> button(m_instrument, "Snapshot").isEnabled()));
	}
}
