/*
 * Builds a fixed table that maps each numeric message id to the handler object that processes it,
 * and offers static lookup, membership, count and change operations on that table. The static
 * initializer fills the map once, when the class is first used. After that, callers use isKnown or
 * lookup to turn an incoming message id into a SessionMessageHandler, and register or unregister
 * can change the table at run time. The class cannot be instantiated; all state is the one static
 * map.
 */
package org.obrarix.sessions;

import java.util.HashMap;
import java.util.Map;

import pritarex.GetAdvertisementHandler;

import org.obrarix.sessions.handlers.AnswerDoorbellHandler;
import org.obrarix.sessions.handlers.ApplyEffectHandler;
import org.obrarix.sessions.handlers.ApplyRoomDecoration;
import org.obrarix.sessions.handlers.BanUserHandler;
import org.obrarix.sessions.handlers.CanCreateRoomEventHandler;
import org.obrarix.sessions.handlers.CanCreateRoomHandler;
import org.obrarix.sessions.handlers.CanGiftHandler;
import org.obrarix.sessions.handlers.CreateRoomHandler;
import org.obrarix.sessions.handlers.DanceHandler;
import org.obrarix.sessions.handlers.DeleteRoomHandler;
import org.obrarix.sessions.handlers.EditEventHandler;
import org.obrarix.sessions.handlers.EnableEffectHandler;
import org.obrarix.sessions.handlers.EnterInfobusHandler;
import org.obrarix.sessions.handlers.GetAvatarEffectInventory;
import org.obrarix.sessions.handlers.GetBalanceHandler;
import org.obrarix.sessions.handlers.GetCataData1Handler;
import org.obrarix.sessions.handlers.GetCataData2Handler;
import org.obrarix.sessions.handlers.GetCatalogIndexHandler;
import org.obrarix.sessions.handlers.GetCatalogPageHandler;
import org.obrarix.sessions.handlers.GetEventsHandler;
import org.obrarix.sessions.handlers.GetFlatCatsHandler;
import org.obrarix.sessions.handlers.GetFriendsRoomsHandler;
import org.obrarix.sessions.handlers.GetGroupBadgesHandler;
import org.obrarix.sessions.handlers.GetHeightMapHandler;
import org.obrarix.sessions.handlers.GetHighRatedRoomsHandler;
import org.obrarix.sessions.handlers.GetHomeRoomHandler;
import org.obrarix.sessions.handlers.GetInventoryHandler;
import org.obrarix.sessions.handlers.GetNavigatorFrontpage;
import org.obrarix.sessions.handlers.GetOwnRoomsHandler;
import org.obrarix.sessions.handlers.GetPopularRoomsHandler;
import org.obrarix.sessions.handlers.GetPopularTagsHandler;
import org.obrarix.sessions.handlers.GetPubHandler;
import org.obrarix.sessions.handlers.GetRecentRoomsHandler;
import org.obrarix.sessions.handlers.GetRecyclerRewardsHandler;
import org.obrarix.sessions.handlers.GetRoomData3Handler;
import org.obrarix.sessions.handlers.GetRoomEditDataHandler;
import org.obrarix.sessions.handlers.GetRoomInfoHandler;
import org.obrarix.sessions.handlers.GetRoomsWithFriendsHandler;
import org.obrarix.sessions.handlers.GetSpriteIndexHandler;
import org.obrarix.sessions.handlers.GetSubscriptionDataHandler;
import org.obrarix.sessions.handlers.GetUserInfoHandler;
import org.obrarix.sessions.handlers.GiveRespectHandler;
import org.obrarix.sessions.handlers.GiveRightsHandler;
import org.obrarix.sessions.handlers.GoToHotelViewHandler;
import org.obrarix.sessions.handlers.HeartbeatHandler;
import org.obrarix.sessions.handlers.IgnoreUserHandler;
import org.obrarix.sessions.handlers.KickBotHandler;
import org.obrarix.sessions.handlers.KickUserHandler;
import org.obrarix.sessions.handlers.LookToHandler;
import org.obrarix.sessions.handlers.MoveHandler;
import org.obrarix.sessions.handlers.MoveItemHandler;
import org.obrarix.sessions.handlers.OpenFlatHandler;
import org.obrarix.sessions.handlers.OpenPresentHandler;
import org.obrarix.sessions.handlers.OpenPubHandler;
import org.obrarix.sessions.handlers.PerformSearch2Handler;
import org.obrarix.sessions.handlers.PerformSearchHandler;
import org.obrarix.sessions.handlers.PlaceItemHandler;
import org.obrarix.sessions.handlers.PurchaseGiftHandler;
import org.obrarix.sessions.handlers.PurchaseProductHandler;
import org.obrarix.sessions.handlers.RateRoomHandler;
import org.obrarix.sessions.handlers.RecycleItemsHandler;
import org.obrarix.sessions.handlers.RegisterClientStatsHandler;
import org.obrarix.sessions.handlers.ReqLoadRoomForUserHandler;
import org.obrarix.sessions.handlers.SaveRoomDataHandler;
import org.obrarix.sessions.handlers.SaveRoomIconHandler;
import org.obrarix.sessions.handlers.SendSessionParamsHandler;
import org.obrarix.sessions.handlers.SetHomeRoomHandler;
import org.obrarix.sessions.handlers.SetLookTransferHandler;
import org.obrarix.sessions.handlers.ShoutHandler;
import org.obrarix.sessions.handlers.SsoLoginHandler;
import org.obrarix.sessions.handlers.StartEventHandler;
import org.obrarix.sessions.handlers.StartTypingHandler;
import org.obrarix.sessions.handlers.StopEventHandler;
import org.obrarix.sessions.handlers.StopTypingHandler;
import org.obrarix.sessions.handlers.SummonGuideHandler;
import org.obrarix.sessions.handlers.TakeAllRightsHandler;
import org.obrarix.sessions.handlers.TakeItemHandler;
import org.obrarix.sessions.handlers.TakeRightsHandler;
import org.obrarix.sessions.handlers.TalkHandler;
import org.obrarix.sessions.handlers.TriggerItemHandler;
import org.obrarix.sessions.handlers.UnignoreUserHandler;
import org.obrarix.sessions.handlers.UpdateLookHandler;
import org.obrarix.sessions.handlers.UpdateMottoHandler;
import org.obrarix.sessions.handlers.WaveHandler;
import org.obrarix.sessions.handlers.WhisperHandler;

