/*
 * Declares an empty class with no fields or methods.
 */
package cn.ixbevex.helper;

public class FirebaseHelper {
}
