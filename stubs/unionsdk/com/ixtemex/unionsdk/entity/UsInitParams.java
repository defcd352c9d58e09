/*
 * Stand-in for the union SDK's init parameters.
 */
package com.ixtemex.unionsdk.entity;

public class UsInitParams {

    public int logLevel;
}
