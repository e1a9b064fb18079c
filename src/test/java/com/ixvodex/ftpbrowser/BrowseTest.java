/*
 * Checks how the instrument panel moves between folders: entering one by double-click, leaving it
 * with the back button or by picking the root in the folder combo box, staying put when the folder
 * to enter has vanished, and the status line's selection summary. Every test starts from the
 * listing of sub and notes.txt at "/".
 */
package com.ixvodex.ftpbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class BrowseTest extends BrowserHarness
{
	/**
	 * The back button is found by this tooltip text, since button() matches a label against either
	 * the text or the tooltip.
	 */
	static final String	BACK = "Move up one directory level";

	@Test
	void foldersAreEnteredPickedAndLeft() throws Exception
	{
		doubleClick(m_instrument, "sub");
		waitFor(() -> names(m_instrument).equals(List.of("x.txt")) && "/sub".equals(dir(m_instrument)));
		press(m_instrument, BACK);
		waitFor(() -> names(m_instrument).equals(List.of("sub", "notes.txt")) && "/".equals(dir(m_instrument)));

		doubleClick(m_instrument, "sub");
		waitFor(() -> names(m_instrument).equals(List.of("x.txt")));
		later(() -> combo(m_instrument).setSelectedIndex(0));
		waitFor(() -> names(m_instrument).equals(List.of("sub", "notes.txt")) && "/".equals(dir(m_instrument)));

		// Back at the root starts no listing:
		press(m_instrument, BACK);
		// While a listing runs the table is disabled, so an enabled table right after press
		// returns shows that no listing was started.
		assertTrue(edt(() -> table(m_instrument).isEnabled()));
	}

	@Test
	void aFolderThatCannotBeListedLeavesTheView() throws Exception
	{
		Files.delete(m_instrumentDir.resolve("sub/x.txt"));
		Files.delete(m_instrumentDir.resolve("sub"));
		doubleClick(m_instrument, "sub");
		waitFor(() -> names(m_instrument).equals(List.of("sub", "notes.txt")));
		assertEquals("/", edt(() -> dir(m_instrument)));
	}

	@Test
	void statusLineCountsObjectsAndOnlyFileBytes()
	{
		select(m_instrument, "sub", "notes.txt");
		// 16 is the length of "hello instrument"; sub counts as an object but adds no bytes.
		assertEquals("2 Object(s) Selected:  16 Bytes", edt(() -> status(m_instrument).getText()));
		select(m_instrument);
		assertEquals("  ", edt(() -> status(m_instrument).getText()));
	}
}
