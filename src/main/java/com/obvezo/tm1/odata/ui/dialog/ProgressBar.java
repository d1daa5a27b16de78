package com.obvezo.tm1.odata.ui.dialog;

import com.obvezo.ui.swing.common.DialogUtil;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Modal dialog showing a message and an indeterminate progress bar
 */
public class ProgressBar extends JDialog {

	private JLabel label;
	private JProgressBar progressBar;
	private JPanel panel;
	private boolean isRunning;

	/**
	 * @param topContainer Frame
	 * @param title Dialog title
	 * @param message progress bar display message
	 */
	public ProgressBar(Frame topContainer, String title, String message) {
		super(topContainer, title, true);
		panel = new JPanel();
		isRunning = false;
		init(message);
	}

	/**
	 * @param topContainer Dialog
	 * @param title Dialog title
	 * @param message progress bar display message
	 */
	public ProgressBar(Dialog topContainer, String title, String message) {
		super(topContainer, title, true);
		panel = new JPanel();
		isRunning = false;
		init(message);
	}

	private void init(String message) {
		// The window's close box does nothing; only stop hides the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		Container c = getContentPane();

		panel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		label = new JLabel(message);
		progressBar = new JProgressBar();
		// Preferred and minimum width of 400 set the dialog width once pack runs.
		progressBar.setPreferredSize(new Dimension(400, 20));
		progressBar.setMinimumSize(new Dimension(400, 20));
		progressBar.setIndeterminate(true);
		DialogUtil.addUsingGBL(panel, label, gbc, 0, 0, 1, 1, GridBagConstraints.FIRST_LINE_START, new Insets(5, 5, 5, 5));
		DialogUtil.addUsingGBL(panel, progressBar, gbc, 0, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, new Insets(0, 5, 5, 5));
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;

		c.add(panel);
		pack();
		// A null reference centres the dialog on the screen.
		this.setLocationRelativeTo(null);
	}

	/**
	 * Let Progress bar starts to run
	 */
	public void run() {
		this.requestFocus();
		// Set before setVisible, because on this modal dialog that call blocks until stop hides
		// it.
		isRunning = true;

		this.setVisible(true);

	}

	/**
	 * Stop the progress bar, hide and dispose the dialog. Neither this nor run locks the dialog:
	 * the event thread takes its monitor too, a lock taken by run would be held while the dialog
	 * is shown, and dispose called from another thread waits for the event thread.
	 */
	public void stop() {
		setVisible(false);
		isRunning = false;
		// Nothing resets these fields, so an instance is used for one run only; create a new one
		// for the next.
		label = null;
		panel = null;
		progressBar = null;
		dispose();
	}

	/**
	 * @return TRUE if progress bar is running
	 */
	public boolean isRunning() {
		return isRunning;
	}

}
