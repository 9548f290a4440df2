package com.ralrira.smartmoto;

import com.mpaas.mriver.api.debug.MriverDebug;

import java.io.IOException;

import remotedebugserver.RemoteDebugServer;

/**
 * -DdebugServer: the remote debug server stand-in runs on this machine and the host gives its
 * address to the container (MriverDebug.setWssHost); an app started with remote_debug_mode=1 opens
 * its link there. The server prints what reaches it.
 */
public final class RemoteDebugHost {
  private RemoteDebugHost() {
  }

  /** Starts the server when -DdebugServer is given, else null. */
  public static RemoteDebugServer start() throws IOException {
    if (System.getProperty("debugServer") == null) {
      return null;
    }
    RemoteDebugServer server = RemoteDebugServer.start();
    MiniApp.awaitContainer();
    MriverDebug.setWssHost(server.url());
    System.out.println("remote debug server: " + server.url());
    return server;
  }

  /** Waits until no more messages reach the server (at most 5 s), then stops it. */
  public static void finish(RemoteDebugServer server) throws Exception {
    if (server == null) {
      return;
    }
    int seen = -1;
    for (int i = 0; i < 50 && seen != server.received.size(); i++) {
      seen = server.received.size();
      Thread.sleep(300);
    }
    System.out.println("remote debug server kept " + server.received.size() + " messages");
    server.stop();
  }
}
