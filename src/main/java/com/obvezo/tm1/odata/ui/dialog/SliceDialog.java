package com.obvezo.tm1.odata.ui.dialog;

import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1.odata.ui.common.TM1Object;
import com.obvezo.tm1.odata.ui.common.UIUtilities;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A dialog which contains the sub panel and three
 * buttons : OK, Cancel and Help. It handles the help opening and
 * enables OK only when a leaf element is selected in the tree.
 */
public class SliceDialog extends JDialog implements ActionListener, TreeSelectionListener
{
	private static final KeyStroke CANCEL_KEYSTROKE = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0);
	private static final String OK_BUTTON = "okButton";  //$NON-NLS-1$
	private static final String CANCEL_BUTTON = "cancelButton";  //$NON-NLS-1$
	private static final String HELP_BUTTON = "helpButton";  //$NON-NLS-1$
	private static final String HELP_LINK = "[nativeHelp]tm1_rest_export_mapping";  //$NON-NLS-1$
	private SwingResourceProvider provider;
	private DefaultControlPanel mainPanel = new DefaultControlPanel(""); //$NON-NLS-1$
	private DefaultControlPanel subPanel;
	private AbstractButton okButton;
	private AbstractButton cancelButton;
	private AbstractButton helpButton;
	private Boolean bOK;
	private ManagedPanelContext context;

	/**
	 * @param parent Frame
	 * @param subPanel panel shown above the buttons
	 * @param resourceProvider SwingResourceProvider
	 * @param resourceKey resource key of the dialog title
	 */
	public SliceDialog(Frame parent, DefaultControlPanel subPanel,
			SwingResourceProvider resourceProvider, String resourceKey) {
       // Modal, so setVisible(true) blocks until the dialog is hidden; the title is looked up as a
       // resource key.
       super(parent, resourceProvider.getString(resourceKey), true);
       provider = resourceProvider;
       this.subPanel = subPanel;
       this.bOK = false;

       //initialize components, register itself as listener, and handle keyboard action
       initComponents();

       //place components
       addComponents();

       getContentPane().add(mainPanel);
       // pack sizes the dialog to fit the sub panel and button row together; centring then uses
       // that size.
       pack();
       bringToScreenCenter();
   }

	/**
	 * @param parent Dialog
	 * @param subPanel panel shown above the buttons
	 * @param resourceProvider SwingResourceProvider
	 * @param resourceKey resource key of the dialog title
	 */
	public SliceDialog(Dialog parent, DefaultControlPanel subPanel,
			SwingResourceProvider resourceProvider, String resourceKey) {
       super(parent, resourceProvider.getString(resourceKey), true);
       provider = resourceProvider;
       this.subPanel = subPanel;
       this.bOK = false;

       //initialize components, register itself as listener, and handle keyboard action
       initComponents();

       //place components
       addComponents();

       getContentPane().add(mainPanel);
       pack();
       bringToScreenCenter();
   }

	/**
	 * @param mpContext ManagedPanelContext
	 */
	public void setManagedPanelContext(ManagedPanelContext mpContext) {
		context = mpContext;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JDialog#setVisible(boolean)
	 */
	public void setVisible(boolean b) {
       if (!b) okButton.requestFocus();
       super.setVisible(b);
   }

	/* (non-Javadoc)
	 * @see javax.swing.JDialog#dispose()
	 */
	public void dispose() {
       // Only the Escape binding exists here; the null check makes a repeated dispose skip the
       // unbinding.
       if (cancelButton != null) {
           cancelButton.unregisterKeyboardAction(CANCEL_KEYSTROKE);
           cancelButton = null;
       }
       super.dispose();
   }

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent ae) {
       // Escape arrives here too, with cancelButton as its source.
       if (ae.getSource() == okButton) {
           doOK();
       } else if (ae.getSource() == cancelButton) {
           doCancel();
       } else if (ae.getSource() == helpButton) {
           doHelp();
       }
   }

	/*
	 * Init the button of the dialog
	 */
    private void initComponents() {
    	// OK starts enabled; setOkButtonDisabled and valueChanged are the only places here that
    	// change that.
    	okButton = UIUtilities.createButton(provider, OK_BUTTON);
    	okButton.addActionListener(this);

    	cancelButton = UIUtilities.createButton(provider, CANCEL_BUTTON);
    	cancelButton.addActionListener(this);

    	helpButton = UIUtilities.createButton(provider, HELP_BUTTON);
    	helpButton.addActionListener(this);

        //handle keyboard action; Enter button will not be handled in this way
    	cancelButton.registerKeyboardAction(this, CANCEL_KEYSTROKE, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /*
     * Place the sub panel, OK, Cancel and Help buttons on
     */
    private void addComponents() {
    	// The sub panel fills both ways and takes the spare height; the button row below only
    	// stretches across.
    	mainPanel.addComponent(subPanel, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, new Insets(0,0,0,0));
    	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    	buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

		mainPanel.addComponent(buttonPanel, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(0,0,0,0));
    }

    /*
     * Bring the Dialog to target location
     */
    private void bringToScreenCenter() {
    	   Toolkit toolkit =  Toolkit.getDefaultToolkit ();
    	   Dimension dim = toolkit.getScreenSize();
    	   Dimension dimWin = this.getSize();
    	   // Worked example: a 1366x768 screen and a 420x310 dialog give location (473, 229).
    	   setLocation(dim.width / 2 - dimWin.width / 2, dim.height / 2
    	                               - dimWin.height / 2);
    }

    /*
     * Do some cancel task when user clicks Cancel
     */
    private void doCancel() {
        bOK = false;
        setVisible(false);
    }

    /*
     * Do some close task when user clicks OK
     */
    private void doOK() {
        bOK = true;
        setVisible(false);
    }

    /*
     * Do some help task when user clicks Help
     */
    private void doHelp() {
    	// Help does nothing until setManagedPanelContext has been called; the cast below requires
    	// a FrameworkSwingSupportImpl or throws ClassCastException.
    	if (context != null) {
			String id = context.getExtensionObjectUI().getExtensionObject().getExtensionID();
			((FrameworkSwingSupportImpl)context.getUISession().getFrameworkUISupport()).doHelp(id, HELP_LINK);
		}
    }

    /**
     * @return If user clicks OK, return TRUE, else FALSE
     */
    public Boolean isOK() {
    	// Only OK and Cancel change this; closing from the window frame keeps the previous value,
    	// which is false on first show.
    	return bOK;
    }

    /**
     * Disable the OK button
     */
    public void setOkButtonDisabled() {
    	// Call before showing so OK stays off until a tree selection makes valueChanged enable it.
    	okButton.setEnabled(false);
    }

    /**
     * Every path component must be a DefaultMutableTreeNode, or the cast below throws
     * ClassCastException.
     */
    public void valueChanged(TreeSelectionEvent e) {
		/* Enable OK only for a leaf element; any other selection disables it.
		 */
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
			if (node != null) {
				int childCount=node.getChildCount();
				// Each selected node must hold a TM1Object with a non-null type, or this throws
				// ClassCastException or NullPointerException.
				TM1Object obj=(TM1Object)node.getUserObject();
				// Only a childless ELEMENT enables OK; MEASURE_ELEMENT and NEW_MEASURE_ELEMENT
				// leaves, and elements with children, disable it.
				if(childCount==0 && obj.getType().equals(TM1Object.Type.ELEMENT)){
					okButton.setEnabled(true);
				}else{
					okButton.setEnabled(false);
				}
			}
	}

}
