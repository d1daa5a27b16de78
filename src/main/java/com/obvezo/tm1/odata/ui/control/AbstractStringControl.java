package com.obvezo.tm1.odata.ui.control;

/**
 * String-valued property control. Subclasses show the value through setStringContent.
 */
public abstract class AbstractStringControl extends AbstractPropertyControl {

    private String value;

    /**
     * Hash of the last accepted string; 0 after a reset to null.
     */
    private int lastHashCode = 0;


    @Override
    public Object getControlValue() {
        return value;
    }

    @Override
    public void setControlValue(Object value) {
        // Null clears the value only if one is held. It also resets the hash so the next string is
        // accepted.
        if (value == null) {
            if (this.value != null) {
                this.value = null;
                lastHashCode = 0;
                setStringContent("");
                notifyControlValueChanged();
            }
        } else if (value instanceof String) {
            String strValue = (String) value;
            // A string with the same hash as the last accepted one is ignored, with no content
            // update and no notification.
            if (checkValue(strValue)) {
                this.value = strValue;
                setStringContent(strValue);
                notifyControlValueChanged();
            }
        } else {
            // Values of other types are logged and the current value is kept.
            logger.error("Invalid value type for property " + getPropertyName() + ", " + value.getClass().getName());
        }
    }

    private boolean checkValue(String strValue) {
        int hashCode = strValue.hashCode();
        if (lastHashCode != hashCode) {
            lastHashCode = hashCode;
            return true;
        }
        return false;
    }

    abstract protected void setStringContent(String content);
}
