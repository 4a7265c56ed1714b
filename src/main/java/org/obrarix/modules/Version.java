/*
 * Immutable three-part version number that prints as major.minor.revision, e.g. 1.4.0 for new
 * Version(1, 4, 0).
 */
package org.obrarix.modules;

/** A module's version number. */
public final class Version {

	public final int major;
	public final int minor;
	public final int revision;

	public Version(int major, int minor, int revision) {
		this.major = major;
		this.minor = minor;
		this.revision = revision;
	}

	@Override
	public String toString() {
		return this.major + "." + this.minor + "." + this.revision;
	}
}
