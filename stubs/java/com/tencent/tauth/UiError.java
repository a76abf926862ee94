// Stands in for the QQ SDK's UiError (com.tencent.tauth), which no registry serves: why a QQ call failed.
package com.tencent.tauth;

public class UiError {

    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
