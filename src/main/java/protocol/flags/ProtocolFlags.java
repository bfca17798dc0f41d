/*
 * Two global switches, both on by default, held as public mutable statics.
 */
package protocol.flags;

public class ProtocolFlags {
  public static boolean enabled =  true;
  public static boolean verbose = true;
}
