/*
 * Integer ids for outgoing message types. They are passed to ServerMessage.init or to the
 * ServerMessage constructor, for example EServerMessage.CarryObject in RoomUser.carryItem. They
 * are plain int constants rather than an enum, so any int is accepted where one is expected, and
 * nothing checks that a value belongs to this set. The values are all distinct but are neither
 * contiguous nor fully in order. Before adding an id, check that it does not collide with an
 * existing one.
 */
package org.obrarix.sessions;

public class EServerMessage {

	public static final int Hello                           = 0;
	public static final int SecretKey                       = 1;
	public static final int UserRights                      = 2;
	/**
	 * Session.authenticate sends this with no payload, right after UserRights, once ticket, ban
	 * and role checks pass.
	 */
	public static final int AuthenticationOK                = 3;
	public static final int UserObject                      = 5;
	public static final int CreditBalance                   = 6;
	/**
	 * Session.sendSubscriptionData writes the subscription id, an int 0, a boolean true and
	 * another int 0.
	 */
	public static final int ScrSendUserInfo                 = 7;
	
	public static final int MessengerInit                   = 12;
	public static final int FriendListUpdate                = 13;
	public static final int CloseConnection                 = 18;
	/**
	 * Session sends this after every RoomEntryError and from kickFromRoom, with no payload.
	 */
	public static final int OpenConnection                  = 19;
	public static final int Chat                            = 24;
	public static final int Whisper                         = 25;
	public static final int Shout                           = 26;
	public static final int Users                           = 28;
	public static final int UserRemove                      = 29;
	public static final int HeightMap                       = 31;
	public static final int FloorItems                      = 32;
	/**
	 * Session.sendGenericError writes a single int code. A wrong room password uses -100002.
	 */
	public static final int GenericError                    = 33;
	public static final int UserUpdate                      = 34;
	/**
	 * Session.sendBan writes the ban's message string. authenticate sends it for the first ban
	 * found and then stops without marking the session logged in.
	 */
	public static final int UserBanned                      = 35;
	public static final int FlatAccessible                  = 41;
	/**
	 * Session.sendRoomPrivileges sends this and YouAreOwner independently, with no payload,
	 * depending on the room user's flags, so either one, both or neither may go out.
	 */
	public static final int YouAreController                = 42;
	public static final int YouAreNotController             = 43;
	public static final int NoSuchFlat                      = 44;
	public static final int WallItems                       = 45;
	/**
	 * Session.goToRoom sends one of these for each of wallpaper, floor and landscape, but only for
	 * a guest room and only when the value differs from "0.0".
	 */
	public static final int RoomProperty                    = 46; // S=floor,S=999
	public static final int YouAreOwner                     = 47;
	public static final int PostItData                      = 48;
	public static final int Ping                            = 50;
	public static final int FlatCreated                     = 59;
	public static final int DoorOtherEndDeleted             = 63;
	public static final int DoorNotInstalled                = 64;
	public static final int PurchaseError                   = 65;
	public static final int PurchaseOK                      = 67;
	public static final int NotEnoughBalance                = 68;
	/**
	 * Session.tryRoom writes the room model name and the room id, and only after every entry check
	 * has passed.
	 */
	public static final int RoomReady                       = 69;
	public static final int PurchaseGiftError               = 76;
	
	public static final int ItemAdd                         = 83;
	public static final int ItemRemove                      = 84;
	public static final int ItemUpdate                      = 85;
	public static final int ObjectDataUpdate                = 88;
	public static final int DiceValue                       = 90;
	public static final int Doorbell                        = 91;
	
	public static final int ObjectAdd                       = 93;
	public static final int ObjectRemove                    = 94;
	public static final int ObjectUpdate                    = 95;
	
	public static final int InventoryInsert                 = 98;
	public static final int InventoryRemove                 = 99;
	public static final int InventoryUpdate                 = 101;
	
	public static final int CatalogIndex                    = 126;
	public static final int CatalogPage                     = 127;
	
	public static final int PresentOpened                   = 129;
	public static final int FlatAccessDenied                = 131;
	public static final int NewBuddyRequest                 = 132;
	
	public static final int NewInstantMessage               = 134;
	public static final int RoomInvite                      = 135;
	public static final int FurniList                       = 140;
	
