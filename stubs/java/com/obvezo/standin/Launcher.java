/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.standin;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.FlowLayout;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Starts the workbench stand-in. Arguments, each optional: the TM1 model file, the stored-credentials
 * file and the CSV file of the export node's input; the samples in stubs/resources/samples are the defaults.
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        Workbench workbench = new Workbench(open(args, 0, "/samples/tm1-model.json"),
                open(args, 1, "/samples/credentials.json"), open(args, 2, "/samples/sales.csv"));
        SwingUtilities.invokeAndWait(() -> mainWindow(workbench).setVisible(true));
    }

    private static InputStream open(String[] args, int index, String sample) throws IOException {
        return args.length > index ? new FileInputStream(args[index]) : Launcher.class.getResourceAsStream(sample);
    }

    /** One button a node; a button opens that node's dialog. Closing the window ends the program. */
    public static JFrame mainWindow(Workbench workbench) {
        JFrame frame = new JFrame("Workbench");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel panel = new JPanel(new FlowLayout());
        SwingResourceProvider resources = workbench.getModule().newResourceProvider(workbench.getSession());
        for (FeatureImpl node : workbench.getNodes().keySet()) {
            JButton button = new JButton(resources.getLabel(node.getExtensionID()));
            button.setName(node.getExtensionID());
            button.addActionListener(e -> {
                try {
                    new NodeDialog(frame, workbench, node).setVisible(true);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            });
            panel.add(button);
        }
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        return frame;
    }
}
