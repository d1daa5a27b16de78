package com.obvezo.tm1.odata.common;

import com.obvezo.framework.common.core.ResourceProvider;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ErrorHelper {
    private static String ID_ATTRIBUTE = "id";
    private static String PARAMETER_NODE = "Param";

    /**
     * Extract the error id and its parameters from an XML error reply and load the
     * matching message from the resource bundle, filling in the {n} placeholders.
     * @param resourceProvider Plugins resource provider.
     * @param errorContent Error reply from the server.
     * @return Error message loaded from the bundle, or the original error content if it is not XML.
     */
    public static String getErrorMessage(ResourceProvider resourceProvider, String errorContent) {
        Document errorDom = Utilities.stringToDom(errorContent);
        // When the content does not parse to a DOM, it is returned unchanged.
        String details = errorContent;
        if (errorDom != null) {
            Element root = errorDom.getDocumentElement();
            String errorId = root.getAttribute(ID_ATTRIBUTE);
            // This matches Param elements at any depth under the root, in document order. A
            // Param's position gives its {n} index.
            NodeList children = root.getElementsByTagName(PARAMETER_NODE);
            List<String> parameters = new ArrayList<>();
            for (int i = 0 ; i < children.getLength() ; i++) {
                Element child = (Element)children.item(i);
                parameters.add(child.getTextContent());
            }
            // An id with no bundle entry gives an empty message, so the parameters are dropped.
            // Placeholders with no matching Param stay as literal text.
            details = getBundleMessage(resourceProvider, errorId);
            for (int j = 0 ; j< parameters.size() ; j++) {
                if(details.contains("{" + j + "}")) {
                    details = details.replace("{" + j + "}", parameters.get(j));
                }
            }
        }
        return details;
    }


    private static String getBundleMessage(ResourceProvider resourceProvider, String resourceKey) {
        String message = resourceProvider.getString(resourceKey + ".LABEL");
        if (message == null) {
            return "";
        }
        return message;
    }
}
