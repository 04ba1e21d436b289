/* Stand-in for Luban (not served): says which paths are to be compressed. */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
