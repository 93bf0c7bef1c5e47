// Stands in for the store's backend server: a failed call, answered as {"rsp":"fail","code":..,"msg":..}.
package com.weltaren.server;

public class Fail extends Exception {
    public final String code;

    public Fail(String msg) {
        this("1", msg);
    }

    public Fail(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
