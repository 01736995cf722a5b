/*
 * Public mutable fields set by the constructor. UNMANAGED is the only Managed value there is.
 */
package com.belsavik.tafheem.util.auxiliary;

/**
 * One item of the donation catalog: its store sku, the string id of its name, and whether the
 * store manages it.
 */
public class CatalogEntry {
	public enum Managed {
		UNMANAGED
	}

	public String sku;
	public int nameId;
	public Managed managed;

	public CatalogEntry(String sku, int nameId, Managed managed) {
		this.sku = sku;
		this.nameId = nameId;
		this.managed = managed;
	}
}
