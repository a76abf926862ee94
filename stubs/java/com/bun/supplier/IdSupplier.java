// Stands in for the MSA OAID SDK's IdSupplier (com.bun.supplier), which no registry serves: the device ids.
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
