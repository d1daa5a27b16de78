/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.ui.swing.common.effect;

import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.List;

/** Effect structures: the fields an effect applies to, and its value. */
public class EffectHelper {
    private static final DefaultStructureDefinition EFFECT = new DefaultStructureDefinition("effect");

    static {
        EFFECT.addAttribute(new PropertyDescriptor("Fields"));
        EFFECT.addAttribute(new StringProperty("Value"));
    }

    public static Structure createEffectStructureFromFieldName(String fieldName, String value) {
        List<String> fields = new ArrayList<>();
        fields.add(fieldName);
        return new DefaultStructure(EFFECT, new Object[] {fields, value});
    }
}
