// Stand-in for the Facebook SDK's GraphResponse: a local sign-in service, no network.
package com.facebook;

public class GraphResponse {
}
