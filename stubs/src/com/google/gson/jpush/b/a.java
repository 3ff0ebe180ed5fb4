// Stand-in for the JPush SDK's repackaged Gson (not in any served artifact): the JSON reader, only the
// members TokenAdapter uses. It reads no input: peeking finds the end of the document.
package com.google.gson.jpush.b;

public class a {
    /** The peeked token, 0 until peeked. */
    public int i;

    /** Peeks the next token into i: the end of the document (17). */
    static int access$5100(a reader) {
        return reader.i = 17;
    }

    /** The line of the reader's position. */
    static int access$5200(a reader) {
        return 1;
    }

    /** The peeked token's name. */
    public String f() {
        return "END_DOCUMENT";
    }

    /** The column of the reader's position. */
    public int u() {
        return 1;
    }

    /** The path of the reader's position. */
    public String q() {
        return "$";
    }
}
