// Stand-in for Firebase Performance's FirebasePerfHttpClient: traces nothing and runs the request on the given client.
package com.google.firebase.perf.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public final class FirebasePerfHttpClient {

    private FirebasePerfHttpClient() {
    }

    public static HttpResponse execute(HttpClient client, HttpPost post) throws IOException {
        return client.execute(post);
    }
}
