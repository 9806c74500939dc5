/*
 * Holds one string constant naming a custom permission, inside a nested permission holder class.
 */
package my.com.pelviza.musicfreedom;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "my.com.pelviza.musicfreedom.permission.C2D_MESSAGE";
    }
}
