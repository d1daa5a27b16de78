package com.obvezo.tm1.odata.ui.control;

/**
 * String-valued property control. Subclasses show the value through setStringContent.
 */
public abstract class AbstractStringControl extends AbstractPropertyControl {

    private String value;

    @Override
    public Object getControlValue() {
        return value;
    }

    @Override
    public void setControlValue(Object value) {
        // Null clears the value only if one is held.
        if (value == null) {
            if (this.value != null) {
                this.value = null;
                setStringContent("");
                notifyControlValueChanged();
            }
        } else if (value instanceof String) {
            String strValue = (String) value;
            // A string equal to the held one is ignored, with no content update and no
            // notification.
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
        return !strValue.equals(value);
    }

    abstract protected void setStringContent(String content);
}
