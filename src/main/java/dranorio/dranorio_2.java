package dranorio;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.Version;

/**
 * This module runs a remote server to send instructions to the server over UDP.
 * You can use this for communication between the website and the gameserver,
 * etc.
 */
public class dranorio_2 extends Module {

    public dranorio_2() {
        super(new Version(1, 0, 0),
                "A remote control / 'messaging' system to send instructions to " +
                "the server over UDP. Can be used for communication between " +
                "the website and the gameserver, etc.",
                "Jane Doe",
                "http://modules.example/dranorio/");
    }

    @Override
    public boolean onLoad() {
        // Create instance of the remote server
        int remotePortNumber = ObraRix.getInstance().getProperties().getInt(
                "remote.portnumber", 1338);
        // The port comes from "remote.portnumber" and falls back to 1338. Each load creates a new
        // server instance.
        RemoteServer.createInstance(remotePortNumber);

        // Allow some known IP addresses
        RemoteServer.getInstance().addAllowedIp("0:0:0:0:0:0:0:1%0");
        // Only loopback senders are allowed by default. Any other address must be added in the
        // form that getHostAddress() produces.
        RemoteServer.getInstance().addAllowedIp("127.0.0.1");

        // Start remote server
        boolean started = RemoteServer.getInstance().start();

        // Returns the result of start(), so a bind failure makes the module load fail.
        return started;
    }

    @Override
    public void onUnload() {
        // Stop remote server
        RemoteServer.getInstance().stop();
    }
}
