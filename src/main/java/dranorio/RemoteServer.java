package dranorio;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.obrarix.core.Logger;

/**
 * UDP based remote command server. The server is implemented with the 
 * 'singleton' pattern.
 */
public class RemoteServer implements Runnable {

    /** Receiving UDP packet size. */
    private static final int PACKET_SIZE = 1024;

    /** Port number to listen on. */
    private int port;

    /** Socket to receive remote commands on. */
    private DatagramSocket socket;

    /** True if we are running. */
    private volatile boolean alive;

    /** Thread instance running the code in run(). */
    private Thread thread;

    /** A list of allowed IP addresses that may issue commands to us. */
    private List<String> allowedIps;

    /** Singleton instance of this class. */
    private static RemoteServer instance;

    /**
     * Constructor of the remote server class. Initializes variables.
     * 
     * @param port Port number to listen on.
     */
    public RemoteServer(int port) {
        // The allowed list starts empty, so every sender is rejected until addAllowedIp is called.
        this.port = port;
        this.allowedIps = new ArrayList<String>();
    }

    /**
     * Starts the remote server. If it's already running, this is a no-op.
     * 
     * @return True, if the server was started, or False when an error occurs
     * while starting it.
     */
    public boolean start() {
        // Don't start if we're already running
        if (this.alive) {
            // A second start on a running server returns false, the same result as a bind failure.
            return false;
        }

        try {
            // If binding fails, for example because the port is in use, the error is logged, no
            // thread is created and alive stays false.
            this.socket = new DatagramSocket(port);
        }
        catch (SocketException ex) {
            Logger.getInstance().error("RemoteServer",
                    String.format("Error binding to UDP/%d.", port), ex);
            return false;
        }

        // Start the thread
        this.thread = new Thread(this,
                new StringBuilder("RemoteServer (UDP/")
                .append(port)
                .append(")")
                .toString());
        // alive is set before the thread starts so that the run loop passes its first check.
        this.alive = true;
        this.thread.start();

        // Server was started successfully
        Logger.getInstance().info("RemoteServer", String.format(
                "Listening for remote commands on UDP port %d.", port));
        return true;
    }

    /**
     * Stops the remote server, if it's running. Else, a no-op.
     */
    public void stop() {
        // Clearing alive before closing the socket matters. close() makes the blocked receive()
        // throw, and the loop then sees alive as false and exits instead of receiving again.
        if (this.alive) {
            // Signal the thread that we're no longer alive
            this.alive = false;

            // Cut the thread loose
            this.thread.interrupt();

            // Close the socket
            this.socket.close();
        }
    }

    /**
     * Adds an allowed IP address of an IP that may issue commands to us.
     * 
     * @param ip IP to add.
     */
    public void addAllowedIp(final String ip) {
        // Duplicates are not checked. If an IP is added twice, one removeAllowedIp call removes
        // only one copy, and the IP stays allowed.
        synchronized (this.allowedIps) {
            this.allowedIps.add(ip);
        }
    }

    /**
     * Removes an allowed IP address of an IP that may issue commands to us.
     * 
     * @param ip IP to remove.
     */
    public void removeAllowedIp(final String ip) {
        synchronized (this.allowedIps) {
            this.allowedIps.remove(ip);
        }
    }

    /**
     * Main thread method of the remote command server. Receives data over UDP,
     * and passes received messages to handleCommand().
     */
    @Override
    public void run() {
        // Receiving packet
        DatagramPacket packet = new DatagramPacket(
                new byte[PACKET_SIZE], PACKET_SIZE);
        
        // Keep processing incoming commands while server is alive
        while (this.alive) {
            try {
                // Listen for incoming data
                this.socket.receive(packet);
            }
            catch (IOException ex) {
                // Receiving failed; the loop ends once the server is stopped
                continue;
            }

            // Check if this is an allowed IP
            String senderIp = packet.getAddress().getHostAddress();
            // This is an exact string match against getHostAddress(), so addresses must be added
            // in that same textual form.
            if (!this.allowedIps.contains(senderIp)) {
                Logger.getInstance().warning("RemoteServer",
                        String.format("IP '%s' is not allowed to issue remote " +
                        "commands. Command ignored.", senderIp));
                continue;
            }

            // Process the command
            String data = new String(packet.getData(), 0, packet.getLength());
            // Only the first space separates the name from the arguments. For example, "say hi
            // there" gives cmd "say" and args "hi there". Without a space, args is null. Bytes are
            // decoded with the platform default charset, and datagrams longer than PACKET_SIZE
            // (1024 bytes) are truncated.
            String[] parts = data.split(" ", 2);

            handleCommand(parts[0], (parts.length == 2 ? parts[1] : null));
        }
    }

    /**
     * Handles the specified command.
     * 
     * @param cmd Name of the command.
     * @param parms Command parameters.
     * @return True, if the command was found and handled.
     */
    private boolean handleCommand(final String cmd, final String parms) {
        // Lookup the command
        RemoteCommandHandler handler = RemoteCmdRegistry.lookup(cmd);
        // Unknown commands are logged and reported as not handled.
        if (handler == null) {
            Logger.getInstance().warning("RemoteServer", String.format(
                    "Unknown command '%s'. Command ignored.", cmd));
            return false;
        }

        // Give the command to the handler instance
        try {
            // Handler exceptions are caught and logged so that one failing command does not end
            // the receiving thread. The command still counts as handled.
            handler.handle(parms);
        }
        catch (Exception ex) {
            Logger.getInstance().error("RemoteServer", String.format(
                    "Error processing command '%s'. (payload=%s)", cmd, parms),
                    ex);
        }

        return true;
    }

    /** @return Port number the server listens on. */
    public int getPort() {
        return this.port;
    }

    /** @return Instance of this class. Null if not instantiated yet. */
    public static final RemoteServer getInstance() {
        return instance;
    }

    /**
     * Creates an instance of this class.
     * 
     * @param port UDP port to listen for commands on.
     */
    public static void createInstance(int port) {
        // Calling this again replaces the instance returned by getInstance(). This call does not
        // stop the previous server.
        instance = new RemoteServer(port);
    }
}
