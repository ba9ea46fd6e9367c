package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK's IdSupplier, which no registry serves.
 * The device ids the SDK found; empty when the device has none.
 */
public interface IdSupplier {

	String getOAID();

	String getAAID();

	String getVAID();
}
