/*
 * Displays a fixed HTML tip with an inline image and holds no value, so getting returns null and
 * setting does nothing.
 */
package com.obvezo.tm1.odata.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.PropertyControlContext;

import java.awt.GridBagConstraints;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A static label.  
 */
public class StaticLabel extends AbstractPropertyControl {

    private JLabel label;
    private static final String RESOURCE_KEY = "tips_showCubeWithMeasureDim";

    private static final String HTML_STA_TAG = "<html>";
    private static final String HTML_END_TAG = "</html>";
    private static final String PARA_STA_TAG = "<p>";
    private static final String PARA_END_TAG = "</p>";

    @Override
    public JComponent getUIComponent() {
        return label;
    }

    @Override
    public void initControl(String propertyName, Properties properties, PropertyControlContext propertyControlContext) {

        // label UI
        String text = propertyControlContext.getExtensionObjectUI().getSwingResourceProvider().getLabel(RESOURCE_KEY);

        // The tip text and its image URL come from the same resource key.
        URL url = propertyControlContext.getExtensionObjectUI().getSwingResourceProvider().getImageURL(RESOURCE_KEY);
        String imageTag = "<img src = \"" + url + "\"/>";

        // The first {0} in the text is replaced by the image tag, and 3 is the length of {0}; text
        // Use {0} here becomes Use, then the image tag, then here.
        int wildcardIdx = text.indexOf("{0}");
        String refinedText = text.substring(0, wildcardIdx) + imageTag +
                text.substring(wildcardIdx + 3, text.length());

        // Wrapping the text in html and p tags makes the JLabel render it as HTML, so the img tag
        // shows the image.
        String labelText = HTML_STA_TAG;
        labelText += PARA_STA_TAG;
        labelText += refinedText;
        labelText += PARA_END_TAG;
        labelText += HTML_END_TAG;

        // Add label
        label = new JLabel(labelText);

        // Add label into layout
        addComponent(label, 0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START,
            zeroInsets);
    }

    @Override
    public Object getControlValue() {
        return null;
    }

    @Override
    public void setControlValue(Object value) {
        // Do nothing.
    }


    @Override
    public void disposeControl() {
        // Do nothing.
    }
}
