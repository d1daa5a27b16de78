package com.obvezo.standin;

import static com.obvezo.standin.GuiHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.obvezo.tm1.odata.ui.control.AdminHostControl;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The import node's jobs, through the dialog the stand-in builds from the spec. */
class ImportJobsTest {
    private Workbench workbench;
    private NodeDialog dialog;

    @BeforeEach
    void open() throws Exception {
        workbench = workbench();
        dialog = GuiHarness.open(workbench, "tm1Importer");
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            dialog.dispose();
            return null;
        });
    }

    private void connect(String host) throws Exception {
        onEdt(() -> {
            ((AdminHostControl) dialog.getSwingFeatureUI().getPropertyControl("tm1Importer.admin_host")).setControlValue(host);
            return null;
        });
        click(dialog, "action:connect");
    }

    @Test
    void connectListsTheServersAndAnUnknownHostShowsTheBundleMessage() throws Exception {
        connect(HOST);
        JComboBox<?> servers = (JComboBox<?>) dialog.getSwingFeatureUI().getPropertyControl("tm1Importer.server_name").getUIComponent();
        waitFor(() -> servers.getItemCount() == 2);
        assertEquals("Test", dialog.getSwingFeatureUI().getControlValue("tm1Importer.server_name"));

        connect("http://nowhere:1");
        assertEquals("The admin host http://nowhere:1 is not known.", optionPaneMessage());
    }
}
