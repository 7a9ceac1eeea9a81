package app.resources;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Kind 0 passes arg to TypefaceCallbacks; any other kind settles the SideSheetBehavior to state arg.
 */
public final class ActionRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final int arg;

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				((TypefaceCallbacks) this.target).apply(this.arg);
				break;
			default:
				SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
				sideSheetBehavior.setState(this.arg);
				break;
		}
	}

	/**
	 * The constructor takes arg before kind.
	 */
	public ActionRunnable(Object obj, int i, int k) {
		this.kind = k;
		this.target = obj;
		this.arg = i;
	}
}
