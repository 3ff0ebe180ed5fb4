// Stand-in for the JPush SDK's repackaged Gson (not in any served artifact): the JSON reader, only the
// members TokenAdapter uses: the peeked token (0 = not yet peeked), peeking, and where the reader is.
package com.google.gson.jpush.b;

public class a {
    public int i;
    int line = 1;
    int column = 1;
    String path = "$";
    final int[] tokens;
    int next;

    /** A reader whose input gives these peeked tokens in turn. */
    public a(int... tokens) {
        this.tokens = tokens;
    }

    /** Peeks the next token into i. */
    static int access$5100(a reader) {
        reader.i = reader.next < reader.tokens.length ? reader.tokens[reader.next++] : 17;
        return reader.i;
    }

    /** The line of the reader's position. */
    static int access$5200(a reader) {
        return reader.line;
    }

    /** The token peeked, as a name. */
    public String f() {
        return "token " + i;
    }

    /** The column of the reader's position. */
    public int u() {
        return column;
    }

    /** The path of the reader's position. */
    public String q() {
        return path;
    }
}
