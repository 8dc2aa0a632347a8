package stub.server;

/** One backend API: reads the call's params and the store, writes the answer into call.data. */
public interface Api {
    void handle(Call call) throws Exception;
}
