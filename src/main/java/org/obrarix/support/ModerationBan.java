package org.obrarix.support;

import org.obrarix.storage.DatabaseResult;

/** A ban of a user, from the moderation_bans table. */
public final class ModerationBan {

	public int id;
	public int userId;
	public String message;

	public static ModerationBan parse(DatabaseResult row) {
		ModerationBan ban = new ModerationBan();
		ban.id = row.getInt("id");
		ban.userId = row.getInt("user_id");
		ban.message = row.getString("message");
		return ban;
	}
}
