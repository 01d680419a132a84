// Stand-in for the Facebook SDK's GraphResponse: the answer a Graph request got.
package com.facebook;

public final class GraphResponse {

    GraphResponse() {
    }
}
