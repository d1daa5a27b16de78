/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.StructurePropertyDescriptor;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.CredentialsVerificationProvider;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A node's dialog, built from the spec: its tabs, action buttons and movers, and OK, Cancel, Apply
 * and Run. OK and Apply run the spec's checks, write every value to the node and print what the
 * node holds; Run asks for missing credentials, verifies them and prints what the node runs with.
 */
public class NodeDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private static final String MASK = "*****";

    private final Workbench workbench;
    private final FeatureImpl node;
    private final JsonNode spec;
    private final SwingResourceProvider resources;
    private final SwingFeatureUI ui;

    public NodeDialog(Frame owner, Workbench workbench, FeatureImpl node) throws ReflectiveOperationException {
        super(owner, false);
        this.workbench = workbench;
        this.node = node;
        this.spec = workbench.getNodes().get(node);
        this.resources = workbench.getModule().newResourceProvider(workbench.getSession());
        setTitle(resources.getLabel(node.getExtensionID()));
        ui = new SwingFeatureUI(node, spec, workbench.getInputModel(node), resources, this::callback);
        for (JsonNode tab : spec.path("tabs")) {
            ui.getJTabbedPane().addTab(resources.getLabel(tab.path("label").asText()), tabPanel(tab));
        }
        JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEADING));
        for (JsonNode action : spec.path("actions")) {
            actions.add(actionButton(action.asText()));
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(button("OK", "ok", e -> {
            if (apply()) {
                close();
            }
        }));
        buttons.add(button("Cancel", "cancel", e -> close()));
        buttons.add(button("Apply", "apply", e -> apply()));
        buttons.add(button("Run", "run", e -> run()));
        getContentPane().add(actions, BorderLayout.NORTH);
        getContentPane().add(ui.getJTabbedPane(), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        pack();
        setLocationRelativeTo(owner);
    }

    public SwingFeatureUI getSwingFeatureUI() {
        return ui;
    }

    private JComponent tabPanel(JsonNode tab) {
        DefaultControlPanel panel = new DefaultControlPanel(tab.path("label").asText());
        Insets insets = panel.getDefaultInsets();
        int row = 0;
        for (JsonNode item : tab.path("items")) {
            JComponent component = null;
            if (item.has("property")) {
                component = ui.getPropertyControl(item.path("property").asText()).getUIComponent();
            } else if (item.has("element")) {
                ManagedUIElement element = ui.getManagedUIElement(item.path("element").asText());
                component = element == null ? null : element.getLayoutComponent();
            } else if (item.has("browser")) {
                component = ui.getFieldsBrowser();
            } else if (item.has("movers")) {
                String first = item.path("movers").get(0).asText();
                String second = item.path("movers").get(1).asText();
                component = new JPanel(new FlowLayout());
                component.add(button("Move down", "move:" + first + ">" + second, e -> move(first, second)));
                component.add(button("Move up", "move:" + second + ">" + first, e -> move(second, first)));
            }
            if (component == null) {
                continue;
            }
            if (item.has("label")) {
                panel.addComponent(new JLabel(resources.getLabel(item.path("label").asText())), row, 0, 1, 1, 0, 0,
                        GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, insets);
            }
            double weightY = item.path("grow").asBoolean() ? 1 : 0;
            panel.addComponent(component, row, 1, 1, 1, 1, weightY, GridBagConstraints.BOTH,
                    GridBagConstraints.LINE_START, insets);
            if (item.has("action")) {
                panel.addComponent(actionButton(item.path("action").asText()), row, 2, 1, 1, 0, 0,
                        GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, insets);
            }
            row++;
        }
        panel.addComponent(new JPanel(), row, 0, 3, 1, 0, 0.001, GridBagConstraints.BOTH, GridBagConstraints.CENTER, insets);
        return panel;
    }

    private JButton actionButton(String actionId) {
        return button(resources.getLabel(actionId), "action:" + actionId,
                e -> ui.getSwingUIPeer().handleAction(actionId, null, ui.getControlValues()));
    }

    private static JButton button(String text, String name, ActionListener listener) {
        JButton button = new JButton(text);
        button.setName(name);
        button.addActionListener(listener);
        return button;
    }

    private void move(String from, String to) {
        ItemMover source = (ItemMover) ui.getPropertyControl(from);
        ItemMover target = (ItemMover) ui.getPropertyControl(to);
        List<Object> data = source.getTransferData("move", false);
        if (target.canTransfer(data)) {
            source.getTransferData("move", true);
            target.transferData(data);
        }
    }

    private void close() {
        ui.dispose();
        dispose();
    }

    private ExtensionObjectPeer peer() {
        return node.getExtensionObjectPeer();
    }

    /** Runs the spec's checks on the dialog's values; a check that fails shows its message. */
    private boolean checksPass() {
        Properties values = ui.getControlValues();
        for (JsonNode check : spec.path("checks")) {
            JsonNode when = check.get("when");
            if (when != null && !label(values.getProperty(when.path("property").asText())).equals(when.path("value").asText())) {
                continue;
            }
            List<Object> args = new ArrayList<>();
            check.path("args").forEach(arg -> args.add(values.getProperty(arg.asText())));
            try {
                Method method = null;
                for (Method candidate : peer().getClass().getMethods()) {
                    if (candidate.getName().equals(check.path("method").asText()) && candidate.getParameterCount() == args.size()) {
                        method = candidate;
                    }
                }
                if (!(Boolean) method.invoke(peer(), args.toArray())) {
                    JOptionPane.showMessageDialog(this, String.valueOf(ui.getControlValue(check.path("message").asText())),
                            getTitle(), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    private static String label(Object value) {
        return value instanceof CFEnum ? ((CFEnum) value).getLabel() : String.valueOf(value);
    }

    /** OK and Apply: the checks, then every value to the node, then what the node holds. */
    private boolean apply() {
        if (!checksPass()) {
            return false;
        }
        for (JsonNode property : spec.path("properties")) {
            if (!property.path("type").asText().equals("none")) {
                String name = property.path("name").asText();
                node.setProperty(name, ui.getControlValue(name));
            }
        }
        print("holds");
        return true;
    }

    /** Run: credentials prompted for and verified when the password is empty, then serverPreExecution. */
    private void run() {
        String id = node.getExtensionID();
        Structure credential = (Structure) node.getProperty(id + ".credential");
        if (label(node.getProperty("credential_source")).equals("inputCredential")
                && String.valueOf(credential.getAttributeValue("password")).isEmpty()) {
            String[] keys = {id + ".admin_host", id + ".server_name", id + ".credential:namespace",
                    id + ".credential:user_name", id + ".credential:password"};
            String[] labels = {"Admin host", "Server name", "Namespace", "User name", "Password"};
            Object[] current = {node.getProperty(keys[0]), node.getProperty(keys[1]), credential.getAttributeValue("namespace"),
                    credential.getAttributeValue("user_name"), ""};
            JPanel prompt = new JPanel(new GridLayout(0, 2));
            List<JTextField> fields = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                JTextField field = i == 4 ? new javax.swing.JPasswordField(20) : new JTextField(String.valueOf(current[i]), 20);
                field.setName(keys[i]);
                fields.add(field);
                prompt.add(new JLabel(labels[i]));
                prompt.add(field);
            }
            if (JOptionPane.showConfirmDialog(this, prompt, "Credentials", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return;
            }
            Map<String, Object> promptValues = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                promptValues.put(keys[i], fields.get(i).getText());
            }
            if (!((CredentialsVerificationProvider) peer()).verifyCredentials(id, promptValues)) {
                JOptionPane.showMessageDialog(this, "The credentials were refused.", getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            node.setProperty(keys[0], promptValues.get(keys[0]));
            node.setProperty(keys[1], promptValues.get(keys[1]));
            StructurePropertyDescriptor descriptor =
                    (StructurePropertyDescriptor) node.getFeatureDescriptor().getPropertyDescriptor(id + ".credential");
            node.setProperty(id + ".credential", new DefaultStructure(descriptor.getStructureDefinition(),
                    new Object[] {promptValues.get(keys[2]), promptValues.get(keys[3]), promptValues.get(keys[4])}));
        }
        peer().onExtensionObjectEvent(new ExtensionObjectEvent(ExtensionObjectEvent.EventType.serverPreExecution, peer()));
        print("runs with");
    }

    /** Prints the node's properties, passwords masked, and its output fields or why there are none. */
    private void print(String what) {
        Properties values = node.getProperties();
        StringBuilder out = new StringBuilder(node.getExtensionID() + " " + what + ":\n");
        for (String name : values.propertyNames()) {
            out.append("  ").append(name).append(" = ").append(show(name, values.getProperty(name))).append('\n');
        }
        if (peer() instanceof OutputDataModelProvider) {
            out.append(node.getExtensionID()).append(" output fields:\n");
            try {
                DataModel output = workbench.getOutputModel(node, values);
                for (String field : output.getFieldNames()) {
                    FieldBase base = output.getField(field);
                    out.append("  ").append(field).append(' ').append(base.getFieldStorage()).append(' ')
                            .append(base.getFieldMeasurement()).append('\n');
                }
            } catch (PaswDataModelException e) {
                out.append("  ").append(e.getMessage()).append('\n');
            }
        }
        System.out.print(out);
    }

    private static String show(String name, Object value) {
        if (value instanceof Structure) {
            Structure structure = (Structure) value;
            StringBuilder text = new StringBuilder("{");
            for (int i = 0; i < structure.getAttributeCount(); i++) {
                String attribute = structure.getStructureDefinition().getAttributeName(i);
                text.append(i == 0 ? "" : ", ").append(attribute).append('=')
                        .append(show(attribute, structure.getAttributeValue(i)));
            }
            return text.append('}').toString();
        }
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            ((List<?>) value).forEach(item -> items.add(show(name, item)));
            return items.toString();
        }
        if (name.endsWith("password") && value != null && !value.toString().isEmpty()) {
            return MASK;
        }
        return label(value);
    }

    private UICallbackResponse callback(UICallbackRequest request) {
        switch (request.getActionName()) {
            case "previewTable":
                SwingUtilities.invokeLater(this::showPreview);
                return new UICallbackResponse();
            case "invokeCredentialDialog":
                Object[] names = workbench.getStoredCredentials().keySet().toArray();
                Object chosen = JOptionPane.showInputDialog(this, "Stored credential:", "Credentials",
                        JOptionPane.QUESTION_MESSAGE, null, names, names.length > 0 ? names[0] : null);
                UICallbackResponse response = new UICallbackResponse();
                if (chosen != null) {
                    response.addProperty("credential", chosen);
                }
                return response;
            default:
                return null;
        }
    }

    /** The node's output fields for the dialog's current values, or the reason there are none. */
    private void showPreview() {
        try {
            DataModel output = workbench.getOutputModel(node, ui.getControlValues());
            List<Object[]> rows = new ArrayList<>();
            for (String field : output.getFieldNames()) {
                rows.add(new Object[] {field, output.getField(field).getFieldStorage(), output.getField(field).getFieldMeasurement()});
            }
            JTable table = new JTable(rows.toArray(new Object[0][]), new Object[] {"Field", "Storage", "Measurement"});
            JDialog preview = new JDialog(this, "Preview", false);
            preview.setName("preview");
            preview.getContentPane().add(new JScrollPane(table));
            preview.pack();
            preview.setLocationRelativeTo(this);
            preview.setVisible(true);
        } catch (PaswDataModelException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Preview", JOptionPane.ERROR_MESSAGE);
        }
    }
}
