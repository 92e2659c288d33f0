/*
 * Holds literal int values in a nested StringIds class; as static final primitives they are
 * compile-time constants copied into the classes that read them.
 */
package com.galmerel.lib;

public final class ResourceIds {
    public static final class StringIds {
        public static final int alert_dialog_ok = 2131558442;
        public static final int alert_dialog_no = 2131558441;
        public static final int alert_dialog_yes = 2131558444;
        public static final int alert_dialog_progress =2131558443;
        public static final int app_name=2131558447;
    }
}
