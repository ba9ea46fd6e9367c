/*
 * Stand-in for the MSA OAID SDK's IdSupplier, which no registry serves.
 * The device ids the SDK found; empty when the device has none.
 */
package com.bun.supplier;

public interface IdSupplier {

	String getOAID();

	String getAAID();

	String getVAID();
}
