package com.obvono.learningtools;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** Starts the stub server for a test class and points the app at it, as the README's start does. */
public abstract class WithStubServer {
  protected static StubServer server;

  @BeforeClass
  public static void startServer() throws IOException {
    server = new StubServer();
    System.setProperty("learningtools.baseUrl", server.start());
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }
}
