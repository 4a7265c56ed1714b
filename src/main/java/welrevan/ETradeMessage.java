/*
 * Outgoing message ids for trading, 102 to 112, which Trade and the handlers pass to ServerMessage
 * or response.init.
 */
package welrevan;

public interface ETradeMessage {
	int TradingYouAreNotAllowed 	= 102;
	int TradingOtherNotAllowed 		= 103;
	int TradingOpen 				= 104;
	int TradingAlreadyOpen 			= 105;
	int TradingNotOpen 				= 106;
	int TradingNoSuchItem 			= 107;
	int TradingItemList 			= 108;
	int TradingAccept 				= 109;
	int TradingClose 				= 110;
	int TradingConfirmation 		= 111;
	int TradingCompleted 			= 112;
}
