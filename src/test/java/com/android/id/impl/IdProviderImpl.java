package com.android.id.impl;

/** Plays the device's id provider, which CustomPrivacyProxy knows by this class name. */
public class IdProviderImpl {
    public int calls;

    public String getUDID() {
        return "udid-" + ++calls;
    }
}
