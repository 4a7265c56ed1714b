/*
 * Runs the instant messenger. onLoad starts the module pulse timer and registers ten session
 * message handlers. Each pulse calls InstantMessengerService.cleanup, which drops cached buddies
 * whose requiresUnload returns true. onUnload stops the timer, unregisters the same ten ids and
 * clears the shared buddy register.
 */
package selviza;

import org.obrarix.modules.Module;
import org.obrarix.modules.Version;
import org.obrarix.sessions.SessionMsgRegistry;

public final class selviza_2 extends Module {
    
    public selviza_2() {
        super(
            new Version(1, 0, 0),
            "Enables support for the in-game instant messenger.",
            "Example Author",
            "http://modules.example/selviza/"
        );
    }
    
    @Override
    public boolean onLoad() {
        // Pulse interval argument of 30; every pulse reaches onPulse below.
        super.enablePulseTimer(30);
        
        SessionMsgRegistry.register(12, new InitMessengerHandler());
        SessionMsgRegistry.register(15, new FriendsListUpdateHandler());
        SessionMsgRegistry.register(34, new SendInstantInviteHandler());
        SessionMsgRegistry.register(40, new RemoveBuddyHandler());
        SessionMsgRegistry.register(41, new SearchUserHandler());
        SessionMsgRegistry.register(33, new SendInstantMessageHandler());
        SessionMsgRegistry.register(37, new AcceptRequestHandler());
        SessionMsgRegistry.register(38, new DeclineRequestHandler());
        SessionMsgRegistry.register(39, new RequestBuddyHandler());
        SessionMsgRegistry.register(262, new FollowBuddyHandler());
        
        return true;
    }
    
    @Override
    public void onUnload() {
        // The timer is stopped first, so onPulse cleanup no longer runs once the register is
        // cleared below.
        super.disablePulseTimer();
        
        SessionMsgRegistry.unregister(12);
        SessionMsgRegistry.unregister(15);
        SessionMsgRegistry.unregister(34);
        SessionMsgRegistry.unregister(40);
        SessionMsgRegistry.unregister(41);
        SessionMsgRegistry.unregister(33);
        SessionMsgRegistry.unregister(37);
        SessionMsgRegistry.unregister(38);
        SessionMsgRegistry.unregister(39);
        SessionMsgRegistry.unregister(262);
        
        // Empties the singleton's cache. After a reload, getBuddy must query the database again
        // for each user.
        InstantMessengerService.getInstance().clear();
    }
    
    @Override
    protected void onPulse() {
        InstantMessengerService.getInstance().cleanup();
    }
    
    @Override
    public String getStatusString() {
        // Fixed text, returned whatever the service's state.
        return "Up and running!";
    }
}
