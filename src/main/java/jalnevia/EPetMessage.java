package jalnevia;

/** Server message ids for pets. */
public final class EPetMessage {

    private EPetMessage() { }

    public static final int PetNameResult                   = 601; // I=code (NAME_*), S=name
    public static final int PetInventory                    = 602; // I=count, then each pet
    public static final int PetInfo                         = 603;
    public static final int PetRespected                    = 604; // I=petId, I=virtualId, I=respect
}
