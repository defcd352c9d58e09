/*
 * Callers in a finally block can close without catching anything: an IOException is printed and
 * swallowed here.
 */
package com.ixtemex.llxjqy.yn7725.tools;

import java.io.Closeable;
import java.io.IOException;

public class ClosableTools {

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