public final class SessionMsgRegistry {
    /**
     * Keyed by message id; each id has at most one handler, and a handler object may appear under
     * several ids.
     */
    private static final Map<Integer, SessionMessageHandler> entries;

    static {
        // The JVM runs this static block exactly once, before any static method of the class can
        // be called, so the first lookup already sees every entry. Order in the source does not
        // affect lookup, since the map is keyed by id; if one id were registered twice, the later
        // put would win. Each id in this block appears only once.
        entries = new HashMap<>();
        
        // Authentication messages
        register(206, new SendSessionParamsHandler());
        // Each handler is created once here, and that one object serves every session that sends
        // its id, so any field a handler keeps is shared by all sessions.
        register(415, new SsoLoginHandler());
        
        // User information messages
        register(7, new GetUserInfoHandler());
        register(8, new GetBalanceHandler());
        register(26, new GetSubscriptionDataHandler());
        register(228, new GetAvatarEffectInventory());
        register(44, new UpdateLookHandler());
        register(484, new UpdateMottoHandler());
        
        register(404, new GetInventoryHandler());
        register(391, new OpenFlatHandler());
        // This handler comes from a package outside org.obrarix.sessions.handlers; register
        // accepts it because the only type the table requires is SessionMessageHandler.
        register(182, new GetAdvertisementHandler());
        register(388, new GetPubHandler());
        register(2, new OpenPubHandler());
        register(230, new GetGroupBadgesHandler());
        register(53, new GoToHotelViewHandler());
        
        // Navigator messages
        register(151, new GetFlatCatsHandler());
        register(233, new GetHomeRoomHandler());
        register(380, new GetNavigatorFrontpage());
        register(385, new GetRoomInfoHandler());
        register(430, new GetPopularRoomsHandler());
        register(431, new GetHighRatedRoomsHandler());
        register(432, new GetFriendsRoomsHandler());
        register(433, new GetRoomsWithFriendsHandler());
        register(434, new GetOwnRoomsHandler());
        register(436, new GetRecentRoomsHandler());
        register(439, new GetEventsHandler());
        register(382, new GetPopularTagsHandler());
        register(437, new PerformSearchHandler());
        register(438, new PerformSearch2Handler());
        
        // Room loading messages
        register(215, new GetSpriteIndexHandler());
        register(390, new GetHeightMapHandler());
        register(126, new GetRoomData3Handler());
        
        // Room chat messages
        register(52, new TalkHandler());
        register(55, new ShoutHandler());
        register(56, new WhisperHandler());
        
        // Room walking messages
        register(75, new MoveHandler());
        
        // Room edit messages
        register(387, new CanCreateRoomHandler());
        register(29, new CreateRoomHandler());
        register(400, new GetRoomEditDataHandler());
        register(386, new SaveRoomIconHandler());
        register(401, new SaveRoomDataHandler());
        register(96, new GiveRightsHandler());
        register(97, new TakeRightsHandler());
        register(155, new TakeAllRightsHandler());
        register(95, new KickUserHandler());
        register(320, new BanUserHandler());
        register(384, new SetHomeRoomHandler());
        register(23, new DeleteRoomHandler());
        
        // Room user status messages
        register(79, new LookToHandler());
        register(317, new StartTypingHandler());
        register(318, new StopTypingHandler());
        register(319, new IgnoreUserHandler());
        register(322, new UnignoreUserHandler());
        
        // Room event messages
        register(345, new CanCreateRoomEventHandler());
        register(346, new StartEventHandler());
        register(347, new StopEventHandler());
        register(348, new EditEventHandler());
        
        register(94, new WaveHandler());
        register(261, new RateRoomHandler());
        
        // Room dance messages
        register(93, new DanceHandler());
        
        // Room doorbell handling messages
        register(98, new AnswerDoorbellHandler());
        
        register(59, new ReqLoadRoomForUserHandler());
        register(66, new ApplyRoomDecoration());
        register(90, new PlaceItemHandler());
        register(67, new TakeItemHandler());
        register(73, new MoveItemHandler());
        // TriggerItemHandler is registered under 392 and 393 here and under 232, 314 and 247
        // below. Each call makes a separate instance, so unregistering one of these ids leaves the
        // other four working.
        register(392, new TriggerItemHandler());
        register(393, new TriggerItemHandler());
        register(78, new OpenPresentHandler());
        register(371, new GiveRespectHandler());
        register(372, new ApplyEffectHandler());
        register(373, new EnableEffectHandler());
        register(232, new TriggerItemHandler());
        register(314, new TriggerItemHandler());
        register(247, new TriggerItemHandler());
        
        // Recycler messages
        register(414, new RecycleItemsHandler());
        
        register(113, new EnterInfobusHandler());
        
        register(440, new SummonGuideHandler());
        register(441, new KickBotHandler());
        register(480, new SetLookTransferHandler());
        
        register(315, new HeartbeatHandler());
        
        register(421, new RegisterClientStatsHandler());
        
        // Catalogue messages
        register(101, new GetCatalogIndexHandler());
        register(102, new GetCatalogPageHandler());
        register(100, new PurchaseProductHandler());
        register(472, new PurchaseGiftHandler());
        register(412, new GetRecyclerRewardsHandler());
        // Ids need not be contiguous or fall in one range; 3030 and 3011 sit far above the rest,
        // and the map stores them the same way.
        register(3030, new CanGiftHandler());
        
        // Catalogue data messages
        register(3011, new GetCataData1Handler());
        register(473, new GetCataData2Handler());
    }
    
    /**
     * The private constructor, together with the final class and all-static members, means no
     * instance is ever created; everything goes through the static methods.
     */
    private SessionMsgRegistry() {
    }
    
    /**
     * HashMap.put replaces any handler already mapped to msgId without a warning. A null handler
     * would be stored as well, after which isKnown reports true while lookup returns null.
     */
    public static final void register(int msgId, SessionMessageHandler handler) {
        entries.put(msgId, handler);
    }
    
    /**
     * Removing an id that is not present leaves the map unchanged.
     */
    public static final void unregister(int msgId) {
        entries.remove(msgId);
    }
    
    /**
     * Reports only whether the id has an entry, not whether the stored handler is non-null.
     */
    public static final boolean isKnown(int msgId) {
        return entries.containsKey(msgId);
    }
    
    /**
     * Returns null for an id with no entry, so callers must check the result before they dispatch
     * to it.
     */
    public static final SessionMessageHandler lookup(int msgId) {
        return entries.get(msgId);
    }
    
    /**
     * Counts mapped ids, not handler classes; the five TriggerItemHandler ids count as five.
     */
    public static final int count() {
        return entries.size();
    }
}
