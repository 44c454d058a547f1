// Stand-in for the Smaato SDK (com.smaato.soma.bannerutilities.constant): SDK constants; the
// traceback integration reads the SDK version from its static String fields.
package com.smaato.soma.bannerutilities.constant;

public class Values {
    public static final String SDK_VERSION = "6.1.1";
}
