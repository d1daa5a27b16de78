/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.data.DataModelOperation;

import java.util.List;

/** A peer that tells the workbench the fields its node outputs. */
public interface OutputDataModelProvider {
    List<DataModelOperation> getDataModelOperations(DataModel modelIn, Properties properties) throws PaswDataModelException;
}
