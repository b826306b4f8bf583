/*
 * Small string and file helpers: concat appends two strings to a caller's builder and returns its
 * full content, including any earlier text, newBuilder starts a builder with a string, and
 * fileExists checks whether a path exists.
 */
package app.util;

public class StringUtil {

    public static String concat(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        return sb;
    }

    public static boolean fileExists(String path) {
        java.io.File f = new java.io.File(path);
        return f.exists();
    }

}
