package com.tellano.beans;

/**
 * The name ApiCall gives the reply of mobile/update, user/block and user/unblock. It is the same
 * envelope as SuccessResposeData (responseCode, shortMsg, detailedMsg and a numeric data), so it
 * is that class under this name.
 */
public class SuccessBean extends SuccessResposeData {
}
