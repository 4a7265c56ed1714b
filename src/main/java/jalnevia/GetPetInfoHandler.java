/*
 * Answers a pet info request with one query that joins the owner's username and computes the pet's
 * age in days with DATEDIFF, then writes the pet's fields, the owner name and the age into
 * PetInfo.
 */
package jalnevia;

import org.obrarix.ObraRix;
import org.obrarix.net.messages.ClientMessage;
import org.obrarix.net.messages.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.storage.DatabaseResult;

/** Sends a pet's info (PetInfo). */
public class GetPetInfoHandler implements SessionMessageHandler {

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        int petId = request.readInt();

        DatabaseResult result = ObraRix.getInstance().getDb().query(
                "SELECT p.*,u.username AS owner_name,DATEDIFF(NOW(),p.created) AS age FROM pets p LEFT JOIN users u ON u.id=p.owner_id WHERE p.id=?", petId);
        // When no pet matches, nothing is sent; the result is released on both paths.
        if (result.row()) {
            Pet pet = Pet.parse(result);
            response.init(EPetMessage.PetInfo);
            response.appendInt(pet.id);
            response.appendStr(pet.name);
            response.appendInt(pet.type);
            response.appendInt(pet.race);
            response.appendStr(pet.color);
            response.appendInt(pet.respect);
            // The LEFT JOIN keeps the pet when no user has its owner_id; owner_name is then NULL
            // in the row.
            response.appendInt(pet.ownerId);
            response.appendStr(result.getString("owner_name"));
            response.appendInt(result.getInt("age"));
            session.send(response);
        }
        result.release();
    }
}
