/*
 * Payment backend contract: a capability check by method name, plus the pay entry point that takes
 * the order parameters.
 */
package com.obmenia;

public interface PayInterface {
    boolean isSupportMethod(String name);

    void pay(PayParams params);
}
