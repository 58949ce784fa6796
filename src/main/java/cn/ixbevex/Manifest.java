package cn.ixbevex;

/**
 * Holds the custom JPUSH message permission name as a constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.ixbevex.permission.JPUSH_MESSAGE";
    }
}
