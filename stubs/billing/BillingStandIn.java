// Stand-in for the billing service, which is not rebuilt: every payment answers unpaid.
package billing;

import android.app.Activity;

public final class BillingStandIn {
    private BillingStandIn() {
    }

    /** Always false: the payment is never completed. */
    public static boolean pay(Activity activity) {
        return false;
    }
}
