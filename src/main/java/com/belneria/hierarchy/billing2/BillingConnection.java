/*
 * An empty class with no fields or methods of its own.
 */
package com.belneria.hierarchy.billing2;

public class BillingConnection {
}
