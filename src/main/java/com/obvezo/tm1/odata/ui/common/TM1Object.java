/*
 * Value object for a named item of one of the listed kinds, which can optionally be mapped to a
 * field name. Equality and hashing use only the type and name, and a null name is treated as
 * empty. So the mapping never affects set or map lookups, and objects with a null name and an
 * empty name are equal.
 */
package com.obvezo.tm1.odata.ui.common;

import java.util.Objects;

public class TM1Object {
	
	public enum Type { SERVER, CUBE, VIEW, DIMENSION, ELEMENT, MEASURE_ELEMENT, NEW_MEASURE_ELEMENT };
	private Type type;
	private String name;
	private String mapFieldName;
	
	public Type getType() {
		return type;
	}
	
	public String getName() {
		return (name == null) ? "" : name;
	}

	public void mapField(String fieldName) {
		mapFieldName = fieldName;
	}
	
	public void unmapField() {
		mapFieldName = null;
	}
	
	public boolean isMapped() {
		// A null or empty field name counts as unmapped.
		return (mapFieldName != null && mapFieldName.isEmpty() == false);
	}
	
	public String getMappedFieldName() {
		return mapFieldName;
	}
	
	public static TM1Object newObject(TM1Object.Type type, String name) {
		return new TM1Object(type, name);
	}

	public TM1Object(Type type, String name) {
		this.type = type;
		this.name = name;
		this.mapFieldName = null;
	}
	
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		if ((obj instanceof TM1Object) &&
			TM1Object.this.getType().equals(((TM1Object)obj).getType()) &&
			TM1Object.this.getName().equals(((TM1Object)obj).getName())) {
			return true;
		}
		
		return false;
	}

	/**
	 * Built from type and name, as equals is.
	 */
	public int hashCode() {
		return Objects.hash(getType(), getName());
	}
}
