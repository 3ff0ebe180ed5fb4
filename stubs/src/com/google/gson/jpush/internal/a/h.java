// Stand-in for the JPush SDK's repackaged Gson (not in any served artifact): the reader over a parsed
// JSON tree, only the member TokenAdapter calls (promote the pending name to a value).
package com.google.gson.jpush.internal.a;

public class h extends com.google.gson.jpush.b.a {
    public boolean promoted;

    public void o() {
        promoted = true;
    }
}
