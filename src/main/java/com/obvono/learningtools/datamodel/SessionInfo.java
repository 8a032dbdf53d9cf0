package com.obvono.learningtools.datamodel;

/**
 * Session data handed to each AppModule. No field is read yet.
 */
public class SessionInfo {
}
