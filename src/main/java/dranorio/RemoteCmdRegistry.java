package dranorio;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds registered remote commands, which can be invoked with the RemoteServer
 * class.
 */
public final class RemoteCmdRegistry {

    /** Entries in the registry. KEY=command name. VALUE=RemoteCommand. */
    private static final Map<String, RemoteCommandHandler> entries =
            new HashMap<String, RemoteCommandHandler>();

    /** Private empty ctor. */
    private RemoteCmdRegistry() { }

    /**
     * Registers a RemoteCommand.
     * 
     * @param cmd Name of the remote command.
     * @param remoteCommand RemoteCommand instance.
     */
    public static final void register(final String cmd,
            final RemoteCommandHandler remoteCommand) {
        // The map holds one handler per name. Registering a name that already exists replaces the
        // earlier handler. Names are case-sensitive.
        entries.put(cmd, remoteCommand);
    }

    /**
     * Unregisters a RemoteCommand.
     * 
     * @param name Name of the remote command to unregister.
     */
    public static final void unregister(final String name) {
        // Removing a name that was never registered has no effect.
        entries.remove(name);
    }

    /**
     * Checks if the specified remote command is registered.
     * 
     * @param name Remote command name.
     * @return True, if the remote command is registered.
     */
    public static final boolean isKnown(final String name) {
        return entries.containsKey(name);
    }

    /**
     * Gets a RemoteCommand instance for the specified remote command name.
     * 
     * @param name Remote command name.
     * @return RemoteCommand instance. Null if not found.
     */
    public static final RemoteCommandHandler lookup(final String name) {
        // Returns null for unknown names. RemoteServer relies on this to log the command and
        // ignore it.
        return entries.get(name);
    }

    /**
     * @return Number of registered remote commands.
     */
    public static final int count() {
        return entries.size();
    }
}
