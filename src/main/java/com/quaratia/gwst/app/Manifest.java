package com.quaratia.gwst.app;

/**
 * Custom permission name, scoped under the app package com.quaratia.gwst.app.
 */
public final class Manifest {
    public Manifest() {}
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quaratia.gwst.app.permission.JPUSH_MESSAGE";
    }
}
