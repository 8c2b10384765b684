/*
 * Empty marker interface that declares no methods, so implementing it adds no obligations.
 */
package com.tellano.interfaces;

public interface ApiInterface {
}
