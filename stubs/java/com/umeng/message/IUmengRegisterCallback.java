// Plain stand-in for the host service Umeng push: called with the registration id once
// registered (the stand-in never registers).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
