package com.x5.logreportlibrary;

public final class R {
    private R(){}
}
