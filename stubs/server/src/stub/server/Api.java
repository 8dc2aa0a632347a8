// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

/** One backend API: reads the call's params and the store, writes the answer into call.data. */
public interface Api {
    void handle(Call call) throws Exception;
}
