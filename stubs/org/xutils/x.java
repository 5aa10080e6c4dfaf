// Small replacement of xUtils3's x: holds the Application that x.Ext.init is given.
package org.xutils;

import android.app.Application;

public final class x {

    private static Application app;

    private x() {
    }

    public static Application app() {
        return app;
    }

    public static class Ext {

        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }
    }
}
