/*
 * Empty class; ProtocolState's static block creates one instance and drops it.
 */
package app.protocol.data;

public class PollCommand {
}
