// Stand-in for the JPush SDK's repackaged Gson (not in any served artifact): the reader over a parsed
// JSON tree, only the member TokenAdapter calls (promote the pending name to a value: it holds no tree,
// so there is none to promote).
package com.google.gson.jpush.internal.a;

public class h extends com.google.gson.jpush.b.a {
    public void o() {
    }
}
