package com.obmenia.demo.eventbus;

public class LoginEvent {
    private final int code;

    /** 1 = logged in (close the login dialogs), 2 = rebuild the phone login view */
    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
