package needsmissing;

import org.obrarix.modules.Module;
import org.obrarix.modules.Version;

/** A test module that requires a module which is never loaded. */
public final class needsmissing_2 extends Module {

	public needsmissing_2() {
		super(new Version(1, 0, 0), "Requires a missing module.", "Tests", null);
		super.require("nosuchmodule");
	}

	@Override
	public boolean onLoad() {
		return true;
	}

	@Override
	public void onUnload() {
	}
}
