package my.com.pelviza.musicfreedom;

import stubs.server.ApiServer;

/** The replacement server with billing that a test may set to paid. */
public class TestServer extends ApiServer {
    static volatile boolean paid;

    @Override
    protected boolean paid() {
        return paid;
    }

    static ApiServer startShared() {
        return ApiServer.startForApp(TestServer::new);
    }
}
