/* Part of the workbench stand-in (stubs/): a plain replacement for the host program the extension plugs into. */
package com.obvezo.framework.common.extension.data;

import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;

/** A field's storage, measurement and role. */
public class FieldBase {
    private StorageType storage;
    private MeasurementType measurement;
    private RoleType role;

    public void setStorageType(StorageType storage) {
        this.storage = storage;
    }

    public void setMeasurementType(MeasurementType measurement) {
        this.measurement = measurement;
    }

    public void setRoleType(RoleType role) {
        this.role = role;
    }

    public StorageType getFieldStorage() {
        return storage;
    }

    public MeasurementType getFieldMeasurement() {
        return measurement;
    }
}
