// Plain stand-in for the host service Umeng push: a pushed message; custom is its text.
package com.umeng.message.entity;

public class UMessage {

    public String custom;
}
