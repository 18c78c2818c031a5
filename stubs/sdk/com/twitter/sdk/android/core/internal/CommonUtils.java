// Stand-in for Twitter Kit's CommonUtils (com.twitter.sdk.android.core.internal).
package com.twitter.sdk.android.core.internal;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class CommonUtils {
    public static String streamToString(InputStream is) throws IOException {
        Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
