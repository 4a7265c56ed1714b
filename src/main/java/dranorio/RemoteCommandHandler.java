package dranorio;

/**
 * Interface for remote command implementations. Implementations of this
 * interface must be added to the RemoteCmdRegistry and are invoked over
 * UDP by the RemoteServer class, which then calls handle() of the instances.
 */
public interface RemoteCommandHandler {

    /** Command argument delimiter. */
    String ARG_DELIMITER = Character.toString((char) 0x09);

    /**
     * Called by the RemoteServer class to handle the command.
     * 
     * @param args Command arguments, if any. Null if none.
     */
    void handle(String args);
}
