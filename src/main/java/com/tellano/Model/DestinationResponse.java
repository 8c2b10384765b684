package com.tellano.Model;

/**
 * The reply of ApiCall.DestinationData. No caller reads it (the destinations come from the bundled
 * database through DatabaseAccess), so it has no members.
 */
public class DestinationResponse {
}
