/*
 * Stand-in for the maker's log window (com.ixvodex.std): a hidden window with a text area that the
 * text printed to it is appended to.
 */
package com.ixvodex.std;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LogViewer extends JFrame implements IQDConsole
{
	private static final long	serialVersionUID = 1L;

	private JTextArea	m_text = new JTextArea();

	public LogViewer(String title)
	{
		super(title);
		m_text.setEditable(false);
		getContentPane().add(new JScrollPane(m_text));
		setSize(500, 400);
	}

	public void print(String text)
	{
		m_text.append(text);
	}

	public void println(String text)
	{
		m_text.append(text + "\n");
	}
}
