// Stand-in for the ironSource ad SDK, which no registry here serves.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return " " + code + ": " + message;
    }
}
