/*
 * Ends the billing client's connection for the held BillingConnectionHolder when run;
 * ThrowingRunnable.run() catches and ignores anything execute() throws.
 */
package com.belneria.hierarchy.billing;

import com.belneria.hierarchy.billing2.ThrowingRunnable;

public final class ConnectionCloseTask extends ThrowingRunnable {

    public final BillingConnectionHolder connection;

    public ConnectionCloseTask(BillingConnectionHolder connection) {
        this.connection = connection;
    }

    @Override
    public void execute() {
        BillingConnectionHolder.getBillingClient(connection).endConnection();
    }
}
