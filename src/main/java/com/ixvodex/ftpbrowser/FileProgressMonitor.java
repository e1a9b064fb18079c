/*
 * Shows progress for a multi-item file operation in a non-modal dialog and answers the operation's
 * cancel polling through the CoProgress methods. The caller calls setFile once per item, which
 * advances the item counter. For copies it passes both files, so the per-file bar is reset and
 * sized to the source length, and setProgress then adds byte increments to that bar. For deletes
 * the destination section and per-file bar are never built and the dialog is shorter. m_canceled
 * is both the abort flag read by isAborted and the state the button checks to decide whether to
 * hide the dialog.
 */
package com.ixvodex.ftpbrowser;

import com.ixvodex.ftp.CoFile;
import com.ixvodex.ftp.CoProgress;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/***********************************************************************
 * Class FileProgressMonitor
 * 
 * 
 ***********************************************************************/
class FileProgressMonitor extends JDialog implements CoProgress, ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set true by the first Cancel click or by setDone; once true, isAborted reports it and the
	 * next button click hides the dialog.
	 */
	private boolean m_canceled = false;
	private boolean m_deleteOp = false;
	/**
	 * Total items expected; used as the item bar's maximum and as the "of" count in the label.
	 */
	private int m_itemCount;
	/**
	 * Bytes of the current file done so far, and the bytes in one step of the file bar, which is
	 * one unless the file's length is past the int range of the bar.
	 */
	private long m_fileDone = 0, m_fileStep = 1;
	private JLabel m_cntTxt, m_srcTxt, m_dstTxt, m_sizeTxt;
	private JProgressBar m_cntProg;
	private JProgressBar m_fileProg;
	private JButton m_cancelButton;

	/*******************************************************************
	 * 
	 * Constructor
	 * 
	 ******************************************************************/
	public FileProgressMonitor(Frame owner, String title, int items, boolean deleteOp)
	{
		// The false argument makes the dialog non-modal, so it does not block input to the owner
		// frame.
		super(owner, title, false);

		m_itemCount = items;
		m_deleteOp = deleteOp;

		Container container = getContentPane();
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));

		if (m_deleteOp) {
			getRootPane().setPreferredSize(new Dimension(350, 150));
		}
		else {
			getRootPane().setPreferredSize(new Dimension(350, 300));
		}

		m_cntTxt = new JLabel("");
		m_srcTxt = new JLabel("");
		m_dstTxt = new JLabel("");
		m_sizeTxt = new JLabel("");
		// Both bars start with a maximum of 10; the item bar's is replaced by the item count below
		// and the file bar's by each two-file setFile call.
		m_cntProg = new JProgressBar(0, 10);
		m_fileProg = new JProgressBar(0, 10);
		m_fileProg.setStringPainted(true);

		Font font = new Font("Dialog", Font.BOLD, 12);
		m_cntTxt.setFont(font);
		m_srcTxt.setFont(font);
		m_dstTxt.setFont(font);

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(m_deleteOp ? "Items" : "Sources"));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(m_cntTxt);
		container.add(panel);

		JPanel progressPanel = new JPanel();
		progressPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 5, 3));
		progressPanel.add(m_cntProg);

		panel.add(m_srcTxt);
		panel.add(progressPanel);

		if (!m_deleteOp) {
			panel = new JPanel();
			panel.setBorder(BorderFactory.createTitledBorder("Destination"));
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			container.add(panel);
			panel.add(m_dstTxt);
			panel.add(m_sizeTxt);

			progressPanel = new JPanel();
			progressPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 5, 3));
			progressPanel.add(m_fileProg);
			panel.add(progressPanel);
		}

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		container.add(panel);

		m_cancelButton = new JButton("Cancel");
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		panel.add(m_cancelButton);

		m_cntProg.setMaximum(m_itemCount);

		pack();
		setLocationRelativeTo(null);
		getRootPane().setOpaque(true);
	}

	/**
	 * Relabels the button and sets m_canceled, so isAborted also returns true afterwards and one
	 * click on "Done" closes the dialog.
	 */
	public void setDone()
	{
		m_cancelButton.setText("Done");
		m_canceled = true;
	}

	@Override
	public void setFile(CoFile srcFile)
	{
		m_srcTxt.setText(srcFile.getAbsolutePath());
		// The item bar's value is the counter: each call adds one, so the third call shows "Item 3
		// of n".
		int i = m_cntProg.getValue() + 1;
		m_cntTxt.setText("Item " + i + " of " + m_itemCount);
		m_cntProg.setValue(i);
	}

	@Override
	public void setFile(CoFile destFile, CoFile sourceFile)
	{
		m_srcTxt.setText(sourceFile.getAbsolutePath());
		m_dstTxt.setText(destFile.getAbsolutePath());
		m_fileProg.setValue(0);
		// Per-file bar is reset to 0, with the source length in steps as its maximum.
		m_fileDone = 0;
		// The step keeps the bar's maximum within int range: for 1000 bytes the step is 1 and the
		// maximum 1000; for 5,000,000,000 bytes the step is 5,000,000,000 / 2,147,483,647 + 1 = 3
		// and the maximum 1,666,666,666.
		m_fileStep = sourceFile.length() / Integer.MAX_VALUE + 1;
		m_fileProg.setMaximum((int)(sourceFile.length() / m_fileStep));
		m_sizeTxt.setText("Total Bytes: " + sourceFile.length());

		int i = m_cntProg.getValue() + 1;
		m_cntTxt.setText("Item " + i + " of " + m_itemCount);
		m_cntProg.setValue(i);
	}

	@Override
	public void setProgress(int bytes)
	{
		// bytes is an increment added to the bytes done, not a running total.
		m_fileDone += bytes;
		// Dividing by the same step keeps the value on the maximum's scale; with step 3, 3,000,000
		// bytes done shows as 1,000,000.
		m_fileProg.setValue((int)(m_fileDone / m_fileStep));
	}

	public void setDelay(long delay)
	{
	}

	@Override
	public boolean isAborted()
	{
		return(m_canceled);
	}

	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getActionCommand().equals("CANCEL")) {
			// A second click, or a click after setDone, hides the dialog; the first click only
			// raises the abort flag.
			if (m_canceled) {
				setVisible(false);
			}
			else {
				m_canceled = true;
			}
		}
	}
}
