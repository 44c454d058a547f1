/* Stand-in for the Tappx SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.tappx.network;

public class NetworkError extends Exception {
}
