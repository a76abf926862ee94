// Stands in for the MSA OAID SDK's IIdentifierListener (com.bun.supplier), which no registry serves: the ids' answer.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
