package com.obvezo.tm1.odata.ui.dialog;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1.odata.ui.common.HelpListener;
import com.obvezo.tm1.odata.ui.common.UIUtilities;
import com.obvezo.ui.common.HelpController;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A dialog which contains the sub panel and three
 * buttons : OK, Cancel and Help. Help is delegated to a HelpListener.
 */
public class OptionDialog extends JDialog implements ActionListener, HelpController
{
	private static final KeyStroke CANCEL_KEYSTROKE = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0);
	private static final KeyStroke OK_KEYSTROKE = KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0);
	private static final String OK_BUTTON = "okButton";  //$NON-NLS-1$
	private static final String CANCEL_BUTTON = "cancelButton";  //$NON-NLS-1$
	private static final String HELP_BUTTON = "helpButton";  //$NON-NLS-1$
	private SwingResourceProvider provider;
	private DefaultControlPanel mainPanel = new DefaultControlPanel(""); //$NON-NLS-1$
	private DefaultControlPanel subPanel;
	private AbstractButton okButton;
	private AbstractButton cancelButton;
	private AbstractButton helpButton;
	private Boolean bOK;
	private HelpListener helpListener;

	/**
	 * @param parent Frame
	 * @param subPanel panel shown above the buttons
	 * @param resourceProvider SwingResourceProvider
	 * @param resourceKey resource key of the dialog title
	 */
	public OptionDialog(Frame parent, DefaultControlPanel subPanel,
			SwingResourceProvider resourceProvider, String resourceKey) {
       // Modal, so setVisible(true) blocks until the dialog is hidden; the title is looked up as a
       // resource key.
       super(parent, resourceProvider.getString(resourceKey), true);
       provider = resourceProvider;
       this.bOK = false;
       this.subPanel = subPanel;

       //initialize components, register itself as listener, and handle keyboard action
       initComponents();

       //place components
       addComponents();

       getContentPane().add(mainPanel);
       // Size comes from the sub panel's preferred size only, so the button row and insets take
       // space out of that same area.
       setPreferredSize(subPanel.getPreferredSize());
       setSize(getPreferredSize());
       // Runs after setSize because centring reads the current size.
       bringToScreenCenter();
   }

	/**
	 * @param parent Dialog
	 * @param subPanel panel shown above the buttons
	 * @param resourceProvider SwingResourceProvider
	 * @param resourceKey resource key of the dialog title
	 */
	public OptionDialog(Dialog parent, DefaultControlPanel subPanel,
			SwingResourceProvider resourceProvider, String resourceKey) {
       super(parent, resourceProvider.getString(resourceKey), true);
       provider = resourceProvider;
       this.bOK = false;
       this.subPanel = subPanel;

       //initialize components, register itself as listener, and handle keyboard action
       initComponents();

       //place components
       addComponents();

       getContentPane().add(mainPanel);
       setPreferredSize(subPanel.getPreferredSize());
       setSize(getPreferredSize());
       bringToScreenCenter();
   }

	/* (non-Javadoc)
	 * @see javax.swing.JDialog#setVisible(boolean)
	 */
    public void setVisible(boolean b) {
       // OK asks for focus just before the dialog is shown, not when it is hidden.
       if (b) okButton.requestFocus();
       super.setVisible(b);
    }

	/* (non-Javadoc)
	 * @see javax.swing.JDialog#dispose()
	 */
    public void dispose() {
       // Both keyboard bindings are removed and the buttons nulled; the null checks make a
       // repeated dispose skip this step.
       if (cancelButton != null) {
           cancelButton.unregisterKeyboardAction(CANCEL_KEYSTROKE);
           cancelButton = null;
       }
       if (okButton != null) {
           okButton.unregisterKeyboardAction(OK_KEYSTROKE);
           okButton = null;
       }
       super.dispose();
   }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(final ActionEvent ae) {
       // Enter and Escape reach here through their bindings, with okButton or cancelButton as the
       // source.
       if (ae.getSource() == okButton) {
           doOK();
       } else if (ae.getSource() == cancelButton) {
           doCancel();
       } else if (ae.getSource() == helpButton) {
           doHelp();
       }
   }

    /**
     * Init buttons on dialog
     */
    private void initComponents() {
    	okButton = UIUtilities.createButton(provider, OK_BUTTON);
    	okButton.addActionListener(this);
    	// Enter anywhere in the focused window fires OK, unless the focused component binds Enter
    	// itself, which takes precedence.
    	okButton.registerKeyboardAction(this, OK_KEYSTROKE, JComponent.WHEN_IN_FOCUSED_WINDOW);

    	cancelButton = UIUtilities.createButton(provider, CANCEL_BUTTON);
    	cancelButton.addActionListener(this);

    	helpButton = UIUtilities.createButton(provider, HELP_BUTTON);
    	helpButton.addActionListener(this);

    	// Escape likewise cancels from anywhere in the focused window.
    	cancelButton.registerKeyboardAction(this, CANCEL_KEYSTROKE, JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

    /**
     * Place the sub panel, OK, Cancel and Help buttons on
     */
    private void addComponents() {
    	// Both rows use the panel's default insets; only the sub panel fills vertically and takes
    	// the spare height.
    	mainPanel.addComponent(subPanel, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, mainPanel.getDefaultInsets());
    	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    	buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

		mainPanel.addComponent(buttonPanel, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, mainPanel.getDefaultInsets());
    }

    /**
     * Bring the Dialog to target location
     */
    private void bringToScreenCenter() {
    	   Toolkit toolkit =  Toolkit.getDefaultToolkit ();
    	   Dimension dim = toolkit.getScreenSize();
    	   Dimension dimWin = this.getSize();
    	   // Worked example: a 1280x1024 screen and a 500x300 dialog give location (390, 362).
    	   setLocation(dim.width / 2 - dimWin.width / 2,
    			dim.height / 2 - dimWin.height / 2);
    }

    /**
     * @param helpListener listener invoked when help is requested
     */
    public void setHelpListener(HelpListener helpListener) {
    	this.helpListener = helpListener;
    }

    /**
     * Do some cancel task when user clicks Cancel
     */
    private void doCancel() {
        bOK = false;
        setVisible(false);
    }

    /**
     * Do some close task when user clicks OK
     */
    private void doOK() {
        bOK = true;
        setVisible(false);
    }

    /**
     * Do some help task when user clicks Help
     */
    private void doHelp() {
    	// Without a HelpListener both the Help button and helpRequested do nothing.
    	if (helpListener != null) {
    		helpListener.invokeHelp();
    	}
    }

    /**
     * @return If user clicks OK, return TRUE, else FALSE
     */
    public Boolean isOK() {
    	// Only OK, Enter, Cancel and Escape change this; closing from the window frame keeps the
    	// previous value, which is false on first show.
    	return bOK;
    }

/* (non-Javadoc)
 * @see com.obvezo.ui.common.HelpController#helpRequested(java.lang.Object)
 */
public void helpRequested(Object id) {
       // The id from the caller is ignored; requests go through the same listener as the Help
       // button.
       doHelp();
   }

}
