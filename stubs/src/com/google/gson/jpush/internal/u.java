// Stand-in for the JPush SDK's repackaged Gson (not in any served artifact): the internal access that
// turns a pending name into a value (only what TokenAdapter overrides).
package com.google.gson.jpush.internal;

public abstract class u {
    public abstract void a(com.google.gson.jpush.b.a reader);
}
