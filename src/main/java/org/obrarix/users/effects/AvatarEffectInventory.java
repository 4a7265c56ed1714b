/*
 * Keeps a user's owned avatar effects in memory, loaded from user_effects by reload and guarded by
 * locking on the list. An effect's duration starts counting down only after activate stamps
 * activatedAt in epoch seconds and stores it. timeLeft derives the seconds remaining from that
 * stamp.
 */
package org.obrarix.users.effects;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;

/** The avatar effects a user owns, from the user_effects table. */
public final class AvatarEffectInventory {

	public static final class AvatarEffect {
		public int effectId;
		public int duration;
		public long activatedAt;

		public int timeLeft() {
			// Zero marks an effect never activated, so the full duration remains.
			if (this.activatedAt == 0) {
				return this.duration;
			}
			// E.g. duration 600 activated 100 seconds ago gives 500; after more than 600 seconds
			// it stays at 0 rather than going negative.
			return (int) Math.max(0, this.duration - (System.currentTimeMillis() / 1000 - this.activatedAt));
		}
	}

	private final int userId;
	private final List<AvatarEffect> effects = new ArrayList<AvatarEffect>();

	public AvatarEffectInventory(int userId) {
		this.userId = userId;
	}

	public void reload() {
		synchronized (this.effects) {
			this.effects.clear();
			DatabaseResult result = ObraRix.getInstance().getDb().query(
					"SELECT effect_id,duration,activated FROM user_effects WHERE user_id=?", this.userId);
			while (result.row()) {
				AvatarEffect effect = new AvatarEffect();
				effect.effectId = result.getInt("effect_id");
				effect.duration = result.getInt("duration");
				effect.activatedAt = result.getInt("activated");
				this.effects.add(effect);
			}
			result.release();
		}
	}

	public void clear() {
		synchronized (this.effects) {
			this.effects.clear();
		}
	}

	public List<AvatarEffect> getEffects() {
		synchronized (this.effects) {
			// Returns a copy so callers can iterate without holding the lock.
			return new ArrayList<AvatarEffect>(this.effects);
		}
	}

	public AvatarEffect getEffect(int effectId) {
		synchronized (this.effects) {
			for (AvatarEffect effect : this.effects) {
				if (effect.effectId == effectId) {
					return effect;
				}
			}
		}
		return null;
	}

	public boolean activate(int effectId) {
		AvatarEffect effect = this.getEffect(effectId);
		if (effect == null) {
			return false;
		}
		// Activating an effect that is already running keeps its first start time, so repeated
		// calls don't extend it.
		if (effect.activatedAt == 0) {
			effect.activatedAt = System.currentTimeMillis() / 1000;
			ObraRix.getInstance().getDb().execute("UPDATE user_effects SET activated=? WHERE user_id=? AND effect_id=?",
					effect.activatedAt, this.userId, effectId);
		}
		return true;
	}
}
