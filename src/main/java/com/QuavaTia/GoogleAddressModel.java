/*
 * Holds one address string, which is empty rather than null until it is set.
 */
package com.QuavaTia;

public class GoogleAddressModel {
    public String address = "";
}
