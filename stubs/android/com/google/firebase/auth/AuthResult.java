/*
 * Stand-in for com.google.firebase.auth.AuthResult, what a successful sign-in task holds.
 * firebase-auth is not served here and phone sign-in needs Google's servers (see FirebaseAuth).
 */
package com.google.firebase.auth;

/**
 * The result of a successful sign-in; the app reads nothing from it.
 */
public interface AuthResult {
}