	public static final int PostItPlaced                    = 145;
	/**
	 * Session.sendNotif writes the text and then a URL string, which is null when the one-argument
	 * overload is used.
	 */
	public static final int Notif                           = 161;
	public static final int VoucherRedeemOk                 = 212; // S=prodName
	public static final int VoucherRedeemError              = 213; // S=errorCode
	
	public static final int HeightMapUpdate                 = 219;
	public static final int UserFlatCats                    = 221;
	public static final int FlatCat                         = 222;
	/**
	 * Session.tryRoom uses code 1 when the room is at capacity and code 4 when the user is banned
	 * from it.
	 */
	public static final int RoomEntryError                  = 224; // I=errorCode
	public static final int UserBadges                      = 228;
	public static final int Badges                          = 229;
	public static final int SlideObjectBundle               = 230;
	
	public static final int SessionParams                   = 257;
	public static final int RoomAdvertisement               = 258;
	public static final int MessengerError                  = 260;
	public static final int InstantMessageError             = 261;
	public static final int RoomInviteError                 = 262;
	public static final int UserChange                      = 266;
	/**
	 * Sits among the 257 to 287 entries even though its value is lower.
	 */
	public static final int InitCrypto                      = 227;
	public static final int RoomForward                     = 286;
	
	public static final int DisconnectReason                = 287; 
	public static final int PurchaseNotAllowed              = 296;
	public static final int ErrorReport                     = 299;
	public static final int HabboGroupBadges                = 309;
	public static final int OneWayDoorStatus                = 312;
	public static final int BuddyRequests                   = 314;
	public static final int AcceptBuddyResult               = 315;
	/**
	 * Session.goToRoom sends -1 as an int for guest rooms.
	 */
	public static final int RoomRating                      = 345;
	public static final int FollowFriendFailed              = 349;
	public static final int UserTyping                      = 361;
	public static final int RoomDimmerEditData              = 365;
	public static final int CanCreateRoomEvent              = 367;
	/**
	 * Session.goToRoom sends "-1" as a string rather than an int.
	 */
	public static final int RoomEvent                       = 370;
	public static final int IgnoreResult                    = 419;
	public static final int IgnoredUsers                    = 420;
	
	
	public static final int HabboSearchResult               = 435;
	public static final int Achievements                    = 436;
	public static final int AchievementNotification         = 437;
	/**
	 * Session.sendPixelsAddedNotif writes the current pixel total and the amount just added.
	 * sendPixelBalance reuses it with 0 added.
	 */
	public static final int PixelsReceivedNotification      = 438;
	public static final int UniqueMachineID                 = 439;
	public static final int RespectNotification             = 440;
	
	public static final int CatalogPublished                = 441;
	
	public static final int NavigatorFrontPageResult        = 450;
	public static final int GuestRoomSearchResult           = 451;
	public static final int PopularRoomTagsResult           = 452;
	public static final int GetPublicRoomFiles              = 453; // id=?,id=?,...
	public static final int GetGuestRoomResult              = 454; // B,I,S,S,I, .. IB,S,S,I,I
	public static final int HomeRoom                        = 455;
	public static final int RoomInfoUpdated                 = 456;
	public static final int RoomIconUpdateResult            = 457;
	public static final int Favourites                      = 458;
	public static final int FavouriteChanged                = 459;
	public static final int AvatarEffects                   = 460;
	public static final int AvatarEffectAdded               = 461;
	public static final int AvatarEffectEnabled             = 462;
	public static final int AvatarEffectExpired             = 463;
	public static final int AvatarEffectSelected            = 464;
	public static final int RoomSettingsData                = 465;
	public static final int RoomSettingsError               = 466;
	public static final int RoomSettingsSaved               = 467;
	public static final int RoomSettingsSaveError           = 468;
	
	public static final int FloorHeightMap                  = 470;
	public static final int RoomEntryInfo                   = 471;
	
	public static final int Dance                           = 480;
	public static final int Wave                            = 481;
	/**
	 * RoomUser.carryItem broadcasts the room user's virtual id and the item id to the whole room.
	 */
	public static final int CarryObject                     = 482;
	public static final int UserMottoUpdate                 = 484;
	public static final int AvatarEffect                    = 485;
	public static final int Sleep                           = 486;
	public static final int UseObject                       = 488;
	
	public static final int FlatControllerAdded             = 510;
	public static final int FlatControllerRemoved           = 511;
	public static final int CanCreateRoom                   = 512;
	public static final int PlaceObjectError                = 516;
	public static final int InfoFeedEnable                  = 517;
	
	public static final int Signature                       = 1337;
}
