/*
 * Checks that ErrorHelper turns an XML error reply into its localised text with the Param values
 * filled in, and passes non-XML text through as it is.
 */
package com.obvezo.tm1.odata.common;

import static org.junit.jupiter.api.Assertions.*;

import com.obvezo.standin.BundleResourceProvider;

import org.junit.jupiter.api.Test;

class ErrorHelperTest {
    private final BundleResourceProvider bundle = new BundleResourceProvider("tm1_messages");

    @Test
    void xmlErrorGivesTheBundleTextWithItsParams() {
        // The Param elements fill the message in document order: V as the view, then C as the
        // cube.
        assertEquals("The view V does not exist in the cube C.", ErrorHelper.getErrorMessage(bundle,
                "<Error id=\"unknown_view\"><Param>V</Param><Param>C</Param></Error>"));
    }

    @Test
    void textThatIsNotXmlIsReturnedUnchanged() {
        assertEquals("connection reset <by peer>", ErrorHelper.getErrorMessage(bundle, "connection reset <by peer>"));
    }

    @Test
    void idWithoutBundleEntryGivesEmptyText() {
        // An id with no bundle entry gives an empty string, not the raw reply.
        assertEquals("", ErrorHelper.getErrorMessage(bundle, "<Error id=\"no_such_error\"><Param>X</Param></Error>"));
    }
}
