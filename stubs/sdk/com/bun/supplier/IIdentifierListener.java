/*
 * Stand-in for the MSA OAID SDK's IIdentifierListener, which no registry serves.
 * Receives whether the device supports the ids, and the ids.
 */
package com.bun.supplier;

public interface IIdentifierListener {

	void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
