package solvelin;

/** Server message ids for the marketplace. */
public final class EMarketplaceMessage {

    private EMarketplaceMessage() { }

    public static final int PostItemResult                  = 610; // B=posted
    public static final int CanSellResult                   = 611; // B=canSell, I=offers left
    public static final int PurchaseResult                  = 612; // I=code (PURCHASE_*), I=offerId
    public static final int TakeBackResult                  = 613; // B=taken back, I=offerId
    public static final int Offers                          = 615; // I=count, then each offer
    public static final int OwnOffers                       = 616; // I=credits waiting, I=count, then each offer
}
