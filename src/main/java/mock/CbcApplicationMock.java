/*
 * Empty subclass of CbcApplication that adds nothing and so behaves exactly like it.
 */
package mock;

import ca.cyletra.android.core.CbcApplication;

public class CbcApplicationMock extends CbcApplication {
}
