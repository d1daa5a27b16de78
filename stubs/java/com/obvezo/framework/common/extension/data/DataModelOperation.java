/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.extension.data;

import com.obvezo.framework.common.data.DataModel;

/** A change a node makes to its input data model. */
public interface DataModelOperation {
    void apply(DataModel model);
}
